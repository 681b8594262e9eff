/*
 * Static helpers for the app's portal and session screens: logout, themed backgrounds, menu-icon
 * routing, QR action handling, byte and hex conversion, and URL tagging. doLogout flushes cached
 * statistics through sendH5StatisticsLogToServer and sendTopicpresetCommonToServer, resets token,
 * session and cookies, then opens an entry screen chosen by the cached enter type. doEnterActivity
 * routes a PresetMenu by open type and code to a native screen or WebActivity. Along the way it
 * counts visits in a cached JSON list that sendTopicpresetCommonToServer later uploads, and tags
 * web URLs with a device identifier through addMac. hexStringToByte reverses bytesToHexString for
 * lowercase hex.
 */
package com.cydetia.view.im.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.model.TopicpresetCommon;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.service.CarLocationUtils;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.MyFeedActivity;
import com.cydetia.view.me.ui.PersonDetailActivity;
import com.cydetia.view.me.ui.PersonFavActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.setting.ui.SendingActivity;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xwalk.core.XWalkCookieManager;

public class NormalUtils {

	public static String RONG_PACKAGENAME = "io.rong.imlib.ipc";

	/**
	 * Asks ActivityManager to kill the background processes of the named package; the platform
	 * requires the KILL_BACKGROUND_PROCESSES permission for this call and leaves foreground
	 * processes alone.
	 */
	public static void killThisPackageIfRunning(final Context context, String whichPackage) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(whichPackage);
	}

	/**
	 * Finds this process's name by matching android.os.Process.myPid() against the running app
	 * processes; returns null when no entry has that pid.
	 */
	public static String getCurProcessName(Context context) {

		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;

			}

		}

		return null;

	}

	/**
	 * 退出登录
	 *
	 * @param context
	 * @param app
	 * @param saveAccount
	 *            true：保留账号，false：不保留账号
	 */
	public static void doLogout(Context context, GlobalApplication app, boolean saveAccount) {
		// Short form for a plain logout: auto login and the Transitions flag are both passed as
		// false to the login screen.
		doLogout(context,app,saveAccount,false,false);
	}

	/**
	 * Order matters here. loginType is read first so it can be handed to LoginActivity. Queued
	 * statistics and visit counts are then sent while their cache entries are still present,
	 * before exitApp(ClearTypeAll) runs. The next screen is started before cookies and the HTTP
	 * session are removed.
	 */
	public static void doLogout(Context context, GlobalApplication app, boolean saveAccount,boolean autoLogin,boolean Transitions) {
		String loginType = CacheAppData.read(context,"loginType");

		AppStatisticsLogUtil.endUsing(context);
		sendH5StatisticsLogToServer(context);
		sendTopicpresetCommonToServer(context);
		CarLocationUtils.getInstance(context).stopLocation();
		MPushMessageUtil.stopPush(context);
		AppShortCutUtil.addNumShortCut(context,SplashActivity.class,true,"0",false);
		ConfigManager.bottoms = null;
		app.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
		Intent intent = new Intent();
		// 按进入方式决定退出后打开的页面
		int type = CacheAppData.readInt(context, "mobile.enter.type", -1);
		// Default -1 (key absent) and any value other than 1 or 2 fall through to the login
		// screen. With 1 the user re-enters MainActivity as "guest" in the cached
		// enterCommunityID. With 2 the user enters CommunityCategoryActivity as "guest", with
		// noLogin=1.
		if (type == 1) {
			DJCacheUtil.keepCommunityID(CacheAppData.read(context, "enterCommunityID"));
			DJCacheUtil.keepPersonID(context, "guest");
			intent.setClass(context, MainActivity.class);
		} else if (type == 2) {
			DJCacheUtil.keepPersonID(context, "guest");
			intent.setClass(context, CommunityCategoryActivity.class);
			intent.putExtra("noLogin", 1);
		} else {
			intent.putExtra("communityName",DJCacheUtil.read("communityName"));
			intent.putExtra("autoLogin",autoLogin);
			intent.putExtra("Transitions",Transitions);
			intent.putExtra("refresh_token", "refresh_token");
			intent.putExtra("loginType",loginType);
			intent.setClass(context, LoginActivity.class);
			// Keeping the account pre-fills username and tenant. The cached password is added only
			// when the experience state is ExpStateNo or auto login was requested.
			if (saveAccount) {
				intent.putExtra("Username",
						CacheAppData.read(context, "Username"));
				intent.putExtra("Tenantid",
						CacheAppData.read(context, "Tenantid"));
				if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(context) || autoLogin) {
					intent.putExtra("Password",
							CacheAppData.read(context, "Password"));
				}
			}
		}

		// The access token is removed before the next screen is started, so that screen does not
		// see the old token.
		AccessTokenKeeper.remove();
		context.startActivity(intent);
		/** 删除cookie **/
		HttpClientFactory.removeSession();
		CookieManager cm = CookieManager.getInstance();
		cm.removeSessionCookie();
		cm.removeAllCookie();
		cm.removeExpiredCookie();
		// The XWalk cookie store is cleared only when isSharedMode is false; in shared mode only
		// the platform WebView store above is cleared.
		if(GlobalApplication.isSharedMode == false){
			XWalkCookieManager xm = new XWalkCookieManager();
			xm.removeAllCookie();
			xm.removeSessionCookie();
			xm.removeExpiredCookie();
		}

		// Fires a basic call through the sync service after the token is gone; its result is not
		// used, and the empty onError drops any failure.
		BaseServiceFactory.getSynchService(context).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
			@Override
			public void onSuccess(MBasicTransInfo result) {
				super.onSuccess(result);
			}

			@Override
			public void onError(AppException e) {
			}
		});
		// The boolean result of isSupport is discarded here.
		Configuration.isSupport(context,R.string.im_switch);

	}

	/**
	 * 设置后台图片背景
	 *
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public static void setPortalBg(final View view) {
		// Two theme properties decide the background: the style "1", or no style at all, selects
		// the image named by backgroundImage; any other style selects the themed color.
		final String bgName = ThemeEngine.getInstance().getProperties("backgroundImage");
		String backgroudStyle = ThemeEngine.getInstance().getProperties("backgroudStyle");

		if (StringUtil.isNotEmpty(backgroudStyle)) {
			if(backgroudStyle.equals("1")){
				setBgImg(view, bgName);
			}else{
				// Clearing the drawable before setting the color removes any image set by an
				// earlier call.
				view.setBackgroundDrawable(null);
				view.setBackgroundColor(ThemeEngine.getInstance().getColor("backgroundColor",
						R.color.color_edeef2));
			}
		} else {
			setBgImg(view, bgName);
		}
	}

	/**
	 * 设置背景图片
	 *
	 * @param rootView
	 * @param bgName
	 */
	private static void setBgImg(final View rootView, String bgName) {
		// A blank name skips the download and shows the themed backgroundColor, with color_edeef2
		// passed as the default argument.
		if (StringUtil.isNotBlank(bgName)) {
			// The image loads asynchronously from the picture URL for the current community, so
			// the view keeps its present background until one of the callbacks runs.
			ImageLoader.loadImage(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), bgName, "1"),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// A null bitmap leaves the background unchanged; only a decoded image
							// replaces it.
							if (null != loadedImage) {
								@SuppressWarnings("deprecation")
								BitmapDrawable bmpDraw = new BitmapDrawable(loadedImage);
								rootView.setBackgroundDrawable(bmpDraw);
							}
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// On failure the view gets the same themed color as the blank-name
							// case, so a failed download does not leave an earlier picture
							// showing.
							super.onLoadingFailed(imageUri, view, failReason);
							rootView.setBackgroundDrawable(null);
							rootView.setBackgroundColor(ThemeEngine.getInstance().getColor(
									"backgroundColor", R.color.color_edeef2));
						}

					});
		} else {
			rootView.setBackgroundDrawable(null);
			rootView.setBackgroundColor(ThemeEngine.getInstance().getColor("backgroundColor",
					R.color.color_edeef2));
		}
	}

	/**
	 * 获取APPIcon图标的资源id
	 *
	 * @param context
	 * @param iconName
	 */
	public static Integer getTopicIcon(Context context, String iconName) {
		// Starts at 0, the value getIdentifier returns when nothing matches, so the single check
		// below covers blank names, unknown names and exceptions alike.
		Integer iconId = 0;
		try {
			if (StringUtil.isNotBlank(iconName)) {
				// The name is looked up as a string resource, not a drawable, in this app's
				// package; for example "icon_a" resolves to R.string.icon_a when such a resource
				// exists.
				iconId = context.getResources().getIdentifier(iconName, "string", context.getPackageName());
			}
		} catch (Exception e) {
			Logger.E("djsq", "获取应用ICON出错", e);
		}
		// Any failure yields R.string.icon_topic_default, so the result is never 0.
		if (iconId == 0) {
			iconId = R.string.icon_topic_default;
		}
		return iconId;
	}

	/**
	 * 点击Icon图标跳转
	 *
	 * @param context
	 * @param presetMenu
	 */
	public static void doEnterActivity(Context context, PresetMenu presetMenu) {
		// A status of exactly 0 blocks the menu with a toast; a null status is treated as enabled.
		if(null!=presetMenu.getStatus()&& 0 == presetMenu.getStatus()){
			ToastUtil.showMessage(context, context.getResources().getString(R.string.new_ac_content_display_no));
			return;
		}
		String code = presetMenu.getCode();
		// When access control refuses the entry, nothing is recorded or opened.
		if (!VisitorCommunityUtil.checkPresetMenuAccessControl(context, presetMenu)) {
			return;
		}
		// 记录访问统计到后台（服务器端）
		if("sm.menu.link".equalsIgnoreCase(code)
				|| "web".equalsIgnoreCase(code)) {
			// Only link and web codes are reported to the portal statistics service, with the
			// community, menu and person ids.
			ServiceFactory.getPortalService(context).statistics(DJCacheUtil.readCommunityID(), presetMenu.getmID(),
					DJCacheUtil.readPersonID(), null);
		}

		// Visit counting covers a fixed set of codes and runs only when topicpresetCommonSwitch is
		// true. The cached JSON list is parsed back into maps, and each map is converted with
		// mapToBean. Each is compared by equals with a new entry built from topic preset, company,
		// person and menu ids. A match gets visitCount+1; otherwise the entry is appended with
		// count 1. For example, two taps on one menu store one entry with visitCount 2.
		boolean topicpresetCommonSwitch = DJCacheUtil.readBoolean(context, "topicpresetCommonSwitch", false);
		if(topicpresetCommonSwitch && ("shareInfo".equals(code) || "common_iconLeft26_form".equals(code) || "sm.menu.mobile.record".equals(code)
				|| "sm.menu.mobile.photograph".equals(code) ||  "sm.menu.mobile.location".equals(code) ||  "sm.menu.mobile.outside.attendance".equals(code))){
			String topicpresetCommonList = DJCacheUtil.read("topicpresetCommonList");
			List topicpresetCommons = new ArrayList<>();
			if(StringUtil.isNotBlank(topicpresetCommonList)){
				topicpresetCommons = JSONUtil.parseJSON(topicpresetCommonList,List.class);
			}
			MTopicPresetMini mTopicPresetMini = presetMenu.getTopicPreset();
			TopicpresetCommon topicpresetCommon = new TopicpresetCommon();
			if(mTopicPresetMini!=null)
			topicpresetCommon.setTopicpresetID(mTopicPresetMini.gettID());
			String communityID = DJCacheUtil.readCommunityID();
			String personID = DJCacheUtil.readPersonID();
			topicpresetCommon.setCompanyID(communityID);
			topicpresetCommon.setPersonID(personID);
			topicpresetCommon.setCompanyMenuID(presetMenu.getmID());
			boolean exit = false;
			for(int i = 0;i<topicpresetCommons.size();i++){
				TopicpresetCommon topicpresetCommon1 = JSONUtil.mapToBean((Map<String, Object>) topicpresetCommons.get(i), TopicpresetCommon.class);
				if(topicpresetCommon.equals(topicpresetCommon1)){
					topicpresetCommon1.setVisitCount(topicpresetCommon1.getVisitCount()+1);
					// The matched map is replaced by the bean so the new count is what gets
					// serialized; the loop stops at the first match.
					topicpresetCommons.set(i,topicpresetCommon1);
					exit = true;
					break;
				}
			}
			if(!exit){
				topicpresetCommon.setVisitCount(1);
				topicpresetCommons.add(topicpresetCommon);
			}
			// The whole list is rewritten on every counted tap and uploaded later by
			// sendTopicpresetCommonToServer.
			String jsonString = JSONUtil.toJSON(topicpresetCommons);
			DJCacheUtil.keep("topicpresetCommonList",jsonString);
		}

		// native
		if ("native".equalsIgnoreCase(presetMenu.getOpenType())) {

			// 本地拨打电话
			if ("phone".equalsIgnoreCase(code)) {
				// Native open type: the code chooses the screen, and the return after this chain
				// ends the method. For "phone" the menu content is handed to telToSomeOne.
				IntentUtil.telToSomeOne(context, presetMenu.getContent());
			}
			// 考勤
			else if ("sm.menu.signon".equalsIgnoreCase(code)) {
				IntentUtil.openSignIN(context, presetMenu);
			}
			// 考勤签出
			else if ("sm.menu.signon.checkout".equalsIgnoreCase(code)
					|| "sm.menu.group".equalsIgnoreCase(code)
					|| "contact".equalsIgnoreCase(code)
					|| "sm.menu.addressbook".equalsIgnoreCase(code)
					|| "header.bottomMenu.atMe".equalsIgnoreCase(code)
					|| "sm.menu.allGroup".equalsIgnoreCase(code)
					|| "sm.menu.contacts".equalsIgnoreCase(code)) {
					// 签出/我关注的/工作圈/通讯录(企业内部通讯录)

					
					
				Intent intent = new Intent();
				// These codes share one path: the menu travels as the "presetMenu" extra, and its
				// code is passed to IntentUtil.openIntent, here without the "from" extra.
				intent.putExtra("presetMenu", presetMenu);
				IntentUtil.openIntent(context, intent, presetMenu.getCode());
			}
			// 我的动态
			else if ("sm.menu.my.feeds".equalsIgnoreCase(code)) {
				Intent intent = new Intent(context, MyFeedActivity.class);
				intent.putExtra("show_title", presetMenu.getmName());
				context.startActivity(intent);
			}// 我的发送队列
			else if ("sm.menu.my.feed.send.queue".equalsIgnoreCase(code)) {
				Intent intent = new Intent(context, SendingActivity.class);
				intent.putExtra("show_title", presetMenu.getmName());
				context.startActivity(intent);
			}
			// 我的关注
			else if ("sm.menu.my.feed.favorites".equalsIgnoreCase(code)) {
				Intent intent = new Intent(context, PersonFavActivity.class);
				intent.putExtra("show_title", presetMenu.getmName());
				context.startActivity(intent);
			}
			// 邀请同事
			else if ("sm.menu.invitation".equalsIgnoreCase(code)) {
				// Under the native open type this code opens InviteActivity; the same code under
				// the webview open type opens WebActivity with category 23 instead.
				Intent intent = new Intent(context, InviteActivity.class);
				intent.putExtra("show_title", presetMenu.getmName());
				context.startActivity(intent);
			}
			// 个人信息
			else if ("sm.menu.personal.info".equalsIgnoreCase(code)) {
				Intent intent = new Intent(context, PersonDetailActivity.class);
				// The cached person id is passed, so the detail screen is for the current user;
				// mCategory is fixed at 5.
				intent.putExtra("mCategory", 5);
				intent.putExtra("personID", DJCacheUtil.readPersonID());
				context.startActivity(intent);
			}
			// 我的客户
			else if ("sm.menu.customMainPage".equalsIgnoreCase(code)) {
				// Empty content shows a no-customer toast instead of opening anything.
				if(StringUtil.isNotEmpty(presetMenu.getContent())){
					Intent intent = new Intent();
					intent.putExtra("presetMenu", presetMenu);
					intent.putExtra("from", "portal");
					IntentUtil.openIntent(context, intent, presetMenu.getCode());
				}else{
					DJToastUtil.showMessage(context, context.getResources().getString(R.string.no_customer_exist));
				}
			}
			// 客服：不做处理
			else if ("customer.menu.service".equalsIgnoreCase(code)) {
				
			}
			else if (presetMenu.getCode().equals("header.bottomMenu.workQ")) {
				// This code comparison is case sensitive, unlike the others. It opens WebActivity
				// directly with the content as web_url.
				Intent intent = new Intent();
				intent.putExtra("presetMenu", presetMenu);
				intent.putExtra("from", "portal");
				intent.putExtra("web_url", presetMenu.getContent());
				intent.setClass(context, WebActivity.class);
				context.startActivity(intent);
			}
			else {
				// Any other native code goes through openIntent with from=portal.
				Intent intent = new Intent();
				intent.putExtra("presetMenu", presetMenu);
				intent.putExtra("from", "portal");
				IntentUtil.openIntent(context, intent, presetMenu.getCode());
			}
			return;
		}
		
		
		
		
		
		//打開H5
		else if ("webview".equalsIgnoreCase(presetMenu.getOpenType())) {
			// 给H5 加上mac地址
			String url = presetMenu.getContent();
			// Before routing, the content URL is tagged through addMac with
			// NetworkUtil.getDeviceId, or with ANDROID_ID when that is empty. The tagged URL is
			// written back into presetMenu, so the caller's object changes too.
			if (StringUtil.isNotEmpty(url)) {
				String addr = NetworkUtil.getDeviceId(context);
				if (StringUtil.isEmpty(addr)) {
					addr = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
							Settings.Secure.ANDROID_ID);
				}
				presetMenu.setContent(addMac(url, addr));
			}

			// Four web-like codes share this block. A push-message page goes to MyFeedActivity
			// with type "13"; other links open WebActivity in one of the two ways below.
			if ("web".equalsIgnoreCase(code) || "serviceForm".equalsIgnoreCase(code) || "sm.menu.inquiryApp".equalsIgnoreCase(code) || "Portal".equalsIgnoreCase(code)) {
				if(presetMenu.getContent() != null && presetMenu.getContent().contains("staff.cydetia.com/myPushMessage")){
					Intent intent = new Intent(context, MyFeedActivity.class);
					intent.putExtra("type","13");
					context.startActivity(intent);
				}else if (!"Portal".equalsIgnoreCase(code)&&(presetMenu.getContent() == null || !presetMenu.getContent().contains("/m/p.action")
					&& !presetMenu.getContent().contains("/m/site.action")
					&& !presetMenu.getContent().contains("/m/c.action"))) {
				Intent intent = new Intent(context, WebActivity.class);
				// Form and inquiry codes use category 15; other codes use 12 when the content
				// contains the form-show URL, else 10.
				if ("serviceForm".equalsIgnoreCase(code) || "sm.menu.inquiryApp".equalsIgnoreCase(code)) {
					intent.putExtra("category", 15);
					intent.putExtra("web_url", presetMenu.getContent());
					intent.putExtra("title", presetMenu.getmName());
					intent.putExtra("tagName", presetMenu.getmName());
					intent.putExtra("sourceID", presetMenu.getmID());
					intent.putExtra("sourceType", "10");
				} else {
					intent.putExtra("category", presetMenu.getContent() != null
							&& presetMenu.getContent().indexOf(Configuration.getFormShowUrl(context)) != -1 ? 12
							: 10);
						if(presetMenu.getLinkType() != null && presetMenu.getLinkType().equals("offlineApp")){
							intent.putExtra("web_url", "http://localhost/"+ presetMenu.getContent());
						}else{
							intent.putExtra("web_url", presetMenu.getContent());
						}
					intent.putExtra("title", presetMenu.getmName());
					intent.putExtra("tagName", presetMenu.getmName());
					intent.putExtra("sourceID", presetMenu.getmID());
					intent.putExtra("sourceType", "10");
					intent.putExtra("responsiblePerson", presetMenu.getResponsiblePerson());
					intent.putExtra("responsiblePersonTel", presetMenu.getResponsiblePersonTel());
					intent.putExtra("technicalDepartment", presetMenu.getTechnicalDepartment());
				}
				context.startActivity(intent);
				} else {
					// Portal, or content with one of the /m/ action paths, opens with category 10
					// and without the responsible-person extras.
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("category", 10);
					intent.putExtra("web_url", presetMenu.getContent());
					intent.putExtra("title", presetMenu.getmName());
					intent.putExtra("tagName", presetMenu.getmName());
					intent.putExtra("sourceID", presetMenu.getmID());
					intent.putExtra("sourceType", "10");
					context.startActivity(intent);
				}
			} else if ("statistical_analysis".equalsIgnoreCase(code)) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("category", 10);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				context.startActivity(intent);
			}
			// 商品列表
			else if ("store.menu.shoppingcart".equalsIgnoreCase(code)
					||"store.menu.cource".equalsIgnoreCase(code)
					|| "store.menu.courcelist".equalsIgnoreCase(code)
					|| "store.menu.crossshopcourcelist".equalsIgnoreCase(code)
					|| "store.menu.myCource".equalsIgnoreCase(code)
					|| "store.menu.becomeMember".equalsIgnoreCase(code)
					|| "store.menu.myScore".equalsIgnoreCase(code)) {
				// 商品购物列表H5页面
				Intent intent = new Intent(context, WebActivity.class);
				// Store list codes use category 21, like the mall codes in the next branch; the
				// two branches differ only in which codes they match.
				intent.putExtra("category", 21);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				context.startActivity(intent);
			}else if ("store.menu.shopping".equalsIgnoreCase(code) || "store.menu.crossshopcommoditylist".equalsIgnoreCase(code)
					|| "store.menu.jishispaceedit".equalsIgnoreCase(code)|| "store.menu.score".equalsIgnoreCase(code)
					|| "store.menu.scoreOrderdeal".equalsIgnoreCase(code) || "sm.menu.charge".equalsIgnoreCase(code)) {
				//智+ 商城--商家空间、
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("category", 21);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				context.startActivity(intent);
			}else if("store.menu.orderdeal".equalsIgnoreCase(code)
					||"worksshow.menu.myWorks".equalsIgnoreCase(code)
					||"worksshow.menu.worksShow".equalsIgnoreCase(code)){
				//OA_订单管理、我的作品
				Intent intent = new Intent(context, WebActivity.class);
				// worksShow gets no category extra at all; the other two codes use 21.
				if(!"worksshow.menu.worksShow".equalsIgnoreCase(code)){
					intent.putExtra("category", 21);
				}
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				context.startActivity(intent);
			}else if("common_iconLeft26_serviceForm".equalsIgnoreCase(code)
					||"sm.menu.my.inquiry".equalsIgnoreCase(code)
					||"sm.menu.my.orderdeal".equalsIgnoreCase(code)
					||"store.menu.shoplist".equalsIgnoreCase(code)) {
				//我的询价/表单询价/OA_订单管理--H5界面
				Intent intent = new Intent(context, WebActivity.class);
				// Order-deal and service-form codes use category 21; inquiry and shop-list codes
				// use 15.
				intent.putExtra("category", "sm.menu.my.orderdeal".equalsIgnoreCase(code) || "common_iconLeft26_serviceForm".equalsIgnoreCase(code) ? 21 : 15);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				context.startActivity(intent);
			}else if("sm.menu.invitation".equalsIgnoreCase(code)) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("category", 23);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				context.startActivity(intent);
			} else {
				// 刷新标题的应用
				List<String> lstCode = Arrays.asList(context.getResources().getStringArray(R.array.refresh_code));
				boolean refreshCode = false;
				if (lstCode != null && !lstCode.isEmpty()) {
					for (String refreshCodeStr : lstCode) {
						if (code.equals(refreshCodeStr)) {
							refreshCode = true;
						}
					}
				}
				if (refreshCode) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("category", 21);
					intent.putExtra("web_url", presetMenu.getContent());
					intent.putExtra("title", presetMenu.getmName());
					intent.putExtra("tagName", presetMenu.getmName());
					intent.putExtra("sourceID", presetMenu.getmID());
					intent.putExtra("sourceType", "10");
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("category", presetMenu.getContent() != null
							&& presetMenu.getContent().indexOf(Configuration.getFormShowUrl(context)) != -1 ? 12
							: 10);
					intent.putExtra("web_url", presetMenu.getContent());
					intent.putExtra("title", presetMenu.getmName());
					intent.putExtra("tagName", presetMenu.getmName());
					intent.putExtra("sourceID", presetMenu.getmID());
					intent.putExtra("sourceType", "10");
					context.startActivity(intent);
				}
			}
			return;
		} else if ("pending".equalsIgnoreCase(presetMenu.getOpenType())) {
			// Pending menus go through openIntent with from=portal. There is no return here, but
			// nothing follows this chain.
			Intent intent = new Intent();
			intent.putExtra("presetMenu", presetMenu);
			intent.putExtra("from", "portal");
			IntentUtil.openIntent(context, intent, presetMenu.getCode());
		} else {
			// 刷新标题的应用
			List<String> lstCode = Arrays.asList(context.getResources().getStringArray(R.array.refresh_code));
			boolean refreshCode = false;
			if (lstCode != null && !lstCode.isEmpty()) {
				for (String refreshCodeStr : lstCode) {
					if (code.equals(refreshCodeStr)) {
						refreshCode = true;
					}
				}
			}

			if (refreshCode) {
				// 给H5 加上mac地址
				String refreshUrl = presetMenu.getContent();
				if (StringUtil.isNotEmpty(refreshUrl)) {
					String addr = NetworkUtil.getDeviceId(context);
					if (StringUtil.isEmpty(addr)) {
						addr = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}
					presetMenu.setContent(addMac(refreshUrl, addr));
				}
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("category", 21);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("presetMenu", presetMenu);
				intent.putExtra("from", "portal");
				IntentUtil.openIntent(context, intent, presetMenu.getCode());
			}
		}
	}

	/**
	 * 扫描二维码跳转
	 *
	 * @param context
	 * @param action
	 */
	public static void doEnterActivityByAction(Activity context, MAction action) {

		// Each supported code carries a JSON object in its content, parsed into a string map;
		// unknown codes only show a toast. For join community, content {"cID":"c1"} passes "c1" as
		// joinCommunityID along with the action itself.
		if ("action.uc.join.community".equalsIgnoreCase(action.getCode())) {
			// 加入社区
			// 获取action中content中的cID
			String action_join_communityID = (String) ((Map<String, String>) JSONUtil.parseJSON(action.getContent(),
					new TypeToken<Map<String, String>>() {
					}.getType())).get("cID");
			Intent intent = new Intent(context, QrcodeResultActivity.class);
			intent.putExtra("joinCommunityID", action_join_communityID);
			intent.putExtra("action", action);
			context.startActivity(intent);

		} else if ("action.uc.join.group".equalsIgnoreCase(action.getCode())) {
			// 加入群组
			// 获取action中content中的cID
			Map<String, String> map = (Map<String, String>) JSONUtil.parseJSON(action.getContent(),
					new TypeToken<Map<String, String>>() {
					}.getType());
			String action_join_communityID = (String) map.get("cID");
			String action_join_groupID = (String) map.get("gID");
			Intent intent = new Intent(context, QrcodeResultActivity.class);
			intent.putExtra("joinCommunityID", action_join_communityID);
			intent.putExtra("joinGroupID", action_join_groupID);
			intent.putExtra("action", action);

			// Join group is started for a result with request code 0, so the calling activity
			// hears back when QrcodeResultActivity finishes; join community is started without
			// one.
			context.startActivityForResult(intent, 0);
		} else if ("action.uc.login.by.password".equalsIgnoreCase(action.getCode())) {
			// 获取action中content中的用户名和密码
			Map<String, String> map = (Map<String, String>) JSONUtil.parseJSON(action.getContent(),
					new TypeToken<Map<String, String>>() {
					}.getType());
			String action_username = (String) map.get("username");
			String action_pwd = (String) map.get("password");
			Intent intent = new Intent();
			intent.putExtra("username", action_username);
			intent.putExtra("password", action_pwd);
			// Login by QR opens no screen: username and password go back to the activity that
			// started this one with result code 2002, and this activity finishes. The caller
			// receives them only if it used startActivityForResult.
			context.setResult(2002, intent);
			context.finish();
		} else {
			ToastUtil.showMessage(context, context.getString(R.string.no_support_qrcode1));
		}
	}

	/**
	 * Appends each byte's signed decimal value with no separator, so {1, -2, 30} gives "1-230";
	 * the result cannot be split back into bytes.
	 */
	public static String ByteArrayToString(byte[] ba) {
		StringBuilder sb = new StringBuilder("");
		for (byte b : ba) {
			sb.append(String.valueOf(b));
		}
		return sb.toString();
	}

	public static final String bytesToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF makes the byte unsigned: -1 gives "ff", and 10 gives "a", which
			// the next check pads to "0a", so every byte yields two characters.
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toLowerCase());
		}
		return sb.toString();
	}

	public static byte[] hexStringToByte(String hex) {
		// Two characters make one byte; a trailing odd character is ignored.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			// The high nibble is shifted left 4 and ORed with the low one: "0a" gives 0<<4|10 =
			// 10, and "ff" gives 15<<4|15 = 255, stored as byte -1.
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	private static byte toByte(char c) {
		// Only lowercase hex digits are found, matching the output of bytesToHexString; any other
		// character gives -1.
		byte b = (byte) "0123456789abcdef".indexOf(c);
		return b;
	}

	/**
	 * Adds a mac query parameter, keeping it ahead of any fragment; only the first # and ? count.
	 * With mac M: "a?x=1#f" gives "a?x=1&mac=M#f", "a#f" gives "a?mac=M#f", and "a#/p?x=1" (?
	 * after #) gives "a#/p?x=1&mac=M". Without #, "a?x" gives "a?x&mac=M" and "a" gives "a?mac=M".
	 */
	public static String addMac(String url, String mac) {

		String result = "";
		if (url.contains("#")) {
			int position = url.indexOf("#");

			if (url.contains("?")) {
				int targetPosition = url.indexOf("?");
				if (position > targetPosition) {
					result = url.substring(0, position) + "&mac=" + mac + url.substring(position, url.length());
				} else {
					result = url + "&mac=" + mac;
				}

			} else {
				result = url.substring(0, position) + "?mac=" + mac + url.substring(position, url.length());
			}

		} else {
			if (url.contains("?")) {
				result = url + "&mac=" + mac;
			} else {
				result = url + "?mac=" + mac;
			}
		}

		return result;
	}

	public static void sendH5StatisticsLogToServer(Context context){
		// Uploads only when logSwitch is on and at least one of the two cached JSON lists is
		// non-empty. Both lists go in one request, and both cache keys are removed only on
		// success, so after an error they stay cached for the next call.
		boolean logSwitch = DJCacheUtil.readBoolean(context, "logSwitch", false);
		if(!logSwitch){
			return;
		}
		String h5Log = DJCacheUtil.read("H5StatisticsLog");
		String appStatisticsLog = DJCacheUtil.read("appStatisticsLog");
		List list = new ArrayList<>();
		if(StringUtil.isNotBlank(h5Log)){
			list = JSONUtil.parseJSON(h5Log, List.class);
		}
		List appStatisticsLogs = new ArrayList<>();
		if(StringUtil.isNotBlank(appStatisticsLog)){
			appStatisticsLogs = JSONUtil.parseJSON(appStatisticsLog, List.class);
		}
		if(list.size() > 0 || appStatisticsLogs.size() > 0){
			try {
				ServiceFactory.getPortalService(context).addPageStatisticsLog(list,appStatisticsLogs, new DefaultDataCallbackHandler<Void, Void, Void>(){
					@Override
					public void onSuccess(Void result) {
						super.onSuccess(result);
						DJCacheUtil.remove("H5StatisticsLog");
						DJCacheUtil.remove("appStatisticsLog");
					}
				});
			} catch (Exception e) {
				// A synchronous exception from the service call is printed and swallowed, leaving
				// both cached lists in place.
				e.printStackTrace();
			}
		}
	}

	public static void sendTopicpresetCommonToServer(Context context) {
		// Uploads the visit counts built by doEnterActivity, gated by the same
		// topicpresetCommonSwitch. The key is removed only on success, so counts keep accumulating
		// until an upload succeeds.
		boolean topicpresetCommonSwitch = DJCacheUtil.readBoolean(context, "topicpresetCommonSwitch", false);
		if(!topicpresetCommonSwitch){
			return;
		}
		String topicpresetCommonList = DJCacheUtil.read("topicpresetCommonList");
		if(StringUtil.isNotBlank(topicpresetCommonList)){
			try {
				List topicpresetCommons = JSONUtil.parseJSON(topicpresetCommonList,List.class);
				ServiceFactory.getPortalService(context).addTopicPresetCommon(topicpresetCommons, new DefaultDataCallbackHandler<Void, Void, Void>(){
					@Override
					public void onSuccess(Void result) {
						super.onSuccess(result);
						DJCacheUtil.remove("topicpresetCommonList");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
