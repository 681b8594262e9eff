/*
 * Shows the feed posts of the person whose ID is cached in DJCacheUtil as a paged pull-to-refresh
 * list, fetched 20 at a time through FeedService.getUserFeed. loadLayout sets the layout and
 * builds the backing list and adapter. findView and setListener wire the list, hint view, top bar
 * and back-to-top button. processLogic attaches the adapter, starts the first load and registers a
 * receiver for feed, comment and range broadcasts. The pull listeners and response callbacks share
 * curPage, totalPage and lastTime, and both the callbacks and the receiver change the one
 * mUserFeedList the adapter shows.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间页面
 */
public class MyFeedActivity extends BaseTopActivity {

    private FeedService           feedService;

    private MListView             person_lv;

    private FeedAdapter			  mShareFeedAdapter;

    /**
     * This list object is the one handed to the adapter in initData; changes made to it here are
     * followed by notifyDataSetChanged.
     */
    private ArrayList<MViewFeed>  mUserFeedList;

    private MessageReceiver       messageReceiver;

    /**
     * Read once when the screen is set up and sent with every page request, while the person ID is
     * read from the cache on each request.
     */
    private String				  mCommunityID;

    private HintView              hintView;

    /** curPage 当前页 */
    private Integer curPage;

    /** totalPage 总页 */
    private Integer totalPage;

    /** totalNumber 总记录 */
    private Long    totalNumber;

    /** 页面button上来回顶*/
    private ImageView 				feed_buttn_top;

    /** feed请求类型 */
    private String 					type;

