/*
 * Shows one page of feed entries for a plaza widget and keeps that page in step with broadcasts
 * from the app. loadLayout registers a receiver for the "feed" and "comment" actions. findView
 * builds the adapter over feedList and wires the retry hook, and processLogic reads the widget
 * extras and requests page curPage through PlazaService. The load callback replaces feedList and
 * chooses between the list and the hint view, while the receiver passes that same feedList to
 * FeedUtil and refreshes the adapter. onDestroy unregisters the receiver, so the registration in
 * loadLayout and that cleanup must stay paired.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.HotAdapter;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活跃消息Activity
 * 
 */
public class HotFeedActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {



    /**门户ID*/
    private String      widgetId;
    /**
     * 分页数量
     */
    private int         pageCount;
    /**门户Name*/
    private String      widgetName;
    /**门户Type*/
    private String      widgetType;


    protected static final int READ_DATABASE_FINISH = 0;

    private PlazaService plazaService;
    /**消息列表*/
    private ListView  timeline_lv;
    private HotAdapter adapter;
    /**
     * Both the load callback and the broadcast receiver work on this one instance, which is the
     * list handed to the adapter in findView, so it is cleared and refilled rather than
     * reassigned.
     */
    private List      feedList;
    // 当前页
    private int       curPage    = 1;
    /** 提示视图 */
    private HintView  hintView;

    private HotFeedBroadcastReceiver hotFeedBroadcast;

    @Override
    protected void loadLayout() {

        setContentView(R.layout.view_hot_feed);

        // Feed ADD,DELETE,UPDATE广播
        hotFeedBroadcast = new HotFeedBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("feed");
        // 评论同步
        iFilter.addAction("comment");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered to it. Older releases have no such flag and use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(hotFeedBroadcast, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(hotFeedBroadcast, iFilter);
        }

    }

    @Override
    protected void findView() {
        /** title */
        topbarView.setTitle(mContext.getString(R.string.menu_message));
        topbarView.setLeftImage(R.drawable.button_back);
        /** 数据列表 */
        timeline_lv = (ListView)findViewById(R.id.timeline_lv);

        /** 提示视图 */
        hintView = (HintView)this.findViewById(R.id.hint_view);

        /** 重新加载监听 */
        hintView.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // A retry goes back through loadFeed with the same curPage, which again makes the
                // hint visible in its loading state.
                hintView.setState(3); // 加载中
                loadFeed(curPage);
            }
        });
        // The list and adapter are created here, so findView must have run before processLogic
        // starts the first load, or the callback would meet null fields.
        feedList = new ArrayList();
        adapter = new HotAdapter(this.mApplication, mContext, feedList);
        timeline_lv.setAdapter(adapter);

    }

    @Override
    protected void setListener() {

        // 头部返回键监听
        topbarView.setLeftClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
        // 左边按钮
            case R.id.topbar_left:
                this.finish();
                break;
        }
    }

    @Override
    protected void processLogic() {
        plazaService = ServiceFactory.getPlazaService(mContext);
        // getExtras() is dereferenced directly, so the launching intent must carry extras. A
        // missing pageCount reads as 0, and an empty widgetName keeps the title set in findView.
        Bundle extras = this.getIntent().getExtras();

        widgetType = extras.getString("widgetType");
        widgetId = extras.getString("widgetId");
        widgetName = extras.getString("widgetName");

        pageCount = extras.getInt("pageCount");

        if (!StringUtil.isEmpty(widgetName)) {
            topbarView.setTitle(widgetName);
        }
        loadFeed(curPage);
    }


    /**
     * 加载数据
     */
    private void loadFeed(int curPage) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setState(3); // 加载中
        // Requests page curPage with pageCount items for the cached community ID and this widget.
        // Each success replaces feedList instead of appending to it, so loading page 1 twice shows
        // one page and no duplicates.
        plazaService.getCommunityPiazaFeedString(curPage, pageCount, DJCacheUtil.readCommunityID(), widgetId,
                widgetType, new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {

                    @Override
                    public void onSuccess(MPageObject<MFeed> t) {
                        feedList.clear();
                        feedList.addAll(ObjUtil.convertFeedToViewFeed(t.getContent()));
                        adapter.notifyDataSetChanged();
                        // 设置说明
                        resetNullNotification();
                        super.onSuccess(t);
                    }

                    @Override
                    public void onError(AppException e) {
                        // On failure the list is hidden but feedList keeps its old items; a later
                        // successful retry replaces them.
                        timeline_lv.setVisibility(View.INVISIBLE);
                        hintView.setVisibility(View.VISIBLE);
                        hintView.setState(2); // 网络错误
                        super.onError(e);
                    }

                });
    }

    /**
     * 设置说明
     */
    private void resetNullNotification() {

        // For example, a load returning 0 feeds shows hint state 1 over an invisible list, while 1
        // or more feeds remove the hint from the layout (GONE) and show the list.
        if (feedList.size() == 0) {
            timeline_lv.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1); // 无数据
        } else {
            timeline_lv.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {

        // 消除广播
        if (hotFeedBroadcast != null) {
            // Skipped only when loadLayout never got as far as creating the receiver.
            unregisterReceiver(hotFeedBroadcast);
        }

        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * @function 活跃消息Feed的ADD,DELETE,UPDATE及评论相关广播
     */
    private class HotFeedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Feed相关
            if ("feed".equals(intent.getAction())) {
                // 获取Feed
                MFeed rtMsgFeed = (MFeed)intent.getSerializableExtra("feed");
                // 获取更新类别
                List<String> mTypes = (List<String>)intent.getSerializableExtra("type");

                // The delete path needs the feed's ID and the refresh path needs the whole feed,
                // so a broadcast missing either extra is ignored.
                if (mTypes == null || rtMsgFeed == null) {
                    return;
                }

                // A type list containing feed_delete goes to FeedUtil.deleteFeed with the feed ID,
                // and every other list goes to refreshFeed with the whole feed. The adapter is
                // notified only when FeedUtil returns true.
                if (mTypes.contains("feed_delete")) { // 删除
                    if (FeedUtil.deleteFeed(rtMsgFeed.getFeedID(), feedList)) {
                        adapter.notifyDataSetChanged();
                    }
                } else { // 新增或更新
                    if (FeedUtil.refreshFeed(rtMsgFeed, feedList)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // 评论相关
            else if ("comment".equals(intent.getAction())) {
                // 获取消息更新类型及FeedID
                String messageType = intent.getStringExtra("type");
                String feedId = intent.getStringExtra("feedID");

                // Only message_send_success passes the feedID on to FeedUtil.addFeedCommentNum;
                // every other comment type is ignored.
                if ("message_send_success".equals(messageType)) {
                    if (FeedUtil.addFeedCommentNum(feedId, feedList)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public String getTagName() {
        // Null until processLogic has read the extras.
        return widgetType;
    }

    @Override
    public String getPageID() {
        // The same page ID is returned by every plaza widget screen in this package.
        return "PlazaWidget";
    }
}
