/*
 * Declares the community plaza screen. One call assembles the full list of headers and widget
 * rows, and three paged calls fetch more content for a single widget. Each call passes its result
 * to a DataCallbackHandler.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

import java.util.List;

/**
 * 广场服务
 */
public interface PlazaService {

	/**
	 * 广场列表：每个组件依次为 PlazaHead、组件内容行（MViewFeed / MHotPicFeedRow / MRankPersonView / MRankGroupView，
	 * 无内容时为 HotViewType.ViewTypeNoData）、动态与图片组件的 PlazaTail
	 *
	 * @param reload true：人员、同事圈排行从服务器重新获取；false：优先使用本地缓存的排行
	 * @param showLoading 加载提示由界面的下拉刷新控件显示，服务中不使用
	 */
	void getCommunityPiazaConfig(String communityID, boolean reload, boolean showLoading,
			DataCallbackHandler<Void, Void, List<Object>> callback);

	/**
	 * Returns a page of feeds for one feed widget, chosen by widgetID and widgetType.
	 */
	void getCommunityPiazaFeedString(int page, int pageCount, String communityID, String widgetID, String widgetType,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> callback);

	/**
	 * Returns a page of ranked people for one person-ranking widget.
	 */
	void getCommunityPiazaPerson(int page, int pageCount, String communityID, String widgetID, String widgetType,
			DataCallbackHandler<Void, Void, MPageObject<MRankingPerson>> callback);

	/**
	 * Returns a page of groups for one group widget.
	 */
	void getCommunityPlazaGroup(int page, int pageCount, String communityID, String widgetID, String widgetType,
			DataCallbackHandler<Void, Void, MPageObject<MGroupMini>> callback);
}
