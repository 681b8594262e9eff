/*
 * Runs the launch screen: it picks the language, waits for privacy consent, chooses the server
 * host, and, when a host is already synchronized, checks the server, the local database table
 * count, app folders and app updates in turn. It ends in afterProcess and onCheckVersionFinished.
 * That step routes the user to login, the community list or MainActivity according to the cached
 * enter type, the access token and any push, share or URI data on the launching intent. Fields
 * such as appfrom-derived extras, delayActivity and applink are shared between the routing methods
 * and the delayed runnables that finally start the next screen.
 */
package com.cydetia.view.login.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.activity.InitActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.database.Database;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.model.ServerBean;
import com.cydetia.view.login.util.AdUtil;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.util.SDcardUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.cydetia.view.other.util.CustomWebViewDialogFragment;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.util.touchPortalTopicUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * 功能说明：Splash画面
 */

public class SplashActivity extends InitActivity {

	private final static String TAG = SplashActivity.class.getSimpleName();

	/**
	 * Set from the launching URI's query parameters in onCheckVersionFinished; a non-empty user
	 * name marks the start as type 3 and clears all cached account data.
	 */
	private String mUsername;
	private String mPassword;
	private String mtenantid;
	
	/**
	 * Copied from the launching URI and put on every intent that enterActivity forwards, even when
	 * null.
	 */
	private String mCommunityID;
	private String mCommunityName;
	
	private TextView copyRight;
	public ImageLoader imageLoader;
	public DisplayImageOptions defaultOptions;
	/**
	 * Registered in initUIView and unregistered in onDestroy; it runs the base initUIView when an
	 * "initUIView" broadcast arrives.
	 */
	private MySplashReceiver mySplashReceiver;

	/**
	 * Chooses between a one-second and an immediate post of DelayStartActivity; this class only
	 * ever assigns true, so the shown paths always use the one-second delay.
	 */
	private boolean delayActivity = true;
	
	/**
	 * Created in processLogic; its onFinish hook hands control to afterProcess, so checkUpgrade
	 * must not run before processLogic has built it.
	 */
	private UpdateManager updateManager;

	/**
	 * Registers the receiver before the privacy check, because when the dialog is shown the base
	 * initUIView is deferred until the "initUIView" broadcast or the permission result for request
	 * code 5.
	 */
	@Override
	protected void initUIView() {
		setContentView(R.layout.activity_splash);
		
		mySplashReceiver = new MySplashReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("initUIView");
        // From API 33 the receiver is registered as not exported; on older systems senders instead
        // need the package's C2D_MESSAGE permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mySplashReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mySplashReceiver, filter, getPackageName() + ".permission.C2D_MESSAGE", null);
        }

		// 如果languages为空，设置为繁体中文
		if(Configuration.isSupport(mContext, R.string.defaultLanguage_DJ)&&StringUtil.isEmpty(CacheAppData.read(mContext, "language"))){
		CacheAppData.keep(mContext, "language",
				"zh_TW");
		}
		// 如果languages为空,跟随手机语言
		if (StringUtil.isEmpty(CacheAppData.read(mContext, "language"))) {
			// Matches on the locale string, e.g. a default of "zh_TW" contains "zh_TW" and gives
			// zh_TW, "en_GB" contains "en" and gives en_US, and "fr_FR" falls through to zh_CN.
			if (Locale.getDefault().toString()
					.contains(Locale.TRADITIONAL_CHINESE.toString())) {
				CacheAppData.keep(mContext,
						"language", "zh_TW");
			} else if (Locale.getDefault().toString()
					.contains(Locale.ENGLISH.toString())) {
				CacheAppData.keep(mContext, "language",
						"en_US");
			} else {
				CacheAppData.keep(mContext,
						"language", "zh_CN");
			}
		}
		
		boolean showPrivacyDialog = Configuration.isCustomizationSupport(mContext, R.string.show_privacy_dialog);
		boolean agreePrivacy = CacheAppData.readBoolean(this, "agree_privacy", false);
		// Once "agree_privacy" is stored as true the dialog is skipped and normal initialization
		// runs at once.
		if(showPrivacyDialog&&!agreePrivacy){
			CustomWebViewDialogFragment.show(this,"file:///android_asset/OtherWebView/privacyDialog.html","L");
		}else{
			super.initUIView();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An app link is only handled when a community ID is cached and the intent carries data.
		super.onCreate(savedInstanceState);
	    
		// 处理AppLink
		Intent webIntent = getIntent();
		String intentAction = webIntent.getAction();
		final Uri appLinkData = webIntent.getData();
		boolean communityNotOpen = StringUtil.isNotEmpty(DJCacheUtil.readCommunityID());
		if(communityNotOpen && null != appLinkData){
			final Handler handler = new Handler();
			// After three seconds this opens the linked portal topic, caches "appLinkValue" and
			// sets applink; enterActivity and onResume read that flag, so its effect depends on
			// whether routing has already happened by then.
			handler.postDelayed(new Runnable() {
			  public void run() {
				   String appLinkTag = appLinkData.getQueryParameter("mID");
				   touchPortalTopicUtil.touchPortalTopicIn(appLinkTag,mContext);
				   String appLinkValue = appLinkData.getQueryParameter("appLinkValue");
				   CacheAppData.keep(mContext, "appLinkValue",appLinkValue);
				   applink = true;
			  }
			}, 3000l);
		}
	}
	
