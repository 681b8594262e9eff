/*
 * Lists the popular groups of a plaza widget and updates each group's user status when the app
 * broadcasts a group change. setListener creates the hotgroup list and its adapter. processLogic
 * reads the widget extras, requests page curPage through PlazaService and then registers the
 * receiver. The load callback and the receiver both work on that same hotgroup list. Because the
 * adapter is built in setListener, setListener must have run before the load in processLogic
 * returns.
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
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.adapter.HotGroupAdapter;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门群组
 */
public class HotGroupActivity extends BaseTopActivity {


    /**标志号*/
    private String       widgetID;
    /**
     * 分页数量
     */
    private int          pageCount;
    /**标识**/
    private String       widgetName;
    /**标识**/
    private String       widgetType;
    /**列表Lv*/
    private ListView     hot_group_lv;
    /**热门群组列表*/
    private List<MGroupMini> hotgroup;
    /**群组适配器*/
    private HotGroupAdapter  adapter;
    /** 广播接收器 */
    private MessageReceiver  messageReceiver;
    /**群组操作服务*/
    private PlazaService     plazaService;
    // 当前页
    private int              curPage = 1;
    /**显示提示文字**/
    private HintView         hintView;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_hotgroup);
    }

    @Override
    protected void findView() {
        // 标题设置
        topbarView.setTitle(R.string.tab_hot_group);
        // 标题前返回键
        topbarView.setLeftImage(R.drawable.button_back);

        /** 数据列表 */
        hot_group_lv = (ListView)findViewById(R.id.hot_group_lv);
        /** 提示视图 */
        hintView = (HintView)this.findViewById(R.id.hint_view);

        /** 重新加载监听 */
        hintView.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // A retry reloads the same curPage.
                hintView.setState(3); // 加载中
                loadHotGroup(curPage);
            }
        });
    }

    @Override
    protected void setListener() {
        // 热点群组列表
        hotgroup = new ArrayList<MGroupMini>();
        // errorHandler is handed to the adapter here, while the load callback below is built
        // without it.
        adapter = new HotGroupAdapter(mContext, hotgroup, errorHandler);
        hot_group_lv.setAdapter(adapter);
        // 标题返回键监听
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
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
        // getExtras() is used without a null check, so the launching intent must carry extras;
        // pageCount reads as 0 if it is absent. The title from widgetName replaces the one set in
        // findView only when widgetName is non-empty.
        Bundle extras = this.getIntent().getExtras();
        widgetName = extras.getString("widgetName");

        if (!StringUtil.isEmpty(widgetName)) {
            topbarView.setTitle(widgetName);
        }

        widgetID = extras.getString("widgetId");
        widgetType = extras.getString("widgetType");
        pageCount = extras.getInt("pageCount");
        // 读取群组列表
        loadHotGroup(curPage);

        // 注册群组相关广播
        messageReceiver = new MessageReceiver();
        // The receiver is registered only after the load request has been sent, so group
        // broadcasts that arrive before processLogic runs are not seen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("group");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered to it; older releases use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(messageReceiver, filter);
        }

    }

    /**
     * 加载热点群组
     * @param curPage
     */
    private void loadHotGroup(int curPage) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setState(3); // 加载中
        // Each success replaces hotgroup. A null page or null content leaves it empty, which
        // resetNullNotification turns into the no-data hint.
        plazaService.getCommunityPlazaGroup(curPage, pageCount, DJCacheUtil.readCommunityID(), widgetID, widgetType,
                new DefaultDataCallbackHandler<Void, Void, MPageObject<MGroupMini>>() {

                    @Override
                    public void onSuccess(MPageObject<MGroupMini> t) {
                        hotgroup.clear();
                        if (t != null && t.getContent() != null) {
                            hotgroup.addAll(t.getContent());
                        }
                        resetNullNotification();
                        adapter.notifyDataSetChanged();
                        super.onSuccess(t);
                    }

                    @Override
                    public void onError(AppException e) {
                        // Failure hides the list but keeps its old items in hotgroup.
                        hot_group_lv.setVisibility(View.INVISIBLE);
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
        // For example, 0 groups show hint state 1, while 1 or more groups remove the hint from the
        // layout so the list is shown.
        if (hotgroup.size() == 0) {
            hot_group_lv.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1); // 无数据
        } else {
            hot_group_lv.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTagName() {
        // Null until processLogic has read the extras.
        return widgetType;
    }

    /**
     * 消除广播接收器
     */
    @Override
    protected void onDestroy() {
        // The field is null when processLogic never reached registration, or after an earlier
        // onDestroy, because it is cleared once unregistered.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    // --------------- 内部类 ---------------///

    /**
     * 
     * @function 群组相关广播接收器
     */
    private class MessageReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            if ("group".equals(intent.getAction())) {
                // 获取返回群组
                MGroup group = (MGroup)intent.getSerializableExtra("group");
                // 获取消息类型
                String type = intent.getStringExtra("type");

                // Both extras must be present. type is only checked for null, so any non-null type
                // value applies the status.
                if (type != null && group != null) {
                    // 对群组状态进行设置
                    for (MGroupMini groupMini : hotgroup) {
                        if (groupMini.getgID().equals(group.getgID())) {
                            groupMini.setUserStatus(group.getUserStatus());
                            break;
                        }
                    }
                    // The adapter is refreshed even when no group matched.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public String getPageID() {
        return "PlazaWidget";
    }
}
