/*
 * Runs a notification center screen with five tabs. Each tab's index among notification_top's
 * children is its category: 0 all, 1 @me, 2 comments to me, 3 requests, 4 system. switchCategory
 * is the one entry for showing a tab: it resets the shared view state, binds that tab's adapter
 * and calls loadNotificationLvData. That method picks the service call by category and passes each
 * page to one of the load*Notification helpers. The helpers share curPage, notificationPage and
 * isHistory to decide whether rows are replaced or appended, whether load-more stays on, and when
 * to offer the history footer. Tab 0 is different: its rows come from NotificationDao and are
 * refilled by initNotificationNum.
 */
package com.cydetia.view.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.main.adapter.NotificationAtAdapter;
import com.cydetia.view.main.adapter.NotificationCommentAdapter;
import com.cydetia.view.main.adapter.NotificationRecentAdapter;
import com.cydetia.view.main.adapter.NotificationRequestAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.model.MyMNotificationAll;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.service.NotificationHttpService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.NotificationTabView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * Title: NotificationFragment
 * 
 * Description: Notification views.
 */
public class NotificationFragment extends BaseFragment {

	/** The footer view for seeing history. */
	private RelativeLayout moreView;
	/** The bt foot see history. */
	private TrackBackGroundButton bt_see_history, bt_foot_see_history;

	/**
	 * Read from DJCacheUtil in initData. The token is only passed to the request adapter here.
	 */
	private String mAccessToken;

	/**
	 * Used in the DAO queries, the refresh-time cache key and the tab 0 insert.
	 */
	private String mUserID;

	/**
	 * Passed to every service call and used in the refresh-time cache key and the DAO queries.
	 */
	private String mCommunityID;

	/**
	 * The tab being shown, 0 to 4. It starts at -1 so that no tab matches, which means the first
	 * switchCategory(..., false) from processLogic is never skipped as a repeat. Every success
	 * callback compares it with its own category and drops responses for a tab the user has
	 * already left.
	 */
	private int notificationCategory = -1;
	/** The notification_lv. */

	private MListView notification_lv;

	/**
	 * notification_top holds the tab views, and setListener uses each child's index as its
	 * category. notification_top_ll is registered in addCutomeViews.
	 */
	private LinearLayout notification_top, notification_top_ll;
	/** The all_message. */
	private TextView allMessageTv;
	/** The current page. */
	private Integer curPage;

	/** The notification page. */
	private Integer notificationPage;

	/** The notification number. */
	private Long notificationNumber;

	/** The my m notification all list. */
	private List<NotificationBean> mNotificationAllList;

	/** The notification dao. */
	private NotificationDao notificationDao;

	/** The my adapter. */
	private NotificationRecentAdapter mRecentNotificationAdapter;
	/** The m notification at adapter. */
	private NotificationAtAdapter mNotificationAtAdapter;

	/** The m notification comment adapter. */
	private NotificationCommentAdapter mNotificationCommentAdapter;
	/** The m notification request adapter. */
	private NotificationRequestAdapter mNotificationRequestAdapter;

	/** The m notification system adaper. */
	private NotificationAtAdapter mNotificationSystemAdaper;

	/** The blank view. */
	private BlankView blankView;

	/** The m at notification list. */
	private List<MNotification> mAtNotificationList;
	/** The m comment list. */
	private List<MComment> mCommentList;
	/** The m invite notification list. */
	private List<MInviteNotification> mInviteNotificationList;
	/** The m system notification list. */
	private List<MNotification> mSystemNotificationList;
	/**
	 * Row holding the all-messages label. It ends up visible only on tab 0 with a non-empty DAO
	 * list, because resetNullNotification enforces that rule.
	 */
	private View all_message;
	/** The notification service. */
	private NotificationHttpService notificationSerice;

	/**
	 * Clears tab 0's SYSTEM rows after a confirmation. It follows the same visibility rule as
	 * all_message.
	 */
	private View button_clear;

	/**
	 * Set by switchCategory to TimeUtil.getTime() each time a tab loads. onStart checks it to
	 * decide whether to reload.
	 */
	private String lastFeedRefreshTime;

	/**
	 * Registered on mContext in initData and unregistered in onDestroy. The two calls must stay
	 * paired.
	 */
	private MyReceiver receiver;

	private CommentService commentService;

	/**
	 * 0 asks the services for new notifications and 1 asks for history. It is set to 1 only
	 * together with isAll = true, and switchCategory resets it to 0. Pull-to-refresh, which isAll
	 * blocks, therefore always loads with 0, while load-more may load history pages.
	 */
	private int isHistory = 0; // 是否加载历史消息

	/**
	 * True once history has been requested. Pull-to-refresh then only stops its spinner, so the
	 * merged new-plus-history list is not replaced by page 1 of new items.
	 */
	private boolean isAll = false;

