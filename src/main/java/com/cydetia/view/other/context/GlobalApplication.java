/*
 * Holds application-wide state: a static context, preset topic and menu lists with a
 * menu-name-to-icon lookup, and intent and listener slots that screens set and read later.
 * onCreate sets up crash reporting, the cache, WebView status and the lifecycle callbacks, in that
 * order. The lifecycle callback counts started activities, leaving out splash screens, to tell
 * when the app goes to the background and when it returns. On return it may show an ad,
 * re-authenticate with stored credentials after a configured gap, and refresh an expired token,
 * showing a relogin dialog when that fails.
 */
package com.cydetia.view.other.context;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.im.util.AppStatisticsLogUtil;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.AdShowActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.login.util.AdUtil;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.util.DateUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.chromium.base.ApplicationStatus;
import org.xwalk.core.XWalkPreferences;

public class GlobalApplication extends BaseApplication {
    /**
     * Assigned only in onCreate, so getContext returns null until the application has been
     * created.
     */
    private static Context mContext;
    private List<TopicPreset> topicPresetList;
    private List<PresetMenu> presetMenuList;
    /**
     * Rebuilt from scratch on every addPresetMenuList call and read by getIconByTagNames.
     */
    private Map<String, String> tagNamesToIcons;
    private Intent data;
    private List<IWXBindListener> wxListeners = new ArrayList<>();
    private IProcessScanListener scanListener = null;
    private Intent CarLocationIntent;
    /**
     * Number of started, not yet stopped, non-splash activities; zero means the app is in the
     * background.
     */
    private int activityCount = 0;
    /**
     * Time the app last came to the foreground; compared with lastTime to measure how long it was
     * in the background.
     */
    private long firstTime = 0;
    /**
     * Time the app last went to the background; it starts at 0, so on the first launch the
     * measured gap is the whole epoch time and every interval check passes.
     */
    private long lastTime = 0;
    public static boolean isSharedMode = true;
    /**
     * Counts re-authentication retries in onPostExecute; the retry stops once it reaches 3.
     */
    private int frequency = 0;
	/**
	 * Written by the background re-authentication task and by the refresh error callback, then
	 * read on the main thread to choose the relogin message.
	 */
	private static int statusCode;
    protected final String  TAG = getClass().getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before the init calls below, which receive mContext.
        mContext = this;

        CrashHandler.getInstance().init(mContext);

        CrashReport.initCrashReport(getApplicationContext());

        DJCacheUtil.init();

        // The lists and map are created here, so their getters return null before onCreate runs.
        topicPresetList = new ArrayList<>();
        presetMenuList = new ArrayList<>();
        tagNamesToIcons = new HashMap<>();
        Configuration.isSupport(mContext, R.string.im_switch);

