/*
 * Shows one page of feeds for a plaza picture widget, wrapping each feed in a row tagged with the
 * widget type before it reaches the adapter. processLogic reads the widget extras, builds picRow
 * and its adapter, starts the load and then registers a receiver for "feed" and "comment"
 * broadcasts. The load callback refills picRow from getHotPicRow, and the receiver hands that same
 * picRow to FeedUtil and refreshes the adapter when FeedUtil reports a change. The hint view
 * covers the loading, empty and error states. onDestroy unregisters the receiver and clears the
 * field.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.HotAdapter;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活跃图片
 */
public class HotPicsActivity extends BaseTopActivity {


    /** 门户ID **/
    private String              widgetId;
    /**
     * 分页数量
     */
    private int                 pageCount;
    /** 标识 **/
    private String              widgetName;
    /** 标识 **/
    private String              widgetType;

    private PlazaService        plazaService;
    /** 消息列表 **/
    private ListView            hot_pic_lv;
    // 内容
    private HotAdapter          adapter;
    // 列表内容中图片
    private List                picRow;
    // 当前页
    private int curPage = 1;
    /** 提示视图 */
    private HintView hintView;

    /**
     * Created and registered in processLogic. If processLogic never runs, the field stays null and
     * onDestroy skips unregistering.
     */
    private HotFeedBroadcastReceiver hotFeedBroadcast;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_hotpic);
    }

    @Override
    protected void findView() {
        /** title设置 */
        topbarView.setTitle(R.string.tab_hot_pic_week);
        topbarView.setLeftImage(R.drawable.button_back);

        hot_pic_lv = (ListView)findViewById(R.id.hot_pic_lv);
        /** 提示视图 */
        hintView = (HintView)this.findViewById(R.id.hint_view);

        /** 重新加载监听 */
        hintView.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                hintView.setState(3); // 加载中
                // A retry reloads the same curPage.
                loadHotPic(curPage);
            }
        });
    }

    @Override
    protected void setListener() {
        // The list and adapter are built in processLogic, just before the first load, not here.
        topbarView.setLeftClickListener(this);
    };

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
        // 左边按钮
            case R.id.topbar_left:
                finish();
                break;
        }
    }

    @Override
    protected void processLogic() {
        plazaService = ServiceFactory.getPlazaService(mContext);
        // getExtras() is dereferenced directly, so the launching intent must carry extras, and
        // pageCount reads as 0 if it is absent. widgetType is read before any load because
        // getHotPicRow stamps it onto every row.
        Bundle extras = this.getIntent().getExtras();
        widgetName = extras.getString("widgetName");
        if (!StringUtil.isEmpty(widgetName)) {
            topbarView.setTitle(widgetName);
        }
        widgetId = extras.getString("widgetId");
        widgetType = extras.getString("widgetType");
        pageCount = extras.getInt("pageCount");

        // picRow and the adapter exist before loadHotPic is called and before the receiver is
        // registered, so neither the callback nor the receiver meets a null list.
        picRow = new ArrayList<MHotPicFeedRow>();
        adapter = new HotAdapter(mApplication, mContext, picRow);
        hot_pic_lv.setAdapter(adapter);
        loadHotPic(curPage);

        // Feed ADD,DELETE,UPDATE广播
        hotFeedBroadcast = new HotFeedBroadcastReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("feed");
        // 评论同步
        iFilter.addAction("comment");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered to it; older releases use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(hotFeedBroadcast, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(hotFeedBroadcast, iFilter);
        }


    }

    /**
     * 加载图片
     * @param curPage
     */
    private void loadHotPic(int curPage) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setState(3); // 加载中
        // Uses the same feed request as the feed screen and differs only in how the results are
        // wrapped. Each success replaces picRow with one row per feed.
        plazaService.getCommunityPiazaFeedString(curPage, pageCount, DJCacheUtil.readCommunityID(), widgetId, widgetType, new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {

            @Override
            public void onSuccess(MPageObject<MFeed> t) {
                picRow.clear();
                picRow.addAll(getHotPicRow(t.getContent()));
                adapter.notifyDataSetChanged();
                // 设置说明
                resetNullNotification();
                super.onSuccess(t);
            }

            @Override
            public void onError(AppException e) {
                // On failure the list is hidden but picRow keeps its previous rows.
                hot_pic_lv.setVisibility(View.INVISIBLE);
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

        // For example, 0 feeds show hint state 1, while 3 feeds produce 3 rows, show the list and
        // remove the hint from the layout.
        if (picRow.size() == 0) {
            hot_pic_lv.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1); // 无数据
        } else {
            hot_pic_lv.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Wraps each feed in its own MHotPicFeedRow whose type is widgetType, keeping the feeds in
     * order; for example, 3 feeds give 3 rows of one feed each. A null or empty input returns an
     * empty list, so the caller always receives a non-null list.
     */
    private List<MHotPicFeedRow> getHotPicRow(List<MFeed> feeds) {
        List<MHotPicFeedRow> list = new ArrayList<MHotPicFeedRow>();
        if (feeds == null || feeds.size() == 0) {
            return list;
        }
        // 组装数据
        for (int i = 0; i < feeds.size(); i++) {
            MHotPicFeedRow feedRow = new MHotPicFeedRow();
            feedRow.setType(this.widgetType);
            feedRow.setmFeed(feeds.get(i));
            list.add(feedRow);
        }
        
        return list;
    }
    
    
    
    @Override
    public String getTagName() {
        // This is also the type that getHotPicRow stamps onto each row; it is null until
        // processLogic reads the extras.
        return widgetType;
    }

    @Override
    public String getPageID() {
        return "PlazaWidget";
    }

    @Override
    protected void onDestroy() {
        // 消除广播
        if (hotFeedBroadcast != null) {
            // The field is cleared after unregistering, so a repeated onDestroy skips this step.
            unregisterReceiver(hotFeedBroadcast);
            hotFeedBroadcast = null;
        }
        super.onDestroy();
    }

    // --------------- 内部类 ---------------///

    /**
    
     * @function 活跃图片Feed的ADD,DELETE,UPDATE及评论相关广播
     *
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

                // A broadcast missing either the feed or its type list is ignored.
                if (mTypes == null || rtMsgFeed == null) {
                    return;
                }

                // A type list containing feed_delete goes to FeedUtil.deleteFeed with the feed ID,
                // and any other list goes to refreshFeed with the whole feed, both acting on
                // picRow. The adapter is notified only when FeedUtil returns true.
                if (mTypes.contains("feed_delete")) { // 删除
                    if (FeedUtil.deleteFeed(rtMsgFeed.getFeedID(), picRow)) {
                        adapter.notifyDataSetChanged();
                    }
                } else { // 新增或更新
                    if (FeedUtil.refreshFeed(rtMsgFeed, picRow)) {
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
                    if (FeedUtil.addFeedCommentNum(feedId, picRow)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
