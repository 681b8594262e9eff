/*
 * Runs the toolbar and panels under a post or comment editor: it switches between the attachment,
 * emoji and settings panels and gathers pictures, recordings and press-to-talk voice notes into
 * attachList, with one thumbnail per item in new_attach_container. It also tracks @-mentioned
 * people in mAtPersonMap, kept in step with the editor text, and holds an optional MLocation. The
 * host must call setEditText, setActivity, setEditType and setLocationView before buildView,
 * because buildView and the methods it calls read those fields. The host must also forward
 * onActivityResult, which routes results by request code: 27 for a recording, 25 for @ people, 14
 * for the image browser, 24 for a topic and 28 for a location. Voice capture combines SoundMeter,
 * a one-second Timer that posts to handler, and mPollTask, which polls the amplitude every 100 ms.
 */
package com.cydetia.view.main.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.adapter.GridAdapter;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.AtOptionActivity;
import com.cydetia.view.feed.ui.MapLocationActivity;
import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.feed.ui.RecordActivity;
import com.cydetia.view.feed.ui.TopicOptionActivity;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.component.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.SoundMeter;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发帖编辑框
 */
public class AttachView extends MRelativeLayout implements View.OnClickListener, ImagePickerUtils.OnCapturePrepare, StartActivityForResultDelegate,
        PermissionUtil.onRequestPermissionsResultCallbacks {
    /**
     * Values for setEditType. buildView tests the literals 1, 2 and 3, so FEED (0) and any other
     * value take the final else branch, which shows the topic button and hides the settings
     * button.
     */
    public static final int MESSAGE_TYPE_COMMENT = 1;
    public static final int MESSAGE_TYPE_FEED = 0;
    public static final int MESSAGE_TYPE_TRANSIT = 2;
    public static final int MESSAGE_TYPE_WEB_SHARE = 3;

    /**
     * Host activity. It starts every child activity with a request code, finishes itself when
     * noDataNeedClose applies, and shows the prompts and progress used here.
     */
    private CydetiaBaseActivity mActivity;

    /**
     * The panels attach_rl, set_rl and facePanelView are shown one at a time by the toolbar clicks
     * in onClick and are all hidden when the editor is touched.
     */
    private RelativeLayout attach_rl;//附件控件整体
    private RelativeLayout set_rl;//发帖设置
    private FrameLayout facePanelView;//表情区域
    /**
     * Toggles isPublic when clicked. icon_switch_off is shown while isPublic is true.
     */
    private ImageView ispublishCK;//发帖设置
    private EditText editText;

    /**
     * Used to show the keyboard with flag 1 (SHOW_IMPLICIT) and to hide it with flag 2
     * (HIDE_NOT_ALWAYS).
     */
    private InputMethodManager inputManager;
    private View face_delete;


    private RelativeLayout button_attachment, button_face, button_at, button_set, button_topic, button_nav;
    private ImageView attach_new;
    private LinearLayout new_tab_arrow_ll;
    /**
     * 拍照、相册、录音、语音按钮
     */
    private LinearLayout new_capture_ll, new_pic_ll, new_record_ll, new_voice_ll;
    private LinearLayout new_attach_container;
    /**
     * Created in buildView, so capture callbacks and onActivityResult need buildView to have run
     * first.
     */
    private ImagePickerUtils imagePickerUtils;
    private HorizontalScrollView new_hsv;
    private ImageView new_tab_arrow;
    /**
     * Set to true while the "only one voice note" hint is showing (500 ms). Camera and gallery
     * clicks are ignored during that time.
     */
    public boolean iskeydown;
    /**
     * Read by the host through isPublic(). resetView sets it back to true.
     */
    public boolean isPublic = true;

	/* 语音 */
    private boolean btn_vocie = false;
    /**
     * Screen size in pixels. It sets the popup size and the centred cancel zone that
     * processPressTalk tests.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Millisecond timestamps. The recorded length in whole seconds is (endVoiceT - startVoiceT) /
     * 1000.
     */
    private long startVoiceT, endVoiceT; // 录制时
    /**
     * Rebuilt on every press by getPopupWindow, which also rebinds volume, voice_volume,
     * volume_exp, volume_length and the hint views to the new popup.
     */
    private PopupWindow rcChat_popup; // 弹出框
    private LinearLayout voice_volume, voice_rcd_hint_tooshort;
    private ImageView volume;
    private TextView volume_exp, voice_rcd_hint_tooshort_exp, volume_length;
    /**
     * A new Timer is made in each start() call, because stop() cancels it and a cancelled Timer
     * cannot schedule tasks again.
     */
    private Timer mTimer; // 计时器
    /**
     * Current recording name: the current millisecond time plus ".amr". SoundMeter.start receives
     * it, and FileUtil.findUploadSound later resolves it to the file.
     */
    private String voiceName;
    /**
     * Delay in milliseconds between amplitude polls in mPollTask.
     */
    private static final int POLL_INTERVAL = 100;

    /**
     * Every attachment, with fileType 1 for a picture, 2 for a voice note and 3 for a recording.
     * Each entry normally has a matching thumbnail in new_attach_container, and the close button
     * removes both.
     */
    private List<FileBean> attachList = new ArrayList<FileBean>();
    private int editType = 0;

    /**
     * @-mentioned people, keyed by person id (see addAtPerson). afterTextChanged drops anyone
     * whose name is no longer in the text.
     */
    private HashMap<String, MContactPerson> mAtPersonMap = new HashMap<String, MContactPerson>();

    /**
     * isHaveSound and isHaveRecord allow one voice note and one recording. openCapture and
     * openGallery also subtract them when counting pictures against the limit of 9.
     */
    private boolean isHaveSound = false;
    private boolean isHaveRecord = false;
    private Handler mHandler = new Handler();
    /**
     * Vertical offset in pixels for the voice popup: -75 dp, so the popup, which is centred on the
     * screen, is shifted up.
     */
    private int popupWindowLocation;

    /**
     * Press-to-talk state: 1 means idle and 2 means recording. DOWN is handled only at 1, and
     * UP/CANCEL only at 2.
     */
    private int flag = 1;
    boolean isDel = false;
    /**
     * True while the finger is inside the cancel zone. updateDisplay leaves the volume image alone
     * while it is true, so the cancel icon stays. It starts out true.
     */
    boolean isCancel = true;
    private int second = 0;
    private int minute = 0;
    /**
     * Last MotionEvent passed to processPressTalk. onResume replays it as ACTION_UP.
     */
    MotionEvent event = null;
    /**
     * True while case 25 inserts @ names, so that afterTextChanged does not prune the map halfway
     * through the inserts.
     */
    private boolean isLoop = false;
    /**
     * Upload space flag from the community config. 0 makes checkSpace refuse new attachments; it
     * defaults to 1 when the config is missing.
     */
    private Integer hasSpace = 1;
    private SoundMeter mSensor;
    /**
     * Seconds recorded so far, incremented by each Timer tick. stop() does not reset it. At 120
     * the handler ends the recording.
     */
    private int timeLen = 0;// 上传声音的长度
    private View locationView;
    private TextView location_name;
    private MLocation location;
    private View location_delete;
    /**
     * When true, a cancelled or empty picker, recorder or map result finishes the host activity.
     * It is cleared as soon as any result with data arrives.
     */
    private boolean noDataNeedClose = false;
    /**
     * Chooses the map screen in openLocation: MapLocationActivity when true, MapSelectActivity
     * otherwise.
     */
    private boolean isFixed = false;

    public AttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the child views after inflation. Fields that need a Context (input manager, metrics,
     * popup offset) are resolved here, and the config is read once.
     */
    @Override
    protected void onFinishInflate() {

        button_attachment = (RelativeLayout) this.findViewById(R.id.button_attachment);
        attach_new = (ImageView) this.findViewById(R.id.attach_new);
        button_face = (RelativeLayout) this.findViewById(R.id.button_face);
        button_at = (RelativeLayout) this.findViewById(R.id.button_at);
        button_set = (RelativeLayout) this.findViewById(R.id.button_set);
        button_topic = (RelativeLayout) this.findViewById(R.id.button_topic);
        button_nav = (RelativeLayout) this.findViewById(R.id.button_nav);

        new_tab_arrow_ll = (LinearLayout) this.findViewById(R.id.new_tab_arrow_ll);//附件控件整体
        new_tab_arrow = (ImageView) this.findViewById(R.id.new_tab_arrow);//附件控件整体

        attach_rl = (RelativeLayout) this.findViewById(R.id.attach_rl);//附件控件整体
        set_rl = (RelativeLayout) this.findViewById(R.id.set_rl);//发帖设置
        ispublishCK = (ImageView) this.findViewById(R.id.ispublishCK);//发帖设置
        facePanelView = (FrameLayout) this.findViewById(R.id.facePanelView);//表情区域

        new_capture_ll = (LinearLayout) this.findViewById(R.id.new_capture_ll);
        new_pic_ll = (LinearLayout) this.findViewById(R.id.new_pic_ll);
        new_record_ll = (LinearLayout) this.findViewById(R.id.new_record_ll);
        new_voice_ll = (LinearLayout) this.findViewById(R.id.new_voice_ll);
        new_hsv = (HorizontalScrollView) this.findViewById(R.id.new_hsv);
        new_attach_container = (LinearLayout) this.findViewById(R.id.new_attach_container);

        // Created here, before any recording can start. stop() still null-checks it.
        mSensor = new SoundMeter();

        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        displayMetrics = mContext.getResources().getDisplayMetrics();
        popupWindowLocation = PhoneUtil.dip2px(mContext, -75);


        // If the config or its inner config is null, hasSpace keeps its default of 1 and uploads
        // stay allowed.
        MCommunityComplate complate = ConfigManager.readConfig(mContext);
        if (complate != null && complate.getConfig() != null) {
            hasSpace = complate.getConfig().getHasSpace();
        }

        // The superclass hook runs after all fields are bound.
        super.onFinishInflate();
    }


    /**
     * Must be set before buildView. setListener, the panels and every text insertion use this
     * EditText.
     */
    public AttachView setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    /**
     * 具体参看AttachView.MESSAGE_TYPE_xxx
     *
     * @param editType
     * @return
     */
    public AttachView setEditType(int editType) {
        // Compared as 1, 2, 3 or other in buildView and onClick. Set it before buildView, because
        // the toolbar layout is fixed there.
        this.editType = editType;
        return this;
    }

    /**
     * Must be set before buildView, because the ImagePickerUtils is built from it and every
     * startActivityForResult goes through it.
     */
    public AttachView setActivity(CydetiaBaseActivity mActivity2) {
        this.mActivity = mActivity2;
        return this;
    }

    /**
     * 加入多个附件
     *
     * @param attachList
     */
    public void addAttachList(List<FileBean> attachList) {
        // Appends the whole list first and then builds a thumbnail for each new bean. A bean whose
        // showAttach returns false (no existing file and no URI, or an unknown type) is taken out
        // again, and one toast covers all such beans. For example, adding three beans where one
        // file is missing keeps two and shows one toast.
        if (this.attachList == null) {
            this.attachList = new ArrayList<FileBean>();
        }
        this.attachList.addAll(attachList);
        List<FileBean> deletingList = new ArrayList<FileBean>();
        for (FileBean fileBean : attachList) {
            if (!showAttach(fileBean)) {
                deletingList.add(fileBean);
            }
        }
        if (!deletingList.isEmpty()) {
            this.attachList.removeAll(deletingList);
            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.attach_file_deleted));
        }
    }

    /**
     * 添加一个附件
     *
     * @param fileBean
     */
    public void addAttach(FileBean fileBean) {
        // Wraps one bean in a list, so the same show-or-remove rule as addAttachList applies.
        List<FileBean> fileBeans = new ArrayList<FileBean>();
        fileBeans.add(fileBean);
        addAttachList(fileBeans);
    }

    /**
     * 添加@人
     */
    public void addAtPerson(Map<String, MContactPerson> selectPerson) {
        // putAll replaces any entry whose id is already present, so selecting the same person
        // again does not duplicate them.
        if (this.mAtPersonMap == null) {
            this.mAtPersonMap = new HashMap<String, MContactPerson>();
        }
        this.mAtPersonMap.putAll(selectPerson);
    }

    /**
     * 添加@人
     */
    public void addAtPerson(MContactPerson person) {
        // Keys by getpID(), the same key the watcher removes by.
        Map<String, MContactPerson> m = new HashMap<String, MContactPerson>();
        m.put(person.getpID(), person);
        addAtPerson(m);
    }

    /**
     * Sets up the toolbar for editType, then the default tab, the optional album switch, the emoji
     * grid, the listeners and the location row. It needs editText, mActivity and locationView to
     * be set already.
     */
    @Override
    public void buildView() {
        PermissionUtil.registerPermissionsCallBack(this);
        //初始化图片库
        imagePickerUtils = new ImagePickerUtils(mActivity, this, this);
        //判断工具栏类型
        if (2 == this.editType) {
            // Type 2 (transit): only the topic, @, face and location buttons stay. All panels
            // start closed and the keyboard is opened instead.
            button_topic.setVisibility(View.VISIBLE);
            button_set.setVisibility(View.GONE);
            button_attachment.setVisibility(View.GONE);
            new_tab_arrow_ll.setVisibility(View.GONE);
            // Moves the arrow 24 dp from the left, although the arrow row is hidden for this type
            // until a tab is clicked.
            LinearLayout.LayoutParams arrowLp = (LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams();
            arrowLp.leftMargin = PhoneUtil.dip2px(mContext, 24);


            facePanelView.setVisibility(View.GONE);
            attach_rl.setVisibility(View.GONE);

            // Shows the keyboard 500 ms later on mHandler, using SHOW_IMPLICIT (1).
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputManager.showSoftInput(editText, 1);
                }
            }, 500);

        } else if (1 == this.editType) {
            // Type 1 (comment): the settings button replaces the topic button. The attachment
            // button keeps its layout visibility.
            button_topic.setVisibility(View.GONE);
            button_set.setVisibility(View.VISIBLE);
        } else if (3 == this.editType) {


            // Type 3 (web share): only emoji input. The face panel opens straight away and its
            // arrow sits at screen width / 6 minus 7 dp (180 px minus 7 dp on a 1080 px screen).
            button_topic.setVisibility(View.GONE);
            button_set.setVisibility(View.GONE);
            button_attachment.setVisibility(View.GONE);
            LinearLayout.LayoutParams arrowLp = (LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams();
            arrowLp.leftMargin = (int) (ScreenUtil.getScreenWidth(mContext) / 6f) - PhoneUtil.dip2px(mContext, 7);
            new_tab_arrow_ll.setVisibility(View.VISIBLE);

            facePanelView.setVisibility(View.VISIBLE);
            attach_rl.setVisibility(View.GONE);
            set_rl.setVisibility(View.GONE);
        } else {
            // Type 0 (feed) and any unknown value show the topic button and hide settings.
            button_topic.setVisibility(View.VISIBLE);
            button_set.setVisibility(View.GONE);


        }

        //底部图标 默认选中状态
        if (this.button_attachment.getVisibility() == View.GONE) {
            // The attachment tab is selected by default, or the face tab when attachments are
            // hidden (types 2 and 3).
            switchAttach(R.id.button_face);
        } else {
            switchAttach(R.id.button_attachment);
        }


        // A TopicPreset extra can carry JSON content. A "closeAlbum" value of exactly "1" hides
        // the gallery button. Unparseable content is ignored and the button stays visible.
        if (mActivity != null) {
            TopicPreset topicPreset = (TopicPreset) mActivity.getIntent().getSerializableExtra("topicPreset");
            if (topicPreset != null && StringUtil.isNotEmpty(topicPreset.getContent())) {
                try {
                    Map<String, String> map = JSONUtil.parseJSON(topicPreset.getContent(), Map.class);
                    if (map.containsKey("closeAlbum") && StringUtil.isNotEmpty(map.get("closeAlbum")) && map.get("closeAlbum").equals("1")) {
                        new_pic_ll.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        }
        // initUI must run before setListener, because it binds face_delete and the emoji grid.
        // setupLocation needs locationView, which setLocationView supplies.
        initUI();
        //添加监听
        setListener();
        //显示地理位置
        setupLocation();

        // The superclass buildView runs after this view's own setup.
        super.buildView();
    }

    /**
     * A null location hides the row. A fixed location shows the read-only layout with name,
     * address and a timestamp limited to 16 by getLimitLengthString. Otherwise the editable layout
     * shows only the name. Call it again after changing location, as case 28 does.
     */
    public void setupLocation() {
        if (location != null) {
            locationView.setVisibility(View.VISIBLE);
            LinearLayout canEditLayout = (LinearLayout) locationView.findViewById(R.id.canEditLocation_ll);
            LinearLayout unEditLayout = (LinearLayout) locationView.findViewById(R.id.unEditLocation_ll);
            if (location.getFixed()) {
                canEditLayout.setVisibility(View.GONE);
                unEditLayout.setVisibility(View.VISIBLE);
                TextView loc_name = (TextView) locationView.findViewById(R.id.loc_name);
                TextView loc_address = (TextView) locationView.findViewById(R.id.loc_address);
                TextView loc_time = (TextView) locationView.findViewById(R.id.loc_time);
                loc_name.setText(location.getName());
                loc_address.setText(location.getAddr());
                if (!StringUtil.isEmpty(location.getGpsTimestamp())) {
                    loc_time.setText(StringUtil.getLimitLengthString(location.getGpsTimestamp(), 16));
                }
            } else {
                unEditLayout.setVisibility(View.GONE);
                canEditLayout.setVisibility(View.VISIBLE);
                location_name.setText(location.getName());
            }
        } else {
            locationView.setVisibility(View.GONE);
        }
    }

    /**
     * All toolbar, capture and location clicks go to onClick. The voice button uses a touch
     * listener, because recording lasts from press to release.
     */
    protected void setListener() {

        ispublishCK.setOnClickListener(this);
        button_attachment.setOnClickListener(this);
        button_face.setOnClickListener(this);
        button_at.setOnClickListener(this);
        button_nav.setOnClickListener(this);
        button_topic.setOnClickListener(this);
        button_set.setOnClickListener(this);

        new_capture_ll.setOnClickListener(this);
        new_pic_ll.setOnClickListener(this);
        new_record_ll.setOnClickListener(this);


        // Permission is checked on every touch event, and upload space only on ACTION_DOWN.
        // Returning false on DOWN stops the view from receiving the rest of the gesture. Otherwise
        // processPressTalk's true keeps MOVE and UP coming.
        new_voice_ll.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PermissionUtil.verifyRecordAudioPermission((Activity) mContext)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!checkSpace()) {
                            return false;
                        }
                    }
                    btn_vocie = true;
                    return processPressTalk(event);
                }
                return false;
            }
        });//滑动


        // Touching the editor closes any open panel. Returning false lets the EditText still
        // handle the touch, for focus, cursor and keyboard.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (attach_rl.isShown()) {
                    attach_rl.setVisibility(View.GONE);
                }
                if (facePanelView.isShown()) {
                    facePanelView.setVisibility(View.GONE);
                }
                if (new_tab_arrow_ll.isShown()) {
                    new_tab_arrow_ll.setVisibility(View.GONE);
                }
                if (set_rl.isShown()) {
                    set_rl.setVisibility(View.GONE);
                }
                return false;
            }
        });


        /** 监听@人后，删减输入框里面的@人，同步将其在MAP中去掉 */
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Prunes mentions whose name is no longer found anywhere in the text. For example,
            // with "Li" mapped and the text "hi @Li ", deleting down to "hi @L" removes Li. Keys
            // are gathered first and removed afterwards so the map is not changed during
            // iteration. Any edit, including resetView's setText(""), sets isAttachEdit.
            @Override
            public void afterTextChanged(Editable s) {
                ArrayList<String> quitAtList = new ArrayList<String>();
                String str = s.toString();
                if (!isLoop && !StringUtil.isEmpty(str) && mAtPersonMap != null && mAtPersonMap.size() > 0) {
                    for (Map.Entry<String, MContactPerson> entry : mAtPersonMap.entrySet()) {
                        MContactPerson person = entry.getValue();
                        String name = person.getpName();
                        if (!str.contains(name)) {
                            quitAtList.add(entry.getKey());
                        }
                    }
                    for (String key : quitAtList) {
                        mAtPersonMap.remove(key);
                    }
                }
                isAttachEdit = true;
            }
        });
    }

    /**
     * Gives ImagePickerUtils the first look. Only a return of 3 reaches the switch. A return of 2
     * may finish the host when noDataNeedClose is set, and any other value clears that flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //调用了图片选择库
        int result = imagePickerUtils.onActivityResult(requestCode, resultCode, data);
        // 2：图片选择取消；3：交由本控件处理
        if (result != 3) {
            if (result == 2) {
                if (noDataNeedClose) {
                    mActivity.finish();
                }
                return;
            }
            noDataNeedClose = false;
            return;
        }
        switch (requestCode) {
            //录音
            case 27:
                // Recording result from RecordActivity. The new bean is type 3, and showRecord,
                // reached through showAttach, sets isHaveRecord. A non-finished result with
                // noDataNeedClose set finishes the host.
                if (resultCode == Constants.RECORD_FINISH && data != null) {
                    noDataNeedClose = false;

                    FileBean fileBean = new FileBean();
                    fileBean.filePath = data.getStringExtra("recordPath");
                    fileBean.fileType = 3;
                    attachList.add(fileBean);
                    showAttach(fileBean);
                    isAttachEdit = true;
                } else if (noDataNeedClose) {
                    mActivity.finish();
                }
                break;
            //@人
            case 25:
                // The @ picker returns a JSON map of id to person. Each person is inserted at the
                // cursor as " @name " with a span, in HashMap iteration order, and isLoop keeps
                // the watcher from pruning while the inserts fire it.
                String result2 = null;
                if (data != null)
                    result2 = data.getStringExtra("result");
                Gson gson = new Gson();
                if (!StringUtil.isEmpty(result2)) {
                    HashMap<String, MContactPerson> selectPersons = gson.fromJson(result2, new TypeToken<HashMap<String, MContactPerson>>() {
                    }.getType());
                    mAtPersonMap.putAll(selectPersons);
                    // 显示到文本输入框
                    for (Map.Entry<String, MContactPerson> entry : selectPersons.entrySet()) {
                        isLoop = true;
                        String nameText = " @" + entry.getValue().getpName() + " ";
                        SpannableString sp = new SpannableString(nameText);
                        sp.setSpan(new SpannableUtil.NoLineClickSpan(mContext) {
                            public void processHyperLinkClick() {
                            }
                        }, 0, nameText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        editText.getText().insert(editText.getSelectionStart(), sp);
                    }
                    isLoop = false;
                    isAttachEdit = true;
                }
                break;
            // Image browser result: "image_paths" lists the pictures that remain. Picture beans
            // matching neither their filePath nor their uriPath are dropped, then every thumbnail
            // is rebuilt from attachList. For example, [p1, p2, voice] with ["p1"] returned leaves
            // p1 and the voice note.
            case 14:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> selected = data.getStringArrayListExtra("image_paths");
                    ArrayList<FileBean> removeList = new ArrayList<FileBean>();
                    if (selected != null) {
                        for (FileBean fileBean : attachList) {
                            if (1 == fileBean.fileType) {
                                if (selected.contains(fileBean.filePath) || selected.contains(fileBean.uriPath)) {
                                } else {
                                    removeList.add(fileBean);
                                }
                            }
                        }
                    }
                    attachList.removeAll(removeList);
                    if (attachList != null) {
                        // All views are cleared and rebuilt, so the thumbnails match attachList
                        // again after removals. Beans whose files have vanished are dropped as
                        // well, with one toast.
                        new_attach_container.removeAllViews();
                        List<FileBean> deleteList = new ArrayList<FileBean>();
                        for (FileBean fileBean : attachList) {
                            if (!showAttach(fileBean)) {
                                deleteList.add(fileBean);
                            }
                            if (3 == fileBean.fileType) {
                                isHaveRecord = true;
                            } else if (2 == fileBean.fileType) {
                                isHaveSound = true;
                            }
                        }

                        if (!deleteList.isEmpty()) {
                            attachList.removeAll(deleteList);
                            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.attach_file_deleted));
                        }

                        // The attachment badge shows only while at least one attachment remains.
                        if (attachList.size() > 0) {
                            attach_new.setVisibility(View.VISIBLE);
                        } else {
                            attach_new.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 24:
                // A topic string from TopicOptionActivity is inserted at the cursor as plain text.
                if (data != null) {
                    String topicStr = data.getStringExtra("topicStr");
                    editText.getText().insert(editText.getSelectionStart(), topicStr);
                }
                break;
            // Map result. A non-OK result keeps the current location. OK replaces it with the
            // "location" extra, or with null when there is no data, and refreshes the row.
            case 28:
                if (resultCode != Activity.RESULT_OK) {
                    if (noDataNeedClose) {
                        mActivity.finish();
                    }
                    return;
                }
                noDataNeedClose = false;
                location = null;
                if (data != null) {
                    location = (MLocation) data.getSerializableExtra("location");
                }
                setupLocation();
                isAttachEdit = true;
                break;
            default:
                break;

        }

    }

    //滚动到底部
    private void scrollToEnd(final HorizontalScrollView hsv, final ViewGroup vp) {
        // Runs later on mHandler, sleeping 10 ms on that thread before measuring. The offset is
        // the content width minus the viewport width, clamped at 0: a 900 px container in a 600 px
        // scroller scrolls to 300.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int o;
                    Thread.sleep(10);
                    o = vp.getMeasuredWidth() - hsv.getWidth();
                    if (o < 0) {
                        o = 0;
                    }
                    hsv.scrollTo(o, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 切换附件选项卡
     *
     */
    public void switchAttach(int viewId) {
        // Selects at most one of the three tabs. Any other id, such as button_topic, leaves none
        // selected.
        button_attachment.setSelected(R.id.button_attachment == viewId);
        button_face.setSelected(R.id.button_face == viewId);
        button_set.setSelected(R.id.button_set == viewId);
    }

    /**
     * Refuses when storage is unusable or 9 pictures are already attached. The picture count is
     * attachList.size() minus the 0, 1 or 2 voice/recording entries. For example, 10 entries
     * including one voice note means 9 pictures, so the camera is blocked.
     */
    private void openCapture() {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.text_sd_unusable));
            return;
        }
        int usedAttachSize = 0;
        if (isHaveSound && isHaveRecord) {
            usedAttachSize = 2;
        } else if (isHaveRecord || isHaveSound) {
            usedAttachSize = 1;
        }
        if ((attachList.size() - usedAttachSize) == 9) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_overtop_pic_count2));
            return;
        }

        imagePickerUtils.openCapture();
    }

    public void openGallery() {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.text_sd_unusable));
            return;
        }
        int usedAttachSize = 0;
        if (isHaveSound && isHaveRecord) {
            usedAttachSize = 2;
        } else if (isHaveRecord || isHaveSound) {
            usedAttachSize = 1;
        }
        // Despite its name, remainCount is the number of pictures already attached. Matisse is
        // then limited to 9 minus that: 4 attached allows 5 more.
        int remainCount = attachList.size() - usedAttachSize;
        if (remainCount == 9) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_overtop_pic_count2));
            return;
        }

        Matisse.from(mActivity)
                .choose(MimeType.ofImage())
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .showSingleMediaType(true)
                .maxSelectable(9 - remainCount)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new GlideEngine())//使用的图片加载引擎
                .forResult(8197);//结果回调code
    }

    /**
     * Only one recording is allowed. Its result returns with request code 27, which case 27
     * handles.
     */
    public void openRecord() {
        if (isHaveRecord) {
            DJToastUtil.showImageToast(mContext, getResources().getString(R.string.attach_record_added), R.drawable.voice_to_short, Toast.LENGTH_SHORT);
            return;
        }

        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.text_sd_unusable));
            return;
        }

        Intent intent_record = new Intent(mContext, RecordActivity.class);
        mActivity.startActivityForResult(intent_record, 27);
    }

    /**
     * If a press-to-talk gesture was still open (btn_vocie true), the stored event is replayed as
     * ACTION_UP. startVoiceT is set to now first, so the replay measures 0 seconds and takes the
     * too-short path, unless the stored point lies in the cancel zone, in which case the file is
     * deleted.
     */
    public void onResume() {
        if (btn_vocie) {
            startVoiceT = new Date().getTime();
            if (event != null) {
                event.setAction(MotionEvent.ACTION_UP);
                processPressTalk(event);
            }
        }

    }

    /**
     * 语音
     */
    public boolean processPressTalk(MotionEvent event) {
        // Touch state machine for press-to-talk, using flag: DOWN at 1 starts recording and sets
        // 2, UP or CANCEL at 2 saves or discards the recording and resets to 1, and MOVE only
        // updates the hint. The event is stored for onResume. Returning true keeps the gesture's
        // later events coming.
        this.event = event;
        // 检测sd是否可用
        if (!Environment.getExternalStorageDirectory().exists()) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.attach_check_sdcard));
            return false;
        }

        if (btn_vocie) {

            // A fresh popup is built for each press, and any earlier one is dismissed first.
            if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                if (rcChat_popup != null) {
                    rcChat_popup.dismiss();
                    rcChat_popup = null;
                }
                rcChat_popup = getPopupWindow();

                // Only one voice note is allowed. The popup shows the "one only" text for 500 ms
                // with iskeydown set, then resets the text to the too-short wording. Returning
                // false ends the gesture.
                if (isHaveSound) {
                    rcChat_popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, popupWindowLocation);
                    voice_volume.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_one));
                    iskeydown = true;
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            rcChat_popup.dismiss();
                            voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_short));
                            iskeydown = false;
                        }
                    }, 500);
                    return false;
                }
                // Starts recording: resets the cancel state, highlights the button, shows the
                // volume view and zeroes the counters shown in the popup.
                isDel = false;
                isCancel = false;
                new_voice_ll.setBackgroundColor(skinManager.getColorValue(R.color.topbar_blue));
                volume.setImageResource(R.drawable.record_00);
                rcChat_popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, popupWindowLocation);
                voice_volume.setVisibility(View.VISIBLE);
                volume_exp.setText(getResources().getString(R.string.attach_up_cancle));
                volume_exp.setTextColor(Color.WHITE);
                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                startVoiceT = new Date().getTime();

                voiceName = System.currentTimeMillis() + ".amr";

                minute = 0;
                second = 0;
                timeLen = 0;

                // Starts the Timer, SoundMeter and amplitude polling. flag = 2 then lets the
                // matching UP reach the save or cancel branch.
                start(voiceName);
                flag = 2;
            } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && flag == 2) {
                btn_vocie = false;
                new_voice_ll.setBackgroundColor(skinManager.getColorValue(R.color.tab_bg));
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // The cancel zone is a square of side widthPixels / 2 centred on the screen, which
                // matches the popup size. For example, on a 1080x1920 screen x must lie in
                // 270..810 and y in 690..1230. Releasing inside it, or a cancelled gesture, throws
                // the recording away.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || (x >= displayMetrics.widthPixels / 2 - displayMetrics.widthPixels / 4 && x <= displayMetrics.widthPixels / 2 + displayMetrics.widthPixels / 4
                        && y >= displayMetrics.heightPixels / 2 - displayMetrics.widthPixels / 4
                        && y <= displayMetrics.heightPixels / 2 + displayMetrics.widthPixels / 4)) {
                    rcChat_popup.dismiss();
                    voice_volume.setVisibility(View.GONE);
                    stop();
                    flag = 1;
                    File f = FileUtil.findUploadSound(voiceName);
                    if (f.exists()) {
                        f.delete();
                        isDel = true;
                    }
                } else { // 发送消息

                    // Stops the recording. endVoiceT is taken now unless the 120 s limit was
                    // reached, because the handler already stamped it at that point. The length in
                    // seconds is truncated: 2,500 ms gives 2.
                    stop();
                    if (timeLen < 120) {
                        endVoiceT = new Date().getTime();
                    }
                    flag = 1;
                    int time = (int) ((endVoiceT - startVoiceT) / 1000);

                    // Anything under 1 s shows the too-short hint for 500 ms and is not attached.
                    if (time < 1) {
                        voice_volume.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                rcChat_popup.dismiss();
                                voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_short));
                            }
                        }, 500);
                        return false;
                    }

                    File f = FileUtil.findUploadSound(voiceName);
                    // A file under 500 bytes counts as a failed recording. It is deleted, and a
                    // failure hint shows for 1,000 ms.
                    if (f.length() < 500) {
                        f.delete();
                        voice_volume.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_record_failed));
                        voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                rcChat_popup.dismiss();
                            }
                        }, 1000);
                        return false;
                    }
                    // Attaches the note with its length in seconds, then closes the popup.
                    if (f.exists()) {
                        toViewVoiceResult(f.getAbsolutePath(), time);
                    }
                    rcChat_popup.dismiss();
                    voice_volume.setVisibility(View.GONE);

                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) { // 拖动后
                // Recomputes the cancel-zone test used on release, so the hint and icon show
                // whether letting go will discard the note. isCancel also pauses updateDisplay.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (x >= displayMetrics.widthPixels / 2 - displayMetrics.widthPixels / 4 && x <= displayMetrics.widthPixels / 2 + displayMetrics.widthPixels / 4
                        && y >= displayMetrics.heightPixels / 2 - displayMetrics.widthPixels / 4
                        && y <= displayMetrics.heightPixels / 2 + displayMetrics.widthPixels / 4) { // 语音
                    // 取消
                    isCancel = true;
                    volume_exp.setText(getResources().getString(R.string.attach_loosen_cancle));
                    volume_exp.setTextColor(0xFFFF3A31);
                    volume.setVisibility(View.VISIBLE);
                    volume.setImageResource(R.drawable.rcd_cancel_icon);
                } else { // 正常录音
                    isCancel = false;
                    volume_exp.setText(getResources().getString(R.string.attach_up_cancle));
                    volume_exp.setTextColor(Color.WHITE);
                    volume.setVisibility(View.VISIBLE);
                    volume.setImageResource(R.drawable.record_00);
                }
            }

        }
        return true;
    }

    /**
     * 获取弹出框
     *
     * @return
     */
    private PopupWindow getPopupWindow() {
        // Inflates a new hint layout and rebinds the popup view fields to it. The popup is a
        // square, widthPixels / 2 on each side: 540 × 540 on a 1080 px wide screen.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_voice_hint, null);
        volume = (ImageView) view.findViewById(R.id.volume);
        voice_rcd_hint_tooshort = (LinearLayout) view.findViewById(R.id.voice_rcd_hint_tooshort);
        voice_volume = (LinearLayout) view.findViewById(R.id.voice_volume);
        volume_length = (TextView) view.findViewById(R.id.volume_length);
        volume_exp = (TextView) view.findViewById(R.id.volume_exp);
        voice_rcd_hint_tooshort_exp = (TextView) view.findViewById(R.id.voice_rcd_hint_tooshort_exp);
        return new PopupWindow(view, displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2);
    }

	/* ----------------------语音 start------------------ */

    /**
     * 语音预览结果
     */
    private void toViewVoiceResult(String filePath, int timelength) {
        // Adds a type 2 bean, records that a voice note now exists, and builds its thumbnail
        // inline, showing the length in seconds followed by two single quotes.
        FileBean fileBean = new FileBean();
        isHaveSound = true;
        fileBean.filePath = filePath;
        fileBean.length = timelength;
        fileBean.fileType = 2;
        attachList.add(fileBean);

        View view = View.inflate(mContext, R.layout.view_attach_thumb, null);
        ImageView attach_close = (ImageView) view.findViewById(R.id.attach_close);
        ImageView attach_thumb = (ImageView) view.findViewById(R.id.attach_thumb);
        RelativeLayout attach_voice = (RelativeLayout) view.findViewById(R.id.attach_voice);
        attach_thumb.setVisibility(View.GONE);
        attach_voice.setVisibility(View.VISIBLE);
        TextView voice_length = (TextView) view.findViewById(R.id.voice_length);
        voice_length.setText(timelength + "''");
        new_attach_container.addView(view);
        attach_new.setVisibility(View.VISIBLE);
        // The close button removes this thumbnail and bean and clears isHaveSound again.
        attach_close.setOnClickListener(new ThumbOnClickListener(new_attach_container, view, attachList, fileBean));
        scrollToEnd(new_hsv, new_attach_container);
        isAttachEdit = true;
    }

    /**
     * Receives the Timer's once-a-second messages on the looper of the thread that constructs this
     * view, so the TextViews are not touched from the Timer thread. The display is "0" + minute +
     * ":" + two-digit seconds: minute 1 and second 5 give "01:05".
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String ss = "";
            if (second < 10) {
                ss = "0" + second;
            } else {
                ss = "" + second;
            }
            volume_length.setText("0" + minute + ":" + ss);

            // At 120 ticks it stops recording itself, stamps endVoiceT and shows the too-long hint
            // for 500 ms. flag stays 2, so the later finger release still goes through the save
            // branch, which keeps this endVoiceT because timeLen is not below 120.
            if (timeLen == 120) {
                endVoiceT = new Date().getTime();
                stop();
                rcChat_popup.dismiss();
                voice_volume.setVisibility(View.GONE);
                rcChat_popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, popupWindowLocation);
                voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_record_long));
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        voice_rcd_hint_tooshort.setVisibility(View.GONE);
                        rcChat_popup.dismiss();
                        voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_short));
                    }

                }, 500);
                mSensor.stop();
            }

        }
    };

    /**
     * Only removed in stop(); nothing in this view posts it.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    // 更新话筒状态
    private Runnable mPollTask = new Runnable() {
        // Reposts itself every POLL_INTERVAL ms until stop() removes it from mHandler.
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /**
     * Maps the amplitude, truncated to int, to a volume image: 0 and values above 5 give
     * record_00, 1 gives record_01, 2–3 give record_02 and 4–5 give record_03. For example, 3.7
     * becomes 3, which gives record_02.
     */
    private void updateDisplay(double signalEMA) {
        if (!isCancel) {
            switch ((int) signalEMA) {
                case 0:
                    volume.setImageResource(R.drawable.record_00);
                    break;
                case 1:
                    volume.setImageResource(R.drawable.record_01);
                    break;
                case 2:
                case 3:
                    volume.setImageResource(R.drawable.record_02);
                    break;
                case 4:
                case 5:
                    volume.setImageResource(R.drawable.record_03);
                    break;
                default:
                    volume.setImageResource(R.drawable.record_00);
                    break;
            }
        }
    }

    private void start(String name) {
        // Runs on the Timer's own thread, first after 1 s and then every 1 s. second rolls over
        // into minute at 60, and each tick sends message 1 to handler for display.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                second++;
                timeLen++;
                if (second >= 60) {
                    second = 0;
                    minute++;
                }
                handler.sendEmptyMessage(1);
            }
        };

        mTimer = new Timer();
        mTimer.schedule(timerTask, 1000, 1000);
        // SoundMeter records under voiceName, and polling begins 100 ms later.
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    private void stop() {
        // Removes both posted tasks, stops the sensor and cancels the Timer. The display counters
        // go back to 00:00, but timeLen is left for the release branch to read.
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        if (mSensor != null) {
            mSensor.stop();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        second = 0;
        minute = 0;
        volume_length.setText("00:00");
    }

    /**
     * 显示附件缩略图，文件不存在时返回false
     */
    private boolean showAttach(final FileBean fileBean) {
        // A bean is shown when its filePath exists on disk or it has a uriPath. Then the fileType
        // picks the builder, and an unknown type returns false. It adds only the view; callers
        // keep attachList.
        boolean isNeedShow = true;
        if (fileBean.filePath == null || !(new File(fileBean.filePath)).exists()) {
            if (fileBean.uriPath == null) {
                isNeedShow = false;
            }
        }
        if (!isNeedShow) {
            return false;
        }
        if (1 == fileBean.fileType) {
            return showPic(fileBean);
        } else if (3 == fileBean.fileType) {
            return showRecord(fileBean);
        } else if (2 == fileBean.fileType) {
            return showVoice(fileBean);
        }
        return false;
    }

    /**
     * Builds a picture thumbnail. Glide loads the uriPath when present, otherwise a content URI
     * made from the file. Tapping the thumbnail opens ImageBrowseActivity with every attached
     * picture.
     */
    private boolean showPic(final FileBean fileBean) {
        View view = View.inflate(mContext, R.layout.view_attach_thumb, null);
        ImageView attach_close = (ImageView) view.findViewById(R.id.attach_close);
        ImageView attach_thumb = (ImageView) view.findViewById(R.id.attach_thumb);
        RelativeLayout attach_voice = (RelativeLayout) view.findViewById(R.id.attach_voice);
        attach_voice.setVisibility(View.GONE);
        attach_thumb.setVisibility(View.VISIBLE);
        if (fileBean.uriPath != null) {
            Glide.with(mContext).load(Uri.parse(fileBean.uriPath)).into(attach_thumb);

        } else {

            Glide.with(mContext).load(ImagePickerUtils.getImageContentUri(mContext, new File(fileBean.filePath))).into(attach_thumb);
        }

        new_attach_container.addView(view);
        attach_close.setOnClickListener(new ThumbOnClickListener(new_attach_container, view, attachList, fileBean));
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                ArrayList<String> allList = new ArrayList<String>();
                int currentIndex = 0;
                // One picture with a uriPath makes the browser treat the whole list as URIs.
                boolean useUriPath = false;
                for (FileBean fileBean2 : attachList) {
                    if (1 == fileBean2.fileType) {
                        if (fileBean2.uriPath != null) {
                            allList.add(fileBean2.uriPath);
                            useUriPath = true;
                        } else {
                            allList.add(fileBean2.filePath);
                        }
                    }
                }
                // Picks the first list position equal to this bean's filePath or uriPath. With no
                // match the index stays 0.
                for (int i = 0; i < allList.size(); i++) {
                    if ((fileBean.filePath != null && fileBean.filePath.equals(allList.get(i))) || (fileBean.uriPath != null && fileBean.uriPath.equals(allList.get(i)))) {
                        currentIndex = i;
                        break;
                    }
                }
                intent.putStringArrayListExtra("extra_images", allList);
                intent.putStringArrayListExtra("extra_selected_images", allList);
                intent.putExtra("use_image_uri", useUriPath);
                intent.putExtra("allImageCount", allList.size());
                if (new_attach_container.getChildCount() > 0) {
                    intent.putExtra("extra_index", currentIndex);
                }
                intent.putExtra("from", "attach");
                // Request code 14 returns the pictures kept in the browser to case 14.
                mActivity.startActivityForResult(intent, 14);

            }
        });
        attach_new.setVisibility(View.VISIBLE);
        scrollToEnd(new_hsv, new_attach_container);
        return true;
    }

    /**
     * Builds a recording thumbnail and sets isHaveRecord. A file name longer than 11 characters
     * becomes its first 10 plus "*.amr": "abcdefghijklm.amr" shows as "abcdefghij*.amr".
     */
    private boolean showRecord(final FileBean fileBean) {
        isHaveRecord = true;
        View view = View.inflate(mContext, R.layout.view_attach_thumb, null);
        ImageView attach_close = (ImageView) view.findViewById(R.id.attach_close);
        ImageView attach_thumb = (ImageView) view.findViewById(R.id.attach_thumb);
        RelativeLayout attach_voice = (RelativeLayout) view.findViewById(R.id.attach_voice);
        attach_thumb.setVisibility(View.GONE);
        attach_voice.setVisibility(View.VISIBLE);
        ImageView new_voice = (ImageView) view.findViewById(R.id.new_voice);
        new_voice.setBackgroundResource(android.R.color.transparent);
        new_voice.setImageResource(R.drawable.record_att_bg);
        TextView voice_length = (TextView) view.findViewById(R.id.voice_length);
        File file = new File(fileBean.filePath);
        if (file.getName().length() > 11) {
            voice_length.setText(file.getName().substring(0, 10) + "*.amr");
        } else {
            voice_length.setText(file.getName());
        }

        new_attach_container.addView(view);
        attach_close.setOnClickListener(new ThumbOnClickListener(new_attach_container, view, attachList, fileBean));
        attach_new.setVisibility(View.VISIBLE);
        scrollToEnd(new_hsv, new_attach_container);
        return true;
    }

    /**
     * Builds a voice-note thumbnail from the stored length in seconds and sets isHaveSound.
     */
    private boolean showVoice(final FileBean fileBean) {
        View view = View.inflate(mContext, R.layout.view_attach_thumb, null);
        ImageView attach_close = (ImageView) view.findViewById(R.id.attach_close);
        ImageView attach_thumb = (ImageView) view.findViewById(R.id.attach_thumb);
        RelativeLayout attach_voice = (RelativeLayout) view.findViewById(R.id.attach_voice);
        attach_thumb.setVisibility(View.GONE);
        attach_voice.setVisibility(View.VISIBLE);

        isHaveSound = true;
        attach_thumb.setVisibility(View.GONE);
        attach_voice.setVisibility(View.VISIBLE);
        TextView voice_length = (TextView) view.findViewById(R.id.voice_length);
        voice_length.setText(fileBean.length + "''");

        new_attach_container.addView(view);
        attach_close.setOnClickListener(new ThumbOnClickListener(new_attach_container, view, attachList, fileBean));
        attach_new.setVisibility(View.VISIBLE);
        scrollToEnd(new_hsv, new_attach_container);
        return true;
    }

    /**
     * 重置发帖界面
     */
    public void resetView() {
        // Clears the publish switch, mentions, attachments, thumbnails, text and the
        // voice/recording flags. location is not touched.
        isPublic = true;
        ispublishCK.setImageResource(R.drawable.icon_switch_off);
        mAtPersonMap.clear();
        attach_new.setVisibility(View.GONE);
        attachList.clear();
        new_attach_container.removeAllViews();
        editText.setText("");
        isHaveRecord = false;
        isHaveSound = false;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /**
     * 检查是否还有上传空间
     */
    private boolean checkSpace() {
        // Only an explicit 0 blocks; null or any other value allows the upload. A blocked call
        // shows a one-button prompt and returns false.
        if (hasSpace != null && hasSpace.intValue() == 0) {
            mActivity.showConfirmPrompt(null, getResources().getString(R.string.prompt_noupload), null, null, getResources().getString(R.string.btn_submit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Returns the live list itself, so changes made by the caller show up here.
     */
    public List<FileBean> getAttachList() {
        return attachList;
    }

    public HashMap<String, MContactPerson> getAtPersonMap() {
        return mAtPersonMap;
    }


    /**
     * Must be called before buildView, because setupLocation uses locationView. Clicks on the row
     * reach onClick, which opens the map only when the row's id is view_location.
     */
    public AttachView setLocationView(View view) {
        locationView = view;
        location_name = (TextView) view.findViewById(R.id.location_name);
        location_delete = view.findViewById(R.id.location_delete);
        location_delete.setOnClickListener(this);
        view.setOnClickListener(this);
        return this;
    }

    public MLocation getLocation() {
        return location;
    }

    /**
     * Replaces every attachment with the given list, using the same show-or-remove rule as
     * addAttachList.
     */
    public void resetAttachView(List<FileBean> fileUploadBeanList) {
        new_attach_container.removeAllViews();
        attachList.clear();
        addAttachList(fileUploadBeanList);
    }

    /********** btn touch ************/
    @Override
    public void onClick(View v) {
        // Sends each click to its action by view id.
        int id = v.getId();


        switch (id) {
            case R.id.button_nav:
            case R.id.view_location:
                openLocation();
                break;
            case R.id.button_at:
                Intent intent_at = new Intent(mContext, AtOptionActivity.class);
                mActivity.startActivityForResult(intent_at, 25);
                break;
            case R.id.button_attachment: {
                // The keyboard is hidden and the arrow goes to screen width / 10 (or / 8 for type
                // 2) minus 7 dp, which is 108 px minus 7 dp on a 1080 px screen.
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
                LinearLayout.LayoutParams attachLp = (LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams();
                attachLp.leftMargin = (int) (ScreenUtil.getScreenWidth(mContext) / (editType != 2 ? 10f : 8f))
                        - PhoneUtil.dip2px(mContext, 7);

                new_tab_arrow_ll.setVisibility(View.VISIBLE);
                attach_rl.setVisibility(View.VISIBLE);
                set_rl.setVisibility(View.GONE);
                facePanelView.setVisibility(View.GONE);
                //切换到附件状态
                switchAttach(R.id.button_attachment);
                break;
            }
            case R.id.button_face: {

                // For the face tab, type 3 puts the arrow at width / 6. Otherwise it sits at 3/10
                // of the width, or 1/8 for type 2: 324 px minus 7 dp on a 1080 px screen.
                LinearLayout.LayoutParams faceLp = (LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams();
                if (button_attachment.getVisibility() == View.GONE && editType == 3) {
                    faceLp.leftMargin = (int) (ScreenUtil.getScreenWidth(mContext) / 6f) - PhoneUtil.dip2px(mContext, 7);
                } else {
                    faceLp.leftMargin = (int) (ScreenUtil.getScreenWidth(mContext) * (editType != 2 ? 3f : 1f) / (editType != 2 ? 10f : 8f))
                            - PhoneUtil.dip2px(mContext, 7);
                }

                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
                new_tab_arrow_ll.setVisibility(View.VISIBLE);
                facePanelView.setVisibility(View.VISIBLE);
                attach_rl.setVisibility(View.GONE);
                set_rl.setVisibility(View.GONE);
                switchAttach(R.id.button_face);
                break;
            }
            case R.id.button_topic: {
                // The chosen topic returns with request code 24.
                Intent intent_topic = new Intent(mContext, TopicOptionActivity.class);
                mActivity.startActivityForResult(intent_topic, 24);
                break;
            }

            case R.id.button_set: {
                switchAttach(R.id.button_set);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 2);
                LinearLayout.LayoutParams arrowLp2 = (LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams();
                // The arrow sits at 9/10 of the width, or 7/8 for type 2, minus 7 dp: 972 px minus
                // 7 dp on a 1080 px screen.
                arrowLp2.leftMargin = (int) (ScreenUtil.getScreenWidth(mContext)
                        * (editType != 2 ? 9f : 7f) / (editType != 2 ? 10f : 8f))
                        - PhoneUtil.dip2px(mContext, 7);


                new_tab_arrow_ll.setVisibility(View.VISIBLE);
                set_rl.setVisibility(View.VISIBLE);
                attach_rl.setVisibility(View.GONE);
                facePanelView.setVisibility(View.GONE);
                break;
            }
            case R.id.ispublishCK: {//发帖设置

                // Switches between public and private. The off icon stands for public.
                isPublic = !isPublic;
                if (isPublic) {
                    ispublishCK.setImageResource(R.drawable.icon_switch_off);
                } else {
                    ispublishCK.setImageResource(R.drawable.icon_switch_on);
                }
                break;
            }
            case R.id.new_capture_ll: {//相机
                // Permission is checked before the press-and-hold guard. When it is not yet
                // granted, onPermissionsGranted opens the camera once CAMERA is granted.
                boolean cameraGranted = PermissionUtil.verifyCameraPermission((Activity) getContext());
                if (!iskeydown) {
                    if (checkSpace() && cameraGranted) {
                        openCapture();
                    }
                }
                break;
            }
            case R.id.new_pic_ll: {
                if (!iskeydown) {
                    if (checkSpace()) {
                        openGallery();
                    }
                }
                break;
            }
            case R.id.new_record_ll: {//录音
                // Unlike camera and gallery, the record button is not blocked by iskeydown.
                if (checkSpace()) {
                    openRecord();
                }
                break;
            }

            case R.id.location_delete: {//地理位置删除
                // Removing the location hides the row but does not set isAttachEdit.
                if (location != null) {
                    location = null;
                    locationView.setVisibility(View.GONE);
                }
                break;
            }

            default:
                break;
        }
    }

    //打开地图界面
    public void openLocation() {
        openLocation(null);
    }

    /**
     * The map result returns with request code 28. The current location and the preset are passed
     * along when they are non-null.
     */
    public void openLocation(TopicPreset topicPreset) {
        Intent intent = new Intent();
        if (isFixed) {
            intent.setClass(mContext, MapLocationActivity.class);
        } else {
            intent.setClass(mContext, MapSelectActivity.class);
        }
        if (location != null) {
            intent.putExtra("location", location);
        }
        if (topicPreset != null) {
            intent.putExtra("topicPreset", topicPreset);
        }
        mActivity.startActivityForResult(intent, 28);
    }

    public void setLocation(MLocation location) {
        this.location = location;
    }

    /**
     * Set to true by text edits, new attachments and a chosen location. The host reads and resets
     * it through the accessors below.
     */
    private boolean isAttachEdit = false;

    public boolean isAttachEdit() {
        return isAttachEdit;
    }

    public void setAttachEdit(boolean isAttachEdit) {
        this.isAttachEdit = isAttachEdit;
    }

    /**
     * 附件缩略图删除按钮点击事件
     */
    private class ThumbOnClickListener implements OnClickListener {

        /**
         * Holds the thumbnail, its container, the attachment list (attachList itself) and the bean
         * that one close button removes.
         */
        private ViewGroup parent;

        private View view;

        private List<FileBean> mFileUploadBeanList;

        private FileBean mFileUploadBean;

        /**
         * 创建一个新的实例 ThumbOnClickListener.
         *
         * @param parent
         * @param view
         * @param fileUploadBeanList
         * @param fileUploadBean
         */
        public ThumbOnClickListener(ViewGroup parent, View view, List<FileBean> fileUploadBeanList, FileBean fileUploadBean) {
            super();
            this.parent = parent;
            this.view = view;
            this.mFileUploadBeanList = fileUploadBeanList;
            this.mFileUploadBean = fileUploadBean;
        }

        @Override
        public void onClick(View v) {
            // Removes the view and the bean together so attachList stays in step with the
            // thumbnails. It frees the voice or recording slot, and hides the badge once the list
            // is empty.
            parent.removeView(view);

            mFileUploadBeanList.remove(mFileUploadBean);
            if (3 == mFileUploadBean.fileType) {
                isHaveRecord = false;
            } else if (2 == mFileUploadBean.fileType) {
                isHaveSound = false;
            }
            if (mFileUploadBeanList.size() <= 0) {
                attach_new.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onCapture(String imagePath) {
        // An empty path shows a failure toast, and a missing file returns without a message.
        // Otherwise the picture is saved as a smaller copy under a new upload name, and that copy
        // is attached.
        if (StringUtil.isEmpty(imagePath)) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.attach_add_failed));
            return;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }
        file = FileUtil.findUploadPicture(FileUtil.createPictureName());
        ImageUtil.getSmallerImage(imagePath, file);
        FileBean fileBean = new FileBean();
        fileBean.filePath = file.getAbsolutePath();
        fileBean.fileType = 1;
        attachList.add(fileBean);
        showAttach(fileBean);
        isAttachEdit = true;
    }

    @Override
    public void onCapture(List<String> imagePathList) {
        // A null list means the pick was cancelled, which finishes the host when noDataNeedClose
        // is set. Each path becomes a type 1 bean and is shown first, then all are appended in one
        // addAll. Progress is shown throughout.
        if (imagePathList == null) {
            if (noDataNeedClose) {
                mActivity.finish();
            }
            return;
        }
        noDataNeedClose = false;
        mActivity.progressShow(getResources().getString(R.string.processing_loading), false);
        if (imagePathList != null && imagePathList.size() > 0) {
            isAttachEdit = true;
            List<FileBean> fileUploadBeans = new ArrayList<FileBean>();
            for (String imagePath2 : imagePathList) {
                FileBean fileBean = new FileBean();
                fileBean.filePath = imagePath2;
                fileBean.fileType = 1;
                fileUploadBeans.add(fileBean);
                showAttach(fileBean);
            }
            attachList.addAll(fileUploadBeans);
        }
        mActivity.progressHide();
    }

    @Override
    public void onCaptureUri(List<String> mSelected) {
        // The same flow as the list capture, but for content URIs: beans carry uriPath, which
        // showAttach accepts without a file check.
        if (mSelected == null) {
            if (noDataNeedClose) {
                mActivity.finish();
            }
            return;
        }
        noDataNeedClose = false;
        mActivity.progressShow(getResources().getString(R.string.processing_loading), false);
        if (mSelected != null && mSelected.size() > 0) {
            isAttachEdit = true;
            List<FileBean> fileUploadBeans = new ArrayList<FileBean>();
            for (String imagePath2 : mSelected) {
                FileBean fileBean = new FileBean();
                fileBean.uriPath = imagePath2;
                fileBean.fileType = 1;
                fileUploadBeans.add(fileBean);
                showAttach(fileBean);
            }
            attachList.addAll(fileUploadBeans);
        }
        mActivity.progressHide();

    }

    /**
     * Lets ImagePickerUtils start activities through the host, so their results come back through
     * the host's forwarding to onActivityResult.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Set this before opening a picker, recorder or map when a cancelled result should close the
     * host screen.
     */
    public void setNoDataNeedClose(boolean noDataNeedClose) {
        this.noDataNeedClose = noDataNeedClose;
    }

    public void setFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }

    /**
     * 初始化UI
     */
    public void initUI() {
        // Each emoji tap inserts its string from Expression.faceStrs at the cursor. The delete key
        // removes one character before the cursor, from index - 1 to index, so a multi-character
        // emoji string needs several taps. At position 0 it does nothing.
        face_delete = (View) findViewById(R.id.face_delete);
        GridView faceGv = (GridView) findViewById(R.id.faceGv);
        faceGv.setAdapter(new GridAdapter(mActivity, Expression.faceStrs, Expression.faceIcons));
        faceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.getText().insert(editText.getSelectionStart(), Expression.faceStrs[position]);
            }
        });

        face_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = editText.getSelectionStart();
                if (index - 1 >= 0) {
                    editText.getText().delete(index - 1, index);
                }
            }
        });

    }

    @Override
    protected void initView() {

    }

    /**
     * Only the first permission in the list is examined. When it is CAMERA, the same iskeydown and
     * space checks as the camera button apply before the camera opens.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms, boolean fromUser) {
        if (Manifest.permission.CAMERA.equals(perms.get(0))) {
            if (!iskeydown) {
                if (checkSpace()) {
                    openCapture();
                }
            }
        }
    }

    /**
     * Denied permissions are ignored. The button simply does nothing until permission is granted.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean fromUser) {

    }
}
