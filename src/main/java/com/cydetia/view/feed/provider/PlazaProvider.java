package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.model.PlazaHead;

import java.util.List;

/**
 * 广场数据提供者
 */
public interface PlazaProvider {

	/**
	 * 社区广场的组件配置（组件ID、名称、类型、每页数量、是否显示更多）
	 */
	public List<PlazaHead> getPlazaConfig(String communityID) throws AppException;

	/**
	 * 组件中的动态（热门动态、热门图片）
	 */
	public MPageObject<MFeed> getPlazaFeed(int page, int count, String communityID, String widgetID, String widgetType) throws AppException;

	/**
	 * 组件中的人员排行
	 */
	public MPageObject<MRankingPerson> getPlazaRankPerson(int page, int count, String communityID, String widgetID, String widgetType) throws AppException;

	/**
	 * 组件中的同事圈排行
	 */
	public MPageObject<MGroupMini> getPlazaGroup(int page, int count, String communityID, String widgetID, String widgetType) throws AppException;
}
