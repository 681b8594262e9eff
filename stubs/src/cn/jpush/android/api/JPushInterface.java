// Stand-in for the JPush SDK's JPushInterface (not served by any registry): registration id, push on/off and alias
// operations kept on the device; results reach the app's JPushMessageReceiver as the SDK's RECEIVE_MESSAGE broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

public class JPushInterface {
	private static final String PREFS = "cn.jpush.android.stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_STOPPED = "push_stopped";

	/**
	 * Registers the device once: the registration id is generated on the first init, kept in
	 * SharedPreferences and announced to the receiver through onRegister.
	 */
	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (sp.getString(KEY_REGISTRATION_ID, null) == null) {
			// The id is made on the device from a random UUID (19 hex characters), while the SDK
			// gets the registration id from the JPush server.
			String registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
			Intent intent = JPushMessageReceiver.event(context, JPushMessageReceiver.EVENT_REGISTER);
			intent.putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, registrationId);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * @return the id made by init, or "" before the device has registered
	 */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	public static void setAlias(Context context, int sequence, String alias) {
		prefs(context).edit().putString(KEY_ALIAS, alias).commit();
		// The result always reports success (error code 0) at once, with no server round trip,
		// unlike the SDK, which reports the server's answer later.
		aliasResult(context, new JPushMessage(alias, sequence, 0));
	}

	public static void deleteAlias(Context context, int sequence) {
		SharedPreferences sp = prefs(context);
		String alias = sp.getString(KEY_ALIAS, null);
		sp.edit().remove(KEY_ALIAS).commit();
		aliasResult(context, new JPushMessage(alias, sequence, 0));
	}

	public static void getAlias(Context context, int sequence) {
		aliasResult(context, new JPushMessage(prefs(context).getString(KEY_ALIAS, null), sequence, 0));
	}

	/**
	 * Page statistics go to the push server in the SDK; the stand-in has no such server, so there
	 * is nothing to record.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	private static void aliasResult(Context context, JPushMessage message) {
		Intent intent = JPushMessageReceiver.event(context, JPushMessageReceiver.EVENT_ALIAS);
		intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
