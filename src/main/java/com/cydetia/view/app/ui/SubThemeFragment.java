/*
 * Shows a paged timeline of feed posts for one topic menu, with keyword search, an advanced-search
 * entry and a button that opens the post composer. initData resolves the menu, the cached token,
 * person and community IDs and any date or poster filters, and registers a broadcast receiver.
 * findView and setListener then wire the widgets, and processLogic builds the adapter and starts
 * the first load. Every load goes through loadLvFeedData, whose type argument decides how results
 * land: 1 and 2 replace the list, and 3 appends the next page. The isLoading flag allows one
 * request at a time, and curPage is shared between the callers and the callbacks.
 */
package com.cydetia.view.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.RecCircleView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子列表页面
 */
public class SubThemeFragment extends BaseFragment {

    /**
     * Floating button that opens the composer through writeNewFeed; its circle color is set from
     * the theme in refreshTheme.
     */
    private RecCircleView writeFeed;

    /**
     * Scroll-to-top button, shown when scrolling stops with the first visible row at index 8 or
     * more, and hidden again when tapped.
     */
    private ImageView feed_buttn_top;

    private MListView timeline_lv;

    /**
     * Query time returned by the latest replacing load (type 1 or 2); every load-more request
     * passes it as its maxTime argument.
     */
    private String lastTime;
    /**
     * Page last requested. It is reset to 1 before each replacing load and pre-incremented for
     * load-more, then decremented back when that request is skipped or fails, so a retry asks for
     * the same page.
     */
    private int curPage = 1;
    /**
     * Page count from the latest response; onSuccess compares curPage against it to decide whether
     * pull-to-load stays enabled.
     */
    private Integer totalPage;
    private Long totalNumber;
    /**
     * Backing list shared with the adapter and edited in place by the receiver; each change here
     * is followed by adapter.notifyDataSetChanged so the list view stays in step.
     */
    private List<MViewFeed> feedList = null;// 数据集合
    private FeedAdapter adapter = null;// 数据适配器
    private String mAccessToken;
    private String mUserID;
    private String mCommunityID;
    /**
     * Menu that defines this topic; it supplies the title, tag ID, the category ID sent with
     * requests and the topic preset used by the composer.
     */
    private PresetMenu presetMenu;

    /**
     * True when no menu could be resolved in initData; it hides the write button, blocks the
     * composer and suppresses the topic unread broadcast.
     */
    private boolean isNull = true;

    private MessageReceiver messageReceiver;
    private String tagID = null;
    private String tagName = null;

    private HintView hintView;
    private String lastFeedRefreshTime;
    private LinearLayout llsearch;
    private ImageView advancedsearch;
    private EditText editsearch;
    private ImageView feed_clear_input;

    /**
     * Set when a request starts and cleared in onHandleFinal; while set, further calls to
     * loadLvFeedData return at once.
     */
    private boolean isLoading = false;
    /**
     * Read from the arguments in initData and sent as the first argument of every timeline
     * request.
     */
    private String typeID = "";//帖子类型
    /**
     * Lower time bound. Only the first load in processLogic and the keyword search pass it;
     * refresh, reload and load-more send empty strings instead.
     */
    private String sinceTime = "";//开始时间

    /**
     * Upper time bound, handled like sinceTime. A keyword search sets both to null before it
     * loads.
     */
    private String maxTime = "";//结束时间

    /**
     * Raw poster IDs from the "pid" argument; read only when no single "date" argument is given.
     */
    ArrayList id = new ArrayList();//发帖人ID
    /**
     * Comma-joined form of id, sent with every request until a keyword search sets it to null.
     */
    String publishPersonID;//拼接好的发帖人ID
    BaseFragment currentFragment;

