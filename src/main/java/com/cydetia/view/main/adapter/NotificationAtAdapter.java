/*
 * Renders MNotification rows by dispatching on notification type and subtype. Each case goes to a
 * NotificationSetupUtils builder that receives the recycled view and returns the row view. Unknown
 * types and subtypes get the default row. Rows whose type is null get no builder call, and the
 * recycled view is returned as it came. For subtype 70 with a URL, the row gets a click listener
 * that opens WebActivity with version, token, locale and person parameters appended to the URL.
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
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import java.util.List;

public class NotificationAtAdapter extends MBaseAdapter {
	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<MNotification> notificationList;

	public NotificationAtAdapter(Context context, List<MNotification> notificationList) {
		super(context);
		this.notificationList = notificationList;
	}

	@Override
	public int getCount() {
		return notificationList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MNotification notification = notificationList.get(position);
		// A fresh helper is created for every row request and bound to the adapter's context.
		NotificationSetupUtils notificationSetUpUtils = new NotificationSetupUtils(mContext);
		if (notification.getNotificationType() != null) {
			// 系统消息
			if (notification.getNotificationType() == 1) {

				// The null check must come first: the later == comparisons unbox the subtype, and
				// short-circuit || stops at null before any unboxing.
				if (notification.getSubNotificationType() == null || notification.getSubNotificationType() == 26 || notification.getSubNotificationType() == 30) {
					view = notificationSetUpUtils.setupSystem(view, notification.getSubNotificationType(), notification.getNotificationTime(), notification.getNotificationContent());
				} else if (notification.getSubNotificationType() == 27 || notification.getSubNotificationType() == 28 || notification.getSubNotificationType() == 29
						|| notification.getSubNotificationType() == 31 || notification.getSubNotificationType() == 32) {
					// Blank content gets the default row.
					if (StringUtil.isBlank(notification.getNotificationContent())) {
						view = notificationSetUpUtils.setupSystemDefault(view, null);
					} else {
						// Non-blank content is parsed as JSON into a ServiceReceipt.
						view = notificationSetUpUtils.setupServiceReceipts(view, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class), notification, null);
					}
				} else if (notification.getSubNotificationType() == 33) {
					// Subtype 33 content is parsed without the blank check used by subtypes 27 to
					// 32.
					view = notificationSetUpUtils.setupSystemReceiptsLouder(view, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class), notification, null);
				} else if (notification.getSubNotificationType() == 34 || notification.getSubNotificationType() == 65
						|| notification.getSubNotificationType() == 66 || notification.getSubNotificationType() == 67 || notification.getSubNotificationType() == 69) {
					// Subtype 67 shares the header layout with 34, 65, 66 and 69, but its raw text
					// is wrapped in a ServiceReceipt instead of parsed.
					if (notification.getSubNotificationType() == 67) {
						// 67的内容为纯文本，不做JSON解析
						ServiceReceipt body = new ServiceReceipt();
						body.setContent(notification.getNotificationContent());
						view = notificationSetUpUtils.setupServiceReceiptsHead(view, body, notification, null);
					} else {
						view = notificationSetUpUtils.setupServiceReceiptsHead(view, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class), notification, null);
					}
				} else if (notification.getSubNotificationType() == 35 || notification.getSubNotificationType() == 36 || notification.getSubNotificationType() == 68) {
					if (StringUtil.isBlank(notification.getNotificationContent())) {
						view = notificationSetUpUtils.setupSystemDefault(view, null);
					} else {
						view = notificationSetUpUtils.setupSystemReceipts(view, notification.getNotificationContent(), notification, null);
					}
				} else if (notification.getSubNotificationType() == 60 || notification.getSubNotificationType() == 61 || notification.getSubNotificationType() == 62
						|| notification.getSubNotificationType() == 63 || notification.getSubNotificationType() == 64) {
					view = notificationSetUpUtils.setupServiceReceiptsPayment(view, JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class), notification, null);
					// 消息推送点击跳转
				} else if (notification.getSubNotificationType() == 70) {

					final ServiceReceipt bodyInfo = JSONUtil.parseJSON(notification.getNotificationContent(), ServiceReceipt.class);
					NotificationRecentAdapter.NotificationClickListener listener = null;
					// The listener is created only for a non-blank URL; otherwise null is passed
					// to the builder.
					if (StringUtil.isNotBlank(bodyInfo.getUrl())) {
						listener = new NotificationRecentAdapter.NotificationClickListener() {
							@Override
							public void onNotificationClick() {
								Intent intent = new Intent(mContext, WebActivity.class);
								String url = bodyInfo.getUrl();
								StringBuilder fullUrl = new StringBuilder(url);
								if (url.indexOf("?") != -1) {
									fullUrl.append("&version=");
								} else {
									fullUrl.append("?version=");
								}
								fullUrl.append(PhoneUtil.getAppVersion(mContext));
								// Each parameter is added only when its name is not already in the
								// string; the check is a plain substring match, so a longer name
								// containing it also counts. The token goes only to the app's own
								// web host.
								if (fullUrl.indexOf("access_token") == -1 && String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(Configuration.getWebHost(mContext)).getHost())) {
									String token = CacheUserData.getInstance().readToken();
									if (!StringUtil.isEmpty(token)) {
										fullUrl.append("&");
										fullUrl.append("access_token");
										fullUrl.append("=");
										fullUrl.append(token);
									}
								}
								// The locale value is the cached "language" entry and is added
								// only when it is not blank.
								if (fullUrl.indexOf("locale") == -1) {
									String language = CacheAppData.read(mContext, "language");
									if (StringUtil.isNotBlank(language)) {
										fullUrl.append("&locale=");
										fullUrl.append(language);
									}
								}
								if (fullUrl.indexOf("personID") == -1) {
									String personID = DJCacheUtil.readPersonID();
									if (StringUtil.isNotBlank(personID)) {
										fullUrl.append("&personID=").append(personID);
									}
								}
								// The extra carries fullUrl, so the appended version, token,
								// locale and personID are passed to WebActivity.
								intent.putExtra("web_url", fullUrl.toString());
								mContext.startActivity(intent);
							}
						};
					}

					// The subtype and time are passed along with the parsed body, and a null
					// listener is passed when the URL was blank.
					view = notificationSetUpUtils.setupSystemPushOpen(view, notification.getSubNotificationType(), notification.getNotificationTime(), bodyInfo, listener);
				} else {
					view = notificationSetUpUtils.setupSystemDefault(view, null);
				}
			}

			// 评论
			else if (notification.getNotificationType() == 5) {
				view = notificationSetUpUtils.setupNotificationComment(view, notification.getComment());
			}
			// 关注
			else if (notification.getNotificationType() == 6) {
				view = notificationSetUpUtils.setupFollow(view, notification.getNotificationTime(), notification.getPersonID());
			} else if (notification.getNotificationType() == 9) {
				MFeed f = notification.getFeed();
				if (f != null) {
					// Constant-first equals handles a null info type, which falls to the At row.
					// Info type "13" uses the service push layout, and a missing feed gives the
					// default row.
					if ("13".equals(f.getInfoType()))
						view = notificationSetUpUtils.setupServicePush(view, f, null);
					else
						view = notificationSetUpUtils.setupAt(view, f);
				} else
					view = notificationSetUpUtils.setupSystemDefault(view, null);
			}
			// 评论At
			else if (notification.getNotificationType() == 10) {
				view = notificationSetUpUtils.setupCommentAt(view, notification.getComment());
			}
			else if (notification.getNotificationType() == 11 || notification.getNotificationType() == 13 || notification.getNotificationType() == 12) {
				// Types 11, 12 and 13 share one builder that receives the type itself. The subtype
				// is passed unchecked here, so it may be null.
				view = notificationSetUpUtils.setupSystem1(view, notification.getNotificationType(), notification.getSubNotificationType(), notification.getNotificationTime(),
						notification.getNotificationContent());
			} else {
				view = notificationSetUpUtils.setupSystemDefault(view, null);
			}
		}
		return view;
	}

}
