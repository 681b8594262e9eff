/*
 * Shows the community feed timeline in a pull-to-refresh list and keeps it in step with the local
 * cache, the upload queue and app broadcasts. processLogic first fills the shared feedList from
 * the database, then asks the server for page 1. loadLvFeedData replaces the list on first load or
 * pull-down and appends pages on pull-up, tracking curPage against totalPage. Posts still in the
 * upload queue are rebuilt by getWholeFeed, merged in as failed entries and re-sorted with
 * TimeComparator. MessageReceiver edits the same list as feeds are deleted, commented, sent or
 * fail, and each change ends with adapter.notifyDataSetChanged.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.TimeComparator;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.write.NewSelectWindow;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.main.view.FirstLoginPromptView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.DensityUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.RecCircleView;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：Feed列表（主列表）
 * 
 */
public class FeedFragment extends BaseFragment {
	/**
	 * 当前页
	 */
	private int curPage = 1;

	private FeedAdapter adapter;

	private MListView timeline_lv;

	private BlankView plazaBlankView;
	/**
	 * The one list the adapter, the load callbacks and MessageReceiver all mutate; any change to
	 * it must be followed by adapter.notifyDataSetChanged or the list view shows stale rows.
	 */
	private List<MViewFeed> feedList;

	private RecCircleView writeFeed;
	//回到顶部按钮
	private ImageView feed_buttn_top;
	/**
	 * 上次刷新的时间
	 */
	private String lastFeedRefreshTime;
	/**
	 * 新增搜索栏
	 */
	private RelativeLayout searchRL;
	/**
	 * Page count from the last successful server response; curPage is compared against it to
	 * decide whether pull-up loading stays enabled.
	 */
	private Integer totalPage;
	protected FeedActionService feedActionService;
	/**
	 * 当前用户
	 */
	private String mUserID;
	/**
	 * 当前单位
	 */
	private String mCommunityID;
	/**
	 * feed发送队列表操作类
	 */
	private UploadDao uploadDao;
	/**
	 * 比较器
	 */
	private TimeComparator mTimeComparator;
	/**
	 * 主题列表
	 */
	private ArrayList<TopicPreset> beanList;
	/**
	 * 发表窗口
	 */
	private NewSelectWindow mMoreWindow;
	/**
	 * 消息接收器
	 */
	private MessageReceiver messageReceiver;

	/**
	 * 关闭view日志
	 */
	@Override
	protected int getContentView() {
		setCanLog(false);

		// The list is created here so it exists before processLogic builds the adapter on it; the
		// adapter keeps this same instance, so it must never be reassigned, only cleared and
		// refilled.
		feedList = new ArrayList<MViewFeed>();
		return R.layout.fragment_feed;
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The person and community IDs are read once and then combined into cache keys such as
		// refresh_time and last_feed_time, so each user and community keeps separate values.
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();

		mTimeComparator = new TimeComparator();
		uploadDao = new UploadDao(mContext);

		if (messageReceiver != null) { // the tab's view is made again on each return to it: one receiver, or each adds a sent post
			mContext.unregisterReceiver(messageReceiver);
		}
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("notification");
		filter.addAction("comment");// 评论
		filter.addAction("message");
		filter.addAction("feedrange");// 概览
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps away from
		// this receiver; older releases only have the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(messageReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}

		feedActionService = ServiceFactory.getFeedActionService(mContext);
	}

