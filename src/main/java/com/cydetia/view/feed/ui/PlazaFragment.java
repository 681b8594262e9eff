/*
 * Shows the community plaza as one list, fetched in full from PlazaService, with a blank view when
 * the list is empty. processLogic makes the first load. A pull-down always fetches again, while
 * onForceRefresh fetches only after ten minutes have passed since lastPlazaRefreshTime. Each
 * successful fetch refills plazaList in place and notifies HotAdapter. onHotLoad then stops the
 * list indicators and stores the refresh time in cache. A receiver, registered in initData and
 * unregistered in onDestroy, reloads after a feed is deleted, patches a changed feed, or raises a
 * comment count.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.adapter.HotAdapter;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MListView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlazaFragment extends BaseFragment {

	private String mCommunityID; // 圈子ID
	private String mUserID;

	private MListView community_plaza_lv;
	private HotAdapter hotAdapter;
	private PlazaService plazaService;

	/**
	 * Set from TimeUtil.getTime when a fetch is requested and again when one succeeds. Compared
	 * with a 10-minute window in loadPlazaData and onForceRefresh.
	 */
	private String lastPlazaRefreshTime;
	/**
	 * Created in processLogic and shared with HotAdapter, so every update clears and refills this
	 * same object.
	 */
	private List<Object> plazaList;

	protected FeedActionService feedActionService;
	private MessageReceiver messageReceiver;
	private BlankView plazaBlankView;
	/**
	 * Set false while loading or after an error, and true after a successful fetch.
	 * resetNullNotification uses it to choose between showing and hiding the blank view when the
	 * list is empty.
	 */
	private boolean dataLoaded = true;

	/**
	 * Activity/Fragment渲染的页面布局文件
	 */
	@Override
	protected int getContentView() {
		this.setCanLog(false);
		return R.layout.fragment_plaza;
	}

	/**
	 * 在该方法里做一些初始化或获取调用、上级Activity传来的数据，在使用或赋值给实例变量时需要判空
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		this.mUserID = DJCacheUtil.readPersonID();
		this.mCommunityID = DJCacheUtil.readCommunityID();
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("feed"); // feed列表刷新
		intentFilter.addAction("notification");
		intentFilter.addAction("comment");// 评论
		intentFilter.addAction("feedrange");// 范围
		// Registered on mContext. onDestroy must unregister it, or the receiver outlives the
		// fragment.
		mContext.registerReceiver(messageReceiver, intentFilter);
		plazaService = ServiceFactory.getPlazaService(mContext);
		feedActionService = ServiceFactory.getFeedActionService(mContext);
	}

	/**
	 * 在该方法中初始化视图组件
	 */
	@Override
	protected void findView() {
		community_plaza_lv = (MListView) findViewById(R.id.community_plaza_lv);
		community_plaza_lv.setTag("community_plaza_lv");
		community_plaza_lv.setPullLoadEnable(false); // 下拉加载更多都不需要、所有数据一次性获取
		community_plaza_lv.setRefreshTimeVisiable(true);
		plazaBlankView = (BlankView) findViewById(R.id.plazaBlankView);
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
	}

	@Override
	protected void setListener() {
		// 下拉刷新数据
		community_plaza_lv
				.setXListViewListener(new MListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						MLogger.onEvent(mContext, "PullDown", "Plaza");
						// The pull-down asks with reload=false and showLoading=true. Unlike
						// getNewPlazaList, it neither updates lastPlazaRefreshTime nor calls
						// startListViewRefresh.
						plazaService.getCommunityPiazaConfig(mCommunityID,
								false, true,
								new DefaultDataCallbackHandler<Void, Void, List<Object>>(
										errorHandler) {
									public void onSuccess(List<Object> piazzas) {
										plazaList.clear();
										if (piazzas != null) {
											plazaList.addAll(piazzas);
										}
										dataLoaded = true;
										resetNullNotification(plazaList);
										hotAdapter.notifyDataSetChanged();
										super.onSuccess(piazzas);
									}

									// The refresh header is stopped, and the time stamp stored,
									// from onHotLoad here.
									public void onHandleFinal() {
										onHotLoad();
										super.onHandleFinal();
									}

									public void onError(AppException e) {
										// Leaves dataLoaded false, so an empty list keeps the
										// blank view hidden instead of claiming there is no data.
										dataLoaded = false;
										super.onError(e);
									}
								});
					}

					// 始终一次性加载所有数据，不需要加载更多
					public void onLoadMore() {
					}
				});
	}

	/**
	 * 加载完数据后，初始化定制组件和数据，并为定制组件设置监听器
	 */
	@Override
	protected void processLogic() {
		if (mActivity.getIntent() != null) {
			if (mActivity.getIntent().getSerializableExtra("presetMenu") != null) {
				PresetMenu pm = (PresetMenu) mActivity.getIntent()
						.getSerializableExtra("presetMenu");
				setTitle(pm.getmName());
			}
		}
		// Because the list starts empty, the first loadPlazaData call always fetches, passing
		// reload=true.
		plazaList = new ArrayList<Object>();
		hotAdapter = new HotAdapter(mApplication, mContext, plazaList);

		community_plaza_lv.setAdapter(hotAdapter);
		loadPlazaData();
	}

	/**
	 * 加载广场中的数据，有两种情况：1）该列表为空，表示第一次进入；2）过期时间已到
	 */
	private void loadPlazaData() {
		MLogger.onPageEnd(mContext, "AllFeedList");
		MLogger.onPageBegin(mContext, "Plaza");

		dataLoaded = false;
		boolean isUpdate = false;
		// 圈子广场基于时间请求方式，10分钟请求一次
		isUpdate = TimeUtil.useNetRequest(lastPlazaRefreshTime, 10 * 60 * 1000);

		// 第一次显示或过期时间已到，则重新请求服务器数据
		// 缺陷：如果列表本身就为空，则过期时间到时会进行无效的重复加载。
		if (plazaList.size() == 0 || isUpdate) {
			// The ternary is just plazaList.size() == 0: reload is true only when nothing has been
			// shown yet.
			getNewPlazaList(plazaList.size() == 0 ? true : false, true);
			lastPlazaRefreshTime = TimeUtil.getTime();
		}

		// dataLoaded was set false above, so an empty list here hides the blank view unless a
		// fetch has already succeeded.
		resetNullNotification(plazaList);
	}

	private void onHotLoad() {
		community_plaza_lv.stopRefresh();
		community_plaza_lv.stopLoadMore();
		// The header shows the previous refresh time, read from a cache key made of the user ID,
		// the community ID and "refresh_plaza_time". If nothing usable is stored, now is formatted
		// against now. The current time is then saved for the next refresh.
		String dateFom = DateUtil.getDateFot(
				new Date(),
				DJCacheUtil.read(mUserID + mCommunityID + "refresh_plaza_time"));
		if (StringUtil.isEmpty(dateFom)) {
			dateFom = DateUtil.getDateFot(new Date(), new Date());
		}
		community_plaza_lv.setRefreshTime(dateFom);// 设置刷新时间
		DJCacheUtil.keep(mUserID + mCommunityID + "refresh_plaza_time",
				DateUtil.getDateYMDHMSSample(new Date()));// 存贮刷新时间
	}

	/**
	 * 提供对Fragment中的局部刷新的支持，基于上次刷新时间来自动确定是否需要进行刷新。
	 */
	@Override
	public void onForceRefresh() {
		boolean isUpdate = false;
		// Unlike loadPlazaData, this ignores an empty list and passes reload=false. It fetches
		// only once the ten minutes have passed.
		isUpdate = TimeUtil.useNetRequest(lastPlazaRefreshTime, 10 * 60 * 1000);
		if (isUpdate) {
			getNewPlazaList(false, true);
		}
		super.onForceRefresh();
	}

	/**
	 * There are three outcomes. A non-empty list makes the blank view INVISIBLE. An empty list
	 * after a successful load shows the blank view. An empty list otherwise shows the list and
	 * makes the blank view GONE.
	 */
	private void resetNullNotification(List<?> objcets) {
		if ((objcets != null && objcets.size() != 0)) {
			plazaBlankView.setVisibility(View.INVISIBLE);
		} else {
			if (dataLoaded) { // 通过判断数据是否加载成功、如果成功则进一步判断是否加载了数据、没有数据则显示空白视图
				plazaBlankView.setVisibility(View.VISIBLE);
			} else {
				community_plaza_lv.setVisibility(View.VISIBLE);
				plazaBlankView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void showToast(String tip) {
		if (tip != null) {
			DJToastUtil.showMessage(mContext, tip);
		}
	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			// The field is cleared after unregistering so that a second onDestroy does not
			// unregister again, which would throw IllegalArgumentException.
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	/**
	 * 点击事件响应函数
	 */
	@Override
	public void onClickEvent(View view) {
	}

	/**
	 * Public entry point that starts the list's refresh animation before the request. onSuccess
	 * records the time and replaces the list contents. onHandleFinal stops the animation through
	 * onHotLoad.
	 */
	public void getNewPlazaList(boolean reload, boolean showLoading) {
		community_plaza_lv.startListViewRefresh();
		plazaService.getCommunityPiazaConfig(mCommunityID, reload, showLoading,
				new DefaultDataCallbackHandler<Void, Void, List<Object>>(
						errorHandler) {
					public void onSuccess(List<Object> piazzas) {
						lastPlazaRefreshTime = TimeUtil.getTime();
						plazaList.clear();
						if (piazzas != null) {
							plazaList.addAll(piazzas);
						}
						dataLoaded = true;
						resetNullNotification(plazaList);
						hotAdapter.notifyDataSetChanged();
						super.onSuccess(piazzas);
					}

					public void onHandleFinal() {
						onHotLoad();
						super.onHandleFinal();
					}

					public void onError(AppException e) {
						dataLoaded = false;
						super.onError(e);
					}
				});
	}

	/**
	 * Fragment每次显示时都将调用该方法
	 */
	@Override
	public void onStartFragment() {
		MLogger.onPageBegin(mContext, "Plaza");
		super.onStartFragment();
	}

	@Override
	public void onStop() {
		MLogger.onPageEnd(mContext, "Plaza");
		super.onStop();
	}

	@Override
	public void onPause() {
		// Stops DJPlayer playback whenever the fragment pauses.
		DJPlayer.player().stop();
		super.onPause();
	}

	@Override
	public String getPageID() {
		return null;
	}

	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 动态
			if ("feed".equals(action)) {
				// A "feed" broadcast needs both a "type" list and a "feed" extra. If either is
				// missing, the broadcast is ignored.
				List<String> types = (List<String>) intent
						.getSerializableExtra("type");
				if (types == null)
					return;
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				if (feed == null)
					return;
				if (types.contains("feed_delete")) {
					// 删除feed
					plazaService.getCommunityPiazaConfig(mCommunityID, true,
							false,
							new DefaultDataCallbackHandler<Void, Void, List<Object>>(
									errorHandler) {
								public void onSuccess(List<Object> piazzas) {
									plazaList.clear();
									if (piazzas != null) {
										plazaList.addAll(piazzas);
									}
									hotAdapter.notifyDataSetChanged();
									super.onSuccess(piazzas);
								}
							});
				} else {
					// FeedUtil.refreshFeed reports whether plazaList changed, and the adapter is
					// notified only in that case.
					if (FeedUtil.refreshFeed(feed, plazaList)) {
						hotAdapter.notifyDataSetChanged();
					}
				}
				// 评论通知
			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// Only a "message_send_success" comment raises the count, for the feed named by
				// "feedID".
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					if (FeedUtil.addFeedCommentNum(feedID, plazaList)) {
						hotAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
