/*
 * Handles push callbacks: binding results, tag operations, unbinding, notification clicks and
 * arrivals, and pass-through messages. A successful onBind caches the app, channel and user IDs.
 * registPushService then registers the cached user ID with the push service until one success sets
 * the PUSH_CREATE flag. onMessage turns a JSON message into a system notification that opens
 * SplashActivity, unless activeActivity is positive. onNotificationClicked opens SplashActivity
 * with the title and description. The static count is shared by all instances and numbers every
 * posted notification.
 */
package com.cydetia.view.other.component.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Push消息处理类。
 * onBind处理绑定结果； onMessage用来接收透传消息；
 * onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onNotificationArrived在消息到达时回调。
 * 
 */
public class BdPushMessageReceiver {

	/*** TAG to Log */
	private static final String TAG = BdPushMessageReceiver.class.getSimpleName();
	/*** 通知计数，用于通知id、PendingIntent请求码和角标数字 */
	private static int count = 0;
	/***
	 * 绑定请求的结果回调。成功时保存appid、channel id和user id，然后注册离线推送。
	 * 
	 * @param context
	 *            执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Logger.D(TAG, responseString);

		if (errorCode == 0) {
			
			PushCacheManager.getInstance(context).putBDAppID(appid);
			PushCacheManager.getInstance(context).putBDChannelID(channelId);
			PushCacheManager.getInstance(context).putBDUserID(userId);
		}

		// Runs whether or not binding succeeded; on failure the IDs are not updated, so
		// registration uses whatever user ID an earlier bind cached, and returns if there is none.
		registPushService(context);
		
	}

	/**
	 * 注册离线推送
	 */
	public void registPushService(final Context context){

		String userId = PushCacheManager.getInstance(context).getBDUserID();

		// Any one condition skips registration: no cached user ID, no network, a MISEXP state
		// other than ExpStateNo, or PUSH_CREATE already set, so after one success later calls do
		// nothing.
		if(StringUtil.isEmpty(userId)
				|| !NetUtil.hasNetwork(context)
				|| Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(context)
				|| Boolean.valueOf(DJCacheUtil.readBoolean(context, "PUSH_CREATE",false))
				|| StringUtil.isEmpty(userId)){
			return;
		}

		// The flag is written only in onSuccess; onError just delegates to the base handler, so
		// after a failure the flag stays false and the next registPushService call tries again.
		ServiceFactory.getPushService(context).addPushDevice(userId, new DataCallbackHandler<Void,Void,Void>(){
			@Override
			public void onSuccess(Void aVoid) {
				super.onSuccess(aVoid);

				Logger.E("com.drarenor.img.cloud.alibaba","注册离线推送成功");
				//是否成功注册设备
				DJCacheUtil.keepBoolean(context,"PUSH_CREATE",true);
			}

			@Override
			public void onError(AppException error) {
				super.onError(error);
			}
		});
	}

	/***
	 * 通知被点击时回调的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = context.getResources().getString(R.string.text_notification_click) + " title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Logger.D(TAG, notifyString);

		// FLAG_ACTIVITY_NEW_TASK is added because this context need not be an Activity, and
		// Android requires that flag to start an activity from a non-Activity context.
		Intent intent = new Intent();

		// 设置要打开的intent
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, SplashActivity.class);
		// SplashActivity receives the title and description under these extra keys exactly as
		// passed, nulls included.
		intent.putExtra("notification_title", title);  
		intent.putExtra("notification_content", description);
		
		context.startActivity(intent);// 打开intent
	}

	/***
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			// A malformed customContentString throws JSONException, which is printed and otherwise
			// ignored; a null or empty one skips parsing entirely.
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				// isNull is true both for a missing key and for a JSON null, so getString is
				// reached only when mykey holds a value.
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 接收透传消息的函数
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = context.getResources().getString(R.string.btn_message_transmit) + " message=\"" + message
				+ "\" customContentString=" + customContentString;
		Logger.D(TAG, messageString);

		//如果程序在打开的情况则逻辑在程序中存在
		if(CacheAppData.readInt(context, "activeActivity", 0) > 0){
			// Any positive activeActivity value ends here without a notification; the read
			// defaults to 0 when nothing is stored.
			return;
		}

		Gson gson = new Gson();
		Map<String, String> map = null;

		try{
			//解析json字符串
			Type type = new TypeToken<Map<String, String>>() {}.getType();
			// The message is read as a JSON object of string values. A parse error, or a null map
			// from a null message, throws into the catch below, which prints it and posts nothing.
			map = gson.fromJson(message, type);

			// 设置意图，打开SplashActivity
			Intent intent = new Intent(context, SplashActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("appfrom", 1);  //代表从推送来启动
			bundle.putString("notifyfeedid", map.get("sID"));       //推送的服务器feedid
			bundle.putString("notifycommunityid",map.get("cID"));   //所属的社区
			bundle.putString("notifytype", map.get("sType"));       //推送的类型
			bundle.putString("notifypID", map.get("pID"));          //推送的服务器personid
			intent.putExtras(bundle);
			// CLEAR_TOP finishes activities above an existing SplashActivity in the task rather
			// than stacking another copy on them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// count is read before the increment below, so each message gets a fresh request code;
			// FLAG_UPDATE_CURRENT only replaces the extras if a code repeats.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, count, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Both branches build the same notification, with title, description, BigTextStyle
			// body from the "context" key and auto-cancel; only the small icon differs.
			Notification notification = null;
			// 5.0以下与以上使用不同的小图标
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				notification = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.app_logo)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(map.get("title"))
					.setContentText(map.get("description"))
					.setContentIntent(pendingIntent)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(map.get("context")).setBigContentTitle(map.get("title")).setSummaryText(map.get("description")))
					.build();
			} else {
				notification = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.drarenor_icon)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(map.get("title"))
					.setContentText(map.get("description"))
					.setContentIntent(pendingIntent).setStyle(new NotificationCompat.BigTextStyle().bigText(map.get("context")).setBigContentTitle(map.get("title")).setSummaryText(map.get("description")))
					.build();
			}

			// Sound and vibration default to on: each per-person key, built from readPersonID and
			// SoundMode or VibrateMode, falls back to 1 when unset.
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			//是否响铃
			if(CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1)
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			//是否震动
			if(CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1)
			{
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// Ids cycle through 0 to 4, so at most five notifications stay separate and each new
			// one after that replaces an older one. For example, with count 5 the id is 0, count
			// becomes 6 and the badge below shows 6.
			manager.notify((count++) % 5, notification);

			//更新桌面图标角标数字
			AppShortCutUtil.addNumShortCut(context, SplashActivity.class,true,String.valueOf(count),false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The tag, list and unbind callbacks only log their arguments and change no state.
	 */
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
				+ requestId;
		Logger.D(TAG, responseString);
	}

	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
				+ requestId;
		Logger.D(TAG, responseString);
	}

	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Logger.D(TAG, responseString);
	}

	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Logger.D(TAG, responseString);
	}

}
