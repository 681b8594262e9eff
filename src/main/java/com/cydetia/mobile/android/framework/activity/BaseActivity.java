/*
 * Abstract base for the app's screens. onCreate registers the instance with BaseApplication and
 * checks one-time tip flags in the default SharedPreferences. It then runs initUIView, which calls
 * the subclass hooks loadLayout, findView, setListener and processLogic in that order before the
 * optional custom-view and theme hooks. The other lifecycle callbacks add page statistics,
 * screenshot watching, orientation locking and an inactivity timer stored in BaseApplication. The
 * static activity field is set in onCreate and onResume, and the static errorHandler and
 * setStatusBar(String) act on that instance. Clicks go through the final onClick, which drops
 * quick repeats before calling onClickEvent.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.config.APPConfiguration;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateUtil;
import com.cydetia.mobile.android.libs.CustomDialog;
import com.cydetia.mobile.android.libs.SwipeBackLayout;
import com.cydetia.mobile.android.libs.app.SwipeBackActivity;
import com.cydetia.mobile.android.tools.AppLanguageUtils;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.android.tools.snapshotdetection.SnapshotUtil;
import com.cydetia.mobile.android.tools.snapshotdetection.callback.SnapShotTakeCallBack;
import com.cydetia.mobile.framework.R;
import com.tencent.stat.StatService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 基础activity
 */