        ApplicationStatus.initialize(this);
        registerActivityCallbacks();
        // The status bar font flag comes from the status_bar_font_color_isBlack configuration
        // switch.
        if (Configuration.isSupport(this, R.string.status_bar_font_color_isBlack)){
            isStatusBarFontColorBlack = true;
        } else {
            isStatusBarFontColorBlack = false;
        }

    }

    public static Context getContext() {
        return mContext;
    }

    public List<TopicPreset> getTopicPresetList() {
        return topicPresetList;
    }

    /**
     * Replaces the contents instead of the reference, so callers holding the list see the update;
     * a null argument leaves the current list unchanged.
     */
    public void addTopicPresetList(List<TopicPreset> pPresetList){

        if (topicPresetList != null && pPresetList != null) {
            topicPresetList.clear();
            topicPresetList.addAll(pPresetList);
        }
    }

    public List<PresetMenu> getPresetMenuList() {
        return presetMenuList;
    }

    /**
     * pPresetList must not be null. The method replaces the menu list and rebuilds the
     * name-to-icon map. Entries that are null or have no name are kept in the list but left out of
     * the map. With duplicate names the later entry's icon wins, because put overwrites.
     */
    public void addPresetMenuList(List<PresetMenu> pPresetList){

        presetMenuList.clear();
        presetMenuList.addAll(pPresetList);
        if(tagNamesToIcons == null) {
            tagNamesToIcons = new HashMap<>();
        }
        tagNamesToIcons.clear();
        for(PresetMenu presetMenu : pPresetList) {
            if(presetMenu != null && presetMenu.getmName() != null) {
                tagNamesToIcons.put(presetMenu.getmName(), presetMenu.getIcon());
            }
        }
    }

    public void exitToMainActivity(Context context) {
        exitToMainActivity(context, null);
    }

    /**
     * A null type skips cache clearing; exitToMainActivity relies on this to exit without clearing
     * anything.
     */
    public void exitApp(DJCacheUtil.ClearType type) {
        super.exitApp();
        if (type != null) {
            DJCacheUtil.clear(type);
        }
    }

    /**
     * setClass replaces any target already on a caller-supplied intent but keeps its extras and
     * flags.
     */
    public void exitToMainActivity(Context context, Intent intent) {
        exitApp(null);
        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns null for a null name or a name that addPresetMenuList did not map.
     */
    public String getIconByTagNames(String tagname){
        if(tagNamesToIcons != null && tagname != null) {
            return tagNamesToIcons.get(tagname);
        }
        return null;
    }

    public List<IWXBindListener> getWxListeners() {
        return wxListeners;
    }

    /**
     * Linear scan that returns the first menu whose name matches exactly; a null or empty name
     * returns null.
     */
    public PresetMenu menuWithTagName(String tagName){
        if(StringUtil.isNotEmpty(tagName) && presetMenuList != null){
            for (PresetMenu presetMenu : presetMenuList) {
                if(presetMenu != null && tagName.equals(presetMenu.getmName())) {
                    return presetMenu;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as menuWithTagName, but it matches on the menu ID.
     */
    public PresetMenu menuWithTagID(String tagID){
        if(StringUtil.isNotEmpty(tagID) && presetMenuList != null){
            for (PresetMenu presetMenu : presetMenuList) {
                if(presetMenu != null && tagID.equals(presetMenu.getmID())) {
                    return presetMenu;
                }
            }
        }
        return null;
    }

    public IProcessScanListener getScanListener() {
        return scanListener;
    }

    public void setScanListener(IProcessScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    /**
     * Remote debugging is on only when the cached "h5debugmode" value is exactly "1"; the other
     * preferences are fixed.
     */
    private void initXwalkView() {
        XWalkPreferences.setValue("support-multiple-windows", false);
        XWalkPreferences.setValue("allow-universal-access-from-file", false);
        XWalkPreferences.setValue("remote-debugging", "1".equals(CacheAppData.read(this, "h5debugmode")));
        XWalkPreferences.setValue("javascript-can-open-window", true);
        XWalkPreferences.setValue("animatable-xwalk-view", false);
    }

    public LinkedList<Activity> getActivityList() {
        return aList;
    }

    private void registerActivityCallbacks() {
        // 注册 APP Active 及 Inactive 事件
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(final Activity activity) {
                // A count of zero means the app is coming back to the foreground; usage statistics
                // start only when a person ID is cached.
                if (activityCount == 0 && StringUtil.isNotBlank(DJCacheUtil.readPersonID())) {
                    // App 在线
                    AppStatisticsLogUtil.startUsing(activity);
                }
                try {
                    // Splash screens are skipped both here and in onActivityStopped, so they never
                    // change activityCount.
                    if (activityCount == 0 && !(activity instanceof SplashActivity)) {
                        firstTime = System.currentTimeMillis();
                        if (StringUtil.isNotBlank(DJCacheUtil.readPersonID())) {
                            File file = new File(FilePathUtil.getOpenFolder() + "/ad/adImage.png");
                            int minuts = CacheAppData.readInt(mContext, "ad_show_interval_cache", 0);
                            // The interval is stored in minutes. For example, 30 gives 30*60*1000
                            // = 1,800,000 ms, so the ad shows after 40 minutes in the background
                            // (2,400,000 ms) if the image file exists. An interval of 0 disables
                            // the ad screen.
                            if (file.exists() && minuts != 0 && (firstTime - lastTime) > minuts * 60 * 1000){
                                Intent intent = new Intent(mContext, AdShowActivity.class);
                                activity.startActivity(intent);
                            }else {
                                // When the ad is not shown, the current ad is fetched instead,
                                // presumably so the image is ready for a later return.
                                AdUtil.getCurrentAd(mContext);
                            }
                        }

                        String expirationString = mContext.getResources().getString(R.string.AuthenticationRefreshTokenTime_DJ);
                        // The resource holds seconds; a value that is not numeric throws here, and
                        // the outer catch logs it, which skips the rest of this callback.
                        long expirationTime = Long.valueOf(expirationString);
                        Boolean refreshTime = Configuration.isSupport(mContext, R.string.AuthenticationRefreshToken_DJ);
                        AccessToken accessToken = AccessTokenKeeper.read();

                        // Re-authentication needs a stored token, the
                        // AuthenticationRefreshToken_DJ switch, and a background gap longer than
                        // the configured seconds. For example, 3600 needs a gap of more than
                        // 3,600,000 ms.
                        if (accessToken != null && refreshTime && (firstTime - lastTime) > expirationTime * 1000) {
                            // Captured as finals so the background task and onPostExecute can
                            // compare against the values from before the call.
                            final String refresh_token = accessToken.getRefresh_token();
                            final String userName = CacheAppData.read(mContext, "Username");
                            final String password = CacheAppData.read(mContext, "Password");
                            final String TenantId = CacheAppData.read(mContext, "Tenantid");
                            new AsyncTask<Void, Void, AccessToken>(){

                                @Override
                                protected AccessToken doInBackground(Void... params) {
                                    try {
                                        // Runs off the main thread and signs in again with the
                                        // cached username, password and tenant. statusCode records
                                        // 200 on success or the response code of the AppException.
                                        String host = Configuration.getAuthHost(GlobalApplication.this);

                                        AccessToken newToken = ProviderFactory.getOauthProvider(GlobalApplication.this)
                                                .activate(userName, password, host, TenantId, "", "false", false);
                                        statusCode = 200;

                                        return newToken;
                                    } catch (AppException e) {
                                        statusCode = e.getResponseCode();
                                        //错误日志
                                        FileUtil.writeTxtToFile(DateUtil.getUTCDate()+ "   provider.activate    "+ e.toString(), getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
                                        // A null result tells onPostExecute that re-authentication
                                        // failed; the status code that explains why is in
                                        // statusCode.
                                        return null;
                                    }

                                }

                                @Override
                                protected void onPostExecute(final AccessToken newToken) {
                                    try {
                                        // The refresh token changed, which the code treats as a
                                        // sign the session was replaced.
                                        boolean isChanged = (newToken != null && refresh_token != null && !refresh_token.equals(newToken.getRefresh_token()));
                                        // Failed re-authentication counts only when a username was
                                        // cached; without stored credentials no relogin prompt is
                                        // wanted.
                                        boolean isInvalidated = (newToken == null && userName != null);//账号密码为空不需要弹框提示重新登陆
                                        boolean isOveridentity = (newToken != null && newToken.getIamCode() == 401);
                                        String message = "";
                                        // isInvalidated excludes the other two flags because it
                                        // needs a null token, and a changed token overwrites the
                                        // 401 message.
                                        if (isOveridentity) {
                                            message = getResources().getString(R.string.prompt_relogin) + "\n(401)";
                                        }
                                        if (isChanged) {
                                            message = getResources().getString(R.string.prompt_relogin);
                                        }
                                        if (isInvalidated) {
                                            // A 401 from the server is a credential failure and
                                            // gets its own message, with no retry.
                                            if (statusCode == 401) {
                                                message = getResources().getString(R.string.login_oauth_error);
                                            } else if (frequency != 3) {
                                                // 重试，最多三次
                                                try {
                                                    // The retry resets activityCount so the re-entered
                                                    // onActivityStarted takes the foreground branch
                                                    // again and starts a new re-authentication.
                                                    frequency = frequency + 1;
                                                    activityCount = 0;
                                                    onActivityStarted(activity);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    FileUtil.writeTxtToFile(DateUtil.getUTCDate()+ "   internet_frequency    "+ e.toString(), getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
                                                }
                                            } else {
                                                // After three retries, a status code of 0 ends the
                                                // callback with no dialog.
                                                if (statusCode == 0) {
                                                    return;
                                                }
                                                message = getResources().getString(R.string.login_network_error);
                                            }
                                        }
                                        // The && binds tighter than the ||. A 401 identity result
                                        // always prompts, and the other cases prompt only when a
                                        // message was set. The dialog is never shown on top of
                                        // LoginActivity.
                                        if (((isInvalidated || isChanged) && StringUtil.isNotEmpty(message) || isOveridentity) && !(activity instanceof LoginActivity)) {
                                            DialogUtil.showAlert(activity, getResources().getString(R.string.alert_title_propmpt), message, null, null, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    try {
                                                        dialogInterface.dismiss();
                                                        // When the cached community ID equals this fixed
                                                        // value, a caught exception is reported to Bugly
                                                        // before logging out.
                                                        if ("695616997026708246142794".equals(DJCacheUtil.readCommunityID())) {
                                                            CrashReport.postCatchedException(new Throwable("后台进入前台刷新token不一致退出登录了"));
                                                        }
                                                        NormalUtils.doLogout(activity, (GlobalApplication) mContext, true);
                                                    } catch (Exception e) {
                                                        FileUtil.writeTxtToFile("onClick    " + e.toString(), getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
                                                    }
                                                }
                                            }, false);
                                        }
                                        super.onPostExecute(newToken);
                                    } catch (Exception e) {
                                        FileUtil.writeTxtToFile(DateUtil.getUTCDate()+ "   onPostExecute    "+ e.toString(), getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
                                    }
                                }
                            }.execute();
                        }
                    }
                    // Each started non-splash activity is counted, matching the decrement in
                    // onActivityStopped.
                    if (!(activity instanceof SplashActivity)) {
                        ++activityCount;

                        if (!(activity instanceof LoginActivity)) {
                            AccessToken accessToken = AccessTokenKeeper.read();
                            // The stored expiry time is compared with the current time. Once it
                            // has passed, the token is refreshed through the OAuth service, and a
                            // success is saved with keepToken.
                            if (System.currentTimeMillis() > accessToken.getExpiresTime()) {
                                ServiceFactory.getOauthService(GlobalApplication.this)
                                        .refresh(AccessTokenKeeper.read().getRefresh_token(),
                                        new DefaultDataCallbackHandler<Void, Void, AccessToken>() {

                                            @Override
                                            public void onSuccess(AccessToken data) {
                                                super.onSuccess(data);
                                                DJCacheUtil.keepToken(GlobalApplication.this, data);
                                            }

                                            @Override
                                            public void onError(AppException e) {
                                                FileUtil.writeTxtToFile(DateUtil.getUTCDate() + "   refresh(GlobalApplication)    " + e.toString(), getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
                                                statusCode = e.getResponseCode();
                                                // Only a 401 from the refresh prompts for relogin;
                                                // other errors are only logged.
                                                if (statusCode == 401) {
                                                    DialogUtil.showAlert(activity, GlobalApplication.this.getResources()
                                                            .getString(R.string.alert_title_propmpt),
                                                            GlobalApplication.this.getResources()
                                                                    .getString(R.string.prompt_relogin),
                                                            null, null, GlobalApplication.this.getResources()
                                                                    .getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    try {
                                                                        dialogInterface.dismiss();
                                                                        NormalUtils
                                                                                .doLogout(activity,
                                                                                        (GlobalApplication) mContext,
                                                                                        false);
                                                                    } catch (Exception e) {
                                                                        FileUtil.writeTxtToFile("onClick    " + e.toString(), getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
                                                                    }
                                                                }
                                                            }, false);
                                                }
                                                super.onError(e);
                                            }
                                        });
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in this callback, including the numeric parse above, is written
                    // to log.txt and never rethrown, so starting an activity is not interrupted.
                    FileUtil.writeTxtToFile("onActivityStarted    " + e.toString(), getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The same splash exclusion as onActivityStarted keeps activityCount balanced.
                if (activity instanceof SplashActivity) {
                    return;
                }
                // Reaching zero means the last visible activity stopped, so the app has gone to
                // the background.
                --activityCount;
                if (activityCount == 0) {
                    // App 离线
                    lastTime = System.currentTimeMillis();
                    if (StringUtil.isNotBlank(DJCacheUtil.readPersonID())) {
                        AppStatisticsLogUtil.endUsing(activity);
                    }
                    // 是否显示隐私政策提示
                    boolean showPrivacyDialog = Configuration.isCustomizationSupport(mContext, R.string.show_privacy_dialog);
                    boolean agreedPrivacy = CacheAppData.readBoolean(GlobalApplication.this, "agree_privacy", false);
                    // If the privacy prompt is enabled and was never accepted, sending the app to
                    // the background exits it.
                    if (showPrivacyDialog && !agreedPrivacy) {
                        // 当前支持隐私政策提示且用户未同意隐私政策则直接退出App
                        exitApp();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                initXwalkView(); // each screen's web views follow Developer options' "Debug web pages"
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
    }

    public Intent getCarLocationIntent() {
        return CarLocationIntent;
    }

    public void setCarLocationIntent(Intent carLocationIntent) {
        CarLocationIntent = carLocationIntent;
    }

    /**
     * Push is set up only when getMISEXP returns ExpStateNo and the push_switch configuration is
     * on.
     */
    public void initPush() {
        //极光推送初始化
        if(Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)){
            if(Configuration.isSupport(mContext, R.string.push_switch)){
                MPushMessageUtil.initPush(getApplicationContext());
            }

            // The registration ID is logged even when push_switch is off, as long as the
            // ExpStateNo check passed.
            Log.d(TAG, "RegistrationID: " + JPushInterface.getRegistrationID(this));
        }
    }
}
