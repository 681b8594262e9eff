/*
 * Handles the tap on a push notification and forwards its payload to SplashActivity. onCreate
 * shows an empty TextView and then calls handleOpenClick. That method takes the payload as a JSON
 * string from the intent's data URI or, failing that, from the JMessageExtra extra, and passes it
 * to openNotification. openNotification copies the known keys of the n_extras object into a Bundle
 * tagged appfrom=1, starts the splash screen and finishes this activity. A payload that cannot be
 * parsed still reaches the splash screen, carrying only what was copied before the error.
 */
package com.cydetia.view.other.component.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends Activity {

    private static final String KEY_WHICH_PUSH_SDK = "rom_type"; // 1、XIAOMI  2、HUAWEI  3、MEIZU  4、OPPO  8、FCM  0、JPUSH
    private static final String KEY_MSGID = "msg_id"; // 唯一消息id
    private static final String KEY_EXTRAS = "n_extras"; // 附加字段
    private static final String KEY_CONTENT = "n_content"; // 通知内容
    private static final String KEY_TITLE = "n_title"; // 通知标题
    private static final String TAG = "OpenClickActivity";
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);
        handleOpenClick();
    }

    /**
     * 此处不记录日志统计
     */
    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");
        String res = null;
        if (getIntent().getData() != null) {
            res = getIntent().getData().toString();
        }

        // The data URI wins; the JMessageExtra extra is read only when the intent has no URI or
        // the URI's string is empty, and res stays null when neither is present.
        if(TextUtils.isEmpty(res)){
            if(getIntent().getExtras() != null){
                String jiguang = getIntent().getExtras().getString("JMessageExtra");
                res = jiguang;
            }
        }

        //自定义打开消息的操作
        openNotification(this,res);
    }

    private void openNotification(Context ctx, String jsonStr) {
        Intent hostIntent = new Intent(ctx, SplashActivity.class);
        Bundle bundle = new Bundle();
        try {
            // appfrom is put before parsing, so it reaches SplashActivity on both the normal path
            // and the exception path.
            bundle.putInt("appfrom",1);

            // If the payload is missing or has no n_extras object, the exception is caught below.
            // SplashActivity is then started without the notification extras and this activity finishes.
            JSONObject json = new JSONObject(jsonStr);
            JSONObject extrasJson = json.getJSONObject(KEY_EXTRAS);
            Log.d(TAG, "openNotification: " + JSONUtil.toJSON(extrasJson));
            // Each recognised key is copied under the bundle name written beside it. sID, nID,
            // cID, sType and pID are renamed, the notification* keys and detailUrl keep their
            // names, and any other key is ignored. optString gives non-string values in string
            // form.
            Iterator it = extrasJson.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                if ("sID".equals(key)) {
                    bundle.putString("notifyfeedid", extrasJson.optString(key));
                }
                if("nID".equals(key)){
                    bundle.putString("notificationID",extrasJson.optString(key));
                }
                if ("cID".equals(key)) {
                    bundle.putString("notifycommunityid", extrasJson.optString(key));
                }
                if ("sType".equals(key)) {
                    bundle.putString("notifytype", extrasJson.optString(key));
                }
                if("notificationType".equals(key)){
                    bundle.putString("notificationType",extrasJson.optString(key));

                }
                if("notificationSourceType".equals(key)){
                    bundle.putString("notificationSourceType",extrasJson.optString(key));

                }
                if("notificationSubSourceType".equals(key)){
                    bundle.putString("notificationSubSourceType",extrasJson.optString(key));

                }
                if("notificationTitle".equals(key)){
                    bundle.putString("notificationTitle",extrasJson.optString(key));
                }
                if("detailUrl".equals(key)){
                    bundle.putString("detailUrl",extrasJson.optString("detailUrl"));
                }
                if("pID".equals(key)){
                    String extraPid = extrasJson.optString(key);
                    String currentPid = DJCacheUtil.readPersonID();
                    // The pushed pID is compared with the person ID cached by DJCacheUtil. When
                    // they differ, the method returns before putExtras, so SplashActivity is not
                    // started and finish is not called. A matching pID is forwarded as notifypID.
                    if(null != extraPid && !extraPid.equals(currentPid)){
                        // 不是当前登录用户的消息
                        return;
                    }
                    bundle.putString("notifypID", extraPid);
                }
            }

            // Reached only when every key was read without the pID check returning early.
            hostIntent.putExtras(bundle);
            hostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(hostIntent);
            finish();
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // The bundle here holds appfrom plus any keys copied before the throw. For example, a
            // payload whose n_extras is not an object fails at getJSONObject and carries only
            // appfrom.
            hostIntent.putExtras(bundle);
            hostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(hostIntent);
            finish();
        }
    }

    /**
     * Turns a rom_type code into a lowercase SDK name. Code 0 and any unlisted code, such as 5,
     * fall to the default branch and give jpush.
     */
    private String getPushSDKName(byte pushSDK) {
        String name = "jpush";
        switch (pushSDK) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 8:
                name = "fcm";
                break;
            case 0:
            default:
                name = "jpush";
                break;
        }
        return name;
    }
}