public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Shared by every subclass instance and overwritten in onCreate and onResume, so it refers to
     * the most recently created or resumed screen. The static error handler, the static status-bar
     * method and the re-login dialog all use it.
     */
    protected static BaseActivity activity;
    /**
     * Set through setCanLog; no read of it appears in this class.
     */
    protected boolean canLog = true;
    protected BaseApplication mBaseApplication;

    protected Context mContext;

    /**
     * Holds the last confirm dialog from showConfirmPrompt, so a second prompt is not opened while
     * one is still showing.
     */
    protected Dialog alertDialog;

    /**
     * Together with lastClick, records the last accepted click so isFastClick can reject a repeat
     * on the same view id.
     */
    protected View lastClickView;

    protected long lastClick;

    protected SwipeBackLayout mSwipeBackLayout;

    /**
     * Default SharedPreferences. They carry the tip flags (slid_tip_show, current_activity,
     * new_activity, start_part, show_over) and the cached isPad result.
     */
    protected SharedPreferences sp;


    /**
     * One static handler passed to async calls. handleFinal and handleError both hide the shared
     * progress dialog before anything else, so a failed request never leaves the loading view up.
     */
    public static ITaskHandler errorHandler = new ITaskHandler() {

        @Override
        public void handleFinal() {
            ProgressLoading.progressHide();
        }

        @Override
        public void handleError(AppException error) {
            ProgressLoading.progressHide();
            // The branches are tested in order. A pending update, checked before code 1003,
            // therefore shows the update message instead of opening the re-login dialog. Codes
            // 8000 and 9000 are tested before that check, so they are not affected by it.
            int errorCode = error.getErrorCode();
            if (errorCode == 8000) {
                ToastUtil.showMessage(DJUtil.application(), activity.getString(R.string.text_no_network));
            } else if (errorCode == 9000) {
                ToastUtil.showMessage(DJUtil.application(), activity.getString(R.string.text_login_error));
            }
            else if (UpdateUtil.checkIsUpdate(DJUtil.application())) {
                ToastUtil.showMessage(DJUtil.application(), ErrorCode.e3006.content());
            }
            else if (errorCode == 1003) {
                // Code 1003 reopens login on the current screen; receiverAuth itself stops a
                // second dialog from opening.
                if(activity!=null){
                    activity.receiverAuth();
                }
            } else {
                // Every other code shows the text that ErrorCode.desc maps to it.
                ToastUtil.showMessage(DJUtil.application(), ErrorCode.desc(errorCode));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Assumes the Application class is a BaseApplication; the cast fails otherwise.
        mBaseApplication = (BaseApplication) this.getApplication();
        mBaseApplication.addActivity(this);

        mContext = this;
        // Makes this screen the target of the static errorHandler and setStatusBar(String) from
        // the moment it is created.
        activity = this;

        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // While the slide tip is pending, opening MainActivity records it as the current screen
        // and arms new_activity. The next different screen can then show the start tip.
        if (getClass().getSimpleName().equals("MainActivity")){
            if ( sp.getBoolean("slid_tip_show",false)){
                sp.edit().putString("current_activity",getClass().getSimpleName()).commit();
                sp.edit().putBoolean("new_activity",true).commit();
            }
        }
        final String current_activity_name = getClass().getSimpleName();
        // The start tip shows only while start_part is still true, on a screen whose simple name
        // differs from the recorded one, after new_activity was armed. The excluded names below
        // never show it.
        if (sp.getBoolean("start_part",true) && !sp.getString("current_activity","").equals(current_activity_name) && sp.getBoolean("new_activity",false) ){
            if (!current_activity_name.equals("SplashActivity") && !current_activity_name.equals("MenuActivity") && !current_activity_name.equals("WebActivity") && !current_activity_name.equals("ImageActivity")
                    && !current_activity_name.equals("ShareActivity") && !current_activity_name.equals("NewActivity") && !current_activity_name.equals("NewFormActivity") && !current_activity_name.equals("NewPushActivity") && !current_activity_name.equals("QrcodeScanActivity")
                    && !current_activity_name.equals("AdShowActivity") && !current_activity_name.equals("IntroVideoActivity") && !current_activity_name.equals("QrcodeScanActivity") && !current_activity_name.equals("MapSelectActivity")
                    && !current_activity_name.equals("LoginActivity") && !current_activity_name.equals("IntroActivity")&& !current_activity_name.equals("CommunityCategoryActivity")) {
                new CustomDialog(mContext).setEnvent(R.drawable.ic_tip_start);
                // Clearing both flags makes the start tip a one-time event.
                sp.edit().putBoolean("start_part",false).commit();
                sp.edit().putBoolean("new_activity",false).commit();
            }

        }

        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // The layout is built before the swipe listener is added and before the older-platform
        // language switch below.
        initUIView();
        // 监听滑动回退
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // While the slide tip is pending, scroll state 2 marks the swipe as done and state
                // 0 clears the mark. onResume of the screen underneath then reads show_over to
                // decide whether to show the closing tip.
                if (state == 2 && sp.getBoolean("slid_tip_show",false)){
                    sp.edit().putBoolean("show_over",true).commit();
                }
                if (state == 0 && sp.getBoolean("slid_tip_show",false)){
                    sp.edit().putBoolean("show_over",false).commit();
                }

            }

            @Override
            public void onScrollOverThreshold() {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }
        });

        // 安卓6.0及以下直接修改语言配置
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // On newer platforms attachBaseContext applies the cached language instead. Here it
            // goes through switchLanguage, which also writes the value back to the cache.
            String language = CacheAppData.read(mContext, "language");
            switchLanguage(language);
        }
    }

    @Override
    protected void onResume() {
        // Reassigned because returning from another screen does not run onCreate again.
        activity = this;
        /* 开始页面统计 */
        if (getPageID() != null) {
            // Page statistics start before super.onResume and end in onPause, so each shown period
            // is counted once. Screens that return null from getPageID are not tracked.
            StatService.trackBeginPage(this, getPageID());
        }
        // Shows the closing tip once after a swipe-back set show_over, then clears both flags so
        // the tip sequence ends.
        if (sp.getBoolean("show_over",false)){
            new CustomDialog(mContext).setEnvent(R.drawable.iv_tip_over);
             sp.edit().putBoolean("show_over",false).commit();
            sp.edit().putBoolean("slid_tip_show",false).commit();
        }
    
        super.onResume();

        // Runs on every resume so the landscape lock is reapplied after any change.
        switchScreen();

        if (APPConfiguration.isSupportFeedback(this)) {
            // Screenshot watching runs only while the screen is resumed: it starts here and stops
            // in onPause, and only when feedback is enabled.
            SnapshotUtil.initFileObserver(this, new SnapShotTakeCallBack(), (ViewGroup) getWindow().getDecorView());
            SnapshotUtil.startSnapshotWatching();
        }
    }
    @Override
    protected void onPause() {
        StatService.onPause(this);
        /* 结束页面统计 */
        if (getPageID() != null) {
            StatService.trackEndPage(this, getPageID());
        }
        super.onPause();

        if (APPConfiguration.isSupportFeedback(this)) {
            SnapshotUtil.stopSnapshotWatching();
        }
    }

    /**
     * The steps run in a fixed order. findView can use the views that loadLayout created, and
     * setListener and processLogic can use the views that findView found. The theme is refreshed
     * last, after any custom views are added.
     */
    protected void initUIView() {
        /**
         * 加载布局
         */
        loadLayout();
        /**
         * 实例化控件
         */
        findView();
        // setStatusBar also checks for API 23 itself, so this test only avoids the call on older
        // platforms.
        if (android.os.Build.VERSION.SDK_INT >= 23){
            setStatusBar();
        }
        /**
         * 设置相应的监听事件
         */
        setListener();
        /**
         * 业务逻辑处理
         */
        processLogic();
        
        addCutomeViews();

        refreshTheme();
    }

    /**
     * 加载视图控件
     */
    protected abstract void loadLayout();

    /**
     * 实例化控件
     */
    protected abstract void findView();

    /**
     * 设置相应的监听事件
     */
    protected abstract void setListener();

    /**
     * 业务逻辑处理
     */
    protected abstract void processLogic();

    /**
     * 可能没有的自定制View控件
     */
    protected void addCutomeViews(){

    }
    
    /**
     * 刷新样式
     */
    protected void refreshTheme(){
        
    }

    /**
     * 单击事件处理
     * 
     * @param v
     */
    protected abstract void onClickEvent(View v);

    /**
     * 获取页面ID
     * @return
     */
    public abstract String getPageID();

    /**
     * Default tag is null; subclasses may override it.
     */
    public String getTagName(){
        return null;
    }

    @Override
    public final void onClick(View v) {
        // A repeat click is consumed here and onClickEvent never sees it.
        if (isFastClick(v)) {
            return;
        }
        onClickEvent(v);
    }

    /**
     * 是否是快速点击
     */
    protected boolean isFastClick(View v) {
        // A click is a repeat when it hits the same view id within 1000 ms of the last accepted
        // click. Rejected clicks do not move the timer. For example, clicks at 0, 800 and 1200 ms:
        // 0 is accepted, 800 is dropped, and 1200 is accepted because 1200 minus 0 is more than
        // 1000. A click on a different id is always accepted and resets the timer.
        if (lastClickView != null && lastClickView.getId() == v.getId() && System.currentTimeMillis() - lastClick <= 1000) {
            return true;
        } else {
            lastClickView = v;
            lastClick = System.currentTimeMillis();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is shared through ProgressLoading, so it is hidden only if it was
        // built on this screen's context.
        if (ProgressLoading.getProgressDialog() != null && ProgressLoading.getProgressDialog().getContext() == mContext) {
            ProgressLoading.progressHide();
        }
        progressHide();
        // When the last registered screen is removed, the logging session ends.
        mBaseApplication.removeActivity(this);
        if (mBaseApplication.isEmptyActivityList()) {
            MLogger.end(this.getApplicationContext());
        }

        super.onDestroy();
    }

    /**
     * 显示loading视图
     */
    public void progressShow(String msg) {
        // Defaults to a dialog the user can cancel.
        progressShow(msg, true);
    }

    /**
     * 显示loading视图
     */
    public void progressShow(String msg, boolean cancelable) {
        // Showing a dialog on a finishing activity would attach it to a window that is going away.
        if(!this.isFinishing()){ //当Activity是finishing状态的时候,不执行显示操作
            ProgressLoading.progressShow(mContext, msg, cancelable);
        }
    }

    /**
     * 隐藏loading视图
     */
    public void progressHide() {
        ProgressLoading.progressHide();
    }

    public void showConfirmPrompt(String title, String msg, String negText, DialogInterface.OnClickListener negLis, String posText, DialogInterface.OnClickListener posLis) {
        // A prompt that is still showing wins, and the new request is dropped. The listeners are
        // passed straight to the platform AlertDialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(msg).setNegativeButton(negText, negLis).setPositiveButton(posText, posLis).show();
    }

    public void setCanLog(boolean canLog) {
        this.canLog = canLog;
    }

    @Override
    protected void onStart() {
        // onStop stores the time the screen stopped, and onStart clears it to 0. If more than
        // 30000 ms passed, a new logging session begins. For example, a stop at T and a start at
        // T+45000 ms gives 45000, which is over the limit.
        Long pauseTime = mBaseApplication.getPageStopTime();
        if (pauseTime > 0) {
            Date date = new Date();
            pauseTime = date.getTime() - pauseTime;
            if (pauseTime > 1000 * 30) {
                MLogger.begin(mContext);
            }
        }
        // Reset so a later onStart without a matching stop is not treated as a return after a long
        // pause.
        mBaseApplication.setPageStopTime(0l);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Date date = new Date();
        // Records when this screen left view; the next onStart, on whichever screen, measures the
        // gap from this value.
        mBaseApplication.setPageStopTime(date.getTime());
        super.onStop();
    }

    /**
     * Default is no extra data; subclasses may override it.
     */
    public Map<String, Object> getExtended() {
        return null;
    }

    //登录弹框标志
    private static boolean isShowing = false;

    /**
     * Opens a compact login dialog so the user can get a new token without leaving the screen. The
     * static isShowing flag lets only one such dialog exist across all screens. The flag is
     * cleared only by a successful login or by cancelling.
     */
    public void receiverAuth()
    {
        if(isShowing)
        {
            return;
        }

        isShowing = true;

        final Dialog dlg = new Dialog(this, R.style.Dialog);
        // The layout is inflated through the application context, not this screen.
        LayoutInflater layout_inflater = (LayoutInflater) DJUtil.application().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout relativeLayout = (RelativeLayout) layout_inflater.inflate(R.layout.fr_activity_login_sample, null);

        TextView textView = (TextView) relativeLayout.findViewById(R.id.message);
        final TextView usernameView = (TextView) relativeLayout.findViewById(R.id.username);
        final TextView passwordView = (TextView) relativeLayout.findViewById(R.id.password);
        Button button = (Button) relativeLayout.findViewById(R.id.login);
        textView.setText("您长时间未登录，帮您重新登录");

        // The fields are prefilled from the cached credentials, so the user can usually just tap
        // login.
        usernameView.setText(CacheAppData.read(DJUtil.application(),"Username"));
        passwordView.setText(CacheAppData.read(DJUtil.application(),"Password"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network and empty-field checks return before any request, and the dialog
                // stays open.
                if(!NetUtil.checkNet(DJUtil.application())){
                    ToastUtil.showMessage(DJUtil.application(), "请检查网络");
                    return;
                }

                String username = usernameView.getText().toString();
                String password = passwordView.getText().toString();

                if(StringUtil.isEmpty(username) || StringUtil.isEmpty(password)){
                    ToastUtil.showMessage(DJUtil.application(), "用户名或密码不能为空");
                    return;
                }

                // Failures go through the shared errorHandler. If it returns code 1003 again,
                // receiverAuth returns at once because isShowing is still true.
                BaseServiceFactory.getOauthService(DJUtil.application()).oauth(username, password, new DefaultDataCallbackHandler<Void, Void, AccessToken>(errorHandler) {

                    @Override
                    public void onSuccess(AccessToken token) {
                        // The new token is stored before the dialog closes and the flag is
                        // cleared.
                        AccessTokenKeeper.keep(token);
                        isShowing = false;
                        dlg.dismiss();
                    }
                });
            }
        });

        dlg.setContentView(relativeLayout);
        WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // The width is 267 dp converted to pixels for this display; the height follows the
        // content.
        wl.width  = PhoneUtil.dip2px(DJUtil.application(), 267);
        wl.height  = WindowManager.LayoutParams.WRAP_CONTENT;

        // Applies the changed gravity and size to the dialog window.
        dlg.onWindowAttributesChanged(wl);

        dlg.setCancelable(true);
        dlg.show();
        // Cancelling with back or an outside tap only clears the flag; no token is stored.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowing = false;
            }
        });
    }

    // 返回使用默认配置的Resources
    @Override
    public Resources getResources() {
        // Every call resets the shared Resources to the default configuration, for example a
        // default font scale, so system font-size changes do not affect the layouts. The locale
        // is kept, so a language chosen by switchLanguage stays.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.locale = res.getConfiguration().locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    // 设置语言
    protected void switchLanguage(String language) {
        // 设置应用语言类型
        Resources resources = getResources();
        // This configuration comes from getResources, which has just reset it to defaults while
        // keeping the old locale. Only the locale is then changed here.
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // zh_CN maps to simplified Chinese and en_US to English. Anything else, including null or
        // empty, falls back to traditional Chinese.
        if (StringUtil.isNotEmpty(language) && language.equals("zh_CN")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (StringUtil.isNotEmpty(language) && language.equals("en_US")) {
            configuration.locale = Locale.ENGLISH;
        } else {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        }
        resources.updateConfiguration(configuration, dm);

        // The given string is cached as passed, even when it was null or unknown and the fallback
        // locale was used.
        CacheAppData.keep(mContext, "language", language);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 统一处理onActivityResult
        OnActivityForResultUtils.onActivityResult(requestCode, resultCode, data);
        // The shared helper sees the result before the superclass, which may forward it to
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 锁定屏幕
     */
    public void switchScreen() {
        // The stored value isPad means: -1 not checked yet, 0 tablet, 1 phone. The device test
        // runs once, its result is cached, and only tablets are locked to landscape.
        if (BaseApplication.mApplication.isSupportPad()) {
            // Landscape is requested only when it is not already set, which avoids an extra
            // configuration change.
            if (sp.getInt("isPad", -1) == 0) {
                // 只支持横向
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (sp.getInt("isPad", -1) == -1) {
                if (PhoneUtil.isPad(this)) {
                    // 只支持横向
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    sp.edit().putInt("isPad", 0).commit();
                } else {
                    sp.edit().putInt("isPad", 1).commit();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // mContext is still null here because onCreate has not run, so the cached language is read
        // through the base context.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, CacheAppData.read(newBase, "language")));
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBar() {
        // Makes the status bar transparent and lets the content draw behind it. setTitleBarPadding
        // is a hook for subclasses to push their title bar below it.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置状态栏文字颜色
            setStatusTextColor(true);
            //调整标题栏边距
            setTitleBarPadding();
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    // On API 24 and above, reflection sets the hidden semi-transparent status-bar
                    // color field on the decor view to transparent. Any failure is ignored, and
                    // the bar keeps its default tint.
                    Class<?> decor = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decor.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Returns 0 when the platform has no status_bar_height dimension.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //判断当前颜色是否偏亮
    public boolean isLightColor(int color) {
        // A luminance of 0.5 or more, on the 0 to 1 scale, counts as light.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    /**
     * 设置状态栏字体颜色
     */
    public void setStatusTextColor(boolean isBlackText) {
        // The text colour follows the application-wide isStatusBarFontColorBlack setting.
        // setSystemUiVisibility replaces the whole flag set, so 0 also clears any other system UI
        // flags on the decor view.
        if (BaseApplication.isStatusBarFontColorBlack == true) {
            //修改手机的状态栏文字颜色
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                setStatusBarDarkMode(true, this);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                setStatusBarDarkMode(false, this);
            }
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to PermissionUtil after the superclass has handled them.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //在小米手机上实现状态栏深色模式
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // Reads the vendor dark-mode flag by reflection, then calls the window's
            // setExtraFlags(value, mask): the flag is set for dark mode and cleared otherwise.
            // Where the class or method does not exist, the exception is printed and nothing
            // changes.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置状态栏颜色
    public static void setStatusBar(String color) {
        //获取color
        int switchColor = Color.parseColor(color);
        // Only the green and blue bytes of the parsed colour are used, and red is ignored. Dark
        // status-bar text is chosen only when both are at least 160. For example, #FFFFFF gives
        // g=255 and b=255, so dark text; #FF0000 gives g=0, so light text. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        int g = (switchColor & 0xff00) >> 8;
        int b = switchColor & 0xff;
        Boolean ifGreen = (g >= 160) && (g <= 255);
        Boolean ifBlue = (b >= 160) && (b <= 255);

        if (Build.VERSION.SDK_INT >= 23) {
            // Works on the static activity, so it styles whichever screen was last created or
            // resumed.
            Window window = activity.getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            if (ifGreen && ifBlue) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }

            // Same reflective clearing of the decor view's semi-transparent status-bar color as in
            // the instance setStatusBar; failures are ignored.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Class<?> decor = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decor.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(activity.getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * No-op by default; called from setStatusBar so subclasses can add top padding equal to
     * getStatusBarHeight.
     */
    public void setTitleBarPadding(){}

}