    /** feed查询最后时间 */
    private String 					lastTime;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_myfeed);
        // initData builds the list and adapter that processLogic attaches to the list view.
        initData();
    }

    private void initData() {
        // Pages are numbered from 1: onRefreshActivity resets to 1 and onLoadMore increments.
        curPage = 1;

        // A non-blank "type" extra overrides the default filter string, which is passed unchanged
        // as the type argument of getUserFeed.
        if(!StringUtil.isBlank(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        } else {
            type = "1,3,5,11,13";
        }

        feedService = ServiceFactory.getFeedService(mContext);

        mCommunityID = DJCacheUtil.readCommunityID();

        mUserFeedList = new ArrayList<MViewFeed>();
        mShareFeedAdapter = new FeedAdapter(mApplication, mContext, mUserFeedList, BaseFeedView.FEED_VIEW_PERSON_SHARE);

    }

    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        // A non-empty "show_title" extra replaces the default title resource.
        String title = getIntent().getStringExtra("show_title");

        if (StringUtil.isNotEmpty(title)) {
            topbarView.setTitle(title);
        } else {
            topbarView.setTitle(R.string.title_mysend);
        }

        feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);

        person_lv = (MListView) findViewById(R.id.myfeedLV);
        person_lv.setRefreshTimeVisiable(false);

        hintView = (HintView) findViewById(R.id.hintView);

        // Load-more starts off; onSuccess turns it on only when the loaded page is below
        // totalPage.
        person_lv.setPullLoadEnable(false);
    }

    /**
     * 设置监听事件
     */
    protected void setListener() {
        topbarView.setLeftClickListener(this);

        person_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                MLogger.onEvent(mContext, "PullDown", "PersonalSpace");
                onRefreshActivity();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onError steps it back for action 3, so
                // a failed load of page 3 leaves curPage at 2 and the next pull asks for page 3
                // again.
                curPage++;
                // Sends the lastTime saved by the last full reload instead of an empty string, and
                // action 3 so the callback appends rather than clears.
                loadLvFriendData(curPage, 20,
                        type,
                        DJCacheUtil.readPersonID(),
                        mCommunityID,
                        lastTime , 3);
            }
        });

        person_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The button changes only when scrolling stops: a first visible row of 8 or more
                // shows it, anything less hides it.
                if(scrollState == SCROLL_STATE_IDLE){
                    if(view.getFirstVisiblePosition()>=8){
                        feed_buttn_top.setVisibility(View.VISIBLE);
                    }else{
                        feed_buttn_top.setVisibility(View.INVISIBLE);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        hintView.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // Retry shows progress and runs the same page-1 reload as pull-down.
                hintView.showProgress();
                onRefreshActivity();
            }
        });

        feed_buttn_top.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            // Jumps to the first row and hides the button until an idle scroll past row 8 shows it
            // again.
            case R.id.feed_buttn_top:				//顶置顶
                person_lv.setSelection(0);
                feed_buttn_top.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 处理业务逻辑
     */
    protected void processLogic() {
        person_lv.setAdapter(mShareFeedAdapter);
        person_lv.startListViewRefresh();

        // The first load is a full reload (page 1, action 1).
        onRefreshActivity();
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("feed");
        intentFilter.addAction("comment");
        intentFilter.addAction("feedrange");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts out; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(messageReceiver, intentFilter);
        }
    }

    public void onRefreshActivity() {
        curPage = 1;
        // Action 1 with an empty lastTime marks a full reload: onSuccess clears the list and
        // stores a fresh query time.
        loadLvFriendData(curPage, 20,
                type,
                DJCacheUtil.readPersonID(),
                mCommunityID,
                "", 1);
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
    }

    /**
     * 使用feed接口加载数据
     */
    private void loadLvFriendData(int curPage, int pageSize, String type,
                                  String userId, String communityId, String lastTime, final int action) {

        // The callback treats action 1 as replace and action 3 as append; its page checks read the
        // field curPage, not this method's parameter of the same name.
        feedService.getUserFeed(
                userId, communityId, curPage, pageSize, type, lastTime,
                new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {

                    @Override
                    public void onSuccess(MPageObject<MFeed> result) {
                        super.onSuccess(result);
                        hintView.hide();
                        // Stops both the refresh and the load-more indicators, whichever kind of
                        // request finished.
                        onLoad();

                        if(result != null) {
                            totalNumber = result.getTotalNumber();
                            // Example: a reload returning totalPage 0 makes curPage 1 exceed it,
                            // so the list is cleared and the empty state set; with totalPage 4,
                            // page 2 enables load-more and page 4 disables it.
                            totalPage = result.getTotalPage();

                            // A page past the last one (curPage 3 with totalPage 2) adds nothing:
                            // paging stops; a fresh load empties the list, otherwise the list keeps
                            // what it already shows.
                            if (MyFeedActivity.this.curPage > totalPage) {
                                if (1 == action) {
                                    mUserFeedList.clear();
                                    mShareFeedAdapter.notifyDataSetChanged();
                                }
                                resetNullNotification(mUserFeedList);
                                person_lv.setPullLoadEnable(false);
                                return;
                            } else if (MyFeedActivity.this.curPage.intValue() == totalPage.intValue()) {
                                person_lv.setPullLoadEnable(false);
                            } else {
                                person_lv.setPullLoadEnable(true);
                            }

                            if (1 == action) {
                                mUserFeedList.clear();
                                // The query time is stored only on a full reload; load-more
                                // requests send it back.
                                MyFeedActivity.this.lastTime = result.getQueryTime();

                            }

                            // Returned feeds are converted to view models and appended after the
                            // rows already shown; on action 1 the list was just cleared, so they
                            // replace it.
                            mUserFeedList.addAll(ObjUtil.convertFeedToViewFeed(result.getContent()));
                            mShareFeedAdapter.notifyDataSetChanged();
                        }
                        // Also runs for a null result, so the hint matches whatever the list
                        // holds.
                        resetNullNotification(mUserFeedList);
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                        onLoad();
                        // Only a failed load-more undoes its page increment; a reload has already
                        // set curPage to 1.
                        if (3 == action) {
                            MyFeedActivity.this.curPage--;
                        }
                        // The error hint and toast appear on any failure, even when the list still
                        // holds rows.
                        MyFeedActivity.this.hintView.showNetError();
                        MyFeedActivity.this.showShortToast(MyFeedActivity.this.getResources().getString(R.string.processing_loading));
                    }
                });
    }

    @Override
    public <T> void resetNullNotification(List<T> list){
        // A list with rows hides the hint view before the base class handles the list.
        if (list != null && list.size() != 0) {
            hintView.hide();
        }
        super.resetNullNotification(list);
    }

    /**
     * 数据请求加载完成处理
     */
    private void onLoad() {
        person_lv.stopRefresh();
        person_lv.stopLoadMore();

    }

    @Override
    public void onDestroy() {
        if (messageReceiver != null) {
            // Nulling the field keeps a second onDestroy call from unregistering again.
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    private class MessageReceiver extends BroadcastReceiver {
        /**
         * Handles the three actions registered in processLogic; onReceive runs on the main thread,
         * so it can change mUserFeedList alongside the adapter.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("feed".equals(action)) {
                MFeed feed = (MFeed) intent.getSerializableExtra("feed");
                // The "type" extra is a serialized list of strings; without it or the feed the
                // broadcast is ignored.
                List<String> types = (List<String>)intent.getSerializableExtra("type");
                if(types != null && feed != null) {
                    // For feed_delete the feed's ID goes to FeedUtil.deleteFeed and the empty
                    // state is rechecked whatever it returns; any other type list goes to
                    // FeedUtil.refreshFeed.
                    if(types.contains("feed_delete")) {	//删除动态
                        if(FeedUtil.deleteFeed(feed.getFeedID(), mUserFeedList)) {
                            mShareFeedAdapter.notifyDataSetChanged();
                        }
                        resetNullNotification(mUserFeedList);
                    } else if(FeedUtil.refreshFeed(feed, mUserFeedList))	{	//刷新动态
                        mShareFeedAdapter.notifyDataSetChanged();
                    }

                }
            } else if("feedrange".equals(action)) {
                String feedID = intent.getStringExtra("feedID");
                MFeedRange feedRange = (MFeedRange) intent.getSerializableExtra("range");
                // The adapter is refreshed only when the FeedUtil call returns true, as in the
                // other branches.
                if(FeedUtil.addFeedRange(feedID, feedRange, mUserFeedList)) {
                    mShareFeedAdapter.notifyDataSetChanged();
                }
            } else if("comment".equals(action)) {
                String actionType = intent.getStringExtra("type");
                // Only the "message_send_success" comment type is handled, using the "feedID"
                // extra.
                if("message_send_success".equals(actionType)) {	//评论成功
                    String feedID = intent.getStringExtra("feedID");
                    if(FeedUtil.addFeedCommentNum(feedID, mUserFeedList)) {
                        mShareFeedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    @Override
    public String getPageID() {
        // Also used as the page label of the pull-down MLogger event.
        return "PersonalSpace";
    }

}
