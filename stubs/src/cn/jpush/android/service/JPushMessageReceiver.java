// Stand-in for the JPush SDK's JPushMessageReceiver (not served by any registry): the app's receiver is declared in the
// manifest for cn.jpush.android.intent.RECEIVE_MESSAGE; onReceive turns each SDK event into its callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
	public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE_OBJECT";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

	public static final int EVENT_REGISTER = 1;
	public static final int EVENT_ALIAS = 2;
	public static final int EVENT_MESSAGE = 3;
	public static final int EVENT_NOTIFICATION_ARRIVED = 4;
	public static final int EVENT_NOTIFICATION_OPENED = 5;
	public static final int EVENT_NOTIFICATION_DISMISSED = 6;

	/**
	 * An SDK event for the receivers of this package (the manifest's RECEIVE_MESSAGE filter).
	 */
	public static Intent event(Context context, int event) {
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EVENT, event);
		return intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the register, alias, message and three notification events are dispatched, and a
		// missing or unknown event (0) is ignored. onConnected, onCommandResult and the tag and
		// mobile-number callbacks are never called here, though the SDK calls them.
		switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
			case EVENT_REGISTER:
				onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
				break;
			case EVENT_ALIAS:
				onAliasOperatorResult(context, (JPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
				break;
			case EVENT_MESSAGE:
				onMessage(context, (CustomMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
				break;
			case EVENT_NOTIFICATION_ARRIVED:
				onNotifyMessageArrived(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
				break;
			case EVENT_NOTIFICATION_OPENED:
				onNotifyMessageOpened(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
				break;
			case EVENT_NOTIFICATION_DISMISSED:
				onNotifyMessageDismiss(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
				break;
		}
	}

	// The callbacks below do nothing unless the app overrides them, as in the SDK.

	public void onMessage(Context context, CustomMessage customMessage) {
	}

	public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
	}

	public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
	}

	public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
	}

	public void onRegister(Context context, String registrationId) {
	}

	public void onConnected(Context context, boolean isConnected) {
	}

	public void onCommandResult(Context context, CmdMessage cmdMessage) {
	}

	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onMultiActionClicked(Context context, Intent intent) {
	}
}
