/*
 * Shows one page of ranked people for a plaza widget, with a hint view standing in for the list
 * while loading, when the result is empty and after network errors. setListener creates the
 * hotperson list and its adapter. processLogic reads the widget extras and requests page curPage
 * from PlazaService, and the callback refills hotperson and chooses what to show. Unlike the feed
 * and group screens, this one registers no receiver, so the list changes only when a load
 * completes.
 */
package com.cydetia.view.feed.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.view.feed.adapter.HotPersonAdapter;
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
 * 热门用户
 */
public class HotPersonActivity extends BaseTopActivity {


    /**标志号*/
    private String  widgetID;
    /**
     * 分页数量
     */
    private int     pageCount;
    /**门户名称*/
    private String  widgetName;
    /**门户类型*/
    private String  widgetType;
    /**视图*/
    private ListView hot_person_lv;
    // 人员适配
    private HotPersonAdapter adapter;
    // 人员列表
    private List<MRankingPerson>  hotperson;

    private PlazaService plazaService;
    // 当前页
    private int         curPage = 1;

    /**显示提示文字**/
    private HintView    hintView;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_hotperson);
    }

    @Override
    protected void findView() {
        /** title */
        topbarView.setTitle(R.string.tab_hot_person);
        topbarView.setLeftImage(R.drawable.button_back);

        hot_person_lv = (ListView)findViewById(R.id.hot_person_lv);
        /** 提示视图 */
        hintView = (HintView)this.findViewById(R.id.hint_view);

        /** 重新加载监听 */
        hintView.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                hintView.setState(3); // 加载中
                // A retry requests the same curPage again, and loadHotPerson resets the hint to
                // its loading state.
                loadHotPerson(curPage);
            }
        });
    }

    @Override
    protected void setListener() {

        // The list and adapter are created here, so setListener must have run before the first
        // load started in processLogic returns.
        hotperson = new ArrayList<MRankingPerson>();
        adapter = new HotPersonAdapter(mContext, hotperson);
        hot_person_lv.setAdapter(adapter);
        topbarView.setLeftClickListener(this);
    }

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

        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing pageCount reads as 0.
        Bundle extras = this.getIntent().getExtras();
        widgetName = extras.getString("widgetName");

        if (!StringUtil.isEmpty(widgetName)) {
            topbarView.setTitle(widgetName);
        }
        widgetID = extras.getString("widgetId");
        widgetType = extras.getString("widgetType");

        pageCount = extras.getInt("pageCount");

        loadHotPerson(curPage);
    }

    /**
     * 加载热门人员
     */
    private void loadHotPerson(int curPage) {

        hintView.setVisibility(View.VISIBLE);
        hintView.setState(3); // 加载中
        // The curPage parameter shadows the field, and every caller passes the field. Each success
        // replaces hotperson, and a null page or null content leaves it empty.
        plazaService.getCommunityPiazaPerson(curPage, pageCount, DJCacheUtil.readCommunityID(), widgetID, widgetType,
                new DefaultDataCallbackHandler<Void, Void, MPageObject<MRankingPerson>>() {

                    @Override
                    public void onSuccess(MPageObject<MRankingPerson> t) {
                        hotperson.clear();
                        if (t != null && t.getContent() != null) {
                            hotperson.addAll(t.getContent());
                        }
                        resetNullNotification();
                        adapter.notifyDataSetChanged();
                        super.onSuccess(t);
                    }

                    @Override
                    public void onError(AppException e) {
                        // On failure, hotperson keeps its old items while the list is hidden.
                        hot_person_lv.setVisibility(View.INVISIBLE);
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
        // For example, 0 people show hint state 1, while 5 people show the list and remove the
        // hint from the layout.
        if (hotperson.size() == 0) {
            hot_person_lv.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1); // 无数据
        } else {
            hot_person_lv.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Null until processLogic has read the extras.
     */
    @Override
    public String getTagName() {
        return widgetType;
    }

    @Override
    public String getPageID() {
        return "PlazaWidget";
    }

}
