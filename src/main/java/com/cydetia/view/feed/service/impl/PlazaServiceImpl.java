/*
 * Builds the plaza screen's mixed row list in the background from the community's widget
 * configuration, and offers direct paged loads for single widgets. getCommunityPiazaConfig walks
 * the configured widgets in order and fetches page 1 of each with that widget's page count. It
 * emits one flat List<Object> per widget: a PlazaHead, then its rows or a no-data marker, then a
 * PlazaTail for picture and feed widgets. The two ranking widgets share a per-person,
 * per-community local cache through their providers; the other widgets always go to the server.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.provider.PlazaProvider;
import com.cydetia.view.feed.provider.RankGroupProvider;
import com.cydetia.view.feed.provider.RankPersonProvider;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.view.HotListViewBuilder.HotViewType;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场：按组件配置组装列表。组件类型 1 人员排行、2/3 图片、4/5 动态、6 同事圈排行
 */
public class PlazaServiceImpl extends BaseService implements PlazaService {

	public PlazaServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getCommunityPiazaConfig(final String communityID, final boolean reload, boolean showLoading,
			DataCallbackHandler<Void, Void, List<Object>> callback) {
		new MAsyncTask<Void, Void, List<Object>>(callback) {

			@Override
			protected List<Object> doBackground(Void... params) {
				PlazaProvider plazaProvider = ProviderFactory.getPlazaProvider(mContext);
				List<PlazaHead> widgets = plazaProvider.getPlazaConfig(communityID);
				// The callback gets null, not an empty list, when the provider returns no
				// configuration.
				if (widgets == null) {
					return null;
				}
				// Cached rankings are keyed by the logged-in person and the community, so a change
				// of either reads a separate cache.
				String userID = DJCacheUtil.readPersonID();
				List<Object> result = new ArrayList<Object>();
				for (PlazaHead head : widgets) {
					String type = head.getWidgetType();
					String widgetID = head.getWidgetId();
					int count = head.getPageCount();
					List<Object> rows = new ArrayList<Object>();
					if ("1".equals(type)) {
						// 人员排行：非强制刷新时优先用本地缓存
						RankPersonProvider rankPersonProvider = ProviderFactory.getRankPersonProvider(mContext);
						// With reload true the cache is not read, which forces the server fetch
						// below even when cached persons exist.
						List<MRankingPerson> persons = reload ? null : rankPersonProvider.getPersons(userID, communityID);
						if (persons == null || persons.size() == 0) {
							MPageObject<MRankingPerson> page = plazaProvider.getPlazaRankPerson(1, count, communityID, widgetID, type);
							persons = page == null ? null : page.getContent();
							// The old cached rows are deleted before the fresh page is inserted,
							// so the cache holds only the latest ranking; when the server page is
							// null the delete still runs and null is handed to insertPersons.
							rankPersonProvider.deletePersons(userID, communityID);
							rankPersonProvider.insertPersons(userID, communityID, persons);
						}
						// All persons go into one MRankPersonView, so a ranking widget adds at
						// most one row after its head.
						if (persons != null && persons.size() > 0) {
							MRankPersonView view = new MRankPersonView();
							view.setPersons(persons);
							rows.add(view);
						}
					} else if ("6".equals(type)) {
						// 同事圈排行：非强制刷新时优先用本地缓存
						RankGroupProvider rankGroupProvider = ProviderFactory.getRankGroupProvider(mContext);
						// Same cache-then-server order as the person ranking, with groups kept by
						// RankGroupProvider.
						List<MGroupMini> groups = reload ? null : rankGroupProvider.getGroups(userID, communityID);
						if (groups == null || groups.size() == 0) {
							MPageObject<MGroupMini> page = plazaProvider.getPlazaGroup(1, count, communityID, widgetID, type);
							groups = page == null ? null : page.getContent();
							rankGroupProvider.deleteGroups(userID, communityID);
							rankGroupProvider.insertGroups(userID, communityID, groups);
						}
						if (groups != null && groups.size() > 0) {
							MRankGroupView view = new MRankGroupView();
							view.setGroups(groups);
							rows.add(view);
						}
					} else if ("2".equals(type) || "3".equals(type) || "4".equals(type) || "5".equals(type)) {
						// Picture and feed widgets are never cached; each call fetches page 1 with
						// the configured page count.
						MPageObject<MFeed> page = plazaProvider.getPlazaFeed(1, count, communityID, widgetID, type);
						if (page != null && page.getContent() != null) {
							// Picture widgets get one MHotPicFeedRow per feed, tagged with the
							// widget type so rows of types 2 and 3 can be told apart; feed widgets
							// are converted by ObjUtil instead.
							if ("2".equals(type) || "3".equals(type)) {
								for (MFeed feed : page.getContent()) {
									MHotPicFeedRow row = new MHotPicFeedRow();
									row.setType(type);
									row.setmFeed(feed);
									rows.add(row);
								}
							} else {
								rows.addAll(ObjUtil.convertFeedToViewFeed(page.getContent()));
							}
						}
					} else {
						// Unknown widget types are dropped entirely, with no head, marker or tail.
						continue;
					}
					result.add(head);
					if (rows.size() == 0) {
						// Example: a feed widget whose page comes back empty yields PlazaHead then
						// ViewTypeNoData and no PlazaTail, since the tail is added only after
						// non-empty rows.
						result.add(HotViewType.ViewTypeNoData);
					} else {
						result.addAll(rows);
						// 动态与图片组件以“查看更多”结尾
						if (!"1".equals(type) && !"6".equals(type)) {
							// The tail is made by writing the head to JSON and reading it back as
							// PlazaTail, which copies every field whose name matches.
							result.add(JSONUtil.parseJSON(JSONUtil.toJSON(head), PlazaTail.class));
						}
					}
				}
				return result;
			}
		}.execute();
	}

	/**
	 * Loads any page of one feed or picture widget straight from the provider without touching any
	 * cache, unlike the configuration load, which always asks for page 1.
	 */
	@Override
	public void getCommunityPiazaFeedString(final int page, final int pageCount, final String communityID, final String widgetID,
			final String widgetType, DataCallbackHandler<Void, Void, MPageObject<MFeed>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(callback) {

			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				return ProviderFactory.getPlazaProvider(mContext).getPlazaFeed(page, pageCount, communityID, widgetID, widgetType);
			}
		}.execute();
	}

	/**
	 * Same direct provider call for the person ranking; it does not refresh the local ranking
	 * cache.
	 */
	@Override
	public void getCommunityPiazaPerson(final int page, final int pageCount, final String communityID, final String widgetID,
			final String widgetType, DataCallbackHandler<Void, Void, MPageObject<MRankingPerson>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MRankingPerson>>(callback) {

			@Override
			protected MPageObject<MRankingPerson> doBackground(Void... params) {
				return ProviderFactory.getPlazaProvider(mContext).getPlazaRankPerson(page, pageCount, communityID, widgetID, widgetType);
			}
		}.execute();
	}

	/**
	 * Same direct provider call for the group ranking; the cached groups are left unchanged.
	 */
	@Override
	public void getCommunityPlazaGroup(final int page, final int pageCount, final String communityID, final String widgetID,
			final String widgetType, DataCallbackHandler<Void, Void, MPageObject<MGroupMini>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MGroupMini>>(callback) {

			@Override
			protected MPageObject<MGroupMini> doBackground(Void... params) {
				return ProviderFactory.getPlazaProvider(mContext).getPlazaGroup(page, pageCount, communityID, widgetID, widgetType);
			}
		}.execute();
	}
}
