/*
 * Builds an advanced search screen whose chosen filters, a time range and a list of person IDs,
 * are passed as arguments to a new SubThemeFragment. Arguments decide which filter sections are
 * shown. Six toggle buttons set the shared click code, the two date pickers fill startime and
 * endtime for the custom range, and a contact chooser rebuilds a row of name buttons together with
 * pid and mContactPersons. When Done is tapped, onClickEvent turns click into start and end
 * strings, using mondayToSunday for the week case, then replaces this fragment with
 * SubThemeFragment in the fl_content container. The back icon instead hides this fragment and adds
 * SubThemeFragment with only presetMenu.
 */
package com.cydetia.view.app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.ui.ScopeOptionActivity;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.main.base.BaseFragment;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The view is inflated in onCreateView, and the widgets are looked up and wired in
 * onActivityCreated, which runs later. Every field holding a view stays null until then.
 */
public class AdvancedSearchFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance. It is written only by mondayToSunday and read
     * right after that call in the week branch of Done.
     */
    private static String imptimeBegin;
    private Button btday, btweek, btmonth, btyear, btotherday, btcontact, btseason;
    private RelativeLayout relday, rlb;
    private EditText editTextend, editsearch2, editTextstart;
    private TextView tventer;
    private ImageView advancedsearch;
    private Context mcontext;
    private Drawable drawable;
    /**
     * Selected range: 0 none, 1 day, 2 week, 3 month, 4 season, 5 year, 6 custom range. Tapping
     * the selected button again returns it to 0.
     */
    private int click = 0;
    /**
     * Names of the filter sections to show, replaced by the "namelist" argument when arguments
     * exist. Only "publish_time" and "publish_person" are checked.
     */
    private ArrayList<String> namelist = new ArrayList<String>();
    /**
     * Passed on under "presetMenu" to every SubThemeFragment this screen opens.
     */
    public PresetMenu presetMenu;
    /**
     * Scope selection sent to the contact chooser as JSON. It is set from the "DATA" argument and
     * replaced by the chooser's "resultselect" map. Entries are removed by a person's ID string
     * when that person's button is removed from the row.
     */
    public Map<String, ScopeModel> selectMap;
    public static int flag;
    private ScopeSelectView scopeSelectView;

    private boolean includeSelf;
    private boolean isPersonSupportMuti;
    private List<ScopeModel> mAllDataList;

    /**
     * Values of the last "resultselect" map, rebuilt whenever selectMap is replaced from the
     * chooser.
     */
    public ArrayList<ScopeModel> selectList;

    String clickname;
    /**
     * Person ID strings of the buttons currently in the row, sent as "pid" with every Done choice.
     * It is cleared and refilled on each chooser result and shrinks when a button is removed.
     */
    ArrayList pid = new ArrayList();
    /**
     * Kept in step with pid: the same people, added and removed together.
     */
    final ArrayList<MContactPerson> mContactPersons = new ArrayList<MContactPerson>();

    /**
     * The calendar and the strings below are taken once, when the fragment object is constructed,
     * and are never refreshed. A fragment kept past midnight still reports the earlier day.
     */
    Calendar mCalendar = new GregorianCalendar();
    String year = String.valueOf(mCalendar.get(Calendar.YEAR));
    String month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
    String day = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
    /**
     * Month and day are not zero-padded, so a calendar month index of 4 and day 7 give "-5-7"
     * after the year. Used as today's date for the day choice and as the end of the week and month
     * ranges.
     */
    public String date = year + "-" + month + "-" + day;

    /**
     * Month number 1 to 12, used to pick the quarter in the season choice.
     */
    int ctmonth = Integer.valueOf(month);

    /**
     * Returns 0, because the layout is inflated by onCreateView below.
     */
    @Override
    protected int getContentView() {
        return 0;
    }

    /**
     * Range strings passed as "starttime" and "endtime". For the custom range they come only from
     * the date pickers, so they stay null if no date was confirmed.
     */
    private String startime;
    private String endtime;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Start date confirmed in the start picker, with the month 1-based; all three are 0 until
     * then. The end picker compares against them.
     */
    int strday;
    int stryrar;
    int strmonth;

    /**
     * Reads presetMenu and namelist from the arguments before calling super. It then binds the
     * views, registers the fragment as listener on the range buttons, Done and the back icon, and
     * shows the time and person sections only when namelist names them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            presetMenu = (PresetMenu) bundle.getSerializable("presetMenu");
            namelist = bundle.getStringArrayList("namelist");
        }

        super.onActivityCreated(savedInstanceState);

        // getView() is available here because onCreateView has already returned the inflated
        // layout.
        editsearch2 = (EditText) getView().findViewById(R.id.editsearch2);

        editTextend = (EditText) getView().findViewById(R.id.etotherdayend);
        editTextstart = (EditText) getView().findViewById(R.id.etotherdaystart);
        btday = (Button) getView().findViewById(R.id.btday);//日
        btday.setOnClickListener(this);
        btweek = (Button) getView().findViewById(R.id.btweek);//周
        btweek.setOnClickListener(this);
        btmonth = (Button) getView().findViewById(R.id.btmonth);//月
        btmonth.setOnClickListener(this);
        btyear = (Button) getView().findViewById(R.id.btyear);//年
        btyear.setOnClickListener(this);
        btotherday = (Button) getView().findViewById(R.id.btotherday);//其他日期
        btotherday.setOnClickListener(this);
        // btcontact is not registered with the fragment's listener; its own handler below opens
        // the chooser.
        btcontact = (Button) getView().findViewById(R.id.btcontact);//通讯录
        btseason = (Button) getView().findViewById(R.id.btseason);//季度
        btseason.setOnClickListener(this);
        // TYPE_NULL keeps the soft keyboard from opening, so the date fields are filled only from
        // the pickers.
        editTextstart.setInputType(InputType.TYPE_NULL);//不弹出软键盘
        editTextend.setInputType(InputType.TYPE_NULL);
        // editsearch2 cannot take focus from a touch, so tapping it does not bring up the
        // keyboard.
        editsearch2.setFocusableInTouchMode(false);
        tventer = (TextView) getView().findViewById(R.id.tventer);
        tventer.setOnClickListener(this);
        advancedsearch = (ImageView) getView().findViewById(R.id.advancedsearch2);//返回
        advancedsearch.setOnClickListener(this);
        relday = (RelativeLayout) getView().findViewById(R.id.relday);
        rlb = (RelativeLayout) getView().findViewById(R.id.rlb);

        // setCompoundDrawables needs explicit bounds, so the calendar icon is sized to 50 by 50
        // pixels before it is drawn at the right end of both date fields.
        drawable = getResources().getDrawable(R.drawable.calendar);
        drawable.setBounds(0, 0, 50, 50);

        editTextstart.setCompoundDrawables(null, null, drawable, null);
        editTextend.setCompoundDrawables(null, null, drawable, null);


        // A section not named in namelist keeps whatever visibility the layout gives it.
        if (namelist.contains("publish_time")) {
            relday.setVisibility(View.VISIBLE);
        }
        if (namelist.contains("publish_person")) {
            rlb.setVisibility(View.VISIBLE);
        }


        // The end field gets its click listener only inside the start field's handler. The end
        // picker cannot open until the start field has been tapped once.
        editTextstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialogstart();
                editTextend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePickerDialogend();
                    }
                });
            }
        });
        // Opens ScopeOptionActivity with the current selectMap serialized by Gson under
        // "selectMap", set both in the extras bundle and as a direct extra with the same key. The
        // activity is started with request code 29.
        btcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ScopeOptionActivity.class);
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString("selectMap", gson.toJson(selectMap));

                intent.putExtras(bundle);
                intent.putExtra("selectMap", gson.toJson(selectMap));
                OnActivityForResultUtils.startActivityForResult(getActivity(),
                        29,
                        intent, new SimpleOnActivityForResultCallback() {
                            // The callback acts only when the reported request code is 2 and data
                            // is present. Any exception ends it silently, so a failure inside the
                            // loop can leave the row, pid and mContactPersons partly rebuilt.
                            @Override
                            public void success(Integer requestCode, Intent data) {
                                try {
                                    if (requestCode == 2 && data != null) {
                                        String scopestr = data.getStringExtra("result");

                                        String selectScopestr = data.getStringExtra("resultselect");

                                        // The "result" extra is a JSON map of people. Each value
                                        // becomes one button, and the map's iteration order sets
                                        // the button order.
                                        if (StringUtil.isNotEmpty(scopestr)) {
                                            Type type = new TypeToken<HashMap<String, MContactPerson>>() {
                                            }.getType();
                                            HashMap<String, MContactPerson> scopeMap = (HashMap<String, MContactPerson>) JSONUtil.parseJSON(scopestr, type);

                                            int i = 0;
                                            // The row is looked up again from the fragment's view
                                            // on each result, and the listeners below capture it.
                                            final LinearLayout ll = (LinearLayout) getView().findViewById(R.id.ll);
                                            // The button row is rebuilt from the returned
                                            // selection each time. pid and mContactPersons are
                                            // rebuilt with it.
                                            ll.removeAllViews();
                                            pid.clear();
                                            mContactPersons.clear();
                                            for (Map.Entry<String, MContactPerson> entry : scopeMap.entrySet()) {
                                                final MContactPerson mcp = entry.getValue();
                                                mContactPersons.add(mcp);
                                                String str = mcp.getpID().toString();
                                                pid.add(str);

                                                final Button bt = new Button(getActivity());
                                                bt.setText(mcp.getpName().toString());

                                                bt.setTextColor(Color.BLACK);
                                                // Ids 0, 1, 2 and so on are unique within one
                                                // rebuild. The sibling reset below relies on them to
                                                // tell this button apart.
                                                bt.setId(i);
                                                bt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                bt.setBackgroundResource(R.drawable.shape_rectangletest);

                                                ll.addView(bt);
                                                // A first tap selects this button, with red text on
                                                // the highlighted shape, and resets all others. A
                                                // tap while it is red removes this person from the
                                                // row, selectMap, pid and mContactPersons. The text
                                                // color itself serves as the selected flag.
                                                bt.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {


                                                        // Siblings are reset by index over every
                                                        // child in the row.
                                                        for (int j = 0; j < ll.getChildCount(); j++) {
                                                            if (ll.getChildAt(j).getId() != bt.getId()) {
                                                                ll.getChildAt(j).setBackgroundResource(R.drawable.shape_rectangletest);
                                                                ((Button) ll.getChildAt(j)).setTextColor(Color.BLACK);
                                                            }
                                                        }
                                                        if (bt.getCurrentTextColor() == Color.BLACK) {
                                                            bt.setBackgroundResource(R.drawable.shape_rectangletest1);
                                                            bt.setTextColor(Color.RED);

                                                        } else {
                                                            // Removing a child shifts the indexes of later
                                                            // children but not their ids, so the reset loop
                                                            // still finds every sibling.
                                                            ll.removeView(bt);
                                                            if (selectMap != null) {
                                                                selectMap.remove(mcp.getpID().toString());
                                                            }
                                                            pid.remove(mcp.getpID().toString());
                                                            mContactPersons.remove(mcp);
                                                        }
                                                    }
                                                });
                                                i++;
                                            }
                                            // Tapping the row outside the buttons clears every
                                            // selection without removing anyone.
                                            ll.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View arg0) {
                                                    for (int j = 0; j < ll.getChildCount(); j++) {
                                                        ll.getChildAt(j).setBackgroundResource(R.drawable.shape_rectangletest);
                                                        ((Button) ll.getChildAt(j)).setTextColor(Color.BLACK);
                                                    }
                                                }
                                            });
                                        }

                                        // "resultselect" replaces selectMap and selectList as a
                                        // whole, so the next chooser launch starts from this
                                        // selection.
                                        if (StringUtil.isNotEmpty(selectScopestr)) {
                                            Type selecttype = new TypeToken<HashMap<String, ScopeModel>>() {
                                            }.getType();
                                            HashMap<String, ScopeModel> selectScopeMap = (HashMap<String, ScopeModel>) JSONUtil.parseJSON(selectScopestr, selecttype);
                                            selectMap = selectScopeMap;
                                            selectList = new ArrayList<ScopeModel>(selectScopeMap.values());

                                        }


                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
            }
        });
    }

    /**
     * Inflates fragment_advancedsearch without attaching it to the container; the framework
     * attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read only when selectMap is still unset and arguments exist.
        if (selectMap == null && getArguments() != null) {
            selectMap = new HashMap<String, ScopeModel>();
            // The "DATA" argument must hold a Map of ScopeModel values, since it is cast without a
            // check.
            selectMap = (Map<String, ScopeModel>) getArguments().get("DATA");
        }

        return inflater.inflate(R.layout.fragment_advancedsearch, container, false);
    }

    /**
     * Dispatches by view id for the views that use this fragment as their listener. The six range
     * cases share one pattern. The tapped button gets shape_rectanglechange and all others get
     * shape_rectangle. If it was already selected, all go plain and click returns to 0.
     */
    @Override
    protected void onClickEvent(View v) {

        switch (v.getId()) {
            // hide keeps this fragment in the manager, unlike Done, which removes it. Only
            // presetMenu is passed, so no range or people go on.
            case R.id.advancedsearch2: {

                SubThemeFragment holderOrgansFragment = new SubThemeFragment();
                FragmentTransaction fragmentTransaction1 = getParentFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();

                bundle.putSerializable("presetMenu", presetMenu);
                holderOrgansFragment.setArguments(bundle);
                fragmentTransaction1.hide(this);
                fragmentTransaction1.add(R.id.fl_content, holderOrgansFragment, null);

                fragmentTransaction1.commit();
                break;
            }
            case R.id.btday:
                if(click!=1) {

                    click = 1;
                    btday.setBackgroundResource(R.drawable.shape_rectanglechange);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    // Every range except the custom range hides the two date fields.
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }else{
                    click = 0;
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }
                break;
            case R.id.btweek:
                if(click!=2) {
                    click = 2;
                    btweek.setBackgroundResource(R.drawable.shape_rectanglechange);
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }else{
                    click = 0;
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }
                break;
            case R.id.btmonth:
                if(click!=3) {
                    click = 3;
                    btmonth.setBackgroundResource(R.drawable.shape_rectanglechange);
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }else{

                    click = 0;
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }
                break;
            case R.id.btseason:
                if(click!=4) {
                    click = 4;
                    btseason.setBackgroundResource(R.drawable.shape_rectanglechange);
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }else{
                    click = 0;
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }
                break;
            case R.id.btyear:
                if(click!=5) {
                    click = 5;
                    btyear.setBackgroundResource(R.drawable.shape_rectanglechange);
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }else{
                    click = 0;
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }
                break;
            case R.id.btotherday:
                if(click!=6) {
                    click = 6;
                    btotherday.setBackgroundResource(R.drawable.shape_rectanglechange);
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    // Only the custom range shows the date fields. Values picked earlier stay in
                    // startime and endtime while the fields are hidden.
                    editTextstart.setVisibility(View.VISIBLE);
                    editTextend.setVisibility(View.VISIBLE);
                }else{
                    click = 0;
                    btday.setBackgroundResource(R.drawable.shape_rectangle);
                    btweek.setBackgroundResource(R.drawable.shape_rectangle);
                    btmonth.setBackgroundResource(R.drawable.shape_rectangle);
                    btseason.setBackgroundResource(R.drawable.shape_rectangle);
                    btyear.setBackgroundResource(R.drawable.shape_rectangle);
                    btotherday.setBackgroundResource(R.drawable.shape_rectangle);
                    editTextstart.setVisibility(View.GONE);
                    editTextend.setVisibility(View.GONE);
                }
                break;
            // Done hands over to SubThemeFragment. Day (1) passes "date", while week, month,
            // season, year and custom range (2 to 6) pass "starttime" and "endtime". None (0)
            // passes only presetMenu and pid.
            case R.id.tventer:    //完成按钮的点击事件
                // Day choice: only "date", today's string, goes as the range, with no "starttime"
                // or "endtime" keys.
                if(click==1){

                    SubThemeFragment fragment = new SubThemeFragment();
                    FragmentTransaction fragmentTransaction1 = getParentFragmentManager().beginTransaction();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("date", date);
                    bundle1.putStringArrayList("pid", pid);
                    bundle1.putSerializable("presetMenu", presetMenu);
                    fragment.setArguments(bundle1);
                    // This instance is removed rather than hidden, and no back stack entry is
                    // added, so it is not restored when leaving SubThemeFragment.
                    fragmentTransaction1.remove(this);
                    fragmentTransaction1.add(R.id.fl_content, fragment, null);

                    fragmentTransaction1.commit();
                    break;
                }else if(click==2){
                    // After this call, startime holds the Monday string and endtime today's date.
                    mondayToSunday();//获取当前周的第一天
                    // imptimeBegin is zero-padded ("yyyy-MM-dd") while date is not, so the two
                    // ends of the week range use different formats.
                    startime = imptimeBegin;
                    endtime = date;

                    SubThemeFragment fragment = new SubThemeFragment();
                    FragmentTransaction fragmentTransaction1 = getParentFragmentManager().beginTransaction();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("starttime", startime);
                    bundle1.putString("endtime", endtime);
                    bundle1.putStringArrayList("pid", pid);
                    bundle1.putSerializable("presetMenu", presetMenu);
                    fragment.setArguments(bundle1);
                    fragmentTransaction1.remove(this);
                    fragmentTransaction1.add(R.id.fl_content, fragment, null);

                    fragmentTransaction1.commit();
                    break;
                }else if(click==3){
                    /**
                     * 当月的第一天与当前时间的效果实现
                     */

                    startime = year + "-" + month + "-" + "1";//开始的日期
                    // Month range runs from the first of the current month to today, e.g. month
                    // "5" gives a start of year-5-1.
                    endtime = date;//结束的时间


                    SubThemeFragment fragment = new SubThemeFragment();
                    FragmentTransaction fragmentTransaction1 = getParentFragmentManager().beginTransaction();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("starttime", startime);
                    bundle1.putString("endtime", endtime);
                    bundle1.putStringArrayList("pid", pid);
                    bundle1.putSerializable("presetMenu", presetMenu);
                    fragment.setArguments(bundle1);
                    fragmentTransaction1.remove(this);
                    fragmentTransaction1.add(R.id.fl_content, fragment, null);

                    fragmentTransaction1.commit();

                    break;
                }else if(click==4){//当季度的效果实现
                    // Quarter by ctmonth: month 8 falls in 7 to 9, giving year-7-1 to year-9-30.
                    // The end is the quarter's last day even when that day is still ahead of
                    // today.
                    if(1<=ctmonth&&ctmonth<=3){//第一季度
                        startime=year+"-"+"1"+"-"+"1";
                        endtime=year+"-"+"3"+"-"+"31";

                    }else if(4<=ctmonth&&ctmonth<=6){
                        startime=year+"-"+"4"+"-"+"1";
                        endtime=year+"-"+"6"+"-"+"30";

                    }else if(7<=ctmonth&&ctmonth<=9){
                        startime=year+"-"+"7"+"-"+"1";
                        endtime=year+"-"+"9"+"-"+"30";

                    }else if(10<=ctmonth&&ctmonth<=12){
                        startime=year+"-"+"10"+"-"+"1";
                        endtime=year+"-"+"12"+"-"+"31";
                    }

                    SubThemeFragment fragment = new SubThemeFragment();
                    FragmentTransaction fragmentTransaction1 = getParentFragmentManager().beginTransaction();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("starttime", startime);
                    bundle1.putString("endtime", endtime);
                    bundle1.putStringArrayList("pid", pid);

                    bundle1.putSerializable("presetMenu", presetMenu);
                    fragment.setArguments(bundle1);
                    fragmentTransaction1.remove(this);
                    fragmentTransaction1.add(R.id.fl_content, fragment, null);

                    fragmentTransaction1.commit();

                    break;
                }else if(click==5){
                    /**
                     * 当年的第一天与最后一天
                     */

                    startime = year + "-" + "1" + "-" + "1";//开始的日期
                    // Year range covers the whole calendar year, from 1-1 to 12-31, and does not
                    // stop at today.
                    endtime = year + "-" + "12" + "-" + "31";//结束的时间

                    SubThemeFragment fragment = new SubThemeFragment();
                    FragmentTransaction fragmentTransaction1 = getParentFragmentManager().beginTransaction();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("starttime", startime);
                    bundle1.putString("endtime", endtime);
                    bundle1.putStringArrayList("pid", pid);
                    bundle1.putSerializable("presetMenu", presetMenu);
                    fragment.setArguments(bundle1);
                    fragmentTransaction1.remove(this);
                    fragmentTransaction1.add(R.id.fl_content, fragment, null);

                    fragmentTransaction1.commit();

                    break;

                }else if(click==6) {
                    // Custom range passes startime and endtime as the pickers left them. An end
                    // that was never confirmed is passed as null.
                    SubThemeFragment fragment = new SubThemeFragment();
                    FragmentTransaction fragmentTransaction1 = getParentFragmentManager().beginTransaction();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("starttime", startime);
                    bundle1.putString("endtime", endtime);
                    bundle1.putStringArrayList("pid", pid);
                    bundle1.putSerializable("presetMenu", presetMenu);
                    fragment.setArguments(bundle1);
                    fragmentTransaction1.remove(this);
                    fragmentTransaction1.add(R.id.fl_content, fragment, null);

                    fragmentTransaction1.commit();

                    break;

                }else if(click==0){
                    // No range chosen: only presetMenu and pid go on, so the next screen gets no
                    // date keys.
                    SubThemeFragment fragment = new SubThemeFragment();
                    FragmentTransaction fragmentTransaction1 = getParentFragmentManager().beginTransaction();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("presetMenu", presetMenu);
                    bundle1.putStringArrayList("pid", pid);
                    fragment.setArguments(bundle1);
                    fragmentTransaction1.remove(this);
                    fragmentTransaction1.add(R.id.fl_content, fragment, null);

                    fragmentTransaction1.commit();

                }
                break;
            default:
                break;

        }

    }

    /**
     * Opens a date picker at today's date. A confirmed date is shown as year/month/day in the
     * start field and stored twice: as the numbers the end picker compares against and as the
     * dash-separated startime. The picker's month is 0-based, hence the +1.
     */
    private void showDatePickerDialogstart() {
        Calendar c = Calendar.getInstance();
        mcontext = getActivity();
        DatePickerDialog dialog = new DatePickerDialog(mcontext, 5,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        stryrar = year;
                        strmonth = month + 1;
                        strday = dayOfMonth;
                        editTextstart.setText(year + "/" + (month + 1) + "/" + dayOfMonth);

                        startime = year + "-" + (month + 1) + "-" + dayOfMonth;
                    }
                }, c.get(Calendar.YEAR), // 传入年份
                c.get(Calendar.MONTH), // 传入月份
                c.get(Calendar.DAY_OF_MONTH)); // 传入天数
        dialog.show();

    }

    /**
     * Opens a second picker at today's date. The text shown in the end field is adjusted against
     * the start date, but endtime always stores the date actually picked, so the two can differ.
     */
    private void showDatePickerDialogend() {
        Calendar c = Calendar.getInstance();
        mcontext = getActivity();
        DatePickerDialog dialog = new DatePickerDialog(mcontext, 5,

                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                        // Four cases: a later year, or a later month, shows the picked date.
                        // Otherwise the start year is shown with either the start month and picked
                        // day, or the picked month and start day. With start Y/3/10, picking Y/3/5
                        // shows Y/3/10 and picking Y/2/20 shows Y/3/20, while endtime holds Y-3-5
                        // or Y-2-20. If no start was confirmed, stryrar is 0, so any picked year
                        // counts as later and the picked date is shown.
                        if (year > stryrar) {
                            editTextend.setText(year + "/" + (month + 1) + "/" + dayOfMonth);

                        } else if (year <= stryrar && (month + 1) > strmonth) {
                            editTextend.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                        } else if (year <= stryrar && (month + 1) <= strmonth && dayOfMonth >= strday) {
                            editTextend.setText(stryrar + "/" + strmonth + "/" + dayOfMonth);
                        } else if (year <= stryrar && (month + 1) <= strmonth && dayOfMonth < strday) {
                            editTextend.setText(stryrar + "/" + (month + 1) + "/" + strday);

                        }

                        endtime = year + "-" + (month + 1) + "-" + dayOfMonth;
                    }
                }, c.get(Calendar.YEAR), // 传入年份
                c.get(Calendar.MONTH), // 传入月份
                c.get(Calendar.DAY_OF_MONTH)); // 传入天数
        dialog.show();

    }


    /**
     * Any result delivered here resets selectMap to the "DATA" argument, dropping a selection
     * stored from the chooser. The row, pid and selectList are left as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        selectMap = new HashMap<String, ScopeModel>();
        selectMap = (Map<String, ScopeModel>) getArguments().get("DATA");
    }

    /**
     * Computes the Monday of the current week as "yyyy-MM-dd" and stores it in the static
     * imptimeBegin. The Sunday end is computed too but is only printed. Sunday is treated as the
     * last day of the week, not the first.
     */
    public static void mondayToSunday() {
        //当前时间
        Date date1 = new Date();
        // Rebuilds today at local midnight from year, month and day, so no time of day is carried
        // into the calendar.
        Date date = new Date(date1.getYear(), date1.getMonth(), date1.getDate());
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
        //设置时区
        TimeZone zone = TimeZone.getTimeZone("Asia/Taipei");

        // The formatter is fixed at GMT+8 and the calendar at Asia/Taipei, so the stored string
        // follows those zones rather than the device's.
        simpl.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Calendar cal = Calendar.getInstance(zone);
        cal.setTime(date);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        System.out.println("dayWeek:" + dayWeek);
        // Calendar numbers Sunday as 1 and Monday as 2. Stepping a Sunday back one day puts it
        // inside the Monday-based week that it ends.
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        System.out.println("要计算日期为:" + simpl.format(cal.getTime()));

        //设置为一周的第一天
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        //获得当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        System.out.println(cal.getFirstDayOfWeek() + ":" + day);

        //根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        //格式化定义好的日期时间
        imptimeBegin = simpl.format(cal.getTime());
        Date datb = cal.getTime();

        System.out.println("所在周星期一的日期：" + imptimeBegin);


        //增加6天至周末，并转为最后1秒，即23:59:59
        cal.add(Calendar.DATE, 6);
        cal.set(Calendar.HOUR, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        String imptimeEnd = simpl.format(cal.getTime());
        Date data = cal.getTime();

        System.out.println("所在周星期日的日期：" + imptimeEnd);
        // formatter1 uses the device's default zone, unlike simpl, and serves only the two log
        // lines below.
        DateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        System.out.println("星期一的开始：" + formatter1.format(datb));
        System.out.println("星期天的结束：" + formatter1.format(data));


    }

    /**
     * Left empty, like initData, findView and setListener; all setup happens in onActivityCreated.
     */
    @Override
    protected void processLogic() {

    }

    /**
     * Returns null, so this screen supplies no page ID.
     */
    @Override
    public String getPageID() {
        return null;
    }

}
