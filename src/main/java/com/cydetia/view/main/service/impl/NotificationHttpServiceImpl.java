/*
 * Wraps each notification provider call in its own MAsyncTask, so callers get results through a
 * DataCallbackHandler rather than a return value. Every public method builds an anonymous task
 * around the caller's callback. Inside doBackground, the task fetches the notification provider
 * from ProviderFactory using the context inherited from BaseService. It returns the provider's
 * result from there, and the method then starts the task with execute(). No state is kept between
 * calls, and each call starts a fresh task.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.NotificationHttpService;

import java.util.Map;

/**
 * 通知的Http请求
 */
public class NotificationHttpServiceImpl extends BaseService implements NotificationHttpService {

	/**
	 * The context goes to BaseService, which supplies the mContext that every task below reads.
	 */
	public NotificationHttpServiceImpl(Context context) {
		super(context);
	}

	/**
	 * The parameters are final because the anonymous task reads them from doBackground. The
	 * provider is looked up when the task runs, not when this method is called.
	 */
	@Override
	public void getAllNotifications(final String communityID, DataCallbackHandler<Void, Void, MNotificationAll> callback) {
		new MAsyncTask<Void, Void, MNotificationAll>(callback) {
			@Override
			protected MNotificationAll doBackground(Void... params) {
				return ProviderFactory.getNotificationProvider(mContext).getAllNotifications(communityID);
			}
		}.execute();
	}

	/**
	 * isHistory, page and count are passed to the provider exactly as given, null included. The
	 * result is one page of MNotification items.
	 */
	@Override
	public void getAtMeNotifications(final Integer isHistory, final String communityID, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MNotification>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MNotification>>(callback) {
			@Override
			protected MPageObject<MNotification> doBackground(Void... params) {
				return ProviderFactory.getNotificationProvider(mContext).getAtMeNotifications(isHistory, communityID, page, count);
			}
		}.execute();

	}

	/**
	 * Same shape as the at-me query, but the page holds MInviteNotification items.
	 */
	@Override
	public void getOperationNotifications(final Integer isHistory, final String communityID, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MInviteNotification>>(callback) {
			@Override
			protected MPageObject<MInviteNotification> doBackground(Void... params) {
				return ProviderFactory.getNotificationProvider(mContext).getOperationNotifications(isHistory, communityID,
						page, count);
			}
		}.execute();

	}

	/**
	 * Paged like the at-me query; only the provider method differs.
	 */
	@Override
	public void getSystemNotifications(final Integer isHistory, final String communityID, final Integer page, final Integer count,
			DataCallbackHandler<Void, Void, MPageObject<MNotification>> callback) {
		new MAsyncTask<Void, Void, MPageObject<MNotification>>(callback) {
			@Override
			protected MPageObject<MNotification> doBackground(Void... params) {
				return ProviderFactory.getNotificationProvider(mContext).getSystemNotifications(isHistory, communityID,
						page, count);
			}
		}.execute();

	}

	@Override
	public void handleInviteNotification(final String inviteNotificationID, final String result, final Integer type,
			final String communityID, DataCallbackHandler<Void, Void, Void> callback) {

		// The task's result type is Void, so doBackground returns null after the provider call and
		// the callback receives no data.
		new MAsyncTask<Void, Void, Void>(callback) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getNotificationProvider(mContext).handleInviteNotification(inviteNotificationID, result, type,
						communityID);
				return null;
			}
		}.execute();

	}

	/**
	 * The result is a raw Map, so callers must cast its keys and values themselves. The access
	 * token is forwarded to the provider unchanged.
	 */
	@Override
	public void getNotificationPoint(final String mobileMainPageIds, final String communityID, final String access_token,
			DataCallbackHandler<Void, Void, Map> callback) {
		new MAsyncTask<Void, Void, Map>(callback) {
			@Override
			protected Map doBackground(Void... params) {
				return ProviderFactory.getNotificationProvider(mContext).getNotificationPoint(mobileMainPageIds, communityID,
						access_token);
			}
		}.execute();
	}

}
