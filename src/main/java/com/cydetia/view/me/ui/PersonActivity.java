/*
 * Shows one person's profile page: a header card with avatar, name, description and level,
 * integral or badge data, a bottom bar with a friend or message button, an overflow menu for
 * blocking and unfriending, and that person's paged feed list. loadLayout copies intent extras and
 * DJCacheUtil values into fields, and processLogic builds the header views before
 * onRefreshActivity starts three asynchronous requests (profile, first feed page, badges) whose
 * callbacks fill the views. The show* flags and blackType are shared state: the profile callback
 * sets them, buildMenu and onClickEvent read them, and the menu actions change them. A broadcast
 * receiver edits the shared feed list in place when feeds, comments or ranges change elsewhere.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.app.model.BadgePerson;
import com.cydetia.view.app.provider.BadgePersonBDProvider;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.provider.impl.MemberIntegralDao;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.view.PersonMessageView;
import com.cydetia.view.me.view.PersonMessageViewForAlsh;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.ParallaxScollListView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects a "personID" extra naming the person to show; the optional "pName" extra is used as the
 * title and header name until the profile response replaces it. Whether the signed-in user is
 * looking at their own page is decided by comparing that ID with DJCacheUtil.readPersonID().
 */
public class PersonActivity extends CydetiaBaseActivity {
    /** 动态数据 */
    private ArrayList<MViewFeed> mUserFeedList;
    /**
     * Built in initData over the same mUserFeedList object, so the list must be cleared and
     * refilled in place, never reassigned, for notifyDataSetChanged to show the new rows.
     */
    private FeedAdapter mShareFeedAdapter;
    /**
     * Only the value 2 makes loadLvFriendData request anything, and feed responses are dropped
     * unless this is still 2 when they arrive. processLogic sets it before the first load.
     */
    private int mCategory;

    /**
     * Holds the feed rows below the header views added in initHead, and reports top-scroll,
     * pull-down refresh and load-more events to the listener in setListener.
     */
    private ParallaxScollListView person_lv;
    private PersonMessageView messageView;

    private PersonMessageViewForAlsh messageViewAlsh;

    /**
     * Replaced by the server's name each time the profile loads, so the scroll-to-top title shows
     * the server's value after that.
     */
    private String pName; // 用来显示标题
    private TextView topTitleTV;

    /** 底部操作栏 **/
    private RelativeLayout bottomRL;

    private RelativeLayout topbarView;

    /** 添加好友按钮 **/
    private TrackBackGroundButton contactButton;

    private LinearLayout topbar_left;

    private LinearLayout topbar_right;

    /**
     * Hidden in findView and again at each pull-down refresh, and shown only by buildMenu when the
     * menu has at least one item.
     */
    private TextView iv_person_more;

    /**
     * Shown when a pull-down refresh starts and hidden by onLoad when the profile or a feed page
     * returns or the feed request fails.
     */
    private ProgressBar topRightPB;

    private FeedService feedService;

    /**
     * The signed-in user's ID read once in initData; initHead compares it with mPersonID to choose
     * how the space view gets its click listener.
     */
    private String mUserID;
    private String mCommunityID;

    /**
     * The ID of the person whose page this is, passed to every request; several branches call
     * equals on it, so the "personID" extra has to be present.
     */
    private String mPersonID;
    /**
     * Page number of the feed; onRefreshActivity sets it to 1, load-more increments it, and a
     * failed load-more steps it back.
     */
    private Integer curPage;
    /**
     * Cleared and refilled with the single loaded MPersonCommon on each successful profile load.
     */
    private ArrayList<MPersonCommon> mInfoList;

    /**
     * Null until the first profile response with a basic part arrives; onClickEvent ignores the
     * contact button and leaves the name extra out of the space intent while it is null.
     */
    private MPersonCommon mPersonCommon;

    private BlankView mBlankView;
    /** 网络连接失败页面 */
    private View web_error;
    /**
     * Inside web_error; tapping it reruns onRefreshActivity.
     */
    private Button button_try_again;
    /**
     * Query time from the latest first-page response, passed back on load-more requests; a refresh
     * sends an empty string instead.
     */
    private String lastTime;
    /**
     * Last page count reported by the server, compared with curPage to stop further load-more
     * requests.
     */
    private Integer totalPage;
    private Long totalNumber;

    /** 用户的徽章视图和徽章实体数据 */
    private LinearLayout mbadgesView;
    /** 人员徽章数据库操作 */
    private BadgePersonBDProvider badgePersonBDProvider;
    /**
     * Badge rows read from the local provider in initHead for the signed-in user, community and
     * viewed person.
     */
    private List<BadgePerson> badgePersonList;
    /** 创建一个广播接收者实例 */
    private MessageReceiver messageReceiver;
    /** 显示发消息的标识符 */
    boolean showSendMsg = false;
    /** 显示阻止好友标识符 */
    boolean showPrevent = false;
    /** 显示添加标识符 */
    boolean showAddContact = false;
    /** 显示删除好友标识符 */
    boolean showRemoveContact = false;
    /**
     * Block state returned by checkInBlackList, or set by the block and unblock actions (1 after
     * blocking, 0 after unblocking). While it is null it matches none of the numbered checks, so
     * buildMenu offers the block item and the contact button shows no block toast.
     */
    private Integer blackType;