    /**
     * Top-level keys of the searchInfo JSON from responses. These maps are never cleared, so keys
     * from a later response overwrite earlier ones while older keys stay.
     */
    Map<String, Object> valueMap = new HashMap<String, Object>();
    /**
     * Entries of the search_field object; its checked and placeholder values control the search
     * bar.
     */
    Map<String, Object> fieldMap = new HashMap<String, Object>();
    /**
     * Entries of the search_button object; its checked and search_type values control the
     * advanced-search button and namelist.
     */
    Map<String, Object> buttonMap = new HashMap<String, Object>();
    /**
     * Names taken from search_type, rebuilt on each response that carries it and handed to
     * AdvancedSearchFragment.
     */
    ArrayList<String> namelist = new ArrayList<String>();

    /**
     * 搜索关键字
     */
    String keywords;


    @Override
    protected int getContentView() {
        return R.layout.activity_sub_theme;
    }





    /**
     * Must run before findView, because setTitle and the write-button check there depend on
     * tagName, presetMenu and isNull resolved here.
     */
    @Override
    protected void initData(Bundle arg0) {

        Bundle b = getArguments();

        //读取缓存的token,personId,communityId值
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();

        if (presetMenu != null) {
            presetMenu = (PresetMenu) getArguments().getSerializable("presetMenu");
        } else {
            presetMenu = (PresetMenu) b.getSerializable("presetMenu");
        }

        typeID = (String) getArguments().get("typeID");

        // With no menu in the arguments, the hosting activity's extras are tried; a non-empty
        // tagID is looked up first, and tagName is used only when tagID is empty.
        if (presetMenu == null) {
            tagID = mActivity.getIntent().getStringExtra("tagID");
            tagName = mActivity.getIntent().getStringExtra("tagName");
            if (StringUtil.isNotEmpty(tagID)) {
                presetMenu = mApplication.menuWithTagID(tagID);
            } else if (StringUtil.isNotEmpty(tagName)) {
                presetMenu = mApplication.menuWithTagName(tagName);
            }
        }

        // Computed after every fallback, so it is true only when none of the sources produced a
        // menu.
        isNull = (presetMenu == null);

        // A resolved menu's name and ID override any values taken from the activity extras.
        if (!isNull) {
            tagName = presetMenu.getmName();
            tagID = presetMenu.getmID();
        }

        // Last fallback for the tag ID: the "tagID" argument, used only when nothing earlier set
        // one.
        if (tagID == null) {
            tagID = b.getString("tagID");
        }

        // A fresh empty list makes the feedList.size() == 0 check in processLogic start the first
        // load.
        feedList = new ArrayList<MViewFeed>();
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("message");
        filter.addAction("feed");
        filter.addAction("comment");
        filter.addAction("feedrange");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it; onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(messageReceiver, filter);
        }