	@Override
	protected void findView() {

		timeline_lv = (MListView) findViewById(R.id.timeline_lv);
		writeFeed = (RecCircleView) findViewById(R.id.writeFeed);

		View headerView = View.inflate(mContext,
				R.layout.header_feed_fragment, null);
		searchRL = (RelativeLayout) headerView.findViewById(R.id.searchRL);
		TextView tv_head_search = (TextView) headerView.findViewById(R.id.tv_head_search);
		// The cached feed name is keyed by community ID; when it is absent the header keeps the
		// text from its layout.
		String feedName = DJCacheUtil.read(DJCacheUtil.readCommunityID() + "feedName");
		if(feedName != null){
			// Only Chinese and Taiwanese locales get the "search in <feed name>" text; every other
			// locale gets the plain search label.
			if (getResources().getConfiguration().locale.getCountry()
					.equals("CN")
					|| getResources().getConfiguration().locale.getCountry()
					.equals("TW")) {
				tv_head_search.setText(mContext.getResources().getString(R.string.search_in_feed, feedName));
			} else {
				tv_head_search.setText(mContext.getResources().getString(R.string.btn_search));
			}
		}
		RelativeLayout rl_write_feed = (RelativeLayout) findViewById(R.id.rl_write_feed);
		searchRL.setOnClickListener(this);
		timeline_lv.addHeaderView(headerView);

		View view = new View(mContext);
		view.setBackgroundResource(R.color.tab_bg);
		AbsListView.LayoutParams layout = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
						mContext, 6));
		view.setLayoutParams(layout);
		// A second header of 6dp acts as a spacer, so list positions are shifted by two headers
		// before the first feed row.
		timeline_lv.addHeaderView(view);
		timeline_lv.setTag("timeline_lv");
		plazaBlankView = (BlankView) findViewById(R.id.plazaBlankView);
		feed_buttn_top = (ImageView)findViewById(R.id.feed_buttn_top);
		// Pull-up stays off until a page-1 response shows there is more than one page.
		timeline_lv.setPullLoadEnable(false);	
		// 是否显示体验期
		if (Configuration.ExpState.ExpStateNo != Configuration
				.getMISEXP(mContext)) {
			// 加22
			ViewGroup.MarginLayoutParams mMarginLayoutParams = (ViewGroup.MarginLayoutParams) feed_buttn_top
					.getLayoutParams();
			// When the experience period is shown, the back-to-top button is lifted 22dp above its
			// layout margin.
			mMarginLayoutParams.bottomMargin = mMarginLayoutParams.bottomMargin
					+ PhoneUtil.dip2px(mContext, 22);
		} 
		
		// With no topic presets there is nothing to post into, so the compose area is hidden;
		// INVISIBLE keeps its layout space.
		if (mApplication.getTopicPresetList().size() == 0) {
			rl_write_feed.setVisibility(View.INVISIBLE);
		} else {
			rl_write_feed.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void addCutomeViews() {

		super.addCutomeViews();
		int titleColor = ThemeEngine.getInstance().getColor("titleColor",
				R.color.topbar_blue);
		customViews.add(new CustomView(timeline_lv, 99,
				titleColor));
	}

	@Override
	protected void setListener() {
		writeFeed.setOnClickListener(this);
		feed_buttn_top.setOnClickListener(this);
		//滚动监听
		timeline_lv
				.setXListViewListener(new MListView.IXListViewListener() {

					@Override
					public void onRefresh() {// 下拉列表刷新

						MLogger.onEvent(mContext, "PullDown", "AllFeedList"); // 自定义事件
						refreshFeed();

					}

					@Override
					public void onLoadMore() {// 上拉列表刷新
						// 状态变化时整体刷新，否则加载下一页
						if (curStatus != DJCacheUtil.readStatusInt(mContext)) {
							curStatus = DJCacheUtil
									.readStatusInt(mContext);
							refreshFeed();
						} else {
							MLogger.onEvent(mContext, "PullUp",
									"AllFeedList"); // 自定义事件
							// The date passed to the next page is the query time saved by the last
							// successful page-1 load, so every later page uses the same query
							// time.
							String date = DJCacheUtil.read(mUserID + mCommunityID
									+ "last_feed_time", "");
							// curPage is advanced before the request; loadLvFeedData's onError
							// steps it back for action 3, so a failed pull-up retries the same
							// page.
							curPage = curPage + 1;
							loadLvFeedData(mCommunityID, curPage, 20, "", date,
									"", "", 3);
						}

					}
				});
		timeline_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 当不滚动时
					// Position 8 counts the two header views, so the button appears once about six
					// feed rows have scrolled off.
					if (timeline_lv.getFirstVisiblePosition() >= 8) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.INVISIBLE);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.feed_buttn_top:
			timeline_lv.setSelection(0);// 指定位置滚动
			feed_buttn_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.searchRL:
			// Visitors who must log in first get no search screen.
			if (!VisitorCommunityUtil.isVisitorNeedLogin(mContext)) {
				startActivity(new Intent(mContext, FeedSearchActivity.class));
			}
			break;
		case R.id.writeFeed:
			// 访客没有权限
			if (VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
				return;
			}
			showMoreWindow(v);

			break;

		default:
			break;
		}

	}

	/**
	 * 刷新停止
	 */
	private void onLoad() {
		timeline_lv.stopRefresh();
		timeline_lv.stopLoadMore();
	}

	@Override
	protected void processLogic() {
		if (mActivity.getIntent() != null) {
			if(mActivity.getIntent().getSerializableExtra("presetMenu") != null){
				PresetMenu presetMenu = (PresetMenu) mActivity.getIntent().getSerializableExtra("presetMenu");
				setTitle(presetMenu.getmName());	
			}
		}
		adapter = new FeedAdapter(mApplication, mContext, feedList,
				BaseFeedView.FEED_VIEW_HOME);
		timeline_lv.setAdapter(adapter);
		// Rows cached in the database are shown at once, before any network round trip, with
		// queued unsent posts merged in.
		ServiceFactory.getFeedService(mContext).listAllMessageInDB(mCommunityID,
				new DataCallbackHandler<Void, Void, List<MFeed>>(errorHandler) {

					@Override
					public void onSuccess(List<MFeed> data) {
						if (data != null) {
							feedList.addAll(ObjUtil.convertFeedToViewFeed(data));
							getSendQueueFailedFeeds(feedList);
							super.onSuccess(data);
						}
					}
					@Override
					public void onHandleFinal() {
						// The page-1 network load (action 1) is started from onHandleFinal.
						curPage = 1;
						timeline_lv.setPullLoadEnable(false);
						// 设置加载进度条
						timeline_lv.startListViewRefresh();
						loadLvFeedData(mCommunityID, curPage, 20, "", "",
								"", "", 1);
						// This checks the list as it stands when the request is issued; the load's
						// own onSuccess later sets pull-up from the page count.
						if (feedList.size() == 20) {
							timeline_lv.setPullLoadEnable(true);
						}
						super.onHandleFinal();
					}

				});
		// The prompt is only shown when the activity has a parent and topics exist; the stored
		// flag is cleared before posting, so it appears at most once.
		if (mActivity != null && mActivity.getParent() != null) {
			if (CacheAppData.readBoolean(mContext,
					"update_feed_show", false)
					&& mApplication.getTopicPresetList().size() != 0) {
				CacheAppData.keepBoolean(mContext,
						"update_feed_show", false);
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						FirstLoginPromptView firstLoginPromptView = new FirstLoginPromptView(
								writeFeed);
						firstLoginPromptView.addPromptTitle(mContext.getResources().getString(R.string.prompt_first_feed)); 
						firstLoginPromptView.show();
					}
				});
			}
		}
	}

	@Override
	public void onForceRefresh() {
		timeline_lv.startListViewRefresh();
		refreshFeed();
		super.onForceRefresh();
	}
	@Override
	public void onStart() {

		// lastFeedRefreshTime is only set by a successful load, so TimeUtil.useNetRequest is given
		// that time and 600000L to decide whether a new request is due when the fragment starts.
		if (TimeUtil.useNetRequest(lastFeedRefreshTime, 600000L)) {
			timeline_lv.startListViewRefresh();
			refreshFeed();
		}
		super.onStart();

	}

	/**
	 * 刷新feed列表数据
	 */
	private void refreshFeed() {

		Date last_current_time = new Date();
		// The label shows the previous refresh time formatted against now; when no usable time is
		// cached it falls back to now itself.
		String lastRefreshTime = DateUtil.getDateFot(last_current_time, DJCacheUtil.read(mUserID + mCommunityID + "refresh_time"));
		if (StringUtil.isEmpty(lastRefreshTime)) {
			lastRefreshTime = DateUtil.getDateFot(last_current_time,
				last_current_time);
		}
		timeline_lv.setRefreshTime(lastRefreshTime);
		// The current time is stored straight away, so the next label shows when this refresh
		// started, whether or not it succeeds.
		DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time", DateUtil.getDateYMDHMSSample(new Date()));
		curPage = 1;
		// Action 2 replaces the whole list with page 1 on success.
		loadLvFeedData(mCommunityID, curPage, 20, "", "", "", "", 2);
	}

	/**
	 * 获取列表feed数据
	 * 
	 * @param action
	 *            操作：1，首次加载；2，下拉刷新；3，上拉加载
	 */
	private void loadLvFeedData(final String communityID, int page, int limitSize,
			String type, String date, String keyword, String queryString,
			final int action) {
		ServiceFactory.getFeedService(mContext).findTimelineFeed("", communityID,
				page, limitSize, type, date, keyword, queryString, null, null, "", "", "", new DefaultDataCallbackHandler<Void, Void, MPageObject<MViewFeed>>(
						errorHandler) {

					@Override
					public void onSuccess(MPageObject<MViewFeed> data) {
						if (data != null) {
							// Any successful response records the time used by onStart to decide
							// the next automatic refresh.
							lastFeedRefreshTime = TimeUtil.getTime();

							totalPage = data.getTotalPage();
							if (action == 1 || action == 2) {
								// Example: totalPage 3 and curPage 1 leaves pull-up enabled;
								// totalPage 1 turns it off.
								if (curPage >= totalPage) {
									timeline_lv.setPullLoadEnable(false);
								} else {
									timeline_lv.setPullLoadEnable(true);

								}
								// Page 1 replaces everything, so rows added earlier by broadcasts
								// or pull-up are dropped and queued unsent posts are merged in
								// again.
								feedList.clear();
								if (data.getContent() != null) {
									feedList.addAll(data.getContent());
									// 合成未发出队列元素到feed列表
									getSendQueueFailedFeeds(feedList);
								}
								// The server page is written to the database so the next start can
								// show it through listAllMessageInDB.
								ServiceFactory.getFeedService(mContext).insertAllMessageToDB(
										communityID,
										data.getContent(),null);
								// The query time is stored only when the server sends one; pull-up
								// pages reuse it as their date.
								if (!StringUtil.isEmpty(data.getQueryTime())) {
									DJCacheUtil.keep(mUserID + mCommunityID + "last_feed_time", data.getQueryTime());

									// 发广播通知主题列表更新
									Intent intent = new Intent();
									intent.setAction("topic");
									intent.putExtra("type", "topic_unread");
									mContext.sendBroadcast(intent);
								}
								// 停止播放音频
								DJPlayer.player().stop();

								adapter.notifyDataSetChanged();

							} else if (action == 3) {

								// Example: totalPage 3 and a pull-up that asks for page 4 gets the
								// no-more-data toast, pull-up is turned off and nothing is
								// appended; this path returns before dataLoaded is set and before
								// super.onSuccess.
								if (curPage > totalPage) {
									onLoad();
									DJToastUtil
									.showMessage(
											mContext,
											mContext.getResources().getString(R.string.text_no_more_data));
									timeline_lv.setPullLoadEnable(false);
									resetNullNotification(feedList);
									return;

								} else {
									// Asking for page 3 of 3 still appends that page but turns
									// pull-up off afterwards.
									if (curPage == totalPage) {
										timeline_lv.setPullLoadEnable(false);
									} else {
										timeline_lv.setPullLoadEnable(true);
									}
								}

								// Appended pages are added at the end without re-sorting and
								// without merging the upload queue, which page 1 already did.
								feedList.addAll(data.getContent());
								adapter.notifyDataSetChanged();
							}
							onLoad();
							dataLoaded = true;
							resetNullNotification(feedList);
						}
						super.onSuccess(data);
					}

					@Override
					public void onError(AppException exception) {
						onLoad();
						if (action == 3) {
							curPage--;
						}
						// dataLoaded is read by resetNullNotification, so an empty list after a
						// failed load hides the blank page rather than showing it.
						dataLoaded = false;
						super.onError(exception);

					}

				});
	}

	/**
	 * Starts true so an empty list before any failed load shows the blank page.
	 */
	private boolean dataLoaded = true;

	/**
	 * 根据Feed列表返回消息数据，判断是否显示消息空白页 和 重置消息的未读数量
	 * @param feedList
	 */
	private void resetNullNotification(List<?> feedList) {
		// A non-empty list hides the blank page and broadcasts message_read; this fragment's own
		// receiver also hears "message", but none of its type branches matches message_read.
		if (feedList != null && feedList.size() != 0) {
			plazaBlankView.setVisibility(View.INVISIBLE);
			// 所有读取了，发送广播处置每一条的未读数量
			Intent intent = new Intent();
			intent.setAction("message");
			intent.putExtra("type", "message_read");
			mContext.sendBroadcast(intent);
		} else {
			// VISIBLE shows the empty-feed page only when the last load succeeded; GONE covers the
			// failed-load case.
			if (dataLoaded) {
				plazaBlankView.setVisibility(View.VISIBLE);
			} else {
				plazaBlankView.setVisibility(View.GONE);
			}

		}

	}

	@Override
	protected void showToast(String msg) {
		// Null messages are dropped instead of producing an empty toast.
		if (msg != null) {
			DJToastUtil.showMessage(mContext, msg);
		}
	}

	@Override
	public void onResume() {
		try {
			Date last_current_time = new Date();
			// Same label update as refreshFeed, so refresh_time always holds the time of the last
			// resume or refresh.
			String lastRefreshTime = DateUtil.getDateFot(last_current_time, DJCacheUtil.read(
					mUserID + mCommunityID + "refresh_time"));
			if (StringUtil.isEmpty(lastRefreshTime)) {
				lastRefreshTime = DateUtil.getDateFot(last_current_time,
						last_current_time);
			}
			timeline_lv.setRefreshTime(lastRefreshTime);
			DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time", DateUtil.getDateYMDHMSSample(new Date()));

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			// Clearing the field keeps initData and a second onDestroy from unregistering the same
			// receiver twice.
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();

		int titleColor = ThemeEngine.getInstance().getColor("titleColor",
				R.color.topbar_blue);
		writeFeed.setCirclePaintColor(titleColor);
	}

	@Override
	public void onStartFragment() {
		MLogger.onPageBegin(mContext, "AllFeedList");
		// Restores the back-to-top button when the tab is shown again, using the same threshold of
		// 8 as the scroll listener.
		if (timeline_lv.getFirstVisiblePosition() >= 8) {
			feed_buttn_top.setVisibility(View.VISIBLE);
		} else {
			feed_buttn_top.setVisibility(View.INVISIBLE);
		}
		super.onStartFragment();

	}

	@Override
	public void onStop() {

		MLogger.onPageEnd(mContext, "AllFeedList");
		super.onStop();
	}

	@Override
	public void onPause() {
		// Audio started from a feed row is stopped whenever the fragment leaves the foreground.
		DJPlayer.player().stop();

		super.onPause();
	}

	// ********************************************* Other Contents
	// *************************************

	/**
	 * 展示多个发表主题窗口 都没有图标 展示自定和默认图标都行
	 * 
	 * @param view
	 */
	private void showMoreWindow(View view) {
		// A fresh copy is taken so the picker's list can be refilled later by loadSendCenterList
		// without touching the application's list.
		beanList = new ArrayList<TopicPreset>();

		beanList.addAll(mApplication.getTopicPresetList());
		if (beanList.size() == 0) {
			DJToastUtil.showMessage(mContext,
					mContext.getResources().getString(R.string.feed_no_theme_write));
		} else if (beanList.size() == 1) {
			// 更新主题新标识
			TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
			// With a single topic the new marker is cleared in the database and in memory, and the
			// composer opens directly without a picker.
			topicPresetDao.updateByAppID(mUserID, mCommunityID,
					beanList.get(0).gettID(), 0);
			beanList.get(0).setIsNew(0);
			IntentUtil.openNewIntent(mContext, beanList.get(0));
			// In both the one-topic and several-topic cases the topic list is reloaded from the
			// server afterwards, so later taps see current topics.
			loadSendCenterList();
		} else {
			mMoreWindow = new NewSelectWindow(mActivity);
			mMoreWindow.init(beanList);
			mMoreWindow
					.showMoreWindow(view, 100);
			loadSendCenterList();
		}
	}

	/**
	 * 加载发送中心列表
	 */
	private void loadSendCenterList() {

		ServiceFactory.getTopicService(mContext).getTopicPresetAll(DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, List<TopicPreset>>(
						errorHandler) {
					@Override
					public void onSuccess(List<TopicPreset> data) {
						super.onSuccess(data);

						if (data != null) {
							if(data == null)
								return;

							// 去掉空的数据
							List<TopicPreset> empList = new ArrayList<TopicPreset>();
							// Nulls are collected first and removed afterwards, because removing
							// from data inside the for-each loop would throw
							// ConcurrentModificationException.
							for (TopicPreset topicPresetBase : data) {
								if (topicPresetBase == null) {
									empList.add(topicPresetBase);
								}
							}

							data.removeAll(empList);

							TopicPresetDao topicPresetDao = new TopicPresetDao(
									mContext);
							// insertIntoTopicPresets returns a list whose first entry, when
							// present, names the topic in the crouton below; getTopicPresets then
							// reads back the full stored set for the application.
							List<TopicPreset> topicPresetListNew = topicPresetDao
									.insertIntoTopicPresets(DJCacheUtil.readPersonID(),
											DJCacheUtil.readCommunityID(), data);
							List<TopicPreset> topicPresetList = topicPresetDao
									.getTopicPresets(DJCacheUtil.readPersonID(),
											DJCacheUtil.readCommunityID());

							if (data != null && data.size() >= 0) {
								mApplication.addTopicPresetList(topicPresetList);
							}

							// Once the activity is finishing, the picker and crouton are not
							// touched.
							if (mActivity.isFinishing()) {
								return;
							}

							beanList.clear();
							beanList.addAll(mApplication.getTopicPresetList());

							// Only refreshes a picker that has been created; with a single topic
							// none exists.
							if (mMoreWindow != null) {
								mMoreWindow.notifyDataSetChanged(beanList);
							}

							// 设置主题命名开启的显示
							if (topicPresetListNew != null
									&& topicPresetListNew.size() > 0) {

								StringBuilder stringBuilder = new StringBuilder();
								if(topicPresetListNew.get(0) != null){
									if (!StringUtil.isEmpty(topicPresetListNew.get(0).gettName())) {
										String tname = topicPresetListNew.get(0).gettName();
										// Names longer than 6 characters are cut to their first 6
										// before the message text is added; a single entry and
										// several entries use different strings.
										if (topicPresetListNew.size() == 1) {
											if (tname.length() > 6) {
												stringBuilder.append(tname.substring(0, 6) + mContext.getResources().getString(R.string.feed_closing));
											} else {
												stringBuilder.append(tname + mContext.getResources().getString(R.string.feed_closed));
											}
										} else if (topicPresetListNew.size() > 1) {
											if (tname.length() > 6) {
												stringBuilder.append(tname.substring(0, 6) + mContext.getResources().getString(R.string.feed_closing_so_on));
											} else {
												stringBuilder.append(tname + mContext.getResources().getString(R.string.feed_closed_so_on));
											}
										}
										// The crouton is shown only when the first entry has a
										// non-empty name.
										DJToastUtil.showCrouton(mActivity,
												stringBuilder.toString());
									}
								}
							}
						}
					}
				});
	}

	// ********************************************* Message
	// *************************************

	/**
	 * 
	 * 功能：消息广播接收者
	 * 
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) { // feed
				// 广播id：feed，data：feed本身
				List<String> type = (List<String>) intent
						.getSerializableExtra("type");
				if (type != null) {
					MFeed mFeed = (MFeed) intent.getSerializableExtra("feed");
					if (mFeed != null && mFeed.getFeedID() != null) {
						// 广播id：feed，type：feed_delete操作，feed：feed
						if (type.contains("feed_delete")) {
							if (FeedUtil.deleteFeed(mFeed.getFeedID(), feedList)) {
								adapter.notifyDataSetChanged();
								// Deleting the last row can leave the list empty, so the blank
								// page is re-evaluated.
								resetNullNotification(feedList);
							}
						} else {
							if (FeedUtil.refreshFeed(mFeed, feedList)) {
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						return;
					}
				}
			} else if ("feedrange".equals(action)) {//
				// 广播id：feedrange：概览浏览中++ range：概览实体
				if (FeedUtil.addFeedRange(
						intent.getStringExtra("feedID"),
						(MFeedRange) intent.getSerializableExtra("range"),
						feedList)) {
					adapter.notifyDataSetChanged();
				}
			} else if ("comment".equals(action)) {
				// 广播id：comment：评论feed完成++ feedID：feedID type：comment+1
				if ("message_send_success".equals(intent
						.getStringExtra("type"))) {
					// 发送评论成功时，相应feed的评论数++
					if (FeedUtil.addFeedCommentNum(
							intent.getStringExtra("feedID"),
							feedList)) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if ("message".equals(action)) {
				// 广播id：message消息完成，更新mFeedList++ type：发送状态，mUploadFeedBean，feedID
				String type = intent.getStringExtra("type");
				UploadFeedBean mUploadFeedBean = (UploadFeedBean) intent
						.getSerializableExtra("mUploadFeedBean");
				String feedID = intent.getStringExtra("feedID");
				// A resend only updates the row's state through FeedUtil; message_in_sending and
				// message_send_fail rebuild the row with flag 3 or 2.
				if ("message_in_resending".equals(type)) {// 重新发送中
					if (FeedUtil.addFeedWaiteNetToRefresh(feedID, feedList)) {
						adapter.notifyDataSetChanged();
					}
				} else if ("message_in_sending".equals(type)) { // 发送中
					if (mUploadFeedBean != null) {
						refreshTheFeed(mUploadFeedBean, 3);
					}
				} else if ("feed_message_send_success".equals(type)) { // 发送成功
					// 更新feedView状态。
					if (FeedUtil.addFeedWaiteNetToRefresh(feedID, feedList)) {
						adapter.notifyDataSetChanged();
					}

					// 从服务器取当前用户最新的一条feed
					ServiceFactory.getFeedService(mContext)
					.getUserFeed(
							DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), 1, 1,
							null, null,
							new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(
									errorHandler) {

								@Override
								public void onSuccess(MPageObject<MFeed> data) {
									super.onSuccess(data);

									if (data != null && data.getContent() != null
											&& data.getContent().size() > 0) {
										MFeed mFeed = (MFeed) data.getContent()
												.get(0);
										if (mFeed != null) {
											// 得到刚发成功的feed，把它放到集合中去。
											MViewFeed mViewFeed = new MViewFeed();
											mViewFeed.setFeed(mFeed);
											Iterator<MViewFeed> iter = feedList
													.iterator();
											while (iter.hasNext()) {
												MViewFeed tempmViewFeed = (MViewFeed) iter
														.next();

												// 去除待发和最新的feed
												if (tempmViewFeed != null
														&& tempmViewFeed.getFeed() != null
														&& (tempmViewFeed
																.getFeed().getFeedID()
																.equals(feedID)
																|| (mUploadFeedBean != null && tempmViewFeed
																		.getFeed()
																		.getFeedID()
																		.equals(mUploadFeedBean.feedID)))) {
													iter.remove();
												}
											}
											// The server feed is appended and the list re-sorted,
											// so it lands where TimeComparator puts it, not
											// necessarily at the top.
											feedList.add(mViewFeed);
											Collections.sort(feedList,mTimeComparator);
											adapter.notifyDataSetChanged();
											// 刷新首页完成后，更新数据库中的feed
											ServiceFactory.getFeedService(
													mContext)
													.insertOneMessageToDB(
															DJCacheUtil.readCommunityID(),
															mFeed, null);

										}

									}
								}

								@Override
								public void onError(AppException exception) {
									super.onError(exception);
								}

							});
				} else if ("message_send_fail".equals(type)) { // 发送失败
					if (mUploadFeedBean != null) {
						refreshTheFeed(mUploadFeedBean, 2);
					}
				} else if ("message_delete".equals(type)) {
					// Without an upload bean there is no ID to match, so nothing is removed.
					if (mUploadFeedBean == null) {
						return;
					}

					Iterator<MViewFeed> iter = feedList.iterator();
					while (iter.hasNext()) {
						MViewFeed tempmViewFeed = (MViewFeed) iter.next();
						if (tempmViewFeed != null
								&& tempmViewFeed.getFeed() != null
								&& tempmViewFeed.getFeed().getFeedID()
								.equals(mUploadFeedBean.feedID)) {
							iter.remove();
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 组合完整的单条Feed 通过from 定位发布时间是从数据库记录 还是当前时间取
	 * 
	 * @param uploadFeedBean
	 * @param from
	 * @param uploadBeanData
	 * @return
	 */
	private MFeed getWholeFeed(UploadFeedBean uploadFeedBean, int from,
			UploadBean uploadBeanData) {
		// The feed inside the upload bean is filled in and returned itself, not a copy; a null
		// feed returns null after the attachments are built.
		MFeed mFeednew = uploadFeedBean.feed;
		List<FileBean> fileList = uploadFeedBean.fileList;
		List<MAttachment> fileBeans = new ArrayList<MAttachment>();
		List<MAttachment> picBeans = new ArrayList<MAttachment>();
		List<MAttachment> audioBeans = new ArrayList<MAttachment>();

		if (fileList != null) {
			for (FileBean fileBean : fileList) {
				MAttachment mAttachment = new MAttachment();
				String filePath = fileBean.filePath;
				// A picture from the picker has only its uriPath: the path is resolved from it.
				if (StringUtil.isBlank(filePath)) {
					filePath = ImageUtil.getFilePathFromUri(mContext, Uri.parse(fileBean.uriPath));
				}
				mAttachment.setFileType(fileBean.fileType);
				mAttachment.setFilePath("file://" + filePath);
				mAttachment.setFileID(fileBean.fileID);
				mAttachment.setFileName(filePath.substring(
						filePath.lastIndexOf("/") + 1, filePath.length()));
				// Every attachment gets an audio length of 4, whatever its type.
				mAttachment.setAudioLength(new Long(4));
				// Type 1 goes to pictures, 2 to sounds and 3 to files; any other type is left out
				// of the feed.
				if (fileBean.fileType.intValue() == 1) {
					picBeans.add(mAttachment);
				} else if (fileBean.fileType.intValue() == 2) {
					audioBeans.add(mAttachment);
				} else if (fileBean.fileType.intValue() == 3) {
					fileBeans.add(mAttachment);
				}

			}
		}
		if (mFeednew != null) {
			mFeednew.setSounds(audioBeans);
			mFeednew.setFiles(fileBeans);
			mFeednew.setPics(picBeans);
			mFeednew.setFeedID(uploadFeedBean.feedID);
			// from 1 takes the publish time from the stored messageTime, which must parse as a
			// long; from 2 uses the current time; other values keep the time already in the feed.
			if (from == 1) {
				mFeednew.setPublishTime(DateUtil.formatTime(Long
						.parseLong(uploadBeanData.messageTime)));
			} else if (from == 2) {
				mFeednew.setPublishTime(DateUtil.formatTime(System
						.currentTimeMillis()));
			}
		}
		return mFeednew;
	}

	/**
	 * 刷新feedview
	 */
	private void refreshTheFeed(UploadFeedBean mUploadFeedBean, int refreshFlag) {
		// The rebuilt feed is timed now, so the row sorts as just posted; refreshFlag marks it as
		// sending or failed.
		MFeed mFeednew = getWholeFeed(mUploadFeedBean, 2, null);
		MViewFeed mViewFeed = new MViewFeed();
		mViewFeed.setFailedFeed(refreshFlag);
		mViewFeed.setFeed(mFeednew);
		Iterator<MViewFeed> iter = feedList.iterator();
		// The older row with the same upload ID is removed first, so each queued post appears
		// once.
		while (iter.hasNext()) {
			MViewFeed tempmViewFeed = (MViewFeed) iter.next();
			// 不为空，等于原来的则移除
			if (tempmViewFeed != null && tempmViewFeed.getFeed() != null
					&& tempmViewFeed.getFeed().getFeedID()
					.equals(mUploadFeedBean.feedID)) {
				iter.remove();
			}
		}
		feedList.add(mViewFeed);
		Collections.sort(feedList, mTimeComparator);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 未发出去的feed，放入feedlist中
	 */
	private void getSendQueueFailedFeeds(List<MViewFeed> mList) {

		// Queued posts for this user and community are turned into failed rows and merged into
		// mList.
		List<UploadBean> uploadBeans = uploadDao.findAllUploadFeedByUid(mUserID, mCommunityID);
		List<MFeed> mList2 = new ArrayList<MFeed>();
		// At most the first 30 queued entries are used; with 45 queued, 30 are added.
		int count1 = uploadBeans.size()>30?30:uploadBeans.size();
		for (int i = 0; i < count1; i++) {

			UploadBean uploadBeanData = uploadBeans.get(i);
			UploadFeedBean uploadFeedBean = (UploadFeedBean) JSONUtil.parseJSON(
					uploadBeanData.messageJson, UploadFeedBean.class);
			// Each entry's JSON is parsed back into an UploadFeedBean and timed from its stored
			// messageTime.
			MFeed mFeednew = getWholeFeed(uploadFeedBean, 1, uploadBeanData);
			mList2.add(mFeednew);
		}
		if (uploadBeans.size() > 0) {
			mList.addAll(ObjUtil.convertFailedFeedToViewFeed(mList2));
		}
		// The list is sorted even when the queue is empty, so server or database rows are always
		// in TimeComparator order after this call.
		Collections.sort(mList, mTimeComparator);
	}
}