	/**
	 * Recounts tab 0 from the database whenever a "notification" broadcast arrives, including the
	 * one this fragment sends after clearing.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("notification".equals(intent.getAction())) {
				initNotificationNum();
			}
		}
	}

	/**
	 * Reads the user, community and token from cache, builds the services and DAO, and pairs each
	 * tab's list with its adapter. Later code only clears and refills these same list objects and
	 * then calls notifyDataSetChanged on the matching adapter, so the list fields are never
	 * reassigned.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("notification");
		// The receiver is registered here, before any tab loads, so a broadcast that arrives
		// during the first load already updates tab 0.
		mContext.registerReceiver(receiver, intentFilter);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		commentService = ServiceFactory.getCommentService(mContext);
		notificationSerice = ServiceFactory
				.getNotificationHttpService(mContext);
		notificationDao = new NotificationDao(mContext);
		mNotificationAllList = new ArrayList<NotificationBean>();
		mRecentNotificationAdapter = new NotificationRecentAdapter(mContext,
				mNotificationAllList);

		mAtNotificationList = new ArrayList<MNotification>();
		mNotificationAtAdapter = new NotificationAtAdapter(mContext,
				mAtNotificationList);

		mCommentList = new ArrayList<MComment>();
		mNotificationCommentAdapter = new NotificationCommentAdapter(mContext,
				mCommentList);

		mInviteNotificationList = new ArrayList<MInviteNotification>();
		mNotificationRequestAdapter = new NotificationRequestAdapter(mContext,
				mAccessToken, mUserID, mCommunityID, mInviteNotificationList);

		mSystemNotificationList = new ArrayList<MNotification>();
		mNotificationSystemAdaper = new NotificationAtAdapter(mContext,
				mSystemNotificationList);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_notification;
	}

	@Override
	protected void findView() {
		setTitle(mContext.getResources().getString(R.string.notification_cente));
		setLeftImage(R.drawable.button_back);
		notification_top = (LinearLayout) findViewById(R.id.notification_top);
		bt_see_history = (TrackBackGroundButton) findViewById(R.id.bt_see_history);
		notification_top_ll = (LinearLayout) findViewById(R.id.notification_top_ll);
		// 全部消息
		allMessageTv = (TextView) findViewById(R.id.allMessageTv);

		all_message = findViewById(R.id.all_message);
		// 全部未读消息清除
		button_clear = findViewById(R.id.button_clear);

		notification_lv = (MListView) findViewById(R.id.notification_lv);

		// no data view
		blankView = (BlankView) findViewById(R.id.blankView);
		blankView.setBlankImageAndText(R.string.icon_empty_email,
				R.string.no_recent);
		// The history footer is added to the list once and stays hidden until loadHistory shows
		// it, which happens when a tab reaches its last page of new items.
		moreView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.view_notification_history, null);
		bt_foot_see_history = (TrackBackGroundButton) moreView
				.findViewById(R.id.bt_foot_see_history);
		bt_foot_see_history.getLeftText().setText(R.string.notify_see_history);
		notification_lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);

		// hide these tabs when the customization requires it
		NotificationTabView qqTabView = (NotificationTabView) findViewById(R.id.notification_qq);
		NotificationTabView sysTabView = (NotificationTabView) findViewById(R.id.notification_sys);
		// Hidden tabs are still children of notification_top, so setListener still tags them. The
		// other tabs keep their category numbers.
		if (Configuration.isCustomizationSupport(mContext, R.string.notification_label_hide)) {
			qqTabView.setVisibility(View.GONE);
			sysTabView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		bt_see_history.setOnClickListener(this);
		// Pull-to-refresh reloads page 1 with mode 2, which replaces the rows. Load-more fetches
		// the next page with mode 3, which appends.
		notification_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (isAll) { // 如果已经加载过了就不刷新了
					notification_lv.stopRefresh();
				} else {
					curPage = 1;
					resetNullNotification(false);

					// The label shows the time of the previous refresh, read before this refresh's
					// time is stored below. An empty value falls back to the current time.
					String time = DateUtil.getDateFot(new Date(),
							DJCacheUtil.read(mUserID + mCommunityID
									+ "notification_refresh_time"));
					time = StringUtil.isEmpty(time) ? DateUtil.getDateFot(
							new Date(), new Date()) : time;
					notification_lv.setRefreshTime(time);
					if (moreView != null) {
						moreView.setVisibility(View.GONE);
					}

					// The key joins user ID, community ID and a fixed suffix, so each user and
					// community pair keeps its own refresh time.
					DJCacheUtil.keep(mUserID + mCommunityID
							+ "notification_refresh_time",
							DateUtil.getDateYMDHMS(new Date()));

					loadNotificationLvData(isHistory, notificationCategory,
							mUserID, curPage,
							20,
							Constants.C_iCommentSourceType_Feed, mCommunityID,
							2);
				}

			}

			@Override
			public void onLoadMore() {
				if (moreView != null) {
					moreView.setVisibility(View.GONE);
				}
				// curPage is incremented before the request. On failure each onError steps it
				// back: for example 2 becomes 3 for the request and returns to 2, so the next
				// load-more asks for page 3 again.
				loadNotificationLvData(isHistory, notificationCategory,
						mUserID, ++curPage,
						20,
						Constants.C_iCommentSourceType_Feed, mCommunityID,
						3);
			}

		});
		button_clear.setOnClickListener(this);
		// Each tab is tagged with its child index, and that index is the category passed to
		// switchCategory. Reordering the children in the layout changes which category each tab
		// loads.
		for (int i = 0; i < notification_top.getChildCount(); i++) {
			View childView = notification_top.getChildAt(i);
			childView.setTag(i);
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchCategory((Integer) v.getTag(), false);
				}
			});
		}

		setLeftClickListener(this);
	}

	@Override
	protected void addCutomeViews() {
		// The base entries are added first, then the tab bar container is added with white as its
		// color.
		super.addCutomeViews();
		customViews.add(new CustomView(notification_top_ll,
				0, getResources().getColor(
						R.color.color_white)));
	}

	@Override
	protected void onClickEvent(View v) {
		int resId = v.getId();
		switch (resId) {
		// This button is shown when a tab has no new items. It switches to history mode and
		// reloads the current page with mode 2, which replaces the list.
		case R.id.bt_see_history: // 历史消息
			isAll = true;
			isHistory = 1;
			loadNotificationLvData(isHistory, notificationCategory, mUserID,
					curPage, 20,
					Constants.C_iCommentSourceType_Feed, mCommunityID,
					2);
			break;
		case R.id.topbar_left:
			mActivity.finish();
			break;
		case R.id.button_clear: // 清除所有未读信息

			// The prompt comes first, and only the submit button touches data; cancel just closes
			// the dialog.
			showConfirmPrompt(
					mContext.getResources().getString(
							R.string.alert_title_propmpt),
					mContext.getResources().getString(
							R.string.prompt_notification_clear),
					mContext.getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					},
					mContext.getResources().getString(R.string.btn_submit),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Deletes every SYSTEM row for this user and community, then
							// broadcasts so that listeners, including MyReceiver here, recount.
							// The list is also emptied here, so the adapter updates before the
							// asynchronous broadcast arrives.
							notificationDao.deleteAllNotificationBySourceType(
									mUserID, mCommunityID,
									"SYSTEM", null);
							// 发送广播
							Intent i2 = new Intent();
							i2.setAction("notification");
							i2.putExtra("sourceType",
									"SYSTEM");
							NotificationFragment.this.mContext.sendBroadcast(i2);
							DJToastUtil.showCrouton(
									NotificationFragment.this.mContext,
									mContext.getResources().getString(
											R.string.notification_clear_success));
							mNotificationAllList.clear();
							mRecentNotificationAdapter.notifyDataSetChanged();
						}

					});

			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		// 刷新完成后设置刷新时间
		String time = DateUtil.getDateFot(new Date(),
				DJCacheUtil.read(mUserID + mCommunityID
						+ "notification_refresh_time"));
		time = StringUtil.isEmpty(time) ? DateUtil.getDateFot(new Date(), new Date())
				: time;
		notification_lv.setRefreshTime(time);

		DJCacheUtil.read(mUserID + mCommunityID
				+ "notification_refresh_time", DateUtil.getDateYMDHMS(new Date()));

		curPage = 1;
		// The "notifytype" argument picks the first tab: "2" opens category 3, "3" opens category
		// 4, and any other non-empty value opens category 0. It is removed once used, so running
		// this again with the same arguments opens the all tab.
		if (getArguments() != null && StringUtil.isNotEmpty(getArguments().getString("notifytype"))) {
			String type = getArguments().getString("notifytype");
			if ("2".equals(type)) {
				switchCategory(3, false);
			} else if ("3".equals(type)) {
				switchCategory(4, false);
			} else {
				switchCategory(0, false);
			}
			getArguments().remove("notifytype");
		} else {
			switchCategory(0, false);
		}
	}

	/**
	 * Initialize the notification number.
	 */
	private void initNotificationNum() {
		// Tab 0 is backed by the database, not by the last response. The list is rebuilt from all
		// SYSTEM rows for this user and community, and a null result leaves it empty.
		List<NotificationBean> allList = notificationDao
				.findAllNotificationBySourceType(mUserID, mCommunityID,
						"SYSTEM", null);
		mNotificationAllList.clear();
		if (allList != null) {
			mNotificationAllList.addAll(allList);
		}
		if (mNotificationAllList != null && mNotificationAllList.size() > 0) {
			// With N rows, the label is the all text, " (", the together text, N, the strip text
			// and ")". With no rows it is just the all text.
			allMessageTv.setText(mContext.getResources().getString(
					R.string.notification_all)
					+ " ("
					+ mContext.getResources().getString(
							R.string.notification_together)
					+ mNotificationAllList.size()
					+ mContext.getResources().getString(
							R.string.notification_strip) + ")");
		} else {
			allMessageTv.setText(mContext.getResources().getString(
					R.string.notification_all));
		}
		mRecentNotificationAdapter.notifyDataSetChanged();
		// Blank and clear-button state are only changed while tab 0 is shown, because a broadcast
		// can arrive while another tab is up.
		if (notificationCategory == 0) {
			resetNullNotification(mNotificationAllList == null
					|| mNotificationAllList.size() == 0);
		}
	}

