/*
 * Renders stored notification records as list rows and handles taps on them. getView decodes each
 * record's JSON into a notification or invite model. It then uses the type and sub-type codes to
 * pick one NotificationSetupUtils builder, which takes the recycled row and returns the row to
 * show. Every builder gets a NotificationClick bound to the record and the shared list. On tap,
 * that handler may open a web page with extra query parameters, then refreshes the adapter and
 * sends a "notification" broadcast. The list passed in is kept by reference and is also handed to
 * every click handler.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.db.NotificationDao;

import java.util.List;

public class NotificationRecentAdapter extends MBaseAdapter {

	/**
	 * Backing rows, shared with the caller and with every NotificationClick made here; getCount
	 * and getItem read it directly, so positions follow its current order.
	 */
	private List<NotificationBean> notificationBeanList;

	public NotificationRecentAdapter(Context context, List<NotificationBean> beanList) {
		super(context);
		this.notificationBeanList = beanList;
	}

	@Override
	public int getCount() {
		return notificationBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationBean bean = notificationBeanList.get(position);
		// A fresh builder is made on every call, using the context held by MBaseAdapter.
		NotificationSetupUtils setupUtils = new NotificationSetupUtils(mContext);
		// Only record types 0 and 1 are handled; for any other value the recycled convertView,
		// possibly null, is returned as is.
		switch (bean.notificationType) {
			// 通知
			case 0: {
				MNotification notification = JSONUtil.parseJSON(bean.notificationJson, MNotification.class);
				// With no type code, nothing is built and convertView comes back unchanged.
				if (notification.getNotificationType() != null) {

					Logger.D("djsq","SubNotificationType ===================== "+notification.getSubNotificationType());
					//系统消息
					if (notification.getNotificationType() == 1) {
						// A missing sub-type, or 26 or 30, fails this test and goes to setupSystem
						// in the final else of this block.
						if (notification.getSubNotificationType() != null
								&& notification.getSubNotificationType() != 26
								&& notification.getSubNotificationType() != 30) {
							// Sub-types 27, 28, 29, 31 and 32 fail this test. They go to
							// setupServiceReceipts when the content is non-blank, otherwise to
							// setupSystemDefault; for example, sub-type 28 with non-blank content
							// has that content parsed into a ServiceReceipt.
							if (notification.getSubNotificationType() != 27
									&& notification.getSubNotificationType() != 28
									&& notification.getSubNotificationType() != 29
									&& notification.getSubNotificationType() != 31
									&& notification.getSubNotificationType() != 32) {
								if (notification.getSubNotificationType() == 33) {
									convertView = setupUtils.setupSystemReceiptsLouder(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class), notification, new NotificationClick(mContext, bean, notificationBeanList));
								} else if (notification.getSubNotificationType() != 34
										&& notification.getSubNotificationType() != 65
										&& notification.getSubNotificationType() != 66
										&& notification.getSubNotificationType() != 67
										&& notification.getSubNotificationType() != 69) {
									// Sub-types 35, 36 and 68 pass the raw content string rather
									// than a parsed receipt, and fall back to the default row when
									// that content is blank.
									if (notification.getSubNotificationType() != 35
											&& notification.getSubNotificationType() != 36
											&& notification.getSubNotificationType() != 68) {
										// Sub-types 60 to 64 go to setupServiceReceiptsPayment;
										// any sub-type matched by no test here, apart from 70,
										// gets the default row.
										if (notification.getSubNotificationType() != 60
												&& notification.getSubNotificationType() != 61
												&& notification.getSubNotificationType() != 62
												&& notification.getSubNotificationType() != 63
												&& notification.getSubNotificationType() != 64) {
											if (notification.getSubNotificationType() == 70) {
												// 点击后打开推送中的链接
												ServiceReceipt receipt = JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class);
												// Only this branch uses the four-argument
												// NotificationClick, so only these rows open a web
												// page when tapped.
												convertView = setupUtils.setupSystemPushOpen(convertView, notification.getSubNotificationType(), notification.getNotificationTime(), receipt, new NotificationClick(mContext, bean, notificationBeanList, receipt.getUrl()));
											} else {
												convertView = setupUtils.setupSystemDefault(convertView, new NotificationClick(mContext, bean, notificationBeanList));
											}
										} else {
											convertView = setupUtils.setupServiceReceiptsPayment(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class), notification, new NotificationClick(mContext, bean, notificationBeanList));
										}
									} else if (!StringUtil.isBlank(notification.getNotificationContent())) {
										convertView = setupUtils.setupSystemReceipts(convertView, notification.getNotificationContent(), notification, new NotificationClick(mContext, bean, notificationBeanList));
									} else {
										convertView = setupUtils.setupSystemDefault(convertView, new NotificationClick(mContext, bean, notificationBeanList));
									}
								} else if (notification.getSubNotificationType() == 67) {
									// 内容不按JSON解析，直接放入回执
									ServiceReceipt receipt = new ServiceReceipt();
									receipt.setContent(notification.getNotificationContent());
									convertView = setupUtils.setupServiceReceiptsHead(convertView, receipt, notification, new NotificationClick(mContext, bean, notificationBeanList));
								} else {
									convertView = setupUtils.setupServiceReceiptsHead(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class), notification, new NotificationClick(mContext, bean, notificationBeanList));
								}
							} else if (!StringUtil.isBlank(notification.getNotificationContent())) {
								convertView = setupUtils.setupServiceReceipts(convertView, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class), notification, new NotificationClick(mContext, bean, notificationBeanList));
							} else {
								convertView = setupUtils.setupSystemDefault(convertView, new NotificationClick(mContext, bean, notificationBeanList));
							}
						} else {
							convertView = setupUtils.setupSystem(convertView, notification.getSubNotificationType(), notification.getNotificationTime(), notification.getNotificationContent(), new NotificationClick(mContext, bean, notificationBeanList));
						}
					} else {

						if (notification.getNotificationType() == 5) {
							// 评论
							convertView = setupUtils.setupNotificationComment(convertView, notification.getComment(), new NotificationClick(mContext, bean, notificationBeanList));


						} else if (notification.getNotificationType() == 6) {
							// 关注
							convertView = setupUtils.setupFollow(convertView, notification.getNotificationTime(), notification.getPersonID(), new NotificationClick(mContext, bean, notificationBeanList));

						} else if (notification.getNotificationType() == 9) {
							MFeed feed = notification.getFeed();

							// A type-9 record without a feed gets the default row; otherwise an
							// info type of "13", compared as a string, selects setupServicePush,
							// and any other value selects setupAt.
							if (feed == null) {
								convertView = setupUtils.setupSystemDefault(convertView, new NotificationClick(mContext, bean, notificationBeanList));
							} else if ("13".equals(feed.getInfoType())) {
								convertView = setupUtils.setupServicePush(convertView, feed, new NotificationClick(mContext, bean, notificationBeanList));
							} else {
								convertView = setupUtils.setupAt(convertView, feed, new NotificationClick(mContext, bean, notificationBeanList));
							}
						} else if (notification.getNotificationType() == 10) {
							convertView = setupUtils.setupCommentAt(convertView, notification.getComment(), new NotificationClick(mContext, bean, notificationBeanList));

						}  else if (notification.getNotificationType() == 11
								|| notification.getNotificationType() == 13
								|| notification.getNotificationType() == 12) {
							// Types 11, 12 and 13 share one builder, which receives the type code
							// itself so it can tell them apart.
							convertView = setupUtils.setupSystem1(convertView, notification.getNotificationType(), notification.getSubNotificationType(), notification.getNotificationTime(), notification.getNotificationContent(), new NotificationClick(mContext, bean, notificationBeanList));


						} else if (notification.getNotificationType() == 115) {
							// Type 115 uses the same comment builder as type 5.
							convertView = setupUtils.setupNotificationComment(convertView, notification.getComment(), new NotificationClick(mContext, bean, notificationBeanList));
						} else {
							convertView = setupUtils.setupSystemDefault(convertView, new NotificationClick(mContext, bean, notificationBeanList));

						}
					}
				}
				break;
			}
			// 邀请
			case 1: {
				// Invite records are parsed with a different model class and always get the
				// request row.
				MInviteNotification invite = JSONUtil.parseJSON(bean.notificationJson, MInviteNotification.class);
				convertView = setupUtils.setupRequest(convertView, invite, new NotificationClick(mContext, bean, notificationBeanList));
				break;
			}
		}
		return convertView;
	}

	/**
	 * Per-row tap handler holding the record, the shared list and an optional URL; each
	 * constructor creates a new NotificationDao.
	 */
	public class NotificationClick implements NotificationClickListener {
		private Context mContext;
		NotificationBean notificationBean;
		private List<NotificationBean> notificationBeanList;
		private NotificationDao notificationDao;
		/**
		 * Set only by the four-argument constructor; when it is null or blank, a tap skips the web
		 * page and only refreshes and broadcasts.
		 */
		private String url;

		public NotificationClick(Context context, NotificationBean bean, List<NotificationBean> list) {
			mContext = context;
			notificationDao = new NotificationDao(mContext);
			this.notificationBean = bean;
			this.notificationBeanList = list;
		}

		public NotificationClick(Context context, NotificationBean bean, List<NotificationBean> list, String url) {
			mContext = context;
			this.url = url;
			notificationDao = new NotificationDao(mContext);
			this.notificationBean = bean;
			this.notificationBeanList = list;
		}

		@Override
		public void onNotificationClick() {
			if (StringUtil.isNotBlank(url)) {
				Intent intent = new Intent(mContext, WebActivity.class);
				StringBuilder sb = new StringBuilder(url);
				if (url.indexOf("?") != -1) {
					sb.append("&version=");
				} else {
					sb.append("?version=");
				}
				sb.append(PhoneUtil.getAppVersion(mContext));
				// The token goes only to the app's own web host, never to another host a notice links to.
				if (sb.indexOf("access_token") == -1 && String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(Configuration.getWebHost(mContext)).getHost())) {
					String accessToken_ = CacheUserData.getInstance().readToken();
					if (!StringUtil.isEmpty(accessToken_)) {
						sb.append("&");
						sb.append("access_token");
						sb.append("=");
						sb.append(accessToken_);
					}
				}
				if (sb.indexOf("locale") == -1) {
					String locale = CacheAppData.read(mContext, "language");
					if (StringUtil.isNotBlank(locale)) {
						sb.append("&locale=");
						sb.append(locale);
					}
				}
				if (sb.indexOf("personID") == -1) {
					String personID = DJCacheUtil.readPersonID();
					if (StringUtil.isNotBlank(personID)) {
						sb.append("&personID=");
						sb.append(personID);
					}
				}
				// The built URL replaces the field before being passed to WebActivity under the
				// web_url key.
				url = sb.toString();
				intent.putExtra("web_url", url);
				mContext.startActivity(intent);
			}

			// These steps run on every tap, whether or not a page was opened; the broadcast
			// carries only the action name and no extras.
			NotificationRecentAdapter.this.notifyDataSetChanged();
			Intent intent = new Intent();
			intent.setAction("notification");
			mContext.sendBroadcast(intent);
		}
	}


	/**
	 * Contract implemented by NotificationClick, whose instances are passed to every row builder
	 * in getView.
	 */
	public interface NotificationClickListener {
		void onNotificationClick();
	}
}
