package com.cydetia.view.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.anim.SimpleAnimationListener;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.model.MyMNotification;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.CarLocationUtils;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.PresetMenuCacheUtil;
import com.cydetia.view.main.view.FirstLoginPromptView;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.ui.WebParentFragment;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.util.touchPortalTopicUtil;
import com.cydetia.view.other.view.CydetiaRootView;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.setting.ui.SettingActivity;
import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends CydetiaBaseActivity {
    public static MyFragmentTabHost mTabHost;
    public static int screenwidth;
    private CircleWithCirqueImageView community_icon;
    private TextView community_name;
    private RelativeLayout community_load;
    private LinearLayout community_info;
    private ImageView loadingIV;
    private TextView errortv;
    private NotifyErrorView notifyErrorView;
    private RelativeLayout notifyView;
    private MyReceiver receiver, receiver2;
    private long exitTime = 0;
    private Button click_reg;
    private String mUserID;
    private PopupWindow mPopupWindow;
    private int failTag;
    private Intent notificationService;

    private CydetiaRootView dRootView;
    private LinearLayout contentLL;
    private int enterType;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processAppFrom(intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_main);
        setSwipeBackEnable(false);
        enterType = CacheAppData.readInt(mContext, "mobile.enter.type", -1);
        int failTag = getIntent().getIntExtra("failTag", -1);
        showCommunityFailDailog(failTag);

        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Stored statically so other classes can read the screen width; it is updated on every
        // creation of this screen.
        screenwidth = dm.widthPixels;

    }

    @Override
    protected void findView() {
        dRootView = (CydetiaRootView) findViewById(R.id.dRootView);
        mTabHost = (MyFragmentTabHost) findViewById(R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.contentFL);
        // 去除分割线
        mTabHost.getTabWidget().setShowDividers(0);
        contentLL = (LinearLayout) findViewById(R.id.contentLL);
        community_load = (RelativeLayout) findViewById(R.id.community_load);
        community_info = (LinearLayout) findViewById(R.id.community_info);
        community_icon = (CircleWithCirqueImageView) findViewById(R.id.community_icon);
        community_name = (TextView) findViewById(R.id.community_name);
        loadingIV = (ImageView) findViewById(R.id.loadingIV);
        errortv = (TextView) findViewById(R.id.errortv);
        if (Configuration.isSupport(mContext, R.string.PortalTransitionAnimation)) {
            community_load.setVisibility(View.GONE);
        }
        notifyView = (RelativeLayout) findViewById(R.id.notifyView);
        notifyErrorView = (NotifyErrorView) findViewById(R.id.notifyErrorView);
        String iamAuth_changed = CacheAppData.read(mContext, "iamAuth_changed");
        // Only the exact cached value "false" opens the forced password-change page, with the
        // person ID passed in the query string.
        if (StringUtil.isNotEmpty(iamAuth_changed) && iamAuth_changed.equals("false")) {
            String personID = DJCacheUtil.readPersonID();
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("category", 3);
            intent.putExtra("status", "firsttime");
            intent.putExtra("title", mContext.getResources().getString(R.string.setting_change_password));
            intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.modify) + "?personID=" + personID);
            mContext.startActivity(intent);
        }

    }

    private void showCommunityFailDailog(int failTag) {
        if (failTag == 1)// 申请数量已满
        {
            showConfirmPrompt(null, mContext.getResources().getString(R.string.text_join_full), null, null, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (failTag == 2) {
            showConfirmPrompt(mContext.getResources().getString(R.string.processing_join_auditing), mContext.getResources().getString(R.string.qrcode_by_audit), null, null, mContext.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 动态设置tab
     *
     * @param list
     */
    public void getTabItem(List<PresetMenu> list) {
        if (list != null && list.size() > 0) {
            List<TabModel> listData = new ArrayList<TabModel>();
            for (PresetMenu menu : list) {
                if (menu.getCode().equals("header.bottomMenu.topicPreset")) {
                    DJCacheUtil.keep("headerUrl", menu.getContent());
                }
                listData.add(new TabModel(menu));
            }
            mTabHost.setupTabItem(listData);
        }
    }

    @Override
    protected void processLogic() {
        PresetMenuCacheUtil.clear();
        initData();
        ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(DJCacheUtil.readCommunityID(), "2"), community_icon);
        List<MPresetMenuMini> bottoms = ConfigManager.readBottoms(mContext);
        // With cached bottom menus the tabs are built at once and the community refresh runs in
        // the background (reflush=false). Without them a single placeholder "loading" tab is
        // shown, and afterProcessLogic runs only when the server answers (reflush=true).
        if (bottoms != null) {
            getCommunityComplate(false);
            List<PresetMenu> list = ObjUtil.convertPresetMenuMiniToLocal(bottoms);
            afterProcessLogic(list);
        } else {
            List<TabModel> listData = new ArrayList<TabModel>();
            PresetMenu presetMenuOfNA = new PresetMenu();
            presetMenuOfNA.setmID("20000213");
            presetMenuOfNA.setCode("header.bottomMenu.loading");
            listData.add(new TabModel(presetMenuOfNA));
            mTabHost.setupTabItem(listData);
            getCommunityComplate(true);
        }
        // "issetup"="true" tells communityHandle that tabs were already built from cache this
        // launch, so it rebuilds them only on later refreshes. It is reset to "false" there.
        CacheAppData.keep(mContext, "issetup", "true");
    }

    /**
     * Registers the long-lived receiver that is removed in onDestroy. This can run once from
     * processLogic and again after a reflush, and each run registers a new receiver that replaces
     * the field reference.
     */
    private void afterProcessLogic(List<PresetMenu> list) {
        getTabItem(list);
        contentLL.setVisibility(View.VISIBLE);
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notification");
        intentFilter.addAction("serviceform");
        intentFilter.addAction("LOCATION_CLOCK");
        intentFilter.addAction("notificationPoint");
        registerReceiver(receiver, intentFilter);
        if (Configuration.isSupport(mContext, R.string.push_switch)) {
            MPushMessageUtil.getAlias(mContext);
        }
        // 加载预置信息
        loadSendCenterList(mContext, mUserID, DJCacheUtil.readCommunityID());
        // 加载预设菜单(应用页和我的页面的菜单)
        ServiceFactory.getTopicService(mContext).loadTopicConfig(DJCacheUtil.readCommunityID(), null);
        setLocationCache();

        processAppFrom(getIntent());
        if (Configuration.isSupport(mContext, R.string.im_switch)) {

            String imAccountId = DJCacheUtil.readToken();
            if (StringUtil.isNotEmpty(imAccountId)) {
            }
        }

        onRefresh();
        doChlikdStart();
    }

    private void processAppFrom(Intent intent) {
        int from = intent.getIntExtra("from", 0);
        if (1 == from) {
            String notifyCommunityId = intent.getStringExtra("notifycommunityid");
            String eventId = intent.getStringExtra("notifyfeedid");
            String notifyCommunityName = intent.getStringExtra("notifycommunityname");
            String notifyType = intent.getStringExtra("notifytype");
            String notifyPersonId = intent.getStringExtra("notifypID");
            String notificationType = intent.getStringExtra("notificationType");
            String notificationSourceType = intent.getStringExtra("notificationSourceType");
            String notificationSubSourceType = intent.getStringExtra("notificationSubSourceType");
            String notificationTitle = intent.getStringExtra("notificationTitle");
            String notificationID = intent.getStringExtra("notificationID");

            String detailUrl = intent.getStringExtra("detailUrl");
            String currCommunityId = DJCacheUtil.readCommunityID();
            Log.d("Notification_TAG", "detailUrl:" + detailUrl);
            // A push with its own detailUrl skips every type check: it marks the item read, opens
            // the URL, and picks the tab from "pushReturnLocation" ("1" means the cached first
            // screen, anything else the workQ tab).
            if (StringUtil.isNotBlank(detailUrl)) {
                // 1.清未读消息缓存
                new NotificationDao(mContext).setReadBySourceType(currCommunityId, notificationSourceType, notificationSubSourceType, notificationID);
                // 2.跳转页面
                Intent intent1 = new Intent(mContext, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", detailUrl);
                intent1.putExtras(bundle);
                mContext.startActivity(intent1);
                String pushReturnLocation = CacheAppData.read(mContext, "pushReturnLocation");
                if (StringUtil.isNotEmpty(pushReturnLocation) && pushReturnLocation.equals("1")) {
                    mTabHost.setCurrentTabByCode(CacheAppData.read(mContext, "FirstScreen"));
                } else {
                    mTabHost.setCurrentTabByCode("header.bottomMenu.workQ");
                }
                return;
            }
            // Push targets only the signed-in person. If mUserID is null, which happens when this
            // runs before initData, equals throws.
            if (mUserID.equals(notifyPersonId)) {
                if (StringUtil.isEmpty(notifyCommunityId))
                    return;
                // A push for another community switches the cached community and restarts the main
                // screen; the code below still runs with the new community ID.
                if (!currCommunityId.equals(notifyCommunityId)) {
                    DJCacheUtil.keepCommunityID(notifyCommunityId);
                    DJCacheUtil.keep("communityName", notifyCommunityName);
                    mApplication.exitToMainActivity(this);
                }
                if (!StringUtil.isEmpty(notifyType)) {
                    // notifyType is matched either as the exact string or by float value, so "1.0"
                    // counts as "1". The string checks run first, so a plain match never reaches
                    // parseFloat, but a non-numeric type that matches none of them makes
                    // parseFloat throw NumberFormatException.
                    if ("0".equals(notifyType) || "1".equals(notifyType) || "4".equals(notifyType) || "5".equals(notifyType) || Float.parseFloat("0") == Float.parseFloat(notifyType) || Float.parseFloat("1") == Float.parseFloat(notifyType) || Float.parseFloat("4") == Float.parseFloat(notifyType) || Float.parseFloat("5") == Float.parseFloat(notifyType)) {
                        if (StringUtil.isNotEmpty(eventId)) {
                            // 打开feed
                            Intent intent1 = new Intent(mContext, DetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("feedID", eventId);
                            bundle.putInt("from", 1);
                            intent1.putExtras(bundle);
                            mContext.startActivity(intent1);
                            new NotificationDao(mContext).setReadBySourceType(DJCacheUtil.readCommunityID(), "", "", notificationID);
                            // 发送广播，改变“消息”界面
                            Intent i1 = new Intent();
                            i1.putExtra("sourceType", notificationSourceType);
                            i1.putExtra("subSourceType", notificationSubSourceType);
                            i1.setAction("notification");
                            mContext.sendBroadcast(i1);
                        }
                    } else if ("2".equals(notifyType) || "3".equals(notifyType) || Float.parseFloat("2") == Float.parseFloat(notifyType) || Float.parseFloat("3") == Float.parseFloat(notifyType)) {
                        // 打开通告
                        if ("201".equals(notificationType) || isFloatValue("201", notificationType)) {
                            if (StringUtil.isNotBlank(notificationID)) {
                                NotificationDao notificationDao = new NotificationDao(mContext);
                                NotificationBean findNotificationByNotificationID = notificationDao.findNotificationByNotificationID(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), notificationID, null, null, null);
                                // The notification may not be stored yet when the push is tapped.
                                // A one-shot receiver waits for the next "notification" broadcast,
                                // removes itself first so it fires once, then opens it unless
                                // openNotification already opened a relative URL
                                // (isOpenNotification), in which case it only resets that flag.
                                if (findNotificationByNotificationID == null) {
                                    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            mContext.unregisterReceiver(this);
                                            String action = intent.getAction();
                                            if ("notification".equals(action)) {
                                                NotificationBean findNotificationByNotificationID = notificationDao.findNotificationByNotificationID(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), notificationID, null, null, null);
                                                if (!isOpenNotification) {
                                                    openNotification(notificationID, notificationSourceType, notificationSubSourceType, notificationTitle, findNotificationByNotificationID);
                                                } else {
                                                    isOpenNotification = false;
                                                }
                                            }
                                        }
                                    };
                                    mContext.registerReceiver(broadcastReceiver, new IntentFilter("notification"));
                                } else {
                                    openNotification(notificationID, notificationSourceType, notificationSubSourceType, notificationTitle, findNotificationByNotificationID);
                                }
                            } else {
                                // 跳转页面
                                Intent intent1 = new Intent(mContext, WebActivity.class);
                                Bundle bundle = new Bundle();
                                String url = Configuration.getNotificationMessage3partyUrl(mContext, notificationSourceType, notificationSubSourceType, notificationTitle);
                                bundle.putString("web_url", url);
                                bundle.putInt("category", 21);
                                intent1.putExtra("title", notificationTitle);
                                intent1.putExtras(bundle);
                                mContext.startActivity(intent1);
                            }
                            mTabHost.setCurrentTabByCode("header.bottomMenu.workQ");

                        } else {
                            Intent intent1 = new Intent(mContext, CommonActivity.class);
                            intent1.putExtra("code", "header.bottomMenu.workQ");
                            intent1.putExtra("from", 1);
                            PresetMenu presetMenu = new PresetMenu();
                            presetMenu.setCode("header.bottomMenu.workQ");
                            presetMenu.setmName(mContext.getString(R.string.menu_notify));
                            intent1.putExtra("presetMenu", presetMenu);
                            mContext.startActivity(intent1);

                            new NotificationDao(mContext).setReadBySourceType(currCommunityId, "SYSTEM", null, null);
                            mApplication.setData(intent);
                        }
                        // Same return-tab rule as for detailUrl pushes; it runs for both the
                        // announcement branch and the CommonActivity branch.
                        String pushReturnLocation = CacheAppData.read(mContext, "pushReturnLocation");
                        if (StringUtil.isNotEmpty(pushReturnLocation) && pushReturnLocation.equals("1")) {
                            mTabHost.setCurrentTabByCode(CacheAppData.read(mContext, "FirstScreen"));
                        } else {
                            mTabHost.setCurrentTabByCode("header.bottomMenu.workQ");
                        }

                    } else if ("6".equals(notifyType) || Float.parseFloat("6") == Float.parseFloat(notifyType)) {
                        // 跳转服务单页面
                        Intent intent1 = new Intent(mContext, WebActivity.class);
                        Bundle bundle = new Bundle();
                        String url = Configuration.getServiceReceiptsShowUrl(mContext, eventId);
                        bundle.putString("web_url", url);
                        bundle.putInt("category", 15);
                        intent1.putExtra("title", getResources().getString(R.string.btn_details));
                        intent1.putExtras(bundle);
                        mContext.startActivity(intent1);
                    }
                }
            }
        } else if (intent.getData() != null && intent.getData().getPath().contains("conversationlist")) {
            mTabHost.setCurrentTabByCode("header.bottomMenu.workQ");
        }
    }

    private void initExp() {
        // 如果是体验社区，增加体验按钮
        click_reg = (Button) findViewById(R.id.click_reg);
        if (Configuration.ExpState.ExpStateNoLogin == Configuration.getMISEXP(mContext)) {
            click_reg.setVisibility(View.VISIBLE);
            click_reg.setOnClickListener(expListener);
        } else {
            click_reg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addCutomeViews() {
        addCustomViews(mTabHost);
        super.addCutomeViews();
    }

    public void startNotificationService() {
        notificationService = new Intent(mContext, NotificationService.class);
        startService(notificationService);
    }

    public void stopNotificationService() {
        if (null != notificationService) {
            stopService(notificationService);
        }
    }

    /**
     * receiver2 is registered on each resume and unregistered in onPause, so the "person"
     * broadcast is only handled while this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        doChlikdStart();
        receiver2 = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("person");
        registerReceiver(receiver2, intentFilter);
        DJCacheUtil.keepBoolean(mContext, "isMessagePause", false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String token = DJCacheUtil.readToken();
                if (StringUtil.isNotEmpty(token)) {
                    startNotificationService();
                }
            }
        });


    }

    private void doChlikdStart() {
        // Starts the fragment of the current tab; it runs after setup and on every resume.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onStartFragment();
        }
    }

    /**
     * 系统方法。 页面退出时调用
     */
    @Override
    protected void onPause() {
        // 设置消息界面pause
        DJCacheUtil.keepBoolean(mContext, "isMessagePause", true);
        if (receiver2 != null)
            unregisterReceiver(receiver2);
        super.onPause();
    }

    private void initData() {
        mUserID = DJCacheUtil.readPersonID();
        community_name.setText(DJCacheUtil.read("communityName"));
        initExp();

        setCanLog(false);

        mSoundManager = new SoundManager(mContext);

    }

    @Override
    protected void onDestroy() {
        // Unregisters only the receiver registered in afterProcessLogic.
        if (receiver != null)
            unregisterReceiver(receiver);
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
            CarLocationUtils.getInstance(mContext).stopLocation();
        }
        super.onDestroy();
    }

    @SuppressWarnings({"deprecation"})
    public void setupBg() {
        NormalUtils.setPortalBg(dRootView);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                return true;
            } else {
                // With no token and an enter type other than 1 the screen simply finishes;
                // otherwise back needs a second press.
                if (!StringUtil.isNotEmpty(DJCacheUtil.readToken()) && enterType != 1) {
                    finish();
                } else {
                    exit();
                }
            }
            // Returning false after the activity is finished or moved lets the key continue to
            // default handling.
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent(mContext, MenuActivity.class);
            startActivityForResult(intent, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        Intent intent = new Intent(mContext, MCommunityActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                        break;
                    case 2:
                        startActivity(new Intent(mContext, SettingActivity.class));
                        break;
                    case 3:
                        mApplication.exitApp(null);
                        break;
                }
                break;
            case 1001:
                switch (resultCode) {
                    case 1002:
                        Intent intent = new Intent(mContext, MCommunityActivity.class);
                        intent.putExtra("force", "force");
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    public void exit() {
        // Back must be pressed twice within 2000 ms. The first press shows a hint and records the
        // time; the second moves the task to the background instead of finishing.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_exit_again));
            exitTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
        }
    }

    private View.OnClickListener expListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_apply:// 账号申请
                {

                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                    // 跳转webview
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("category", 13);
                    intent.putExtra("title", getResources().getString(R.string.btn_apply_open)); // 被调用网页的title传递过来
                    intent.putExtra("web_url", BaseConfiguration.getWebHost(mContext) + getString(R.string.form_show) + getString(R.string.exp_apply));
                    startActivity(intent);

                    break;
                }
                case R.id.btn_consult:// 咨询
                {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                    // 跳转webview
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("category", 6);
                    intent.putExtra("title", getResources().getString(R.string.btn_consultation_suggestion)); // 被调用网页的title传递过来
                    intent.putExtra("web_url", BaseConfiguration.getWebHost(mContext) + getString(R.string.form_show) + getString(R.string.exp_lucky_draw));
                    startActivity(intent);

                    break;
                }
                case R.id.btn_exit:// 退出体验
                {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                    // Leaving the experience community clears the cached bottoms and the current
                    // cache before the experience flag is reset, so the next launch reloads
                    // everything.
                    ConfigManager.bottoms = null;
                    Configuration.isSupport(mContext, R.string.im_switch);
                    DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeCurrent);
                    Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                    String token = DJCacheUtil.readToken();
                    if (StringUtil.isNotEmpty(token)) {
                        mApplication.exitToMainActivity(mContext);
                    } else {

                        // 第一体验状态退出后不退出app，回到登陆界面
                        mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
                        Intent intent = new Intent(MainActivity.this.getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                // The same listener toggles the popup. Its buttons and the full-screen backdrop
                // all dismiss it, and the field is set to null so the back key sees no popup left.
                case R.id.click_reg: {
                    // 下拉弹出pop menu
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    } else {
                        final View view = getLayoutInflater().inflate(R.layout.popu_exp_reg, null);
                        Button btn_apply = (Button) view.findViewById(R.id.btn_apply);
                        Button btn_consult = (Button) view.findViewById(R.id.btn_consult);
                        Button btn_exit = (Button) view.findViewById(R.id.btn_exit);
                        btn_consult.setOnClickListener(expListener);
                        btn_exit.setOnClickListener(expListener);
                        btn_apply.setOnClickListener(expListener);
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                    mPopupWindow = null;
                                }
                            }
                        });
                        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // A background drawable is set so the popup can be dismissed and drawn
                        // properly.
                        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        mPopupWindow.setOutsideTouchable(false);
                        mPopupWindow.setAnimationStyle(0);
                        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                }
            }
        }
    };

    public void refreshWeb() {
        String tag = mTabHost.getCurrentTabTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof WebParentFragment) {
            ((WebParentFragment) fragment).refreshWeb();
        }

    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("notificationPoint".equals(intent.getAction())) {
                // A malformed map is ignored without feedback.
                if (intent.getSerializableExtra("NotificationPoint_Info") != null) {
                    try {
                        Map point_info = (Map) intent.getSerializableExtra("NotificationPoint_Info");
                        mTabHost.setNotificationPoint(point_info);
                        // 更新图标数字
                        setIconNum(context);
                    } catch (Exception e) {
                    }
                }
            }
            if ("notification".equals(intent.getAction())) {
                initNotificationNum();
            } else if ("person".equals(intent.getAction())) {
                String content = intent.getStringExtra("notification");
                showPersonUpgrade(content);
            } else if ("serviceform".equals(intent.getAction())) {
                // The service-form hint is shown only once, because the flag is cleared before the
                // view is added.
                boolean isShowGuide = DJCacheUtil.readBoolean(MainActivity.this.mContext, "ServiceFormGuideOpened", true);
                if (isShowGuide) {
                    DJCacheUtil.keepBoolean(MainActivity.this.mContext, "ServiceFormGuideOpened", false);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.bottomMargin = PhoneUtil.dip2px(mContext, 47.0f);
                    layoutParams.rightMargin = PhoneUtil.dip2px(mContext, 6.0f);
                    View serviceFormNotifyView = View.inflate(MainActivity.this.mContext, R.layout.notify_serviceform, null);
                    dRootView.addServiceFormNotifyView(serviceFormNotifyView, layoutParams);
                }
            } else if ("LOCATION_CLOCK".equals(intent.getAction())) {
            }
        }
    }

    /**
     * 获取社区配置信息
     *
     * @param reflush 如果刷新动画需要继续
     */
    private void getCommunityComplate(final boolean reflush) {
        // 修改密码
        changePassWord();
        final String cId = DJCacheUtil.readCommunityID();
        if (reflush) {
            notifyView.setVisibility(View.INVISIBLE);
            errortv.setVisibility(View.INVISIBLE);
            community_info.setVisibility(View.VISIBLE);
        } else {
            notifyView.setVisibility(View.INVISIBLE);
            errortv.setVisibility(View.INVISIBLE);
            community_info.setVisibility(View.INVISIBLE);
        }
        if (!Configuration.isSupport(mContext, R.string.PortalProgressAnimation)) {
            // A full 0 to 360 turn every 500 ms around the image centre, repeating until
            // clearAnimation in communityHandle.
            RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setDuration(500); // 执行时间
            animation.setFillAfter(true);
            animation.setInterpolator(lin);
            animation.setRepeatCount(-1); // 重复次数
            loadingIV.startAnimation(animation); // 开始动画
        }
        ServiceFactory.getCommunityService(mContext).getCommunityComplate(cId, new DefaultDataCallbackHandler<Void, Void, MCommunityComplate>(errorHandler) {

            @Override
            public void onSuccess(final MCommunityComplate result) {
                // With "counterSwitch" on, the IAM list is fetched first and saved before
                // communityHandle runs, so the animation callback can read it. A null result is not
                // saved, but communityHandle still runs.
                boolean open = DJCacheUtil.readBoolean(mContext, "counterSwitch", false);
                if (open) {
                    ServiceFactory.getPersonService(mContext).getUserUseTopicpreset(DJCacheUtil.readCommunityID(), DJCacheUtil.readPersonID(), new DataCallbackHandler<Void, Void, Map>() {
                        @Override
                        public void onSuccess(Map personInIAM) {
                            // Comparing a Map with "" is always unequal, so only the null check
                            // has any effect.
                            if (personInIAM != null && !"".equals(personInIAM)) {
                                DJCacheUtil.Gsonkeep("personInIAMList_" + DJCacheUtil.readCommunityID() + "_" + DJCacheUtil.readPersonID(), personInIAM);
                            }
                            communityHandle(result, reflush);
                        }

                        @Override
                        public void onError(AppException e) {
                            communityHandle(result, reflush);
                            super.onError(e);
                        }
                    });
                } else {
                    communityHandle(result, reflush);
                }

            }

            @Override
            public void onError(AppException e) {
                // A failed fetch still clears the loading overlay; the null result takes the
                // branch that only animates it away.
                communityHandle(null, reflush);
                initNotificationNum();
                hideLoadingAnimation();
                super.onError(e);
            }
        });
    }

    private void communityHandle(MCommunityComplate result, boolean reflush) {
        initNotificationNum();
        if (result != null) {
            loadingIV.clearAnimation();
            AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
            aa1.setDuration(500);
            aa1.setFillAfter(true);
            community_load.startAnimation(aa1);
            aa1.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    final String communityId = DJCacheUtil.readCommunityID();
                    final String personId = DJCacheUtil.readPersonID();
                    String iamIn = CacheAppData.read(mContext, "selectTopicPreset_" + communityId + "_" + personId);
                    if (StringUtil.isNotEmpty(iamIn)) {
                        String personInIAM = DJCacheUtil.read("personInIAMList_" + communityId + "_" + personId);
                        if (StringUtil.isNotEmpty(personInIAM)) {
                            Map map = JSONUtil.parseJSON(personInIAM, Map.class);
                            if (map != null && map.size() != 0) {
                                // The parsed map must hold a list under "personInIAMList"; if that
                                // key is missing, size() throws NullPointerException. The touch
                                // call runs once for each matching entry, so duplicates in the
                                // list repeat it.
                                ArrayList iamInList = (ArrayList) map.get("personInIAMList");
                                for (int i = 0; i < iamInList.size(); i++) {
                                    if (iamInList.get(i).equals(iamIn)) {
                                        touchPortalTopicUtil.touchPortalTopicIn(iamIn, mContext);
                                    }
                                }
                            }
                        }
                    }
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    initNotificationNum();
                    community_load.setVisibility(View.INVISIBLE);
                    if (CacheAppData.readBoolean(mContext, "update_main_show", false)) {
                        CacheAppData.keepBoolean(mContext, "update_main_show", false);

                        View view = mTabHost.getTabByCode("header.bottomMenu.atMe");
                        if (view != null) {
                            FirstLoginPromptView promptView = new FirstLoginPromptView(view);
                            promptView.addPromptTitle(getResources().getString(R.string.prompt_first_main));
                            promptView.show();
                        }
                    }
                    super.onAnimationEnd(animation);
                }
            });

            MCommunity community = result.getCommunity();

            if (community != null) {
                if (community.getStatus() != null) {
                    // The status key joins community ID and person ID with no separator.
                    DJCacheUtil.keepInt(mContext, "CStatus_" + community.getcID() + DJCacheUtil.readPersonID(), community.getStatus());
                }
                DJCacheUtil.keep("ColInfoFormID_" + community.getcID(), community.getColInfoFormID());
                // A null contact set type is treated as opened, so keepInt never receives null.
                if (community.getContactSetType() == null) {// 防止传递值为空的数据，如果值为null默认为开启
                    community.setContactSetType(MCommunity.CONTACTSETTYPE_OPENED);
                }
                DJCacheUtil.keepInt(mContext, "ContactSetType_" + community.getcID(), community.getContactSetType());// 通讯录显示模式
                DJCacheUtil.keep("CName_" + community.getcID(), community.getcName());
                // the current community's name and short chain, read as communityName/communityShortChain
                DJCacheUtil.keep("communityName", community.getcName());
                DJCacheUtil.keep("communityShortChain", community.getShortChain());
                // The collect form opens only when it is enabled and neither filled in nor already
                // prompted; Integer.equals treats a null value as not 1. Its result comes back as
                // request 1001.
                if (new Integer(1).equals(community.getIsColInfo()) && !new Integer(1).equals(community.getIsFilledCol()) && !new Integer(1).equals(community.getIsPromptedCol())) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("web_url", Utils.getClectFormUrl(mContext, community));
                    intent.putExtra("title", community.getcName());
                    if (community.getIsFilledCol() != null)
                        DJCacheUtil.keepInt(mContext, community.getcID() + "filledcol", community.getIsFilledCol());
                    else
                        DJCacheUtil.keepInt(mContext, community.getcID() + "filledcol", 0);
                    intent.putExtra("category", 22);
                    intent.putExtra("canSkip", true);
                    startActivityForResult(intent, 1001);
                }
            }
            ThemeEngine.getInstance().loadThemeColorByJson(JSONUtil.toJSON(result.getPortalTheme()));
            setStatusBar(ThemeEngine.currentColorPro.get("titleBackGroundColor"));
            ConfigManager.keepBottoms(mContext, result.getButtom());
            List<PresetMenu> list = ObjUtil.convertPresetMenuMiniToLocal(ConfigManager.readBottoms(mContext));
            String issetup = CacheAppData.read(mContext, "issetup");
            // Skips one rebuild right after startup, because the tabs already came from cache;
            // afterwards every refresh rebuilds them from the freshly stored bottoms.
            if (StringUtil.isNotEmpty(issetup) && issetup.equals("true")) {
                CacheAppData.keep(mContext, "issetup", "false");
            } else {
                if (list != null && list.size() > 0) {
                    List<TabModel> listData = new ArrayList<TabModel>();
                    for (PresetMenu menu : list) {
                        if (menu.getCode().equals("header.bottomMenu.topicPreset")) {
                            DJCacheUtil.keep("headerUrl", menu.getContent());
                        }
                        listData.add(new TabModel(menu));
                    }
                    mTabHost.setupTabItem(listData);
                }
            }

            // Only the no-cache path finishes setup here, with the server menus, because
            // processLogic skipped it.
            if (reflush) {
                afterProcessLogic(ObjUtil.convertPresetMenuMiniToLocal(result.getButtom()));
            }
            String token = DJCacheUtil.readToken();
            if (StringUtil.isNotEmpty(token)) {
                loadPersonMessage();
            }
        } else {
            loadingIV.clearAnimation();
            AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
            aa1.setDuration(500);
            aa1.setFillAfter(true);
            community_load.startAnimation(aa1);
            aa1.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    final String communityId = DJCacheUtil.readCommunityID();
                    final String personId = DJCacheUtil.readPersonID();
                    String iamIn = CacheAppData.read(mContext, "selectTopicPreset_" + communityId + "_" + personId);
                    if (StringUtil.isNotEmpty(iamIn)) {
                        String personInIAM = DJCacheUtil.read("personInIAMList_" + communityId + "_" + personId);
                        if (StringUtil.isNotEmpty(personInIAM)) {
                            Map map = JSONUtil.parseJSON(personInIAM, Map.class);
                            if (map != null && map.size() != 0) {
                                ArrayList iamInList = (ArrayList) map.get("personInIAMList");
                                for (int i = 0; i < iamInList.size(); i++) {
                                    if (iamInList.get(i).equals(iamIn)) {
                                        touchPortalTopicUtil.touchPortalTopicIn(iamIn, mContext);
                                    }
                                }
                            }
                        }
                    }
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    initNotificationNum();
                    community_load.setVisibility(View.INVISIBLE);
                    if (CacheAppData.readBoolean(mContext, "update_main_show", false)) {
                        CacheAppData.keepBoolean(mContext, "update_main_show", false);

                        View view = mTabHost.getTabByCode("header.bottomMenu.atMe");
                        if (view != null) {
                            FirstLoginPromptView promptView = new FirstLoginPromptView(view);
                            promptView.addPromptTitle(getResources().getString(R.string.prompt_first_main));
                            promptView.show();
                        }
                    }
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * 获取person 业务数据，包括 角色等
     */
    public void loadPersonMessage() {

        final String personID = DJCacheUtil.readPersonID();
        final String communityID = DJCacheUtil.readCommunityID();
        ServiceFactory.getPersonService(mContext).findCommon(personID, communityID, new DefaultDataCallbackHandler<Void, Void, MPersonCommon>() {

            @Override
            public void onSuccess(MPersonCommon result) {

                if (result != null && result.getBasic() != null) {
                    MPersonBasic basic = result.getBasic();
                    if (basic != null) {
                        List<Integer> rTypes = basic.getrTypes();

                        // 缓存person所有角色，用于校验person对不同业务的权限
                        DJCacheUtil.keepPersonRoles(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), rTypes);
                    }
                }
                super.onSuccess(result);
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {

    }

    private SoundManager mSoundManager;
    boolean isInit = false;
    Runnable gifRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void onStart() {
        // The first onStart is skipped because afterProcessLogic already calls onRefresh; later
        // starts refresh the upgrade prompt and the sound listener.
        if (isInit) {
            onRefresh();
        } else {
            isInit = true;
        }

        super.onStart();
    }

    protected void onRefresh() {
        // A cached upgrade notice for this person and community reopens the upgrade screen on each
        // refresh until something clears it.
        String content = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), "PersonUpgrade"));
        if (StringUtil.isNotBlank(content)) {
            showPersonUpgrade(content);
        }

        mSoundManager.registerListener();
    }

    @Override
    protected void onStop() {
        mSoundManager.unregisterListener();
        super.onStop();
    }

    @Override
    public String getPageID() {
        return this.getClass().getSimpleName();
    }

    /**
     * 加载预置信息
     *
     * @param mContext
     * @param personId
     * @param cId
     */
    private void loadSendCenterList(final Context mContext, final String personId, final String cId) {

        ServiceFactory.getTopicService(mContext).getTopicPresetAll(cId, new DefaultDataCallbackHandler<Void, Void, List<TopicPreset>>() {

            @Override
            public boolean onPreExecute() {
                // The shared topic preset list is emptied before every request, so after a failure
                // it stays empty rather than stale.
                mApplication.getTopicPresetList().clear();
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(List<TopicPreset> presets) {

                super.onSuccess(presets);
                if (presets != null) {
                    // 过滤掉后台传过来的空数据
                    if (presets != null) {
                        List<TopicPreset> presetsTemp = new ArrayList<TopicPreset>();
                        for (TopicPreset preset : presets) {
                            if (preset == null) {
                                presetsTemp.add(preset);
                            }
                        }
                        presets.removeAll(presetsTemp);

                        TopicPresetDao dao = new TopicPresetDao(mContext);
                        dao.insertIntoTopicPresets(personId, cId, presets);
                        List<TopicPreset> topicPresetList = dao.getTopicPresets(personId, cId);

                        // size() is never negative, so the DB list is always added once presets is
                        // non-null.
                        if (presets.size() >= 0) {
                            mApplication.addTopicPresetList(topicPresetList);
                        }

                    }
                } else {
                    Logger.E("预置信息失败");
                }

            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                Logger.E("预置信息失败");
            }
        });
    }

    /**
     * 加载积分信息
     *
     * @param mContext
     * @param personId
     */
    private void loadIntegral(final Context mContext, final String personId) {
        // 得到个人积分
        ServiceFactory.getIntegralService(mContext).getMemberIntegral(personId, new DataCallbackHandler<Void, Void, Void>() {

            @Override
            public void onSuccess(Void result) {
                super.onSuccess(result);
                Logger.D(MainActivity.this.TAG, "积分初始化成功！");
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                Logger.D(MainActivity.this.TAG, "积分初始化失败！");
            }

        });
    }

    /**
     * 加载勋章信息
     *
     * @param mContext
     * @param personId
     */
    private void loadBadgePerson(final Context mContext, final String personId) {
        // 得到个人勋章信息
        ServiceFactory.getBadgePersonService(mContext).getAllBadgePerson(personId, new DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>>() {

            @Override
            public void onSuccess(MReturnData<List<MBadgePerson>> result) {
                super.onSuccess(result);
                Logger.D(MainActivity.this.TAG, "勋章初始化成功！");
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                Logger.D(MainActivity.this.TAG, "勋章初始化失败！");
            }

        });
    }

    /**
     * Recomputes the unread total for the current community and pushes it to the tab host and the
     * launcher icon. Any failure is only printed, so the badge keeps its previous value.
     */
    private void initNotificationNum() {
        try {
            NotificationDao notificationDao = new NotificationDao(mContext);
            Integer normalNum = notificationDao.findUnReadCount(DJCacheUtil.readCommunityID());

            String num = null;
            if (normalNum > 0) {
                if (normalNum > 99) {
                    num = "99+";
                } else {
                    num = normalNum + "";
                }
            }
            String json = DJCacheUtil.read("badgeNumber");

            int number = 0;
            if (StringUtil.isNotEmpty(json)) {
                Map map = JSONUtil.parseJSON(json, Map.class);
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // Every badge value must parse as an int; any other value throws and ends the
                    // whole update in the catch.
                    int currentNumber = Integer.valueOf(map.get(key).toString()).intValue();
                    number += currentNumber;
                }
            }
            // The total is the DAO unread count plus the sum of every value in the cached
            // "badgeNumber" map. The full unread count is added even when num is "99+".
            // Example: 5 unread and badges {"a":2,"b":3} give "10".
            String total = String.valueOf((StringUtil.isNotEmpty(num) ? normalNum : 0) + number);
            // If "MsgCornerType" is not cached, read may return null and contains throws; that
            // also lands in the catch.
            if (CacheAppData.read(mContext, "MsgCornerType").contains("1")) {
                mTabHost.setNotificationCount_point(total);
            } else {
                mTabHost.setNotificationCount(total, "header.bottomMenu.workQ");
            }
            // 设置应用标示

            AppShortCutUtil.addNumShortCut(this, MainActivity.class, true, String.valueOf(normalNum), false);
            setIconNum(DJUtil.application());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showPersonUpgrade(String content) {
        Intent intent = new Intent(mContext, PersonUpgradeActivity.class);
        intent.putExtra("notification", content);
        startActivity(intent);
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        community_load.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swallows touches while the loading overlay is visible, so the tabs under it
                // can't be used.
                return community_load.getVisibility() == View.VISIBLE;
            }
        });
        notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {

            @Override
            public void onRetry() {
                getCommunityComplate(true);
            }
        });
        notifyErrorView.setOnBackListener(new NotifyErrorView.OnBackClickListener() {

            @Override
            public void onBack() {
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    if (Configuration.ExpState.ExpStateFormal == Configuration.getMISEXP(mContext)) {
                        // 转正，需要执行自移除流程，并进入体验社区
                        DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeExperienced);
                        Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                        mApplication.exitToMainActivity(mContext);
                        Intent intent = new Intent(mContext, MCommunityActivity.class);
                        startActivityForResult(intent, 0);
                        IntentUtil.openTemplateList(mContext, 16);
                    } else {
                        IntentUtil.openIntent(mContext, LoginActivity.class);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(mContext, MCommunityActivity.class);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.push_up_in, R.anim.hold);
                }
            }
        });

        mTabHost.setTabListener(new MyFragmentTabHost.OnTabListener() {
            @Override
            public void onTabChanged(String oldTag, String newTag) {
                if (StringUtil.isNotEmpty(newTag)) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(newTag);
                    // Tapping the current tab again forces a refresh; switching stops the old
                    // fragment before starting the new one.
                    if (fragment != null && newTag.equals(oldTag)) {
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).onForceRefresh();
                        }
                    } else if (fragment != null) {
                        if (StringUtil.isNotEmpty(oldTag)) {
                            Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(oldTag);
                            if (oldFragment != null && !oldTag.equals(newTag) && oldFragment instanceof BaseFragment) {
                                ((BaseFragment) oldFragment).onStopFragment();
                            }
                        }
                        if (fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).onStartFragment();

                        }

                    }
                }
            }
        });
    }

    private void changePassWord() {

        // Skipped entirely once the user has chosen to skip the change.
        if (!DJCacheUtil.readBoolean(mContext, "changePasswordIsSkip", false)) {
            ServiceFactory.getLoginService(mContext).isUpdatePassword(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, Map>() {

                @Override
                public void onSuccess(Map map) {
                    super.onSuccess(map);
                    openChangePSPage(map);
                }

            });
        }
    }

    private void openChangePSPage(Map map) {
        String changePassword = (String) map.get("changePassword");
        String forceChange = (String) map.get("forceChange");
        String url = (String) map.get("contentUrl");

        // The page opens only when the server says change is due ("1") and gives a URL;
        // forceChange "1" also stops the user from going back out of it.
        if ("1".equals(changePassword) && StringUtil.isNotEmpty(url)) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("category", 21);
            if ("1".equals(forceChange)) {
                intent.putExtra("modifyGoBackKey", true);
                intent.putExtra("prohibitGoBack", true);
            }

            // 修改密码标示(为true时，webview禁用返回键)
            intent.putExtra("changePassword", true);
            intent.putExtra("web_url", url);
            mContext.startActivity(intent);
        }
    }

    private void JoinWhiteList() {
        CacheAppData.keepBoolean(this, "joinWhiteListed", true);
        showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_white_list), getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sony devices get only an instruction dialog; all other devices go straight to
                // the whitelist flow.
                if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
                    DialogUtil.showAlert(mContext, getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_open_whiteList), getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null, false);
                } else {
                    Utils.joinWhiteList(mContext);
                }
            }
        });
    }

    private boolean isOpenNotification = false;

    private void openNotification(final String notificationID, final String notificationSourceType,
                                  final String notificationSubSourceType, final String notificationTitle, NotificationBean notificationBean) {
        final NotificationDao dao = new NotificationDao(mContext);
        dao.setReadBySourceType(DJCacheUtil.readCommunityID(), "", "", notificationID);
        String pushReturnLocation = CacheAppData.read(mContext, "pushReturnLocation");
        // The third-party page opens only when "pushReturnLocation" is unset or "0"; the detailUrl
        // handling below runs in either case.
        if (StringUtil.isEmpty(pushReturnLocation) || pushReturnLocation.equals("0")) {
            Intent intent2 = new Intent(mContext, WebActivity.class);
            Bundle bundle12 = new Bundle();
            String url = Configuration.getNotificationMessage3partyUrl(mContext, notificationSourceType, notificationSubSourceType, notificationTitle);
            bundle12.putString("web_url",
                    url);
            bundle12.putInt("category", 21);
            intent2.putExtra("title", notificationTitle);
            intent2.putExtras(bundle12);
            mContext.startActivity(intent2);
        }
        // When called from the push path the bean may be null; it is looked up again here. If the
        // lookup also finds nothing, nothing more is done.
        if (notificationBean == null) {
            notificationBean = dao.findNotificationByNotificationID(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), notificationID, null, null, null);
            if (notificationBean == null) {
                return;
            }
        }
        Intent i = new Intent();
        i.putExtra("sourceType", notificationBean.getSourceType());
        i.putExtra("subSourceType", notificationBean.getSubSourceType());
        i.setAction("notification");
        mContext.sendBroadcast(i);

        String notificationJson = notificationBean.getNotificationJson();
        if (StringUtil.isNotBlank(notificationJson)) {
            MyMNotification notification = JSONUtil.parseJSON(notificationJson, MyMNotification.class);
            String notificationContent = notification.getNotificationContent();
            if (StringUtil.isNotBlank(notificationContent)) {
                Map map = JSONUtil.parseJSON(notificationContent, Map.class);
                final String url = (String) map.get("detailUrl");
                if (StringUtil.isNotBlank(url)) {
                    if (!url.startsWith("http")) {
                        String url100 = Configuration.getWebHost(mContext) + url;
                        if (url100.indexOf("?") != -1) {
                            url100 += "&access_token=" + DJCacheUtil.readToken();
                        } else {
                            url100 += "?access_token=" + DJCacheUtil.readToken();
                        }
                        Intent intent = new Intent(mContext, WebActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("web_url", url100);
                        bundle2.putInt("category", 21);
                        intent.putExtras(bundle2);
                        mContext.startActivity(intent);
                        // Tells the pending one-shot receiver not to open this notification a
                        // second time.
                        isOpenNotification = true;
                    } else {
                        ServiceFactory.getPortalService(mContext).getDigiMiddlewareToken(DJCacheUtil.readPersonID(), new DefaultDataCallbackHandler<Void, Void, Map>() {
                            @Override
                            public void onSuccess(Map result) {
                                if (result != null) {
                                    String token = (String) result.get("mobileToken");
                                    String url100 = "";

                                    String temp = url;
                                    if (temp.indexOf("?") != -1) {
                                        temp += "&access_token=" + DJCacheUtil.readToken();
                                    } else {
                                        temp += "?access_token=" + DJCacheUtil.readToken();
                                    }
                                    // An absolute URL gets the access token, then the middleware
                                    // token is put in the ${mobile_token} placeholder if there is
                                    // one. Otherwise it is appended with "&", which is always
                                    // right because the access token already added a query.
                                    if (temp.indexOf("${mobile_token}") != -1) {
                                        temp = temp.replace("${mobile_token}", token);
                                    } else {
                                        temp += "&mobile_token=" + token;
                                    }
                                    url100 = temp;
                                    // 打开应用
                                    Intent intent = new Intent(mContext, WebActivity.class);

                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("web_url", url100);
                                    bundle2.putInt("category", 21);
                                    intent.putExtras(bundle2);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    private static boolean isFloatValue(String expected, String value) {
        try {
            return Float.parseFloat(expected) == Float.parseFloat(value);
        } catch (Exception e) {
            return false;
        }
    }

    private void setIconNum(Context context) {
        NotificationDao notificationDao = new NotificationDao(context);
        Integer normalNum = notificationDao.findUnReadCount(DJCacheUtil.readCommunityID());
        AppShortCutUtil.addNumShortCut(mContext, getClass(), true, String.valueOf(normalNum), false);
    }

    private void setLocationCache() {
        if (PermissionUtil.verifyLocationPermissions(this)) {
            LocationService.getInstance().startLocation(true, new LocationService.DJLocationListener() {
                @Override
                public void onLocationChanged(MNativeLocation location) {

                    // Only fixes with error code 0 are cached.
                    if (location != null && location.getErrorCode() == 0) {
                        MLocation aMDLocation = new MLocation();
                        aMDLocation.setLat(location.getLat());
                        aMDLocation.setLon(location.getLng());
                        aMDLocation.setName(location.getPoiName());
                        aMDLocation.setAddr(location.getAddr());
                        DJCacheUtil.keepLocation(mContext, aMDLocation);
                    }
                }
            });
        }
    }

    /**
     * Builds a JSON-like string by hand; nested Map values recurse and become objects, every other
     * value is written as a quoted string via toString, so {"a":1} comes out as {"a":"1"}. Keys
     * and values are not escaped. The second iterator is advanced in step with the for-each loop
     * only to know whether a comma is needed, so for a map of 3 entries commas follow the first
     * and second entries only.
     */
    public static String mapToJson(Map<String, Object> map) throws Exception {
        StringBuilder json = new StringBuilder();
        json.append("{");
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Map<?, ?>) {
                System.out.println("\n Object Key : " + key);
                String s = mapToJson((Map<String, Object>) value);
                json.append("\"").append(key).append("\":").append(s);
            } else {
                System.out.println("key : " + key + " value : " + value);
                json.append("\"").append(key).append("\":").append("\"").append(value).append("\"");
            }
            // Must stay exactly one next() per loop pass; dropping it or calling it twice shifts
            // the comma placement or throws NoSuchElementException on the last entry.
            it.next();
            if (it.hasNext()) {
                json.append(",");
            }
        }
        json.append("}");
        return json.toString();
    }

    public static void getUserUseTopicpreset(final Context mContext) {
        // Runs the provider call off the main thread and caches the IAM list only on success;
        // failures are just printed.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Map p = null;
                try {
                    p = ProviderFactory.getPersonProvider(mContext).getUserUseTopicpreset(DJCacheUtil.readCommunityID(), DJCacheUtil.readPersonID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (p != null) {
                    DJCacheUtil.Gsonkeep("personInIAMList_" + DJCacheUtil.readCommunityID() + "_" + DJCacheUtil.readPersonID(), p);
                }
                return null;
            }
        }.execute();
    }

    public void hideLoadingAnimation() {
    }
}