	/**
	 * Load notification lv data.
	 *
	 * @param isHistory
	 *            the is history
	 * @param category
	 *            the category
	 * @param userId
	 *            the user id
	 * @param page
	 *            the page
	 * @param pageSize
	 *            the page size
	 * @param sourseType
	 *            the sourse type
	 * @param communityID
	 *            the community id
	 * @param mode
	 *            the mode
	 */
	private void loadNotificationLvData(final int isHistory, int category,
			final String userId, Integer page, Integer pageSize,
			Integer sourseType, String communityID, final int mode) {

		// mode tells the helpers what started the load. 1 is a tab switch, 2 is pull-to-refresh or
		// the see-history button, and 3 is load-more or the history footer. Only mode 3 appends to
		// the tab's list, and only mode 3 steps curPage back on error (when it is above 1).
		switch (category) {
		case 0: // 全部消息
			notificationSerice.getAllNotifications(communityID,
					new DataCallbackHandler<Void, Void, MNotificationAll>() {
						@Override
						public void onSuccess(MNotificationAll object) {
							super.onSuccess(object);
							// Drops a response that arrives after the user switched tabs. Every
							// branch has the same guard with its own category.
							if (notificationCategory != 0) {
								return;
							}

							if (object != null) {

								/************************* cache *****************************/
								MyMNotificationAll tem = JSONUtil.parseJSON(
										CacheAppData.read(mContext,
												"MyMNotificationAll"),
										MyMNotificationAll.class);

								if (tem != null) {
									final List<NotificationBean> tempList = ObjUtil
											.myConvertMNotificationAllToNotificationBean(
													mUserID, tem);
									if (tempList != null) {
										// The filtering and database insert run off the UI thread.
										// onPostExecute then stops the indicators, reloads the
										// list from the DAO and turns off load-more, because this
										// call takes no page.
										new AsyncTask<Void, Void, Void>() {

											@Override
											protected void onPostExecute(
													Void result) {
												onLoad();
												initNotificationNum();
												notification_lv
														.setPullLoadEnable(false);
												super.onPostExecute(result);
											}

											@Override
											protected Void doInBackground(
													Void... params) {
												// 升职业务
												List<NotificationBean> deleteNotificationList = new ArrayList<NotificationBean>();

												for (NotificationBean b : tempList) {
													// Type 11 entries are not listed as rows. Each one's
													// JSON is stored under the same key, built from
													// person ID, community ID and "PersonUpgrade", and
													// the entry is then queued for removal.
													if (b.noticeType == 11) {
														DJCacheUtil.keep(StringUtil
																.makeupStringWithUnderline(
																		DJCacheUtil
																				.readPersonID(),
																		DJCacheUtil
																				.readCommunityID(),
																		"PersonUpgrade"),
																b.getNotificationJson());
														deleteNotificationList
																.add(b);
													}
												}
												// Removal happens after the loop because removing
												// inside a for-each over tempList would throw
												// ConcurrentModificationException.
												tempList.removeAll(deleteNotificationList);
												notificationDao
														.insertToNotification(
																userId,
																tempList);
												return null;
											}
										}.execute();
									}
								}
								/************************* cache *****************************/
							} else {
								// With no response, the blank view depends on whether the database
								// already gave this tab any rows.
								resetNullNotification(mNotificationAllList == null
										|| mNotificationAllList.size() == 0);
								onLoad();
							}
						}

						@Override
						public void onError(AppException error) {
							super.onError(error);
							// On failure the indicators stop and a toast is shown. Rows already
							// listed stay in place.
							onLoad();
							showShortToast(mContext.getResources().getString(
									R.string.tips_get_failed));
						}
					});
			break;
		case 1: // 我的@

			// Tabs 1 to 4 share this shape. Store the totals. For new items (isHistory 0), zero
			// pages and zero items count as empty and show the see-history button. For history
			// (isHistory 1), the empty view is shown only if the list is also empty, since history
			// rows are appended after the new ones.
			notificationSerice.getAtMeNotifications(isHistory, communityID, page, pageSize,
					new DataCallbackHandler<Void, Void, MPageObject<MNotification>>() {
				@Override
				public void onSuccess(MPageObject<MNotification> object) {
					super.onSuccess(object);
					Logger.D("djsq", "ATME ishistory ========== " + isHistory);
					if (notificationCategory != 1) {
						return;
					}
					if (object != null) { 
						notificationNumber = object.getTotalNumber();
						// notificationPage is what the load helpers compare curPage against to
						// detect the last page.
						notificationPage = object.getTotalPage();
						if (isHistory == 0) {
							if (object.getTotalPage() == 0
									&& object.getTotalNumber() == 0) {
								bt_see_history.setVisibility(View.VISIBLE);
								blankView.setVisibility(View.VISIBLE);
								notification_lv.setVisibility(View.GONE);
								blankView.setBlankImageAndText(
										R.string.common_iconLeft26_aboutUs,
										R.string.notify_new_null);
							} else {
								// If totalPage is 0 but totalNumber is not, this is still reached.
								// The helper then sees curPage 1 greater than 0 and adds nothing.
								loadAtMeNotification(mode, object, isHistory);
							}

						} else if (isHistory == 1) {
							if (object.getTotalPage() == 0
									&& object.getTotalNumber() == 0
									&& mAtNotificationList.size() == 0) {
								bt_see_history.setVisibility(View.GONE);
								blankView.setVisibility(View.VISIBLE);
								notification_lv.setVisibility(View.GONE);
								blankView.setBlankImageAndText(
										R.string.icon_empty_email,
										R.string.no_at);
							} else {
								loadAtMeNotification(mode, object, isHistory);
							}
						}
					} else {
						resetNullNotification(mAtNotificationList == null
								|| mAtNotificationList.size() == 0);
					}
					onLoad();
				}

				@Override
				public void onError(AppException error) {
					super.onError(error);
					// Undoes the ++curPage done in onLoadMore so the failed page is requested
					// again next time. The > 1 check keeps curPage at least 1.
					if (mode == 3 && curPage > 1) {
						curPage--;
					}
					blankView.setVisibility(View.VISIBLE);
					blankView.setBlankImageAndText(R.string.icon_no_wifi,
							R.string.text_no_network);
					showShortToast(mContext.getResources().getString(
							R.string.tips_get_failed));
					onLoad();
				}
			});
			break;
		// Comments come from commentService and also take sourseType. Every caller here passes the
		// feed source type.
		case 2: // 我的评论
			commentService
					.getCommentsToMe(
							isHistory,
							page,
							pageSize,
							sourseType,
							communityID,
							new DataCallbackHandler<Void, Void, MPageObject<MComment>>() {
								@Override
								public void onSuccess(
										MPageObject<MComment> object) {
									super.onSuccess(object);
									Logger.D("djsq", "COMMENT ishistory ========== " + isHistory);
									if (notificationCategory != 2) {
										return;
									}
									if (object != null) {
										notificationNumber = object.getTotalNumber();
										notificationPage = object.getTotalPage();
										
										if (isHistory == 0) {
											if (object.getTotalPage() == 0
													&& object.getTotalNumber() == 0) {
												bt_see_history.setVisibility(View.VISIBLE);
												blankView.setVisibility(View.VISIBLE);
												notification_lv.setVisibility(View.GONE);
												blankView.setBlankImageAndText(
														R.string.common_iconLeft26_aboutUs,
														R.string.notify_new_null);
											} else {
												// For new comments, loadCommentNotification also
												// re-evaluates the blank view after adding rows.
												loadCommentNotification(mode, object, isHistory);
											}
										} else if (isHistory == 1) {
											if (object.getTotalPage() == 0
													&& object.getTotalNumber() == 0 && mCommentList.size() == 0) {
												bt_see_history.setVisibility(View.GONE);
												blankView.setVisibility(View.VISIBLE);
												notification_lv.setVisibility(View.GONE);
												blankView.setBlankImageAndText(
														R.string.icon_empty_email,
														R.string.no_request);
											} else {
												loadCommentNotification(mode, object, isHistory);
											}
										}
									} else {
										resetNullNotification(mCommentList == null
												|| mCommentList.size() == 0);
									}
									onLoad();
								}

								@Override
								public void onError(AppException error) {
									super.onError(error);
									if (mode == 3 && curPage > 1) {
										curPage--;
									}
									blankView.setVisibility(View.VISIBLE);
									blankView
											.setBlankImageAndText(
													R.string.icon_no_wifi,
													R.string.text_no_network);
									onLoad();
									showShortToast(mContext
											.getResources()
											.getString(
													R.string.tips_get_failed));
								}
							});
			break;
		case 3: // 我的申请

			// Requests use the same new-versus-history checks as the @me tab.
			notificationSerice.getOperationNotifications(isHistory, communityID, page, pageSize, new DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>>() {
				@Override
				public void onSuccess(MPageObject<MInviteNotification> object) {
					Logger.D("djsq", "REQUEST ishistory ========== " + isHistory);
					super.onSuccess(object);
					if (notificationCategory != 3) {
						return;
					}
					if (object != null) {
						notificationNumber = object.getTotalNumber();
						notificationPage = object.getTotalPage();
						if (isHistory == 0) {
							if (object.getTotalPage() == 0 && object.getTotalNumber() == 0) {
								bt_see_history.setVisibility(View.VISIBLE);
								blankView.setVisibility(View.VISIBLE);
								notification_lv.setVisibility(View.GONE);
								blankView.setBlankImageAndText(
										R.string.common_iconLeft26_aboutUs,
										R.string.notify_new_null);
							} else {
								loadRequestNotification(mode, object, isHistory);
							}
						} else if (isHistory == 1) {
							if (object.getTotalPage() == 0 && object.getTotalNumber() == 0 && mInviteNotificationList.size() == 0) {
								bt_see_history.setVisibility(View.GONE);
								blankView.setVisibility(View.VISIBLE);
								notification_lv.setVisibility(View.GONE);
								blankView.setBlankImageAndText(
										R.string.icon_empty_email,
										R.string.no_request);
							} else {
								loadRequestNotification(mode, object, isHistory);
							}
						}

					} else {
						// Unlike the other paged tabs, a null response shows the empty view even
						// if rows are already listed.
						resetNullNotification(true);
					}
					onLoad();
				}

				@Override
				public void onError(AppException error) {
					super.onError(error);
					if (mode == 3 && curPage > 1) {
						curPage--;
					}
					blankView.setVisibility(View.VISIBLE);
					blankView.setBlankImageAndText(R.string.icon_no_wifi,
							R.string.text_no_network);
					showShortToast(mContext.getResources().getString(
							R.string.tips_get_failed));
					onLoad();
				}
			});
			break;
		case 4: // 系统消息

			// System notifications use the same checks and pass pages to loadSystomNotification.
			notificationSerice.getSystemNotifications(isHistory, communityID, page,
					pageSize,
					new DataCallbackHandler<Void, Void, MPageObject<MNotification>>() {
				@Override
				public void onSuccess(MPageObject<MNotification> object) {
					super.onSuccess(object);
					Logger.D("djsq", "SYSTEM ishistory ========== " + isHistory);
					if (notificationCategory != 4) {
						return;
					}
					if (object != null) {
						notificationNumber = object.getTotalNumber();
						notificationPage = object.getTotalPage();
						if (isHistory == 0) {
							if (object.getTotalPage() == 0 && object.getTotalNumber() == 0) {
								bt_see_history.setVisibility(View.VISIBLE);
								blankView.setVisibility(View.VISIBLE);
								notification_lv
										.setVisibility(View.GONE);
								blankView.setBlankImageAndText(
										R.string.common_iconLeft26_aboutUs,
										R.string.notify_new_null);
							} else {
								loadSystomNotification(mode, object, isHistory);
							}
						} else if (isHistory == 1) {
							if (object.getTotalPage() == 0 && object.getTotalNumber() == 0
									&& mSystemNotificationList.size() == 0) {
								bt_see_history.setVisibility(View.GONE);
								blankView.setVisibility(View.VISIBLE);
								notification_lv.setVisibility(View.GONE);
								blankView.setBlankImageAndText(
										R.string.icon_empty_email,
										R.string.no_system);
							} else {
								loadSystomNotification(mode, object, isHistory);
							}
						}

					} else {
						resetNullNotification(mSystemNotificationList == null
								|| mSystemNotificationList.size() == 0);
					}
					onLoad();
				}

				@Override
				public void onError(AppException error) {
					super.onError(error);
					if (mode == 3 && curPage > 1) {
						curPage--;
					}
					blankView.setVisibility(View.VISIBLE);
					blankView.setBlankImageAndText(R.string.icon_no_wifi,
							R.string.text_no_network);
					showShortToast(mContext.getResources().getString(
							R.string.tips_get_failed));
					onLoad();
				}
			});

			break;
		}
	}