        //读取传入的时间和发帖人筛选条件
        if (b != null) {
            String date = b.getString("date");
            String starttime = b.getString("starttime");
            String endtime = b.getString("endtime");
            ArrayList<String> pid = b.getStringArrayList("pid");

            // A single "date" sets both bounds to the same value. Otherwise the start and end pair
            // and the poster list are used.
            if (date != null) {
                sinceTime = date;
                maxTime = date;
            } else {
                sinceTime = starttime;
                maxTime = endtime;

                id = pid;

                // Joins the IDs with commas: for example ["a","b","c"] becomes "a" on index 0,
                // then "a,b" and finally "a,b,c".
                if (id != null) {
                    for (int i = 0; i < id.size(); i++) {
                        if (i != 0) {
                            publishPersonID += ",";
                            publishPersonID += id.get(i).toString();
                        } else {
                            publishPersonID = id.get(i).toString();
                        }
                    }
                }
            }
        }


    }

    @Override
    protected void findView() {
        // The title comes from tagName as resolved in initData.
        setTitle(tagName);
        feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);
        writeFeed = (RecCircleView) findViewById(R.id.writeFeed);
        RelativeLayout rl_write_feed = (RelativeLayout) findViewById(R.id.rl_write_feed);
        timeline_lv = (MListView) findViewById(R.id.timeline_lv);
        timeline_lv.setPullLoadEnable(true);

        // INVISIBLE keeps the button's layout space while hiding it whenever there is no menu or
        // the menu has no topic preset.
        if (isNull || presetMenu.getTopicPreset() == null) {
            rl_write_feed.setVisibility(View.INVISIBLE);
        } else {
            rl_write_feed.setVisibility(View.VISIBLE);
            // When the preset asks for it, the composer opens immediately during view setup,
            // before any feed has loaded.
            if (presetMenu.getTopicPreset().getSignImmediately() != null && presetMenu.getTopicPreset().getSignImmediately()) {
                writeNewFeed();
            }
        }

        hintView = (HintView) findViewById(R.id.hint_view);
        // Retry from the hint view: sets the hint state, goes back to page 1 and reloads as type 1
        // with empty time bounds.
        hintView.setReloadListener(new ReloadListener() {

            @Override
            public void reloadData() {
                hintView.setState(3);
                curPage = 1;
                loadLvFeedData(mAccessToken, mUserID, mCommunityID,
                        curPage, 20, "1,3,5,11,13", "", "", "", "", tagID,
                        tagName, 1);
            }
        });
        llsearch = (LinearLayout) findViewById(R.id.llsearch);
        // Draws the search bar above the sibling views that share its parent.
        llsearch.bringToFront();
        advancedsearch = (ImageView) findViewById(R.id.advancedsearch);
        editsearch = (EditText) findViewById(R.id.editsearch);
        feed_clear_input = (ImageView) findViewById(R.id.feed_clear_input);

        // Runs a keyword search when the keyboard's search action fires, or on IME_NULL, which the
        // platform reports for the Enter key.
        editsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //  判断actionId 为确定的是  IME_ACTION_SEARCH ---搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editsearch.getWindowToken(), 0);
                    progressShow(getResources().getString(R.string.seaching));
                    keywords = editsearch.getText().toString();
                    // Clears the time and poster filters so the keyword search covers the whole
                    // topic. keywords itself stays set and is sent with every later refresh and
                    // load-more.
                    sinceTime=null;
                    maxTime=null;
                    publishPersonID=null;
                    curPage = 1;
                    loadLvFeedData(mAccessToken, mUserID, mCommunityID,
                            curPage, 20, "1,3,5,11,13", sinceTime, maxTime, "", "", tagID, tagName,1);
                    // Returning true consumes the action, so the editor applies no default
                    // handling of its own.
                    return true;
                }
                return false;
            }
        });

        editsearch.addTextChangedListener(new TextWatcher() {//对编辑框进行监听，若值为空，xx隐藏，反之显示

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the box has text.
                String tempStr = s.toString();
                if (StringUtil.isEmpty(tempStr)) {
                    feed_clear_input.setVisibility(View.GONE);
                } else {
                    feed_clear_input.setVisibility(View.VISIBLE);
                }
            }
        });

        //点击x,清除输入框的值
        feed_clear_input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button; the current
                // results are not reloaded.
                editsearch.setText("");
            }
        });

    }

    @Override
    protected void setListener() {
        // All three clicks are routed to onClickEvent through this fragment.
        writeFeed.setOnClickListener(this);
        feed_buttn_top.setOnClickListener(this);
        advancedsearch.setOnClickListener(this);
        timeline_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                refreshFeed();
            }

            @Override
            public void onLoadMore() {
                // If the cached status value differs from curStatus, which is not declared in this
                // class, the list is fully refreshed instead of appended, and the new value is
                // remembered.
                if (curStatus != DJCacheUtil.readStatusInt(mContext)) {
                    curStatus = DJCacheUtil.readStatusInt(mContext);
                    refreshFeed();
                } else {
                    // curPage is incremented before the call; a skipped or failed request
                    // decrements it again.
                    loadLvFeedData(mAccessToken, mUserID, mCommunityID,
                            ++curPage, 20, "1,3,5,11,13", "", lastTime, "", "",
                            tagID, tagName, 3);
                }
            }
        });
    }

    /**
     * Pull-to-refresh: shows a label built from the previous refresh time stored under the key
     * userID + communityID + "refresh_time", stores the current time under it, and reloads page 1
     * as type 2.
     */
    private void refreshFeed() {
        String sinceTime = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID
                + mCommunityID + "refresh_time"));
        // With no stored time the label is built from now against now.
        if (StringUtil.isEmpty(sinceTime)) {
            sinceTime = DateUtil.getDateFot(new Date(), new Date());
        }
        timeline_lv.setRefreshTime(sinceTime);
        DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time",
                DateUtil.getDateYMDHMSSample(new Date()));

        curPage = 1;
        loadLvFeedData(mAccessToken, mUserID, mCommunityID,
                curPage, 20, "1,3,5,11,13", "", "", "", "", tagID, tagName, 2);
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.writeFeed:
                writeNewFeed();
                break;
            case R.id.feed_buttn_top:
                // Jumps to the first row and hides the button until the next scroll stops at row 8
                // or beyond.
                timeline_lv.setSelection(0);
                feed_buttn_top.setVisibility(View.GONE);
                break;
            case R.id.advancedsearch:
                advancedsearchclick();
                break;
            default:
                break;
        }
    }

    //点击进入高级搜索页面
    private void advancedsearchclick() {
        // This fragment is hidden rather than removed, so its list and search state survive while
        // AdvancedSearchFragment is shown in fl_content.
        currentFragment = this;

        Bundle bundle = new Bundle();
        //传递presetmenu，namelist给高级搜索
        bundle.putSerializable("presetMenu", presetMenu);
        // namelist holds the names parsed from the latest search_type; it is empty until a
        // response supplies them.
        bundle.putStringArrayList("namelist", namelist);

        AdvancedSearchFragment fragment = new AdvancedSearchFragment();
        fragment.setArguments(bundle);

        getParentFragmentManager().beginTransaction().hide(currentFragment).add(R.id.fl_content, fragment, null).commit();

    }

    /**
     * Shows the stored refresh-time label, stores the current time and creates the adapter before
     * the first load is requested.
     */
    @Override
    protected void processLogic() {
        String refreshTime = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID
                + mCommunityID + "refresh_time"));
        if (StringUtil.isEmpty(refreshTime)) {
            refreshTime = DateUtil.getDateFot(new Date(), new Date());
        }
        timeline_lv.setRefreshTime(refreshTime);
        DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time",
                DateUtil.getDateYMDHMSSample(new Date()));

        adapter = new FeedAdapter(mApplication, mContext, feedList,
                BaseFeedView.FEED_VIEW_THEME);

        // The photograph menu code, matched ignoring case, switches the adapter to its picture
        // subtype.
        if (presetMenu != null && "sm.menu.mobile.photograph".equalsIgnoreCase(presetMenu.getCode())) {
            adapter.setSubAdapterType(BaseFeedView.FEED_VIEW_SUBTYPE_PICTURE);
        }
        timeline_lv.setAdapter(adapter);

        curPage = 1;
        // Loads only while the list is empty. Pull-to-load stays off until onSuccess enables it
        // from the page counts.
        if (feedList.size() == 0) {
            timeline_lv.setPullLoadEnable(false);
            timeline_lv.startListViewRefresh();
            loadLvFeedData(mAccessToken, mUserID, mCommunityID,
                    curPage, 20, "1,3,5,11,13", sinceTime, maxTime, "", "", tagID, tagName, 1);
        }

        timeline_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // For example, first visible position 7 hides the button and 8 shows it; the
                    // check runs only when scrolling stops.
                    if (timeline_lv.getFirstVisiblePosition() >= 8) {
                        feed_buttn_top.setVisibility(View.VISIBLE);
                    } else {
                        feed_buttn_top.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows the refresh indicator and reloads page 1 before the base handling runs.
     */
    @Override
    public void onForceRefresh() {
        timeline_lv.startListViewRefresh();
        refreshFeed();
        super.onForceRefresh();
    }

    @Override
    public void onStart() {
        // Refreshes only when useNetRequest judges lastFeedRefreshTime, which each successful load
        // sets, stale against 600000L.
        if (TimeUtil.useNetRequest(lastFeedRefreshTime, 600000L)) {
            timeline_lv.startListViewRefresh();
            refreshFeed();
        }
        super.onStart();
    }

    /**
     * list加载完成
     */
    private void onLoad() {
        // Stops both the pull-refresh and load-more indicators; it is called after every non-null
        // success and after every error.
        timeline_lv.stopRefresh();
        timeline_lv.stopLoadMore();
    }

    /**
     * Sends one timeline request, where page and count select the slice and type picks the merge:
     * 1 for first load, reload or search, 2 for pull refresh and 3 for load-more.
     */
    private void loadLvFeedData(String accessToken, String personID,
                                String communityID, int page, int count, String feedType,
                                String minTime, String maxTime, String reserve1, String reserve2,
                                String tagID, String tagName, final int type) {
        // Drops the call while a request is running; for type 3 it undoes the caller's ++curPage
        // so the next try asks for the same page.
        if (isLoading) {
            if (type == 3) {
                curPage--;
            }
            return;
        }
        isLoading = true;

        // Category ID of the menu's topic preset, or empty when there is no menu or preset.
        String categoryID = "";

        if (presetMenu != null) {
            MTopicPresetMini topicPresetMini = presetMenu.getTopicPreset();
            if (topicPresetMini != null) {
                categoryID = topicPresetMini.gettID();
            }
        }
        ServiceFactory
                .getFeedService(mContext)
                .findTimelineFeed(
                        typeID,
                        DJCacheUtil.readCommunityID(),
                        page,
                        count,
                        minTime,
                        maxTime,
                        reserve1,
                        reserve2,
                        tagID,
                        tagName,
                        categoryID,
                        keywords,
                        publishPersonID,
                        new DefaultDataCallbackHandler<Void, Void,
                                MPageObject<MViewFeed>>() {

                            @Override
                            public void onSuccess(MPageObject<MViewFeed> result) {
                                super.onSuccess(result);
                                //加载框不显示
                                progressHide();

                                // A null result skips the merge and onLoad, but the empty-state
                                // check below still runs.
                                if (result != null) {
                                    //result不为空，给集合赋值。返回总页数，总数，刷新时间，最近时间正确时间
                                    totalNumber = result.getTotalNumber();
                                    totalPage = result.getTotalPage();
                                    lastFeedRefreshTime = TimeUtil
                                            .getTime();
                                    switch (type) {
                                        case 2:
                                        case 1:
                                            // For example, totalPage 3 and curPage 1 keeps
                                            // pull-to-load on, while totalPage 1 turns it off.
                                            if (curPage >= totalPage) {
                                                timeline_lv.setPullLoadEnable(false);
                                            } else {
                                                timeline_lv
                                                        .setPullLoadEnable(true);
                                            }
                                            // Clearing before adding replaces the whole list with
                                            // the fetched page.
                                            feedList.clear();
                                            if (result.getContent() != null) {
                                                feedList.addAll(result.getContent());
                                            }

                                            lastTime = result.getQueryTime();
                                            // Playback is stopped because the rows it could belong
                                            // to have just been replaced.
                                            DJPlayer.player().stop();
                                            adapter.notifyDataSetChanged();

                                            // 刷新主题未读数量
                                            if (!isNull) {
                                                Intent i = new Intent();
                                                i.setAction("topic");
                                                i.putExtra("type", "topic_unread");
                                                mContext.sendBroadcast(i);
                                            }
                                            break;
                                        case 3:
                                            // With totalPage 2 and a request for page 3, the user
                                            // gets a "no more data" toast, pull-to-load is
                                            // disabled and the method returns, skipping the append
                                            // and the search parsing below.
                                            if (curPage > totalPage) {
                                                // 当请求页数大于总页数，提示无更多数据
                                                onLoad();
                                                DJToastUtil
                                                        .showMessage(
                                                                mContext,
                                                                mContext.getResources()
                                                                        .getString(
                                                                                R.string.text_no_more_data));
                                                timeline_lv
                                                        .setPullLoadEnable(false);
                                                resetNullNotification();
                                                return;
                                            } else if (curPage == totalPage) {// 当有更多数据但是加载完成后又无更多数据时的操作处理
                                                timeline_lv
                                                        .setPullLoadEnable(false);
                                            } else {
                                                timeline_lv
                                                        .setPullLoadEnable(true);
                                            }
                                            feedList.addAll(result
                                                    .getContent());
                                            adapter.notifyDataSetChanged();
                                            break;
                                        default:
                                            break;
                                    }
                                    onLoad();
                                }
                                // Shows the list and shows the empty hint only when feedList is
                                // empty.
                                resetNullNotification();

                                //搜索解析

                                String searchInfo = result != null ? result.getSearchInfo() : null;
                                // searchInfo is a JSON object whose top-level keys are copied into
                                // valueMap.
                                if (StringUtil.isNotEmpty(searchInfo)) {

                                    //取出searchInfo值
                                    try {
                                        JSONObject jsonobj = new JSONObject(searchInfo);
                                        Iterator<String> it = jsonobj.keys();
                                        while (it.hasNext()) {
                                            String key = it.next();
                                            Object value = jsonobj.get(key);
                                            valueMap.put(key, value);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    //取出search_field值
                                    try {
                                        // If search_field is absent, the cast gives null and
                                        // keys() throws, which this catch absorbs. Each section
                                        // has its own try, so a missing one does not stop the
                                        // others.
                                        JSONObject filejobj = (JSONObject) valueMap.get("search_field");
                                        Iterator<String> fileit = filejobj.keys();
                                        while (fileit.hasNext()) {
                                            String key = fileit.next();
                                            Object value = filejobj.get(key);
                                            fieldMap.put(key, value);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    //取出search_button的值
                                    try {
                                        JSONObject searobj = (JSONObject) valueMap.get("search_button");
                                        Iterator<String> seait = searobj.keys();
                                        while (seait.hasNext()) {
                                            String key = seait.next();
                                            Object value = searobj.get(key);
                                            buttonMap.put(key, value);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    //对search_tpye值进行处理，取出name值
                                    if (buttonMap.get("search_type") != null) {
                                        String attr = buttonMap.get("search_type").toString();
                                        try {
                                            JSONArray array = new JSONArray(attr);
                                            namelist.clear();
                                            if (array.length() > 0) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject jobj = array.getJSONObject(i);
                                                    System.out.println(jobj.get("name"));
                                                    namelist.add(i, jobj.get("name").toString());
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }


                                    //找到需要显示出不同的view
                                    if (buttonMap.get("checked") != null && Boolean.valueOf(buttonMap.get("checked").toString())) {
                                        advancedsearch.setVisibility(View.VISIBLE);
                                    }

                                    if (fieldMap.get("checked") != null && Boolean.valueOf(fieldMap.get("checked").toString())
                                            ) {
                                        llsearch.setVisibility(View.VISIBLE);
                                    }

                                    // The placeholder becomes the hint, which is cleared on any
                                    // focus change, whether focus is gained or lost.
                                    if (fieldMap.get("placeholder") != null) {
                                        String placehol = fieldMap.get("placeholder").toString();
                                        editsearch.setHint(placehol);
                                        //焦点变化时清除hint值
                                        editsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                            @Override
                                            public void onFocusChange(View v, boolean hasFocus) {
                                                editsearch.setHint("");
                                            }
                                        });
                                    }


                                }

                            }

                            @Override
                            public void onError(AppException e) {
                                super.onError(e);
                                if (type == 3) {
                                    curPage--;
                                }
                                resetWebError();
                                onLoad();
                            }

                            @Override
                            public void onHandleFinal() {
                                isLoading = false;
                            }

                        });
    }

    private void resetWebError() {
        // Hides the list and puts the hint view in state 2; its retry listener moves it to state 3
        // while reloading.
        timeline_lv.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.VISIBLE);
        hintView.setState(2);
    }

    private void resetNullNotification() {
        timeline_lv.setVisibility(View.VISIBLE);
        if (feedList.size() == 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshTheme() {
        // The base theme handling runs first, then the write button's circle takes "titleColor"
        // with topbar_blue as the fallback.
        super.refreshTheme();
        // 按主题色设置发帖按钮颜色
        writeFeed.setCirclePaintColor(ThemeEngine.getInstance().getColor(
                "titleColor", R.color.topbar_blue));
    }

    @Override
    public void onDestroy() {
        if (messageReceiver != null) {
            mContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    /**
     * 打开发帖页面（访客受限或无主题预设时不处理）
     */
    private void writeNewFeed() {
        // Opens the composer only when visitor access allows it and a menu with a topic preset
        // exists; the preset is converted to the local model and the event is logged.
        if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext) && !isNull && presetMenu.getTopicPreset() != null) {
            TopicPreset preset = ObjUtil.convertMTopicPresetToLocal(presetMenu.getTopicPreset());
            IntentUtil.openNewIntent(mContext, preset);
            MLogger.onEvent(mContext, "Create", "TopicPreset");
        }
    }

    /**
     * 广播接收器
     */
    private class MessageReceiver extends BroadcastReceiver {
        /**
         * Edits feedList in place for each action and notifies the adapter only when the FeedUtil
         * call reports a change.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String pushAction = intent.getAction();
            if ("feed".equals(pushAction)) {
                MFeed feed = (MFeed) intent.getSerializableExtra("feed");
                @SuppressWarnings("unchecked")
                List<String> types = (List<String>) intent.getSerializableExtra("type");
                // A "feed" broadcast needs both the feed and its type list; otherwise it is
                // ignored.
                if (types == null || feed == null) {
                    return;
                }
                // Deletion may empty the list, so the empty hint is rechecked; any other type
                // replaces the matching feed's data.
                if (types.contains("feed_delete")) {
                    if (FeedUtil.deleteFeed(feed.getFeedID(), feedList)) {
                        adapter.notifyDataSetChanged();
                        resetNullNotification();
                    }
                } else {
                    if (FeedUtil.refreshFeed(feed, feedList)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if ("feedrange".equals(pushAction)) {
                // Attaches the received range to the feed with the given ID.
                String feedID = intent.getStringExtra("feedID");
                MFeedRange fr = (MFeedRange) intent.getSerializableExtra("range");
                if (FeedUtil.addFeedRange(feedID, fr, feedList)) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("comment".equals(pushAction)) {
                String type = intent.getStringExtra("type");
                // A successfully sent comment increases that feed's comment count without a
                // reload.
                if ("message_send_success".equals(type)) {
                    String feedID = intent.getStringExtra("feedID");
                    if (FeedUtil.addFeedCommentNum(feedID, feedList)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if ("message".equals(pushAction)) {
                String type = intent.getStringExtra("type");
                // A newly sent post triggers a full refresh so it appears in the list.
                if ("feed_message_send_success".equals(type)) {
                    refreshFeed();
                }
            }
        }
    }

    @Override
    public String getPageID() {
        return "AppFeedList";
    }


}