	@Override
	protected void loadLayout() {
		// Resets "activeActivity" to 0 and starts loading the current advertisement before the
		// base layout loads.
		com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.initImageLoader();
		setSwipeBackEnable(false);
		AdUtil.getCurrentAd(mContext);
		CacheAppData.keepInt(mContext, "activeActivity", 0);
		
		// 初始化ImageLoader
		imageLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Settings keys are migrated before the base loadLayout and before any routing reads them.
		cacheUpgrade();
		
		// Xwalk浏览器版本、系统webview版本
        if(!GlobalApplication.isSharedMode){
            XWalkView xWalkView = new XWalkView(this);
            sp.edit().putString("xwalkViewVersion", xWalkView.getXWalkVersion()).commit();
        }
        WebView webView =  new WebView(this);
		String oriUserAgent = webView.getSettings().getUserAgentString();
		sp.edit().putString("webViewVersion", oriUserAgent).commit();
		
		super.loadLayout();
	}

	@Override
	protected void findView() {
		setTitleOffSet(mContext);
		copyRight = (TextView) findViewById(R.id.copyRight);
	}

	@Override
	protected void processLogic() {
		// Visitor-mode builds skip host selection and all checks and use the base processing only.
		if (Configuration.isCustomizationSupport(mContext, R.string.WhetherVisitorsMode_DJ)) {
			super.processLogic();
		}else{
			beforeProcess();
			// 使用选中的服务器地址
			String ipList = CacheAppData.read(this, "ip");
			if(!StringUtil.isEmpty(ipList)){
				ArrayList<ServerBean> serverBeans = FeedUtil.gson.fromJson(ipList, new TypeToken<ArrayList<ServerBean>>() {}.getType()); 
				for(ServerBean serverBean:serverBeans){
					if(serverBean.getChecked()){
						if(StringUtil.isEmpty(serverBean.getPort())){
							CacheAppData.keep(this, "mobile.host", serverBean.getIp());
						}else{
							CacheAppData.keep(this, "mobile.host", serverBean.getIp()+":"+serverBean.getPort());
						}
					}
				}
			}else{
				
				InputStream inStream = null;
				Properties properties = new Properties();
				try {
					Class.forName("dalvik.system.VMRuntime");
					inStream = SplashActivity.class
							.getResourceAsStream("/assets/configfile.properties");
					properties.load(inStream);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (inStream != null) {
						try {
							inStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				String host = properties.getProperty("mobile.host");
				CacheAppData.keep(mContext, "mobile.synch.basic", host
						+ "/web/basic/synch");
				CacheAppData.keep(this, "mobile.host", host);
			}
			
			
			
			// The update check triggered from checkUpgrade ends in one of these hooks: installing
			// clears image and download caches and exits, finishing continues to afterProcess.
			updateManager = new UpdateManager(new UpdateManager.OnOperateListener(){
				@Override
				public void onInstall() {
					// 清除ImageLoader缓存
					com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.clearCache();
					// 清除uplaus文件夹中的图片
					FileUtil.deleteFile(DJFileUtil.getAssetImageFolder());
					// 清除缓存目录缓存
					FileUtil.deleteFile(FileUtil.getDownloadFolder());
					// 退出app
					mBaseApplication.exitApp();
				}

				@Override
				public void onFinish() {
					afterProcess();
				}
			}, true);
			
			// Without a synchronized host the server, database and update checks are skipped and
			// routing begins at once; otherwise checkServerHost starts the chain.
			boolean hostExist = SynchBasicKeeper.exist(mContext);

			if (!hostExist) {
				afterProcess();
			} else {
				checkServerHost(hostExist, false);
			}
		}
	}

	@Override
	protected void beforeProcess() {
		// 如果是定制版本，隐藏底部版权部分
		if (Configuration.isCustomization(mContext)) {
			copyRight.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void afterProcess() {
		// Runs on every path that ends processing: directly, after a failed server check, or from
		// the update manager's finish hook.
		Configuration.init(mContext);
		// 删除shortcut
		try {
			AppShortCutUtil.deleteShortCut(mContext,
					SplashActivity.class);
		} catch (Exception e) {
			Log.e(TAG, "删除shortcut出现错误");
		}

		// 如果版本变更，清空缓存
		String currentVersion = PhoneUtil.getAppVersion(mContext);
		String preVersion = CacheAppData.read(SplashActivity.this, "appVersion");
		// Caches are cleared only on a real version change, e.g. stored "1.0" and current "1.1";
		// on first run the stored value is empty, so nothing is cleared and the current version is
		// just saved.
		if (StringUtil.isNotEmpty(preVersion) && !preVersion.equals(currentVersion)) {
			CacheAppData.keepBoolean(this,"joinWhiteListed",false);
			// 清除ImageLoader缓存
			com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.clearCache();
			// 清除uplaus文件夹中的图片
			FileUtil.deleteFile(DJFileUtil.getAssetImageFolder());
		}
		CacheAppData.keep(this, "appVersion", currentVersion);

		onCheckVersionFinished();
	}

	private void onCheckVersionFinished() {
		
		// Frees old cache files or warns about low space before routing, without blocking it.
		checkMemorySize();
		
		// appfrom encodes the start source as logged in enterActivity: 0 desktop, 1 push, 2 share,
		// 3 registered user, 4 other URL.
		int appfrom = 0;
		Uri uri = getIntent().getData();
		if (null != uri) {
			mUsername = uri.getQueryParameter("Username");
			mPassword = uri.getQueryParameter("Password");
			mtenantid = uri.getQueryParameter("Tenantid");

			mCommunityID = uri.getQueryParameter("communityID");
			mCommunityName = uri.getQueryParameter("communityName");
			appfrom = 4;
		}
		if (!StringUtil.isEmpty(mUsername)) {
			appfrom = 3;
			DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
		}

		AccessToken accessToken = AccessTokenKeeper.read();
		String communityID = DJCacheUtil.readCommunityID();
		int enterType = CacheAppData.readInt(mContext, "mobile.enter.type",-1);
		
		// Enter type 2 lets users in without login as "guest"; the token decides between the
		// community list with noLogin 1, MainActivity when a community is already chosen, or the
		// list with noLogin 4.
		if(enterType ==2){//免登企业进入
			if(StringUtil.isEmpty(DJCacheUtil.readPersonID())){
				DJCacheUtil.keepPersonID(mContext, "guest");// 游客身份为guest
			}
			if(StringUtil.isEmpty(accessToken.getAccess_token())){//没有登录授权，显示社区列表选择页面,未选择过社区
				Intent intent = new Intent(mContext,CommunityCategoryActivity.class);//免登企业社区列表
				intent.putExtra("noLogin", 1);
				this.startActivity(intent);
				
			}else{//有登录授权
				if(StringUtil.isNotEmpty(DJCacheUtil.readCommunityID())){
					startActivity(new Intent(mContext,
							MainActivity.class));
				}else{//未选择过社区
					Intent intent = new Intent(mContext,CommunityCategoryActivity.class);
					intent.putExtra("noLogin", 4);//免登企业带有授权登录
					this.startActivity(intent);
				}
			}
			showIntroActivity();
			this.finish();
		}else if(enterType ==1){
			if(StringUtil.isEmpty(DJCacheUtil.readPersonID())){
				DJCacheUtil.keepPersonID(mContext, "guest");// 游客身份为guest
			}
			String enterCID = CacheAppData.read(mContext, "enterCommunityID");
			if(!StringUtil.isEmpty(enterCID)){
				if(StringUtil.isEmpty(accessToken.getAccess_token())){
					DJCacheUtil.keepCommunityID(enterCID);
				}
				startActivity(new Intent(mContext,
						MainActivity.class));
			}else{
				startActivity(new Intent(mContext,
						LoginActivity.class));
				this.finish();
			}
			showIntroActivity();
		}else{
			//自有云企业情况下，清空enterCommunityID
			CacheAppData.remove(mContext, "enterCommunityID");
			// Default path: no token goes to login through enterActivity so push and share data
			// still travel along; a token without a community forces login and clears all account
			// data.
			if(StringUtil.isEmpty(accessToken.getAccess_token())){
				Intent intent = new Intent(mContext,
						LoginActivity.class);//自有云企业登录页面
				intent.putExtra("Username", mUsername);
				intent.putExtra("Password", mPassword);
				enterActivity(appfrom,intent);
			}else{
				if(StringUtil.isEmpty(communityID)){
					startActivity(new Intent(mContext,
							LoginActivity.class));//自有云企业登录页面
					// 退出应用，清除账号相关信息
					((GlobalApplication) mBaseApplication)
							.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
				}else{
					// With a token and a community the token is refreshed first, and MainActivity
					// opens from the callback, so routing waits for the network.
					AccessTokenKeeper.canRefresh(accessToken);
					final int finalAppfrom = appfrom;
					ServiceFactory.getOauthService(mContext).refresh(
							AccessTokenKeeper.read().getRefresh_token(),
							new DefaultDataCallbackHandler<Void, Void, AccessToken>(){
						@Override
						public void onSuccess(AccessToken accessToken) {
							super.onSuccess(accessToken);
							AccessToken at = AccessTokenKeeper.read();
							DJCacheUtil.keepToken(mContext, accessToken);
							delayActivity = true;
							Intent intent = new Intent(mContext,
									MainActivity.class);
							enterActivity(finalAppfrom, intent);
						}
						@Override
						public void onError(AppException e) {
							// A failed refresh is appended to log.txt in the app's external DCIM
							// folder.
							FileUtil.writeTxtToFile("refresh(splashactivity)    "+e.toString(), 
									SplashActivity.this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
							Long nowTime = System.currentTimeMillis();
							AccessToken at = AccessTokenKeeper.read();
							// If the stored token has expired the user must confirm a relogin;
							// otherwise MainActivity opens with the existing token.
							if(System.currentTimeMillis()>at.getExpiresTime()){

								DialogUtil.showAlert(activity,
										mContext
												.getResources()
												.getString(R.string.alert_title_propmpt),
										mContext
												.getResources()
												.getString(R.string.prompt_relogin),
										null,
										null,
										mContext.getResources()
												.getString(R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Starts LoginActivity before logging out; any
												// failure here is only written to log.txt.
												try{
													dialog.dismiss();
													Intent intent = new Intent(mContext,
															LoginActivity.class);//自有云企业登录页面
													startActivity(intent);
													NormalUtils.doLogout(activity, (GlobalApplication)mContext,false);
												}catch (Exception e) {
													FileUtil.writeTxtToFile("onClick    "+e.toString(), 
															SplashActivity.this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath(), "log.txt");
												}
											}
										},false);
							}else{
								delayActivity = true;
								Intent intent = new Intent(mContext,
										MainActivity.class);
								enterActivity(finalAppfrom, intent);

							}
							super.onError(e);
						}
						
					});
					
				}
			}
			
		}
	}
	/**
	 * 进入下一个页面，处理推送和分享传入的数据
	 * 
	 * @param appfrom
	 *            启动来源
	 * @param intent
	 *            要启动的页面
	 */

	private void enterActivity(int appfrom, Intent intent) {
		// Extras are added before any other step, which also guarantees intent.getExtras() is
		// non-null when "from" is re-read further down.
		intent.putExtra("communityID", mCommunityID);
		intent.putExtra("communityName", mCommunityName);
		// 推送定位push跳转
		Bundle extras = getIntent().getExtras();
		// A JPush notification carries its data as JSON in "JMessageExtra"; its "n_extras" object
		// is mapped to notify* extras, and String.valueOf turns a missing key into the text
		// "null".
		if (extras != null) {
			String messageExtra = getIntent().getExtras().getString(
					"JMessageExtra");

			String notificationSourceType = null;
			if (messageExtra != null) {
				// 1，极光
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(messageExtra);
					String n_extras = String
							.valueOf(jsonObject.getJSONObject("n_extras"));
					Map<String, Object> extrasMap = JSONUtil.parseJSON(n_extras, Map.class);
					appfrom = extras.getInt("appfrom", 0);
					intent.putExtra("notifyfeedid", String.valueOf(extrasMap.get("sID")));
					intent.putExtra("notifycommunityid",String.valueOf(extrasMap.get("cID")));
					intent.putExtra("notifycommunityname",String.valueOf(extrasMap.get("notifycommunityname")));
					intent.putExtra("notifytype", String.valueOf(extrasMap.get("sType")));
					intent.putExtra("notifypID", String.valueOf(extrasMap.get("pID")));
					intent.putExtra("from", 1);
					intent.putExtra("notificationType",String.valueOf(extrasMap.get("notificationType")));
					intent.putExtra("notificationSourceType",String.valueOf(extrasMap.get("notificationSourceType")));
					notificationSourceType = String.valueOf(extrasMap.get("notificationSourceType"));
					intent.putExtra("notificationSubSourceType",String.valueOf(extrasMap.get("notificationSubSourceType")));
					intent.putExtra("notificationTitle",String.valueOf(extrasMap.get("notificationTitle")));
					intent.putExtra("notificationID",String.valueOf(extrasMap.get("nID")));
					intent.putExtra("detailUrl",String.valueOf(extrasMap.get("detailUrl")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {// 非极光推送

				// Non-JPush launches copy the notification extras only when "appfrom" is 1.
				appfrom = extras.getInt("appfrom", 0);

				if (1 == appfrom) {
				intent.putExtra("notifyfeedid", extras.getString("notifyfeedid"));
				intent.putExtra("notifycommunityid",extras.getString("notifycommunityid"));
				intent.putExtra("notifycommunityname",extras.getString("notifycommunityname"));
				intent.putExtra("notifytype", extras.getString("notifytype"));
				intent.putExtra("notifypID", extras.getString("notifypID"));
				intent.putExtra("from", 1);
				intent.putExtra("notificationType",extras.getString("notificationType"));
				intent.putExtra("notificationSourceType", extras.getString("notificationSourceType"));
				notificationSourceType = extras.getString("notificationSourceType");
				intent.putExtra("notificationSubSourceType", extras.getString("notificationSubSourceType"));
				intent.putExtra("notificationTitle", extras.getString("notificationTitle"));
				intent.putExtra("notificationID", extras.getString("notificationID"));
				intent.putExtra("detailUrl", extras.getString("detailUrl"));
			}
	    }
		
		// With a cached "FirstScreen" value, the push return location is fetched on a background
		// thread; it runs only when the launching intent has extras.
		if(StringUtil.isNotEmpty(CacheAppData.read(mContext, "FirstScreen"))){
				delayActivity = true;
				final int appfromtemp = appfrom;
				final String notiSorceType = notificationSourceType;
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						pushReturnLocation(mContext, notiSorceType, delayActivity, intent, appfromtemp);
						return null;
					}
				};
				task.execute();
			}
		}

		// 话题分享处理(intent接收和传递)
		if ((Intent.ACTION_SEND.equals(getIntent().getAction())
				|| Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction()))
				&& getIntent().getType() != null) {
			appfrom = 2;
			String type = getIntent().getType();
			if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
				if (!StringUtil.isEmpty(DJCacheUtil
						.readToken())){
					intent.setClass(mContext, MCommunityActivity.class);
				}
				if ("text/plain".equals(type)) {
					
					intent.putExtra("shareContent", getIntent()
							.getStringExtra(Intent.EXTRA_TEXT));
				} else if (type.startsWith("image/")) {
					Uri uri = getIntent().getParcelableExtra(
							Intent.EXTRA_STREAM);
					ArrayList<Uri> uris = new ArrayList<Uri>();
					uris.add(uri);
					intent.putExtra("shareContent", getIntent()
							.getStringExtra(Intent.EXTRA_TEXT));
					intent.putParcelableArrayListExtra("shareImage", uris);
				}else {
					appfrom = extras.getInt("appfrom", 0);
					ToastUtil.showMessage(mContext, getResources().getString(R.string.splash_nonsupport_share));
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent()
					.getAction())) {
				if (!StringUtil.isEmpty(DJCacheUtil
						.readToken()))
					intent.setClass(mContext, MCommunityActivity.class);
				if (type.startsWith("image/")) {
					intent.putExtra("shareContent", getIntent()
							.getStringExtra(Intent.EXTRA_TEXT));
					 intent.putExtra("shareImage",
					 getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
				}
			} else {
				appfrom = extras.getInt("appfrom", 0);
				ToastUtil.showMessage(mContext, getResources().getString(R.string.splash_nonsupport_share));
			}
		}
		
		// Stores "from" as an int; getInt gives 0 when no push data set it.
		intent.putExtra("from",intent.getExtras().getInt("from"));
		if(1==appfrom){
			MLogger.onEvent(mContext,"StartUp","Push");
		} else if(2==appfrom){
			MLogger.onEvent(mContext,"StartUp","Share"); 
		} else if(3==appfrom){
			MLogger.onEvent(mContext,"StartUp","RegisterUser"); 
		} else if(4==appfrom){
			MLogger.onEvent(mContext,"StartUp","OtherURL"); 
		}else{
			MLogger.onEvent(mContext,"StartUp","Desktop"); 
		}
		// applink is set three seconds after onCreate, so the delayed start is skipped only if
		// that runnable has already run; onResume then opens MainActivity instead.
		if(!applink){
			if(delayActivity){
					Handler handler = new Handler();
					handler.postDelayed(new DelayStartActivity(intent, appfrom), 1000);
			}else{
					Handler handler = new Handler();
					handler.postDelayed(new DelayStartActivity(intent, appfrom), 0);
			}
			
		}
	}
	
	/**
	 * Runs off the main thread; the result for the current community and source type is cached
	 * under "pushReturnLocation", and failures are only printed.
	 */
	public void pushReturnLocation(Context context, String notificationSourceType, boolean delayActivity, Intent intent, int appfrom) {
		String pushReturn;
		try {
			//获取推送定位信息
			pushReturn = ProviderFactory.getPersonProvider(context).pushReturnLocation(DJCacheUtil
					.readCommunityID(), notificationSourceType);
			CacheAppData.keep(context, "pushReturnLocation", pushReturn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after the next screen has been started, so intro, ad and delayed intro screens open
	 * on top of it in that order.
	 */
	private void showIntroActivity() {
		if(Configuration.isCustomizationSupport(mContext, R.string.intro_switch)){
			startIntroActivity();
		}
		//展示开屏广告
		if(StringUtil.isNotEmpty(CacheAppData.read(mContext, "ad_native_cache"))){
			MReturnData<MAdModel> mReturnData = JSONUtil
					.parseJSON(CacheAppData.read(mContext, "ad_native_cache"),
							new TypeToken<MReturnData<MAdModel>>() {
							}.getType());
			
			MAdModel adModel= mReturnData.getContent();
			if(adModel!=null){
				String endDate = adModel.getEndDateTime();
				//如果广告尚未过期，进入广告页
				if(StringUtil.isNotEmpty(endDate)&&endDate.compareTo(TimeUtil.getTime())>0){
					File adImgFile = new File(FilePathUtil.getOpenFolder()+"/ad/adImage.png");
					if(adImgFile.exists()&&StringUtil.isNotBlank(DJCacheUtil.readPersonID())){
						Intent intent = new Intent(mContext,
				                AdShowActivity.class);
				        intent.putExtra("source_from_splashActivity", true);
				        startActivity(intent);
				    }
				}
			}
		}
		
		//展示引用延时广告
		if(Configuration.isSupport(mContext, R.string.intro_delay_switch)){
		startActivity(new Intent(mContext, IntroDelayShowActivity.class));
		}
	}


	private void startIntroActivity() {
		// 如果应用版本变化，展示新功能引导
		if (CacheAppData.read(mContext, "introVersion_new") == null) {
			CacheAppData.keep(mContext, "introVersion_new",
					com.cydetia.view.other.util.PhoneUtil.getCurrentVersion(mContext));
			sp.edit().putBoolean("slid_tip_show", true).commit();
			// 如果存在video配置文件，默认载入引导页
			if (0 != ResourceUtils.getResourceID(mContext, "media", "raw", 0)
					&& Configuration.getIntroSort(mContext).equals(
							"VideoThanGuide")) {
				startActivity(new Intent(mContext, IntroVideoActivity.class));
			}else{
				Intent intent = new Intent(mContext,
						IntroActivity.class);
				String[] backgroundImgStrings = mContext.getResources().getStringArray(com.ant.liao.R.drawable.icon);
				String[] imgStrings = mContext.getResources().getStringArray(R.array.intro_logo);
				intent.putExtra("background", backgroundImgStrings);
				intent.putExtra("image", imgStrings);
				startActivity(intent);
			}
			overridePendingTransition(0, 0);
		} else {
			// On later launches a version change only sets the main and feed update flags and
			// stores the new version, without showing the guide again.
			if (!com.cydetia.view.other.util.PhoneUtil.getCurrentVersion(mContext).equals(
					CacheAppData.read(mContext, "introVersion_new"))) {
				// 版本变化时，显示主页和消息更新提示
				CacheAppData.keepBoolean(mContext, "update_main_show", true);
				CacheAppData.keepBoolean(mContext, "update_feed_show", true);
				CacheAppData.keep(mContext, "introVersion_new",
						com.cydetia.view.other.util.PhoneUtil.getCurrentVersion(mContext));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the user cannot leave while checks and routing are still running.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
	}

	/**
	 * Captures the final intent and start source so the start can be posted through a Handler
	 * after routing decides them.
	 */
	class DelayStartActivity implements Runnable {
		Intent intent;
		int appfrom;

		public DelayStartActivity(Intent intent, int appfrom) {
			this.intent = intent;
			this.appfrom = appfrom;
		}

		public void run() {
			// For a share start the app is exited through the base application before the target
			// screen starts.
			if (2 == appfrom) {
				mBaseApplication.exitApp();
			}
			startActivity(intent);
			showIntroActivity();
		}

	}

	@Override
	protected void onStart() {
		super.setCanLog(false);
		super.onStart();
	}

	/**
	 * 设置标题偏移量（状态栏颜色适配）
	 * 
	 * @param ctx
	 */

	public void setTitleOffSet(Context ctx) {
		// The status bar height is only used as toast offset on devices whose model is "M045".
		if ("M045".equals(android.os.Build.MODEL)) {
			DJToastUtil.noticeYOffSet = getStatusHeight();

		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return int
	 */

	public int getStatusHeight() {
		int statusHeight = 0;
		Rect visibleFrame = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(visibleFrame);
		// The visible frame's top is the status bar height; when it is still 0, e.g. before
		// layout, the value is read through reflection from the system dimension
		// "status_bar_height", and it stays 0 if that fails.
		statusHeight = visibleFrame.top; // 获取状态栏高度
		if (0 == statusHeight) {
			Class<?> dimenClass;
			try {
				dimenClass = Class.forName("com.android.internal.R$dimen");

				Object dimenInstance = dimenClass.newInstance();
				int statusBarResId = Integer.parseInt(dimenClass
						.getField("status_bar_height").get(dimenInstance).toString());
				statusHeight = getResources().getDimensionPixelSize(statusBarResId);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}

		}

		return statusHeight;
	}

	@Override
	public String getPageID() {
		return null;
	}

	/** 删除过期的缓存文件 */
	private Runnable delAppHistoryCache = new Runnable() {
		@Override
		public void run() {
			try {
				File downloadFolder = FileUtil.getDownloadFolder();

				// 如果缓存文件大于300M，删除1个月前的缓存文件。
				long downloadSize = FileUtil.getFileSize(downloadFolder);
				// Integer division in MiB means cleaning starts only at 301 MiB or more, e.g.
				// 300.9 MiB gives 300 and nothing is removed; then update and download files older
				// than one month are deleted.
				if (downloadSize > 0 && (downloadSize / (1024 * 1024)) > 300) {
					Calendar monthAgo = Calendar.getInstance();
					monthAgo.add(Calendar.MONTH, -1);
					long monthAgoMin = monthAgo.getTimeInMillis();
					// 删除更新包
					delFiles(FileUtil.getUpdateFolder().getAbsolutePath(),
							monthAgoMin);
					// 删除分享留下的图片
					delFiles(FileUtil.getDownloadFolder().getAbsolutePath(),
							monthAgoMin);
				}
			} catch (Exception e) {
				Log.e(TAG, "删除缓存时出现错误" + e.getMessage());
			}
		}
	};

	/**
	 * 删除指定文件夹下所有早于指定时间的文件
	 * 
	 * @param strPath
	 *            文件或文件夹路径
	 * @param dTime
	 *            更早于此值的缓存文件将被删除
	 */
	public void delFiles(String strPath, long dTime) {
		// Recurses into directories and deletes only files whose last-modified time is earlier
		// than dTime; directories themselves are kept.
		File file = new File(strPath);
		if (file.exists()) {
			if (file.isDirectory() == true) { // 如果不是文件，是目录
				// 获取路径下的所有子文件(目录)
				File[] fileList = file.listFiles();
				for (File childFile : fileList) {
					delFiles(childFile.getAbsolutePath(), dTime); // 递归调用
				}
			} else {
				if (file.lastModified() < dTime) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 迁移用户声音、流量、振动设置的旧版缓存
	 */
	private void cacheUpgrade(){
		// Runs only for a cached person ID; a stored "key_exp" of true clears all cached account
		// data first.
		String personID = DJCacheUtil.readPersonID();

		if(StringUtil.isNotEmpty(personID)){
			// 旧版本员工身份key强制更新
			boolean exPro = DJCacheUtil.readBoolean(mContext, "key_exp", false);
			if (exPro) {
				DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
			}
			
			// 更新用户声音模式数据结构
			boolean hasUserID = (-1 != CacheAppData.readInt(mContext, personID + "SWITCH_SOUND", -1));
			if (hasUserID) {
				CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), CacheAppData.readInt(mContext, personID + "SWITCH_SOUND", -1));
				//删除旧版存储格式的key
				CacheAppData.remove(mContext, personID + "SWITCH_SOUND");
			}
			// 更新用户流量模式数据结构
			hasUserID = (-1 != CacheAppData.readInt(mContext, personID + "SWITCH_FLOW", -1));
			if (hasUserID) {
				CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), CacheAppData.readInt(mContext, personID + "SWITCH_FLOW", -1));
				//删除旧版存储格式的key
				CacheAppData.remove(mContext, personID + "SWITCH_FLOW");
			}
			// 更新用户振动模式数据结构
			hasUserID = (-1 != CacheAppData.readInt(mContext, personID + "SWITCH_VIBRATE", -1));
			if (hasUserID) {
				CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), CacheAppData.readInt(mContext, personID + "SWITCH_VIBRATE", -1));
				//删除旧版存储格式的key
				CacheAppData.remove(mContext, personID + "SWITCH_VIBRATE");
			}
		}
	}
	
	/**
	 * 
	 * 检查服务器环境，成功且Host存在时检查数据库
	 * @param hostExist Host是否存在
	 */
	private void checkServerHost(final boolean hostExist,final boolean flag) {
		// On success the database check follows only when hostExist is true; on a network error
		// the checks are skipped and afterProcess continues.
		BaseServiceFactory.getSynchService(mContext).basic(
				new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
					@Override
					public void onSuccess(MBasicTransInfo object) {
						Logger.E(TAG, "======================================================================网络服务检测成功");
						// 如果存在Host
						if (hostExist) {
							checkDBVersion();
						}
						super.onSuccess(object);
					}

					@Override
					public void onError(AppException e) {
						afterProcess();
						super.onError(e);
					}
				});
	}

	/**
	 * 
	 * 检查数据库完整性
	 */
	private void checkDBVersion() {
		// Compares the app_db_table_count string resource with Database.size(); a mismatch is
		// reported to Bugly and counts as failure.
		new MAsyncTask<Void, Void, Boolean>(null) {
			@Override
			protected Boolean doBackground(Void... params) {
				try {
					// 建立读写联接
					DBHelper.getWriteConn(mContext);
					// 获得APP总表数
					Integer appdbtablecount = Integer.parseInt(mContext.getString(mContext.getResources()
							.getIdentifier("app_db_table_count", "string",mContext.getPackageName())));
					// 程序总表数和定义表数不同
					if (appdbtablecount.compareTo(Database.size()) != 0) {
						CrashReport.postCatchedException(new Throwable("数据库表数目不匹配"+Database.size()+"<>"+appdbtablecount));
						return false;
					}
				} catch (Exception e) {
					Logger.E(TAG,"======================================================================检测数据库", e);
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// After a failure the database is deleted and the whole check repeats; this method
				// sets no retry limit.
				if (result) {
					Logger.E(TAG, "======================================================================数据库检测成功");
					checkUpgrade();
				} else {
					Logger.E(TAG, "======================================================================重置数据库");
					DBHelper.deleteDatabase(mContext);
					checkDBVersion();
				}
			}

		}.execute();
	}
	
	/**
	 * 
	 * 初始化应用目录并检查应用更新
	 */
	private void checkUpgrade() {
		new MAsyncTask<Void, Void, Boolean>(null) {
			@Override
			protected Boolean doBackground(Void... params) {
				try {
					// Creating the app folders and starting MLogger must succeed before the update
					// check; a failure shows a dialog whose button exits the app.
					FileUtil.initAppFolder();
					MLogger.begin(mContext);
				} catch (Exception e) {
					Logger.E(getClass().getSimpleName(), e);
					return false;
				}
				return true;
			}
			

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					Logger.E(TAG, "======================================================================环境初始化检测成功");
					updateManager.checkAppUpdate(mContext, false);
				} else {
					showConfirmPrompt(
							"启动异常",
							"由于您手机的存储出异常了，导致应用退出！",
							null,
							null,
							"确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mBaseApplication.exitApp();
								}
							});
				}
			}
		}.execute();
	}

	/**
	 * Set by the app-link runnable from onCreate; read by enterActivity to skip the delayed start
	 * and by onResume to open MainActivity.
	 */
	private boolean applink = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is resumed only when a user name is cached, while onPause always pauses it.
		if(StringUtil.isNotEmpty(CacheAppData.read(mContext, "userName"))){
			JPushInterface.onResume(mContext);
		}
		
		if(applink){
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mContext);
	}
	
	/**
	 * 检测剩余空间大小是否满足APP缓存空间
	 */
	private void checkMemorySize() {
		// With too little space only a toast appears; otherwise old cache cleanup is posted to the
		// main thread.
		boolean memoryCapacityFlag = SDcardUtil.isAvaiableSpace(10);
		if (!memoryCapacityFlag) {
			ToastUtil.showMessage(mContext, getResources().getString(R.string.splash_cache_insufficient));
		} else {
			new Handler().post(delAppHistoryCache);
		}
	}
	
	private class MySplashReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets an outside sender continue the initialization deferred by the privacy dialog in
            // initUIView.
            if ("initUIView".equals(intent.getAction())) {
                SplashActivity.super.initUIView();
            }
        }
    }
	
	/**
     * 权限申请返回方法
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 5, denied permissions are collected, but the base initUIView runs
        // whatever the user granted.
        if (requestCode == 5) {
            List<String> deniedList = new ArrayList<>();

            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            SplashActivity.super.initUIView();
        }
    }
    
    @Override
    protected void onDestroy() {
        // The receiver is registered in initUIView, so it is unregistered here only when it was
        // created.
        super.onDestroy();
        if (null != mySplashReceiver) {
            this.unregisterReceiver(mySplashReceiver);
        }
    }
}