	/**
	 * Reset null notification.
	 *
	 * @param isNotificationNull
	 *            the is notification null
	 */
	private void resetNullNotification(boolean isNotificationNull) {
		// Hides all_message and button_clear, sets the blank view from the flag, and re-shows the
		// two controls only on tab 0 with a non-empty DAO list. Callers pass whether the current
		// tab's list is empty.
		button_clear.setVisibility(View.GONE);
		all_message.setVisibility(View.GONE);
		if (isNotificationNull) { // 没有消息
			blankView.setVisibility(View.VISIBLE);
		} else { // 有消息
			blankView.setVisibility(View.GONE);
		}
		if (notificationCategory == 0) {
			if (mNotificationAllList != null && mNotificationAllList.size() > 0) {
				all_message.setVisibility(View.VISIBLE);
				button_clear.setVisibility(View.VISIBLE);
			} else {
				all_message.setVisibility(View.GONE);
				button_clear.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * On load.
	 */
	private void onLoad() {
		// Stops both indicators whichever kind of load ran, since callers do not track which one
		// started.
		notification_lv.stopRefresh();
		notification_lv.stopLoadMore();
	}

	/**
	 * Switch selection.
	 *
	 * @param pos
	 *            the pos
	 */
	private void switchSelection(int pos) {
		// Selects only the child at pos. The null check in the loop condition makes this do
		// nothing before findView has run.
		for (int i = 0; notification_top != null
				&& i < notification_top.getChildCount(); i++) {
			if (i == pos) { // 指定位置
				notification_top.getChildAt(i).setSelected(true);
			} else { // 其他项
				notification_top.getChildAt(i).setSelected(false);
			}
		}
	}

	/**
	 * Switch category.
	 *
	 * @param category
	 *            the category
	 * @param isforce
	 *            the isforce
	 */
	public void switchCategory(int category, boolean isforce) {
		// Selection is updated before the early return, so tapping the shown tab still refreshes
		// its highlight. onForceRefresh and onStart pass isforce true to reload the same tab.
		switchSelection(category);
		if (!isforce && category == notificationCategory) {
			return;
		}
		// Leaves history mode, returns to page 1, hides the footer, clear controls, blank view and
		// see-history button, and starts the refresh indicator before the request is sent.
		isAll = false;
		notificationCategory = category;
		resetNullNotification(false);
		curPage = 1;
		if (moreView != null) {
			moreView.setVisibility(View.GONE);
		}
		notification_lv.startListViewRefresh();
		button_clear.setVisibility(View.GONE);
		notification_lv.setPullLoadEnable(false);
		all_message.setVisibility(View.GONE);
		blankView.setVisibility(View.GONE);
		notification_lv.setVisibility(View.VISIBLE);
		bt_see_history.setVisibility(View.GONE);
		notification_lv.setPullRefreshEnable(true);
		switch (notificationCategory) {
		case 0: // 全部
			all_message.setVisibility(View.VISIBLE);
			blankView.setBlankImageAndText(R.string.icon_empty_email,
					R.string.no_recent);
			// Tab 0 shows its database rows right away through initNotificationNum, before the
			// network result arrives.
			notification_lv.setAdapter(mRecentNotificationAdapter);
			initNotificationNum();
			break;
		case 1: // @我的
			blankView.setBlankText(R.string.no_at);
			notification_lv.setAdapter(mNotificationAtAdapter);
			break;
		case 3: // 待我处理
			blankView.setBlankText(R.string.no_request);
			notification_lv.setAdapter(mNotificationRequestAdapter);
			break;
		case 2: // 我的评论
			blankView.setBlankText(R.string.no_comment);
			notification_lv.setAdapter(mNotificationCommentAdapter);
			break;
		case 4:
			blankView.setBlankText(R.string.no_system);
			notification_lv.setAdapter(mNotificationSystemAdaper);
			break;
		default:
			blankView.setBlankText(R.string.no_recent);
			notification_lv.setAdapter(mRecentNotificationAdapter);
			break;
		}
		// The load uses mode 1, so the new tab's list is replaced rather than appended to.
		isHistory = 0;
		lastFeedRefreshTime = TimeUtil.getTime();
		loadNotificationLvData(isHistory, notificationCategory, mUserID, curPage,
				20,
				Constants.C_iCommentSourceType_Feed, mCommunityID,
				1);
	}

	
	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The null check only covers initData never having run.
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Load at me notification.
	 *
	 * @param mode
	 *            the mode
	 * @param obj
	 *            the obj
	 * @param ishistory
	 *            the ishistory
	 */
	private void loadAtMeNotification(int mode, MPageObject<MNotification> obj, int ishistory) {

		// Compares curPage with notificationPage. For example, with 3 pages in total, pages 1 and
		// 2 keep load-more on. Page 3 turns it off and, for new items, shows the history footer. A
		// page past 3 adds nothing.
		bt_see_history.setVisibility(View.GONE);
		blankView.setVisibility(View.GONE);
		notification_lv.setVisibility(View.VISIBLE);
		// Past the last page nothing is added, and the blank view follows the rows already listed.
		if (curPage > notificationPage) {
			onLoad();
			notification_lv.setPullLoadEnable(false);
			resetNullNotification(mAtNotificationList == null
					|| mAtNotificationList.size() == 0);
			return;
		} else {
			if (curPage == notificationPage) { 
				if (0 == ishistory) {
					loadHistory();
				}
				notification_lv.setPullLoadEnable(false);
			} else {
				notification_lv.setPullLoadEnable(true);
			}
		}

		// Only load-more (mode 3) keeps existing rows. This is why history page 1, loaded with
		// mode 3 from the footer, lands below the new items.
		if (mode != 3) {
			mAtNotificationList.clear();
		}
		mAtNotificationList.addAll(obj.getContent());		 
		mNotificationAtAdapter.notifyDataSetChanged();
	}

	/**
	 * Load comment notification.
	 *
	 * @param mode
	 *            the mode
	 * @param obj
	 *            the obj
	 * @param isHistory
	 *            the is history
	 */
	private void loadCommentNotification(int mode,
			MPageObject<MComment> obj, int isHistory) {
		bt_see_history.setVisibility(View.GONE);
		blankView.setVisibility(View.GONE);
		notification_lv.setVisibility(View.VISIBLE);
		if (curPage > notificationPage) {
			onLoad();
			notification_lv.setPullLoadEnable(false);
			resetNullNotification(mCommentList == null
					|| mCommentList.size() == 0);
			return;
		} else {
			if (curPage == notificationPage) {
				if (0 == isHistory) {
					loadHistory();
				}
				notification_lv.setPullLoadEnable(false);
			} else {
				notification_lv.setPullLoadEnable(true);
			}
		}

		if (mode != 3) {
			mCommentList.clear();
		}
		mCommentList.addAll(obj.getContent());
		// The comment tab alone recomputes the blank view after adding rows.
		resetNullNotification(mCommentList == null || mCommentList.size() == 0);
		mNotificationCommentAdapter.notifyDataSetChanged();
	}

	/**
	 * Load request notification.
	 *
	 * @param mode
	 *            the mode
	 * @param obj
	 *            the obj
	 * @param isHistory
	 *            the is history
	 */
	private void loadRequestNotification(int mode,
			MPageObject<MInviteNotification> obj, int isHistory) {
		bt_see_history.setVisibility(View.GONE);
		blankView.setVisibility(View.GONE);
		notification_lv.setVisibility(View.VISIBLE);

		// Same page rules as loadAtMeNotification, applied to the request list.
		if (curPage > notificationPage) {
			onLoad();
			notification_lv.setPullLoadEnable(false);
			resetNullNotification(mInviteNotificationList == null
					|| mInviteNotificationList.size() == 0);
			return;
		} else {
			if (curPage == notificationPage) {
				if (0 == isHistory) {
					loadHistory();
				}
				notification_lv.setPullLoadEnable(false);
			} else {
				notification_lv.setPullLoadEnable(true);
			}
		}
		// Mode 3 appends; a tab switch or refresh replaces the rows.
		if (mode != 3) {
			mInviteNotificationList.clear();
		}
		mInviteNotificationList.addAll(obj.getContent());
		mNotificationRequestAdapter.notifyDataSetChanged(); 
	}

	/**
	 * Load systom notification.
	 *
	 * @param mode
	 *            the mode
	 * @param obj
	 *            the obj
	 * @param isHistory
	 *            the is history
	 */
	private void loadSystomNotification(int mode, MPageObject<MNotification> obj, int isHistory) {

		bt_see_history.setVisibility(View.GONE);
		blankView.setVisibility(View.GONE);
		notification_lv.setVisibility(View.VISIBLE);
		// Same page rules as the other helpers, applied to the system list.
		if (curPage > notificationPage) {
			onLoad();
			notification_lv.setPullLoadEnable(false);
			resetNullNotification(mSystemNotificationList == null
					|| mSystemNotificationList.size() == 0);
			return;
		} else {
			if (curPage == notificationPage) {
				if (0 == isHistory) {
					loadHistory();
				}
				notification_lv.setPullLoadEnable(false);
			} else {
				notification_lv.setPullLoadEnable(true);
			}
		}

		if (mode != 3) {
			mSystemNotificationList.clear();
		}
		mSystemNotificationList.addAll(obj.getContent());
		mNotificationSystemAdaper.notifyDataSetChanged();
	}

	/**
	 * Load history.
	 */
	private void loadHistory() {
		// Shows the footer and rebinds its button on each call. A click enters history mode, hides
		// the footer and requests history page 1 with mode 3, appending below the listed new
		// items. isAll then blocks pull-to-refresh from replacing that merged list.
		moreView.setVisibility(View.VISIBLE);
		bt_foot_see_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAll = true;
				isHistory = 1;
				moreView.setVisibility(View.GONE);
				curPage = 1;
				loadNotificationLvData(isHistory, notificationCategory, mUserID,
						curPage,
						20,
						Constants.C_iCommentSourceType_Feed, mCommunityID,
						3);
			}
		});
	}

	@Override
	public void onForceRefresh() {
		// Forces the current tab to reload even though it is already selected, before the base
		// class handling runs.
		switchCategory(notificationCategory, true);
		super.onForceRefresh();
	}

	/**
	 * Reloads the current tab on start when TimeUtil decides a network request is due. The
	 * threshold passed is 600000 ms, which is 10 minutes, measured from lastFeedRefreshTime, the
	 * time switchCategory last loaded a tab: the start right after processLogic's load does not load
	 * again (a second load landing after a clear would put the cleared rows back).
	 */
	@Override
	public void onStart() {
		if (TimeUtil.useNetRequest(lastFeedRefreshTime,
				600000L)) {
			switchCategory(notificationCategory, true);
		}
		super.onStart();
	}

	@Override
	public String getPageID() {
		return "NotificationCenter";
	}

}