    /**
     * Runs setContentView before initData so later steps can find views; initData only fills
     * fields and touches no views.
     */
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_person);
        setSwipeBackEnable(false);
        initData();
    }

    /**
     * Registered on mContext in processLogic for the actions "feed", "comment", "group" and
     * "feedrange", and unregistered in onDestroy. Each FeedUtil call edits mUserFeedList in place
     * and returns true only when it changed something, so the adapter is redrawn only when needed.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A "feed" broadcast carries the feed and a list of type tags; when the tags contain
            // "feed_delete" the feed is removed by its ID, and any other tag list replaces the
            // matching entry with the received feed. Both extras must be present or nothing
            // happens.
            if ("feed".equals(action)) {
                MFeed rfeed = (MFeed) intent.getSerializableExtra("feed");
                List<String> rtype = (List<String>) intent
                        .getSerializableExtra("type");

                if (rtype != null && rfeed != null) {
                    if (rtype.contains("feed_delete")) {
                        boolean rflag = FeedUtil.deleteFeed(
                                rfeed.getFeedID(), mUserFeedList);
                        if (rflag) {
                            mShareFeedAdapter.notifyDataSetChanged();
                        }
                    } else {
                        boolean rflag = FeedUtil.refreshFeed(rfeed,
                                mUserFeedList);
                        if (rflag) {
                            mShareFeedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("feedrange".equals(action)) {
                // A "feedrange" broadcast adds the given range to the feed with the given ID, with
                // no null check on either extra.
                String rfeedID = intent.getStringExtra("feedID");
                MFeedRange range = (MFeedRange) intent
                        .getSerializableExtra("range");
                boolean rflag = FeedUtil.addFeedRange(rfeedID, range,
                        mUserFeedList);
                if (rflag) {
                    mShareFeedAdapter.notifyDataSetChanged();
                }

            } else if ("group".equals(action)) {
                MGroup rgroup = (MGroup) intent.getSerializableExtra("group");
                String rtype = intent.getStringExtra("type");

                if (rtype != null && rgroup != null) {
                    if ("group_join".equals(rtype)) {
                    }
                }

            } else if ("comment".equals(action)) {
                String rtype = intent.getStringExtra("type");
                // Only a "message_send_success" comment broadcast counts; it raises the comment
                // count of the matching feed by way of FeedUtil.addFeedCommentNum.
                if ("message_send_success".equals(rtype)) {
                    String rfeedID = intent.getStringExtra("feedID");
                    boolean rflag = FeedUtil.addFeedCommentNum(rfeedID,
                            mUserFeedList);
                    if (rflag) {
                        mShareFeedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Sets up state that does not need views: page 1, the feed service, the signed-in user and
     * community IDs, the intent extras, empty lists and the badge provider.
     */
    private void initData() {
        curPage = 1;
        feedService = ServiceFactory.getFeedService(mContext);
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        Intent i = getIntent();
        mPersonID = i.getStringExtra("personID");
        pName = i.getStringExtra("pName");
        mUserFeedList = new ArrayList<MViewFeed>();
        mInfoList = new ArrayList<MPersonCommon>();

        // The adapter receives the list object itself; every later change to mUserFeedList reaches
        // the screen only through notifyDataSetChanged on this adapter.
        mShareFeedAdapter = new FeedAdapter(mApplication, mContext,
                mUserFeedList, BaseFeedView.FEED_VIEW_PERSON_SHARE);
        badgePersonBDProvider = ProviderFactory
                .getBadgePersonBDProvider(mContext);
    }

    /**
     * Binds the top bar, list and bottom bar, starting the more-icon, right top-bar area and
     * bottom bar hidden; initPersonMessage and buildMenu reveal them once the profile decides what
     * this viewer may do.
     */
    @Override
    protected void findView() {
        iv_person_more = (TextView) findViewById(R.id.iv_person_more);
        iv_person_more.setText(mContext.getResources().getString(
                R.string.icon_operation_more));
        iv_person_more.setVisibility(View.GONE);
        topbarView = (RelativeLayout) findViewById(R.id.topbarView);
        topbar_left = (LinearLayout) findViewById(R.id.topbar_left);

        topRightPB = (ProgressBar) findViewById(R.id.topRightPB);
        topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
        topbar_right.setVisibility(View.GONE);
        topTitleTV = (TextView) findViewById(R.id.topTitleTV);
        person_lv = (ParallaxScollListView) findViewById(R.id.person_lv);
        bottomRL = (RelativeLayout) findViewById(R.id.bottom_rl);
        bottomRL.setVisibility(View.GONE);
        contactButton = (TrackBackGroundButton) findViewById(R.id.contactButton);

        // Load-more stays off until a feed response reports more pages than the current one.
        person_lv.setPullLoadEnable(false);
    }

    /**
     * Binds the back area, contact button and right top-bar area to onClickEvent, and links the
     * list's scroll, refresh and load-more events to this page.
     */
    @Override
    protected void setListener() {
        topbar_left.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        person_lv
                .setOnTopScrollListener(new ParallaxScollListView.OnTopScrollListener() {
                    @Override
                    public void onTopScroll(boolean isTop) {
                        // At the top the bar shows the person's name on the theme's title
                        // background (falling back to topbar_blue); elsewhere the title is cleared
                        // and the bar becomes transparent.
                        if (isTop) {
                            topTitleTV.setText(pName);
                            topbarView.setBackgroundColor(ThemeEngine
                                    .getInstance().getColor("titleBackGroundColor",
                                            R.color.topbar_blue));

                        } else {
                            topTitleTV.setText(null);
                            topbarView.setBackgroundColor(getResources()
                                    .getColor(android.R.color.transparent));
                        }
                    }

                    @Override
                    public void onRefresh() {
                        MLogger.onEvent(mContext, "PullDown", "PersonalSpace");

                        // The progress bar stays until onLoad, and the more-icon stays hidden
                        // until buildMenu finds menu items again.
                        topRightPB.setVisibility(View.VISIBLE);
                        iv_person_more.setVisibility(View.GONE);
                        onRefreshActivity();
                    }

                    @Override
                    public void onLoadMore() {
                        // The field is advanced before the call, so the request and the response
                        // checks use the new page; for example moving from page 1 requests page 2
                        // with type 3 and the stored lastTime, and a failure resets it to 1.
                        curPage++;
                        loadLvFriendData(mCategory, curPage, 20,
                                "1,3,5,11,13", mPersonID, mCommunityID,
                                lastTime, 3);
                    }
                });
        topbar_right.setOnClickListener(this);
    }

    /**
     * Handles taps on the contact button, the header's space view, the back area and the right
     * menu area; taps before the profile has loaded are ignored for the contact button only.
     */
    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.contactButton:
                // 人员数据未获取到时不响应点击
                if (mPersonCommon != null && mPersonCommon.getBasic() != null) {
                    // The same button either adds a friend or starts a message, depending on the
                    // flags set by the profile callback.
                    if (showAddContact) {
                        // A blackType of 1 stops the add-friend flow with a toast and no screen
                        // change.
                        if (Integer.valueOf(1).equals(blackType)) {
                            ToastUtil.showImageToast(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.friend_already_stop),
                                    R.drawable.voice_to_short, 0);
                            break;
                        }
                        // Opens AddFriendActivity with the viewed person's ID under the
                        // "mPersonID" extra.
                        Intent intent = new Intent(this, AddFriendActivity.class);
                        intent.putExtra("mPersonID", mPersonID);
                        startActivity(intent);
                    } else {
                        // A blackType of 2 or 3 stops the message flow with a toast.
                        if (Integer.valueOf(3).equals(blackType)
                                || Integer.valueOf(2).equals(blackType)) {
                            ToastUtil.showImageToast(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.send_messages_no),
                                    R.drawable.voice_to_short, 0);
                            break;
                        }
                        // When the im_switch configuration is supported, the method returns here
                        // and neither opens a message nor reaches the outer break.
                        if (Configuration.isSupport(mContext, R.string.im_switch)) {
                            return;
                        }
                        // Hands the loaded basic person data to IntentUtil.atSomeOne to start the
                        // message.
                        IntentUtil.atSomeOne(mContext, mPersonCommon.getBasic());
                    }
                }
                break;
            // The space view reaches this case only when initHead gave it this listener, which it
            // does for one's own page or after findContactPerson returns data.
            case R.id.space_rl:
                Intent intent = new Intent(mContext, PersonDetailActivity.class);
                intent.putExtra("mCategory", 5);
                intent.putExtra("personID", mPersonID);
                // The name extra is added only once the profile has loaded; before that the detail
                // screen gets just the category 5 and the person ID.
                if (mPersonCommon != null && mPersonCommon.getBasic() != null) {
                    intent.putExtra("pName", mPersonCommon.getBasic().getpName());
                }
                startActivity(intent);
                break;
            case R.id.topbar_left:
                finish();
                break;
            // The menu items are rebuilt from the current flags and blackType each time it opens,
            // so changes made by earlier actions show up without other refresh calls.
            case R.id.topbar_right:
                DialogUtil.showListAlert(
                        mContext,
                        getResources().getString(R.string.alert_title_propmpt),
                        buildMenu(),
                        getResources().getString(R.string.btn_cancel),
                        new DialogUtil.OnDialogItemClickListener() {

                            @Override
                            public void onDialogItemClick(int position) {
                                // The cases 0, 1 and 2 match the ids buildMenu gives its unblock,
                                // block and remove-friend items; each case asks for confirmation
                                // before calling the person service, and cancel only dismisses the
                                // dialog.
                                switch (position) {
                                    case 0:
                                        DialogUtil
                                                .showAlert(
                                                        mContext,
                                                        mContext.getResources()
                                                                .getString(
                                                                        R.string.friend_relieve_prompt),
                                                        mContext.getResources()
                                                                .getString(
                                                                        R.string.btn_cancel),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                dialog.dismiss();
                                                            }
                                                        },
                                                        mContext.getResources()
                                                                .getString(
                                                                        R.string.person_stop_relieve),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                // 取消黑名单
                                                                ServiceFactory
                                                                        .getPersonService(
                                                                                mContext)
                                                                        .deleteInBlack(
                                                                                DJCacheUtil
                                                                                        .readCommunityID(),
                                                                                mPersonID,
                                                                                new DataCallbackHandler<Void, Void, Void>(
                                                                                        errorHandler) {

                                                                                    @Override
                                                                                    public void onSuccess(
                                                                                            Void data) {
                                                                                        super.onSuccess(data);
                                                                                        // After unblocking, blackType 0 makes the next menu
                                                                                        // offer the block item again.
                                                                                        blackType = 0;
                                                                                        ToastUtil
                                                                                                .showMessage(
                                                                                                        mContext,
                                                                                                        mContext.getResources()
                                                                                                                .getString(
                                                                                                                        R.string.person_relieve_success));
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(
                                                                                            AppException exception) {
                                                                                        super.onError(exception);
                                                                                    }

                                                                                });
                                                                dialog.dismiss();
                                                            }
                                                        }, false);
                                        break;
                                    // Blocking succeeds only when the response exists and reports
                                    // success; a null response shows no toast at all.
                                    case 1:
                                        // 阻止该用户
                                        DialogUtil
                                                .showAlert(
                                                        mContext,
                                                        mContext.getResources()
                                                                .getString(
                                                                        R.string.friend_stop_prompt),
                                                        mContext.getResources()
                                                                .getString(
                                                                        R.string.btn_cancel),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                dialog.dismiss();
                                                            }
                                                        },
                                                        mContext.getResources()
                                                                .getString(
                                                                        R.string.person_stop),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                // 添加到黑名单
                                                                ServiceFactory
                                                                        .getPersonService(
                                                                                mContext)
                                                                        .addToBlackList(
                                                                                DJCacheUtil
                                                                                        .readCommunityID(),
                                                                                mPersonID,
                                                                                new DataCallbackHandler<Void, Void, MReturnData<Object>>(
                                                                                        errorHandler) {

                                                                                    @Override
                                                                                    public void onSuccess(
                                                                                            MReturnData<Object> data) {
                                                                                        super.onSuccess(data);
                                                                                        if (data != null) {
                                                                                            if (data.isSuccess()) {
                                                                                                // Setting blackType to 1 makes the next menu offer
                                                                                                // unblocking and makes the contact button's
                                                                                                // add-friend path show its block toast.
                                                                                                blackType = 1;
                                                                                                ToastUtil
                                                                                                        .showMessage(
                                                                                                                mContext,
                                                                                                                mContext.getResources()
                                                                                                                        .getString(
                                                                                                                                R.string.friend_stop_success));
                                                                                            } else {
                                                                                                ToastUtil
                                                                                                        .showMessage(
                                                                                                                mContext,
                                                                                                                mContext.getResources()
                                                                                                                        .getString(
                                                                                                                                R.string.friend_stop_failed));
                                                                                            }
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(
                                                                                            AppException exception) {
                                                                                        super.onError(exception);
                                                                                    }

                                                                                });
                                                                dialog.dismiss();
                                                            }
                                                        }, false);

                                        break;
                                    // Removing a friend turns the page into its not-a-friend state
                                    // without reloading the profile.
                                    case 2:
                                        DialogUtil
                                                .showAlert(
                                                        mContext,
                                                        mContext.getResources()
                                                                .getString(
                                                                        R.string.friend_delete_prompt),
                                                        mContext.getResources()
                                                                .getString(
                                                                        R.string.btn_cancel),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                dialog.dismiss();
                                                            }
                                                        },
                                                        mContext.getResources()
                                                                .getString(
                                                                        R.string.friend_delete),
                                                        new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                ServiceFactory
                                                                        .getPersonService(
                                                                                mContext)
                                                                        .deleteFriend(
                                                                                DJCacheUtil
                                                                                        .readCommunityID(),
                                                                                mPersonID,
                                                                                new DataCallbackHandler<Void, Void, Void>(
                                                                                        errorHandler) {

                                                                                    @Override
                                                                                    public void onSuccess(
                                                                                            Void data) {
                                                                                        super.onSuccess(data);
                                                                                        // Clearing the flag removes the remove-friend item
                                                                                        // from later menus; the list returned by buildMenu
                                                                                        // is not used, and buildMenu can only make the menu
                                                                                        // button visible, never hide it.
                                                                                        showRemoveContact = false;
                                                                                        buildMenu();
                                                                                        ToastUtil
                                                                                                .showMessage(
                                                                                                        mContext,
                                                                                                        mContext.getResources()
                                                                                                                .getString(
                                                                                                                        R.string.friend_relieve_success));
                                                                                        // Puts the bottom bar into its add-friend form, the
                                                                                        // same state initPersonMessage sets when
                                                                                        // showAddContact is true. showSendMsg is left
                                                                                        // unchanged here.
                                                                                        showAddContact = true;
                                                                                        bottomRL.setVisibility(View.VISIBLE);
                                                                                        contactButton.getLeftText().setText(R.string.common_iconLeft26_plus);
                                                                                        contactButton.getRightText().setText(mContext.getResources().getString(R.string.friend_add));
                                                                                        messageView.getEditButton().setVisibility(View.INVISIBLE);
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(
                                                                                            AppException exception) {
                                                                                        super.onError(exception);

                                                                                    }

                                                                                });
                                                                dialog.dismiss();
                                                            }
                                                        }, false);

                                        break;

                                }

                            }
                        }, null);
                break;
        }
    }

    /**
     * Requires findView to have bound the views and initData to have made the adapter and lists,
     * since initHead and the first load use them right away.
     */
    @Override
    protected void processLogic() {
        initHead();
        // Sex and level stay hidden until the profile response decides whether to show them.
        messageView.getSexView().setVisibility(View.GONE);
        messageView.getLevelView().setVisibility(View.GONE);
        person_lv.setAdapter(mShareFeedAdapter);
        // Must be set before onRefreshActivity, because loadLvFriendData only requests feeds for
        // category 2 and its callback drops responses for any other value.
        mCategory = 2;
        messageView.getHeadView().setCircleColor(getResources().getColor(R.color.color_35ffffff));
        onRefreshActivity();
        // 实例化messageReceiver
        messageReceiver = new MessageReceiver();
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("feed");
        intentFilter.addAction("comment");
        intentFilter.addAction("group");
        intentFilter.addAction("feedrange");
        // Registered on mContext here and unregistered in onDestroy; broadcasts that arrive before
        // the first feed page only touch the empty list.
        mContext.registerReceiver(messageReceiver, intentFilter);
    }

    /**
     * Starts three independent requests with no ordering between their responses: the profile,
     * page 1 of the feed as a fresh load (type 1, empty lastTime), and the badge data. Used for
     * the first load, pull-down refresh and the retry button.
     */
    public void onRefreshActivity() {
        initPersonMessage();
        // Resetting the page here lets a refresh after load-more start again from the first page.
        curPage = 1;
        loadLvFriendData(mCategory, curPage, 20, "1,3,5,11,13", mPersonID,
                mCommunityID, "", 1);
        // 加载徽章数据
        loadBagePersons(mPersonID);
    }

    @Override
    protected void refreshTheme() {
        // The button takes the theme's "titleColor" (falling back to topbar_blue) before the base
        // class applies its own theme work.
        contactButton.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        super.refreshTheme();
    }

    /**
     * Loads the profile and, when it has a basic part, stores it, updates the name, decides which
     * actions the viewer gets and fills the header card. A response with no basic part leaves
     * every field and view unchanged apart from hiding the progress bar.
     */
    private void initPersonMessage() {
        ServiceFactory.getPersonService(mContext).findCommon(mPersonID,
                mCommunityID,
                new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(errorHandler) {
                    @Override
                    public void onSuccess(MPersonCommon personCommon) {
                        super.onSuccess(personCommon);
                        // Hides the refresh progress bar even when the response turns out empty.
                        onLoad();
                        if (personCommon != null && personCommon.getBasic() != null) {
                            mPersonCommon = personCommon;
                            MPersonBasic person = personCommon.getBasic();

                            // Keeps the info list to the one current profile, so repeated
                            // refreshes do not add copies.
                            mInfoList.clear();
                            mInfoList.add(mPersonCommon);

                            // From here on the scroll-to-top title shows the server's name rather
                            // than the intent extra.
                            pName = person.getpName();
                            MPersonDynam dynam = mPersonCommon.getCount();
                            // 设置添加按钮和发消息按钮
                            if (mPersonID.equals(DJCacheUtil.readPersonID())) {
                                // On one's own page the bottom bar stays hidden, and no flag, menu
                                // or block check is computed.
                                bottomRL.setVisibility(View.GONE);
                            } else {
                                // The community's contact mode is read from cache under a key
                                // built from "ContactSetType_" and the community ID, falling back
                                // to the open mode when nothing is stored.
                                int contactSetType = DJCacheUtil.readInt(mContext, "ContactSetType_" + DJCacheUtil.readCommunityID(), MCommunity.CONTACTSETTYPE_OPENED);
                                List<Integer> roleList = DJCacheUtil.readPersonRoles(
                                        DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
                                // rTypes are the viewed person's role values and roleList those of
                                // the signed-in user; both are only checked for the values 1 and
                                // 2.
                                List<Integer> rTypes = mPersonCommon.getBasic().getrTypes(); // 获取查看人的角色

                                if (!mPersonID.equals(DJCacheUtil.readPersonID())) { // 非自己显示操作入口
                                    // The two bottom-bar flags start as opposites: a friend flag
                                    // of 1 in the count data gives the message button, anything
                                    // else (including missing count data) gives the add button.
                                    showSendMsg = dynam != null && Integer.valueOf(1).equals(dynam.getIsFriend());
                                    showAddContact = !showSendMsg;
                                    if (MCommunity.CONTACTSETTYPE_FRIEND.equals(contactSetType)) {
                                        // In friend mode the remove-friend item is withheld when
                                        // the viewed person has role 2, or the viewer has role 1
                                        // or 2, all only when rTypes is present; otherwise it is
                                        // offered to friends. A non-friend in no such role leaves
                                        // the flag at its earlier value.
                                        if ((rTypes != null && rTypes.contains(2)) || rTypes != null && roleList.contains(2) || (rTypes != null && roleList.contains(1))) {
                                            showRemoveContact = false;
                                        } else if (dynam != null && Integer.valueOf(1).equals(dynam.getIsFriend())) {
                                            showRemoveContact = true;
                                        }
                                        // Blocking is offered unless the viewed person has role 1
                                        // or 2; a person with no role list can always be blocked.
                                        // The open mode below uses the same rule.
                                        if ((rTypes != null && rTypes.contains(1)) || (rTypes != null && rTypes.contains(2))) {
                                            showPrevent = false;
                                        } else {
                                            showPrevent = true;
                                        }
                                    } else if (MCommunity.CONTACTSETTYPE_OPENED.equals(contactSetType)) {
                                        if ((rTypes != null && rTypes.contains(1)) || (rTypes != null && rTypes.contains(2))) {
                                            showPrevent = false;
                                        } else {
                                            showPrevent = true;
                                        }
                                    } else {
                                        // Any other contact mode removes the add button; the
                                        // message flag keeps its value, so friends can still be
                                        // messaged.
                                        showAddContact = false;
                                    }

                                }
                                // The two blocks below cannot both apply, since showSendMsg and
                                // showAddContact start as opposites and only showAddContact can be
                                // cleared afterwards.
                                if (showAddContact) {
                                    bottomRL.setVisibility(View.VISIBLE);
                                    contactButton.getLeftText().setText(R.string.common_iconLeft26_plus);
                                    contactButton.getRightText().setText(mContext.getResources().getString(R.string.friend_add));
                                    messageView.getEditButton().setVisibility(View.INVISIBLE);
                                }
                                if (showSendMsg) {
                                    bottomRL.setVisibility(View.VISIBLE);
                                    messageView.getEditButton().setVisibility(View.VISIBLE);
                                    contactButton.getLeftText().setText("");
                                    contactButton.getRightText().setText(R.string.btn_contact);
                                }
                                // With neither action, for example a non-friend in a community
                                // whose contact mode is neither friend nor open, the bar is hidden
                                // again.
                                if (!showAddContact && !showSendMsg) {
                                    bottomRL.setVisibility(View.GONE);
                                }
                                // Called before the block check returns, so the first menu uses
                                // the earlier blackType, null on first load, and the callback
                                // rebuilds it once the value is known.
                                buildMenu();

                                // 是否加入黑名单
                                if (showPrevent || showSendMsg) {
                                    // The block state is only fetched when blocking or messaging
                                    // is possible, the two cases whose behaviour depends on
                                    // blackType.
                                    ServiceFactory
                                            .getPersonService(mContext)
                                            .checkInBlackList(
                                                    DJCacheUtil
                                                            .readCommunityID(),
                                                    mPersonID,
                                                    new DataCallbackHandler<Void, Void, MReturnData<Integer>>() {

                                                        @Override
                                                        public void onSuccess(MReturnData<Integer> data) {
                                                            super.onSuccess(data);
                                                            if (data != null) {
                                                                // The response's content becomes blackType as is,
                                                                // including null, which buildMenu and onClickEvent
                                                                // treat like not blocked.
                                                                blackType = data.getContent();
                                                                buildMenu();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(AppException exception) {
                                                            super.onError(exception);
                                                        }

                                                    });
                                }
                            }

                            // Sex, description, name, level and integral are filled only when the
                            // count part is present, so a response without it keeps the values
                            // initHead set.
                            if (dynam != null) {
                                if (person.getSex() != null) {
                                    int des;
                                    messageView.getSexView().setVisibility(View.VISIBLE);
                                    // A sex of 1 gives the icon_male string and the
                                    // color_intro2_bg colour; any other non-null value gives
                                    // icon_female and color_intro3_bg. The strings are looked up
                                    // by name at run time.
                                    if (person.getSex() != null && person.getSex().intValue() == 1) {
                                        des = getResources().getIdentifier("icon_male", "string", mContext.getPackageName());
                                    } else {
                                        des = getResources().getIdentifier("icon_female", "string", mContext.getPackageName());
                                    }
                                    messageView.getSexView().setCirclePaintColor((person.getSex() != null && person.getSex().intValue() == 1) ? getResources().getColor(R.color.color_intro2_bg) : getResources().getColor(R.color.color_intro3_bg));
                                    messageView.getSexView().setText(des);
                                }

                                // This replaces whatever text initHead put in the description
                                // view, including its no-badge prompt.
                                if (!StringUtil.isEmpty(person.getDesc())) {
                                    messageView.getDescView().setText(person.getDesc());
                                } else {
                                    messageView.getDescView().setText(
                                            getResources()
                                                    .getString(
                                                            R.string.tips_no_introduction));
                                }
                                messageView.getNameView().setText(person.getpName());
                                // 等级
                                if (!StringUtil.isEmpty(dynam.getLevel())
                                        && !DJCacheUtil.readHeader().equals("PERSONAL_SPACE_CARD_ALS")
                                        && Configuration.isSupport(mContext, R.string.level_switch)) {
                                    // Level appears only when it is non-empty, the cached header
                                    // is not "PERSONAL_SPACE_CARD_ALS" and level_switch is on.
                                    messageView.getLevelView().setVisibility(View.VISIBLE);
                                    messageView.getLevelView().setText(
                                            dynam.getLevel());
                                }
                                if (dynam.getScore() != null && dynam.getNextScore() != null) {
                                    Double improveVlement = dynam.getScore();
                                    Double targetlement = dynam.getNextScore();
                                    // This is the progress toward the next level, for example a
                                    // score of 30 with a next score of 120 gives 0.25. It is shown
                                    // only when both scores are present.
                                    messageView.getIntegralView().setProgress((float) (improveVlement / targetlement));
                                    // The label uses the integer parts of both scores, so a score
                                    // of 30.7 with a next score of 120.0 reads "30/120".
                                    messageView.getIntegralView().setText(improveVlement.intValue() + "/" + targetlement.intValue());
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Builds the overflow menu from the flags and blackType: remove-friend with id 2 first if
     * allowed, then unblock (id 0) when blackType is 1 or 3 or block (id 1) otherwise, if blocking
     * is allowed. For example a non-friend with blackType null gets only the block item. A
     * non-empty result also makes the menu button visible.
     */
    private ArrayList<DialogUtil.ListItem> buildMenu() {
        ArrayList<DialogUtil.ListItem> menus = new ArrayList<DialogUtil.ListItem>();
        if (showRemoveContact) {
            menus.add(new DialogUtil.ListItem(Integer.valueOf(2), mContext.getResources().getString(
                    R.string.friend_delete)));
        }
        if (showPrevent) {
            if (Integer.valueOf(1).equals(blackType) || Integer.valueOf(3).equals(blackType)) {
                menus.add(new DialogUtil.ListItem(Integer.valueOf(0), mContext.getResources().getString(
                        R.string.person_stop_relieve)));
            } else {
                menus.add(new DialogUtil.ListItem(Integer.valueOf(1), mContext.getResources().getString(
                        R.string.person_stop)));
            }
        }
        // The method never hides the menu button, so an empty list leaves the previous visibility
        // in place.
        if (menus.size() > 0) {
            topbar_right.setVisibility(View.VISIBLE);
            iv_person_more.setVisibility(View.VISIBLE);
        }
        return menus;
    }

    /**
     * Builds every header view: the person card, the optional integral or badge content, and a
     * last header holding the empty and error views. The branch taken depends on the cached header
     * value and the configured app code.
     */
    private void initHead() {
        messageView = new PersonMessageView(mContext);
        messageViewAlsh = new PersonMessageViewForAlsh(mContext);
        // The message button inside the card stays invisible until the profile shows the viewer is
        // a friend.
        messageView.getEditButton().setVisibility(View.INVISIBLE);
        getWindow().getDecorView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        messageView.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        messageViewAlsh.getAlashanView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));

        // When viewing someone else, the space view only gets its click listener after
        // findContactPerson returns data. On one's own page, or when no signed-in ID is cached, it
        // is shown and made clickable at once.
        if (mUserID != null && !mUserID.equals(mPersonID)) {
            ServiceFactory
                    .getPersonService(mContext)
                    .findContactPerson(
                            mPersonID,
                            mCommunityID,
                            new DefaultDataCallbackHandler<Void, Void, MContactPerson>() {
                                @Override
                                public void onSuccess(MContactPerson data) {
                                    if (data != null) {
                                        messageView.getSpaceView().setOnClickListener(PersonActivity.this);
                                    }
                                    super.onSuccess(data);
                                }
                            });
        } else {
            messageView.getSpaceView().setVisibility(View.VISIBLE);
            messageView.getSpaceView().setOnClickListener(this);
        }

        // The card is given to the list both as its parallax view and as the first header view.
        person_lv.setParallaxImageView(messageView, messageView.getBgView());
        // A default head image is picked from the configured app code and company key before the
        // viewed person's avatar is requested.
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {
            messageView.getHeadView().setImageResource(R.drawable.user_head_def_xlt);
        } else {
            if (getString(R.string.company_key).equals("6816471952741844684")) {
                messageView.getHeadView().setImageResource(
                        R.drawable.user_head_def_jth);
            } else {
                messageView.getHeadView().setImageResource(R.drawable.user_head_def);
            }
        }

        if (!StringUtil.isEmpty(mPersonID)) {
            // The cached avatar removed here is the one for the signed-in user's ID, not the
            // viewed person's; the image request then uses the viewed person's ID with "2" as its
            // second argument.
            AvatarUtil.deletePersonAvatar(DJCacheUtil.readPersonID());
            ImageLoader.displayImage(
                    UrlUtil.getPersonAvatarUrl(mPersonID, "2"),
                    messageView.getHeadView());
        }
        messageView.getNameView().setText(pName);

        // Added first, so the card sits above any integral card and the empty-or-error holder.
        person_lv.addHeaderView(messageView);
        // The holder is inflated from view_listview_head and later added as a header, so the blank
        // and error views appear above the feed rows rather than at the list's end.
        LinearLayout footLayout = (LinearLayout) View.inflate(mContext, R.layout.view_listview_head, null);
        mBlankView = new BlankView(mContext);
        mBlankView.setBlankImageAndText(R.string.icon_feed_empty,
                R.string.blank_text_default);
        mBlankView.setVisibility(View.GONE);
        mBlankView.setPadding(0, 100, 0, 60);
        // Hidden until a failed feed load finds the list empty while the blank view is showing.
        web_error = View.inflate(mContext, R.layout.error_load_url, null);
        web_error.setPadding(0, 100, 0, 60);
        button_try_again = (Button) web_error
                .findViewById(R.id.button_try_again);
        button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshActivity();
            }
        });
        web_error.setVisibility(View.GONE);
        footLayout.addView(mBlankView);
        footLayout.addView(web_error);
        // With level_switch off, level and integral are hidden here, and initPersonMessage also
        // refuses to show the level.
        if (!Configuration.isSupport(mContext, R.string.level_switch)) {
            messageView.getLevelView().setVisibility(View.GONE);
            messageView.getIntegralView().setVisibility(View.GONE);
        }
        // The integral form hides level and progress and shows scores read from the local
        // MemberIntegralDao for the signed-in user and the viewed person; the extra card is added
        // as a header even when no scores are found.
        if (DJCacheUtil.readHeader().equals("PERSONAL_SPACE_CARD_ALS")
                || Configuration.getAppCode(mContext, R.string.app_code).equals("024")) {
            messageView.getLevelView().setVisibility(View.GONE);
            messageView.getIntegralView().setVisibility(View.GONE);

            MMemberIntegral memberIntegral = new MemberIntegralDao(mContext).findMemberByPid(DJCacheUtil.readPersonID(), mPersonID);
            ImageView personLevelImg = (ImageView) messageView.getPersonLevelView();
            TextView fundsTV = (TextView) messageViewAlsh.getFundsIntegralView();
            TextView joinActivityTV = (TextView) messageViewAlsh.getJoinActivityIntegralView();
            TextView growTV = (TextView) messageViewAlsh.getGrowIntegralView();
            if (memberIntegral != null) {
                // A level of 0 shows no crown; any other level picks its image through
                // Utils.getCrownDrawble.
                if (memberIntegral.getLevel() != 0) {
                    personLevelImg.setVisibility(View.VISIBLE);
                    personLevelImg.setBackgroundResource(Utils.getCrownDrawble(memberIntegral.getLevel()));
                }
                if (memberIntegral.getFundsScore() != null) {
                    // Scores are shown as their integer parts, so 12.9 appears as "12"; null
                    // scores keep the card's default text.
                    fundsTV.setText("" + memberIntegral.getFundsScore().intValue());
                }
                if (memberIntegral.getJoinActivityScore() != null) {
                    joinActivityTV.setText("" + memberIntegral.getJoinActivityScore().intValue());
                }
                if (memberIntegral.getGrowScore() != null) {
                    growTV.setText("" + memberIntegral.getGrowScore().intValue());
                }
            }
            person_lv.addHeaderView(messageViewAlsh);
        } else if (DJCacheUtil.readHeader().equals("PERSONAL_SPACE_CARD_WANGZ")
                || Configuration.getAppCode(mContext, R.string.app_code).equals("049")) {
            // The badge form hides only the integral progress and reads stored badges for the
            // signed-in user, community and viewed person from the local provider.
            messageView.getIntegralView().setVisibility(View.GONE);
            BadgePerson badgePerson = new BadgePerson();
            badgePerson.setCommunityID(DJCacheUtil.readCommunityID());
            badgePerson.setUserID(DJCacheUtil.readPersonID());
            badgePerson.setPersonID(mPersonID);
            //查询本地是否存在数据
            badgePersonList = badgePersonBDProvider.findOneBadgePerson(badgePerson);
            // With no stored badges, the description view shows the wz_no_badge prompt and opens
            // the badge editing page when tapped; mbadgesView stays null, so later badge refreshes
            // draw nothing.
            if (badgePersonList.size() <= 0) {
                messageView.getBadgesView().setVisibility(View.GONE);
                messageView.getDescView().setVisibility(View.VISIBLE);
                messageView.getDescView().setText(mContext.getResources().getString(R.string.wz_no_badge));
                messageView.getDescView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 跳转到选择页面
                        Intent intent = new Intent(mContext, WebActivity.class);
                        // The configured edit_badgeperson URL is used as is, with "personID=" and
                        // "&access_token=" appended, so the configured value must end where a
                        // query parameter can begin.
                        intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.edit_badgeperson) + "personID=" + mPersonID + "&access_token=" + DJCacheUtil.readToken());
                        startActivity(intent);
                    }
                });
            } else {
                // Stored badges are drawn at once from the local data, and the whole badge row
                // opens the same editing page as the no-badge prompt.
                mbadgesView = messageView.getBadgesView();
                mbadgesView.setVisibility(View.VISIBLE);
                messageView.getDescView().setVisibility(View.GONE);
                if (mbadgesView != null) {
                    mbadgesView.removeAllViews();
                    //数据
                    PersonFragment.addBadges(mContext, badgePersonList, mbadgesView);
                    //界面点完跳转到人员徽章选择页面
                    mbadgesView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 跳转到选择页面
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.edit_badgeperson) + "personID=" + mPersonID + "&access_token=" + DJCacheUtil.readToken());
                            startActivity(intent);
                        }
                    });
                }
            }
        }
        // Added last, after the card and any integral card; the holder's clicks go to
        // onClickEvent, which has no case for its ID.
        person_lv.addHeaderView(footLayout);
        footLayout.setOnClickListener(this);
    }

    // 获取个人数据动态
    private void loadLvFriendData(final int category, int curPage,
                                  int pagesize, String fType, String pID, String mCommunityID,
                                  String lasttime, final int type) {
        // Requests one page of the person's feed. type 1 means a fresh load that replaces the list
        // and records lastTime, while type 3 means load-more that appends and steps curPage back
        // on failure. The callback checks the field curPage as it stands when the response
        // arrives, not the page this call requested.
        switch (category) {
            case 2:

                // The same fixed type list "1,3,5,11,13" and page size 20 are sent on refresh and
                // on load-more.
                feedService.getUserFeed(pID, mCommunityID, curPage, pagesize,
                        fType, lasttime,
                        new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
                            @Override
                            public void onSuccess(MPageObject<MFeed> data) {
                                super.onSuccess(data);
                                web_error.setVisibility(View.GONE);
                                // Responses are ignored once the category is no longer 2, after
                                // the error view has already been hidden.
                                if (PersonActivity.this.mCategory != 2) {
                                    return;
                                }
                                // The progress bar is hidden only for responses that pass the
                                // category check.
                                onLoad();
                                if (data != null) {
                                    // Both totals are updated from every non-null response before
                                    // the page checks use them.
                                    totalNumber = data.getTotalNumber();
                                    totalPage = data.getTotalPage();
                                    // The requested page is past the last page the server reports.
                                    // Nothing is appended (a fresh load empties the list), and
                                    // pull-to-load is turned off. The page counter stays at its
                                    // advanced value until the next refresh sets it back to 1.
                                    if (PersonActivity.this.curPage > totalPage) {
                                        // Past the last page, a fresh load empties the list; for
                                        // example an empty feed with a total of 0 pages and
                                        // curPage 1 clears the list and shows the blank view. A
                                        // load-more past the end keeps the current rows.
                                        if (1 == type) {
                                            mUserFeedList.clear();
                                            mShareFeedAdapter.notifyDataSetChanged();
                                        }
                                        resetNullNotification(mUserFeedList);
                                        person_lv.setPullLoadEnable(false);// 禁用上拉刷新
                                        return;
                                    }
                                    // 禁用上拉刷新
                                    if (PersonActivity.this.curPage == totalPage) {
                                        // On exactly the last page load-more turns off; for
                                        // example page 2 of 2 disables it, while page 1 of 3
                                        // enables it.
                                        person_lv.setPullLoadEnable(false);// 禁用上拉刷新
                                    } else {
                                        person_lv.setPullLoadEnable(true);
                                    }
                                    // Only a fresh load clears the list and takes the response's
                                    // query time as lastTime for later load-more requests.
                                    if (1 == type) {
                                        mUserFeedList.clear();
                                        lastTime = data.getQueryTime();
                                    }
                                    // Feed models are converted to view models and appended after
                                    // any rows already in the list.
                                    mUserFeedList.addAll(ObjUtil
                                            .convertFeedToViewFeed(data.getContent()));
                                    mShareFeedAdapter.notifyDataSetChanged();
                                }
                                resetNullNotification(mUserFeedList);
                            }

                            @Override
                            public void onError(AppException exception) {
                                super.onError(exception);
                                onLoad();
                                // Only a failed load-more steps the page back, so pulling again
                                // asks for the same page; a failed refresh keeps page 1.
                                if (3 == type) {
                                    PersonActivity.this.curPage--;
                                }
                                showShortToast(getResources().getString(R.string.tips_get_failed));
                                // The error view replaces nothing: it is shown only when the list
                                // is empty and the blank view is already visible, and hidden in
                                // every other case, including when rows are present.
                                if (mUserFeedList == null || mUserFeedList.size() == 0) {
                                    if (mBlankView != null && mBlankView.getVisibility() == View.VISIBLE) {
                                        web_error.setVisibility(View.VISIBLE);
                                    } else {
                                        web_error.setVisibility(View.GONE);
                                    }
                                } else {
                                    web_error.setVisibility(View.GONE);
                                }
                            }
                        });

                break;

            default:
                break;
        }

    }

    /** 加载徽章数据 */
    private void loadBagePersons(final String personId) {
        // The response data is not read; on success the badges are read again from the local
        // provider for the signed-in user, community and viewed person, and redrawn only when
        // initHead had set up mbadgesView.
        ServiceFactory.getBadgePersonService(mContext).getOneBadgePerson(personId,
                DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>>() {
                    @Override
                    public void onSuccess(MReturnData<List<MBadgePerson>> data) {
                        super.onSuccess(data);
                        // 从本地数据库读取徽章数据
                        BadgePerson badgePerson = new BadgePerson();
                        badgePerson.setCommunityID(DJCacheUtil.readCommunityID());
                        badgePerson.setUserID(DJCacheUtil.readPersonID());
                        badgePerson.setPersonID(mPersonID);
                        List<BadgePerson> badgePersons = badgePersonBDProvider.findOneBadgePerson(badgePerson);
                        //刷新界面
                        if (mbadgesView != null) {
                            // Old badge views are removed before PersonFragment.addBadges adds the
                            // current ones, so repeated refreshes do not stack rows.
                            mbadgesView.removeAllViews();
                            PersonFragment.addBadges(mContext, badgePersons, mbadgesView);
                        }
                    }

                    @Override
                    public void onError(AppException exception) {
                        super.onError(exception);
                    }
                });
    }

    /**
     * Shows the blank view for a null or empty list and hides it otherwise; the feed callbacks
     * call it after each change to mUserFeedList.
     */
    protected void resetNullNotification(List<?> list) {
        if (list == null || list.size() == 0) {
            mBlankView.setVisibility(View.VISIBLE);
        } else {
            mBlankView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the refresh progress bar; the more-icon is not restored here.
     */
    private void onLoad() {
        topRightPB.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // 注销广播接收者
        if (messageReceiver != null) {
            // The field is nulled after unregistering so a repeated call does not unregister
            // twice.
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 当onWindowFocusChanged被调用的时候，表示头部View已经完成了布局，在这里可以获取到它的高度了
        if (hasFocus) {
            // Runs each time the window gains focus, not only the first time, so the bounds are
            // reset on every return to this screen.
            person_lv.setViewsBounds(1.0);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Pushes the top bar below the status bar by padding it by the status bar height and growing
     * its height by that height minus 10; for example a height of 90 with a status bar of 60
     * becomes 140. Nothing changes when mContext is not a BaseActivity.
     */
    @Override
    public void setTitleBarPadding() {
        if (mContext instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mContext;
            int statusBarHeight = activity.getStatusBarHeight();
            topbarView.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = topbarView.getLayoutParams();
            if (layoutParams != null) {
                // The bar is padded even when it has no layout params; only the height change is
                // skipped then.
                layoutParams.height = layoutParams.height + statusBarHeight - 10;
            }
        }
    }

    /**
     * Returns the same "PersonalSpace" label used for the pull-down event in setListener.
     */
    @Override
    public String getPageID() {
        return "PersonalSpace";
    }
}
