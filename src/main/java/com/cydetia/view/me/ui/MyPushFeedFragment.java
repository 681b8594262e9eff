/*
 * Shows the type "13" feed posts of the person whose ID is cached in DJCacheUtil as a paged
 * pull-to-refresh list, fetched 20 at a time through FeedService.getUserFeed. initData fixes the
 * type and builds the backing list and adapter. findView and setListener wire the list, hint view
 * and back-to-top button. processLogic attaches the adapter, starts the first page load and
 * registers a receiver for feed, comment and range broadcasts. The pull listeners and response
 * callbacks share curPage and lastTime for paging, and both the callbacks and the receiver change
 * the one mUserFeedList the adapter shows.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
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
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class MyPushFeedFragment extends BaseFragment {

    private FeedService           feedService;

    private MListView             person_lv;

    private FeedAdapter           mShareFeedAdapter;

    /**
     * This list object is the one given to the adapter; changes to it here are followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MViewFeed>  mUserFeedList;

    private MessageReceiver       messageReceiver;

    private String                mCommunityID;

    private HintView              hintView;

    /** curPage 当前页 */
    private Integer               curPage;

    /** totalPage 总页 */
    private Integer               totalPage;

    /** totalNumber 总记录 */
    private Long                  totalNumber;

    /** 页面button上来回顶 */
    private ImageView             feed_buttn_top;

    /** feed请求类型 */
    private String                type;

    /** feed查询最后时间 */
    private String                lastTime;

    @Override
    protected void initData(Bundle savedInstanceState) {

        curPage = 1;

        // The type filter is fixed and sent unchanged with every getUserFeed request.
        type = "13";

        feedService = ServiceFactory.getFeedService(mContext);

        // Read once and reused for every request, while the person ID is read from the cache on
        // each request.
        mCommunityID = DJCacheUtil.readCommunityID();

        mUserFeedList = new ArrayList<MViewFeed>();
        mShareFeedAdapter = new FeedAdapter(mApplication, mContext, mUserFeedList,
                BaseFeedView.FEED_VIEW_PERSON_SHARE);

    }

    @Override
    protected void findView() {

        feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);

        person_lv = (MListView) findViewById(R.id.myfeedLV);
        person_lv.setRefreshTimeVisiable(false);

        hintView = (HintView) findViewById(R.id.hintView);

        // Load-more stays off until a successful response shows a page below totalPage.
        person_lv.setPullLoadEnable(false);
    }

    /**
     * 设置监听事件
     */
    protected void setListener() {

        person_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Logs a PullDown event under the same label getPageID returns, then reloads from
                // page 1.
                MLogger.onEvent(mContext, "PullDown", "PersonalSpace");
                onRefreshActivity();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; onError decrements it for action 3, so a failed
                // request for page 2 leaves curPage at 1 and the next pull retries page 2.
                curPage++;
                // Sends the lastTime stored by the last full reload, with action 3 so the callback
                // appends instead of clearing.
                loadLvFriendData(curPage, 20, type, DJCacheUtil.readPersonID(),
                        mCommunityID, lastTime, 3);
            }
        });

        person_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Visibility changes only when scrolling settles: a first visible position of 8 or
                // more shows the button, less hides it.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getFirstVisiblePosition() >= 8) {
                        feed_buttn_top.setVisibility(View.VISIBLE);
                    } else {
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
            // Scrolls to the first row and hides the button until an idle scroll past row 8.
            case R.id.feed_buttn_top: // 顶置顶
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

        // The initial load is a full reload (page 1, action 1), started once the adapter is
        // attached.
        onRefreshActivity();
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("feed");
        intentFilter.addAction("comment");
        intentFilter.addAction("feedrange");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered; earlier versions lack the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(messageReceiver, intentFilter);
        }
    }

    public void onRefreshActivity() {
        curPage = 1;
        // Action 1 with an empty lastTime: onSuccess clears the list and stores a fresh query
        // time.
        loadLvFriendData(curPage, 20, type, DJCacheUtil.readPersonID(), mCommunityID, "",
                1);
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
    }

    /**
     * 使用feed接口加载数据
     */
    private void loadLvFriendData(int curPage, int pageSize, String type, String userId, String communityId,
            String lastTime, final int action) {

        // The callback's page checks read the fragment's curPage field, not this method's
        // parameter of the same name.
        feedService.getUserFeed(userId, communityId, curPage, pageSize, type, lastTime,
                new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {

                    @Override
                    public void onSuccess(MPageObject<MFeed> result) {
                        super.onSuccess(result);
                        hintView.hide();
                        // Both list indicators stop, whether this was a refresh or a load-more.
                        onLoad();

                        if (result != null) {
                            totalNumber = result.getTotalNumber();
                            // Example: a reload with totalPage 0 makes page 1 exceed it, so the
                            // list is cleared, the empty message shows and paging stops; with
                            // totalPage 3, page 1 enables load-more and page 3 disables it.
                            totalPage = result.getTotalPage();

                            // Past the last page nothing is appended and load-more turns off; a
                            // full reload empties the list, otherwise list contents stay as they are.
                            if (MyPushFeedFragment.this.curPage > totalPage) {
                                if (1 == action) {
                                    mUserFeedList.clear();
                                    mShareFeedAdapter.notifyDataSetChanged();
                                }
                                resetNullNotification(mUserFeedList);
                                person_lv.setPullLoadEnable(false);
                                return;
                            } else if (MyPushFeedFragment.this.curPage.intValue() == totalPage.intValue()) {
                                person_lv.setPullLoadEnable(false);
                            } else {
                                person_lv.setPullLoadEnable(true);
                            }

                            if (1 == action) {
                                mUserFeedList.clear();
                                // Only full reloads store the query time, which later load-more
                                // requests send back.
                                MyPushFeedFragment.this.lastTime = result.getQueryTime();

                            }

                            // Converted feeds are appended after existing rows; on action 1 the
                            // list was just cleared, so this replaces the content.
                            mUserFeedList.addAll(ObjUtil.convertFeedToViewFeed(result.getContent()));
                            mShareFeedAdapter.notifyDataSetChanged();
                        }
                        // Runs even for a null result, so the hint matches the current list.
                        resetNullNotification(mUserFeedList);
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                        onLoad();
                        // Only load-more rolls back its increment; a reload has already set
                        // curPage to 1.
                        if (3 == action) {
                            MyPushFeedFragment.this.curPage--;
                        }
                        // The error hint and toast appear on any failure, whatever the list holds.
                        MyPushFeedFragment.this.hintView.showNetError();
                        MyPushFeedFragment.this.showShortToast(MyPushFeedFragment.this.getResources().getString(R.string.processing_loading));
                    }
                });
    }

    private <T> void resetNullNotification(List<T> list) {
        // A null or empty list shows the empty message; a list with rows hides the hint view.
        if (list == null || list.size() == 0) {
            hintView.showEmptyMessage();
        } else {
            hintView.hide();
        }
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
            // Unregisters through mContext, the object it was registered on in processLogic.
            mContext.unregisterReceiver(messageReceiver);
        }
        super.onDestroy();
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("feed".equals(action)) {
                MFeed feed = (MFeed) intent.getSerializableExtra("feed");
                List<String> types = (List<String>) intent.getSerializableExtra("type");
                // Both the serialized "type" string list and the feed must be present, otherwise
                // nothing happens.
                if (types != null && feed != null) {
                    // feed_delete passes the feed ID to FeedUtil.deleteFeed and rechecks the empty
                    // state whatever it returns; any other type list goes to FeedUtil.refreshFeed.
                    if (types.contains("feed_delete")) { // 删除动态
                        if (FeedUtil.deleteFeed(feed.getFeedID(), mUserFeedList)) {
                            mShareFeedAdapter.notifyDataSetChanged();
                        }
                        resetNullNotification(mUserFeedList);
                    } else if (FeedUtil.refreshFeed(feed, mUserFeedList)) { // 刷新动态
                        mShareFeedAdapter.notifyDataSetChanged();
                    }

                }
            } else if ("feedrange".equals(action)) {
                String feedID = intent.getStringExtra("feedID");
                MFeedRange feedRange = (MFeedRange) intent.getSerializableExtra("range");
                // The adapter is refreshed only when FeedUtil returns true, as in the other
                // branches.
                if (FeedUtil.addFeedRange(feedID, feedRange, mUserFeedList)) {
                    mShareFeedAdapter.notifyDataSetChanged();
                }
            } else if ("comment".equals(action)) {
                String actionType = intent.getStringExtra("type");
                // Only "message_send_success" comment broadcasts are handled, using the "feedID"
                // extra.
                if ("message_send_success".equals(actionType)) { // 评论成功
                    String feedID = intent.getStringExtra("feedID");
                    if (FeedUtil.addFeedCommentNum(feedID, mUserFeedList)) {
                        mShareFeedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    @Override
    protected int getContentView() {
        // The layout must contain myfeedLV, hintView and feed_buttn_top, which findView looks up
        // and casts.
        return R.layout.activity_myfeed;
    }

    @Override
    public String getPageID() {
        // Also the label of the pull-down MLogger event.
        return "PersonalSpace";
    }

}
