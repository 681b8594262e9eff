/*
 * Carries out every method the page can call on the dj bridge object. Methods with a typed hook
 * parse their JSON into the matching param class on the calling thread and post the xxxIn hook to
 * the main thread. All other methods go to dispatch, which reads the JSON into a map, takes
 * callbackId from it and performs the action: view work moves to the main thread through runOnUi,
 * and blocking work moves to a new Thread. Every answer goes through success or fail, which post a
 * MSG_CALLBACK message so handler runs the resulting JavaScript on the main thread. Requests that
 * open another screen for a result keep their callbackId in fields or in resultCallbacks until the
 * host forwards onActivityResult.
 */
package com.cydetia.view.other.component.webview.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.view.login.model.ServerBean;
import com.cydetia.view.main.service.CarLocationUtils;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.bixPrinter.BixPrinter;
import com.cydetia.view.other.component.attach.provider.DownloadFileActivity;
import com.cydetia.view.other.component.attach.provider.OpenFileActivity;
import com.cydetia.view.other.component.googlemap.BlankFragment;
import com.cydetia.view.other.component.zebraprinting.PrintingCallback;
import com.cydetia.view.other.component.zebraprinting.ZebraPrintingService;
import com.cydetia.view.other.secondaryverification.BiometricsActivity;
import com.cydetia.view.other.secondaryverification.SettingGraphicActivity;
import com.cydetia.view.other.util.CustomWebViewDialogFragment;
import com.cydetia.view.other.videocompress.VideoCompressAsyncTask;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;


import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.webview.manager.DJJavaScript;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.util.HttpRequest;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ServerIpUtil;
import com.cydetia.view.other.component.webview.model.js.JSAddCommentParam;
import com.cydetia.view.other.component.webview.model.js.JSCreateFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPicDownloadParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalAllGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalProductParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalTopicParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.model.js.JSRequestJoinParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalDetailParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalErrorParam;
import com.cydetia.view.other.component.webview.model.js.JSShowPortalListParam;
import com.cydetia.view.other.component.webview.model.js.JSTabFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSTopicParam;
import com.cydetia.view.other.component.webview.model.js.PromptParam;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.cydetia.mobile.android.framework.component.remind.DJRingtone;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.app.ui.GlobalSearchActivity;
import com.cydetia.view.feed.ui.BlogDetailActivity;
import com.cydetia.view.feed.ui.MapViewActivity;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.attach.FileActivity;
import com.cydetia.view.other.component.attach.provider.FileUploadService;
import com.cydetia.view.other.component.finishJdajia.JdajiaCallback;
import com.cydetia.view.other.component.finishJdajia.JdajiaService;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.component.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.im.util.AppStatisticsLogUtil;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.other.component.webview.util.IWXInvoiceListener;
import com.cydetia.view.pay.util.IWXPayListener;
import com.drarenor.img.cloud.alibaba.wxapi.WXEntryActivity;
import com.drarenor.img.cloud.alibaba.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 页面桥(JS 名 dj)的公共实现：页面的 JSON 参数解析成各自的参数对象，交给 xxxIn 钩子(宿主覆写)，
 * 或由这里直接完成；结果经 JSReturnParam 以 what=9 的消息回调页面。
 */
public class BasicDJJavascript implements DJJavaScript {

	public static final String TAG = "DJJavascript";
	/**
	 * handler ignores any message with another what, or with an obj that is not a JSReturnParam,
	 * so only results built by success and fail reach the page.
	 */
	public static final int MSG_CALLBACK = 9;

	/**
	 * Kept as given and used for cache access, services and starting screens.
	 */
	protected Context mContext;
	/**
	 * The same object as mContext when that is an Activity, otherwise null. Actions that need
	 * startActivityForResult, setResult or findViewById depend on it.
	 */
	protected Activity mActivity;
	/**
	 * Set only by the WebView constructor. loadJs, historyBack and finishJdajia check it before
	 * mXWalkView.
	 */
	protected WebView mWebView;
	/** Crosswalk 页面(用 XWalkView 构造时) */
	protected XWalkView mXWalkView;
	/**
	 * Names the host registered through addSupportMethods. checkFun reports true for these as well
	 * as for DIRECT_ACTIONS. Entries are never removed.
	 */
	private final Set<String> supportMethods = new HashSet<String>();

	/** 收到 what=9 的结果后回调页面 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the Handler is bound to the main Looper. This is
			// where every success and fail answer finally becomes a JavaScript call; results that
			// JSReturnParam reports as empty are dropped, and the page hears nothing.
			if (msg.what == MSG_CALLBACK && msg.obj instanceof JSReturnParam) {
				JSReturnParam result = (JSReturnParam) msg.obj;
				if (!result.isEmpty()) {
					loadJs(result.toString());
				}
			}
		}
	};

	/**
	 * this(context) runs first, so setupSupportMethod executes while mWebView is still null.
	 */
	public BasicDJJavascript(Context context, WebView webView) {
		this(context);
		mWebView = webView;
	}

	/**
	 * Same order as the WebView constructor: mXWalkView is assigned only after setupSupportMethod
	 * has run.
	 */
	public BasicDJJavascript(Context context, XWalkView xWalkView) {
		this(context);
		mXWalkView = xWalkView;
	}

	protected BasicDJJavascript(Context context) {
		mContext = context;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		// Called from the constructor, before any subclass field initialisers or constructor
		// bodies run. Overrides should touch only constant data and addSupportMethods.
		setupSupportMethod();
	}

	/**
	 * 宿主在这里登记自己实现了的方法，页面用 checkFun 查询
	 */
	public void setupSupportMethod() {
	}

	/**
	 * Adds to the set: duplicates collapse and earlier entries stay.
	 */
	public void addSupportMethods(Set<String> methods) {
		supportMethods.addAll(methods);
	}

	/**
	 * Lets the host and helpers post results or main-thread work through the same queue as the
	 * bridge's own answers.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * A WebView wins when both views are set; with neither set, the script is silently dropped.
	 * Subclasses replace this to use a different loading call.
	 */
	protected void loadJs(String js) {
		if (mWebView != null) {
			mWebView.loadUrl(js);
		} else if (mXWalkView != null) {
			mXWalkView.loadUrl(js);
		}
	}

	/**
	 * Always posts, even when already on the main thread. The runnable therefore runs after the
	 * current call returns, in queue order with pending answers.
	 */
	protected void runOnUi(Runnable runnable) {
		handler.post(runnable);
	}

	/**
	 * Empty input gives a fresh instance from the public no-arg constructor, or null if reflection
	 * fails, so hooks can receive null. Non-empty input goes straight to JSONUtil.parseJSON, along
	 * with any exception it raises.
	 */
	protected <T> T parse(String json, Class<T> cls) {
		if (StringUtil.isEmpty(json)) {
			try {
				return cls.newInstance();
			} catch (Exception e) {
				return null;
			}
		}
		return JSONUtil.parseJSON(json, cls);
	}

	/**
	 * Usable from any thread because it only queues a message; the page is called later on the
	 * main thread. A null callbackId is passed to JSReturnParam unchanged.
	 */
	protected void success(String callbackId, Object data) {
		handler.sendMessage(handler.obtainMessage(MSG_CALLBACK, JSReturnParam.success(callbackId, data)));
	}

	/**
	 * Counterpart of success. Both share one queue, so answers reach the page in the order they
	 * were sent.
	 */
	protected void fail(String callbackId, Object data) {
		handler.sendMessage(handler.obtainMessage(MSG_CALLBACK, JSReturnParam.fail(callbackId, data)));
	}

	/**
	 * 页面参数解析成 Map，取 callbackId 等通用字段
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> toMap(String json) {
		// Never returns null: empty input gives an empty map, and text whose parse throws a
		// RuntimeException is kept under "value". For example, if checkFun receives bare text and
		// the parse throws, the map has no "name" key and the answer is false.
		Map<String, Object> map = null;
		if (StringUtil.isNotEmpty(json)) {
			try {
				map = JSONUtil.parseJSON(json, Map.class);
			} catch (RuntimeException e) {
				// 不是 JSON 时当作单个值
				map = new HashMap<String, Object>();
				map.put("value", json);
			}
		}
		// A null from parseJSON is replaced as well, so callers can read keys without null checks.
		return map == null ? new HashMap<String, Object>() : map;
	}

	/**
	 * Strings pass through unchanged; a missing key or a JSON null gives null; any other value is
	 * written back as JSON text. putPresetMenuList relies on this, since a list arrives as its
	 * JSON form.
	 */
	private static String str(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : (value instanceof String ? (String) value : JSONUtil.toJSON(value));
	}

	/**
	 * 无类型钩子的动作在这里完成
	 */
	protected void dispatch(final String action, String json) {
		final Map<String, Object> p = toMap(json);
		final String callbackId = str(p, "callbackId");
		// Scratch map for the cases that answer with fields; cases that answer with null ignore
		// it.
		Map<String, Object> result = new HashMap<String, Object>();
		switch (action) {
			case "closeWindow":
			case "closeWindowWithMessage":
				runOnUi(new Runnable() {
					public void run() {
						if (mActivity != null) {
							// Only the presence of the key matters: a "message" key with a null
							// value still sets RESULT_OK with a null extra, and no key leaves the
							// result untouched. Neither case sends an answer to the page.
							if (p.containsKey("message")) {
								Intent data = new Intent();
								data.putExtra("message", str(p, "message"));
								mActivity.setResult(Activity.RESULT_OK, data);
							}
							mActivity.finish();
						}
					}
				});
				break;
			// Returns to the main screen through the application object; no answer is sent.
			case "goBackToMain":
				runOnUi(new Runnable() {
					public void run() {
						((GlobalApplication) mContext.getApplicationContext()).exitToMainActivity(mContext);
					}
				});
				break;
			// Steps back in web history first, using whichever view this bridge was built with.
			// Only when there is no history does the page's activity close. No answer is sent.
			case "historyBack":
				runOnUi(new Runnable() {
					public void run() {
						if (mWebView != null && mWebView.canGoBack()) {
							mWebView.goBack();
						} else if (mXWalkView != null && mXWalkView.getNavigationHistory().canGoBack()) {
							mXWalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
						} else if (mActivity != null) {
							mActivity.finish();
						}
					}
				});
				break;
			case "needLogin":
			case "needLoginForThird":
				// The same fields go out on both branches. fail means no token is stored, and
				// access_token then carries whatever readToken returned.
				result.put("access_token", DJCacheUtil.readToken());
				result.put("personID", DJCacheUtil.readPersonID());
				result.put("communityID", DJCacheUtil.readCommunityID());
				if (StringUtil.isEmpty(DJCacheUtil.readToken())) {
					fail(callbackId, result);
				} else {
					success(callbackId, result);
				}
				break;
			case "getAppInfo":
				// deviceType is the hardware model string; language and mobileHost come straight
				// from the app cache and may be null.
				result.put("version", PhoneUtil.getCurrentVersion(mContext));
				result.put("deviceType", android.os.Build.MODEL);
				result.put("platform", "android");
				result.put("language", CacheAppData.read(mContext, "language"));
				result.put("mobileHost", CacheAppData.read(mContext, "mobile.host"));
				success(callbackId, result);
				break;
			case "currentLanguage":
				result.put("language", CacheAppData.read(mContext, "language"));
				success(callbackId, result);
				break;
			case "getTimeZone":
				// The device's default zone ID, not an offset.
				result.put("timeZone", TimeZone.getDefault().getID());
				success(callbackId, result);
				break;
			case "getNetWorkType":
				// 由网络的类型与子类型得出(none、wifi、mobile_4g…)
				result.put("type", com.cydetia.mobile.android.tools.NetworkUtil.getNetType(mContext).name().toLowerCase());
				success(callbackId, result);
				break;
			case "switchScreen":
				// 页面所在画面按应用的屏幕方向规则(平板锁定横向)
				runOnUi(new Runnable() {
					public void run() {
						// Only BaseActivity hosts can switch orientation; any other host still
						// gets success.
						if (mActivity instanceof BaseActivity) {
							((BaseActivity) mActivity).switchScreen();
						}
						success(callbackId, null);
					}
				});
				break;
			case "hideOrShowBackButton":
				// 网页窗口左上角的返回(同 prohibitGoBack)：isHide 为 1 时隐藏
				runOnUi(new Runnable() {
					public void run() {
						// Looks up the host's top-bar back button. With no Activity, or a layout
						// without topbar_left, the answer is fail.
						android.view.View back = mActivity == null ? null : mActivity.findViewById(R.id.topbar_left);
						if (back == null) {
							fail(callbackId, null);
							return;
						}
						// intOf accepts both a number and numeric text: isHide 1 or "1" hides the
						// button, and anything else, including a missing key, shows it.
						back.setVisibility(intOf(p, "isHide", 0) == 1 ? android.view.View.GONE : android.view.View.VISIBLE);
						success(callbackId, null);
					}
				});
				break;
			case "updateTabbarBadge":
				// 主页底部按菜单编码(code)的标签显示个数(count)
				runOnUi(new Runnable() {
					public void run() {
						// MainActivity.mTabHost is static and stays null until the main screen has
						// built its tabs; in that case the page gets fail.
						if (com.cydetia.view.main.ui.MainActivity.mTabHost == null) {
							fail(callbackId, null);
							return;
						}
						com.cydetia.view.main.ui.MainActivity.mTabHost.setNotificationCount(str(p, "count"), str(p, "code"));
						success(callbackId, null);
					}
				});
				break;
			case "getLocation":
				runOnUi(new Runnable() {
					public void run() {
						LocationService.getInstance().startLocation(true, new LocationService.DJLocationListener() {
							@Override
							public void onLocationChanged(MNativeLocation location) {
								// Both branches answer with the whole location object; a non-zero
								// error code marks it as fail.
								if (location.getErrorCode() == 0) {
									success(callbackId, location);
								} else {
									fail(callbackId, location);
								}
							}
						});
					}
				});
				break;
			case "inChina": {
				// 同选点页：页面给出的 lat/lon，没有时为缓存的定位
				MLocation at = p.containsKey("lat") ? null : DJCacheUtil.readLocation(mContext);
				try {
					result.put("inChina", com.amap.api.location.CoordinateConverter.isAMapDataAvailable(
							Double.parseDouble(at == null ? str(p, "lat") : at.getLat()), Double.parseDouble(at == null ? str(p, "lon") : at.getLon())));
					success(callbackId, result);
				} catch (RuntimeException e) {
					fail(callbackId, e.getMessage());
				}
				break;
			}
			case "getCalendarList": {
				// 系统日历中与 startDate-endDate(yyyy-MM-dd HH:mm:ss)相交的日程；没有读日历权限时为 null
				List events = com.cydetia.view.main.util.CalendarUtil.getCalendarEvents(mContext, str(p, "startDate"), str(p, "endDate"));
				result.put("events", events);
				// events is null only when the helper could not read the calendar, which gives
				// fail with events null; otherwise the answer is success with a list that may be
				// empty.
				if (events == null) {
					fail(callbackId, result);
				} else {
					success(callbackId, result);
				}
				break;
			}
			case "sendInvitation":
				startPage(new Intent(mContext, com.cydetia.view.contact.ui.InviteActivity.class), callbackId);
				break;
			case "enterExperience":
				// 进入体验社区：未登录为 ExpStateNoLogin，已登录为 ExpStateFormal；社区与角色也给模板列表
				runOnUi(new Runnable() {
					public void run() {
						// Experience mode is chosen by whether a token exists. The community and
						// role are then cached before exitToMainActivity, so the rebuilt main
						// screen reads the new values.
						Configuration.setMISEXP(mContext, StringUtil.isEmpty(DJCacheUtil.readToken())
								? Configuration.ExpState.ExpStateNoLogin : Configuration.ExpState.ExpStateFormal);
						CacheAppData.keep(mContext, "Exp_CommunityID", str(p, "communityID"));
						CacheAppData.keep(mContext, "Exp_RoleName", str(p, "roleName"));
						DJCacheUtil.keepCommunityID(str(p, "communityID"));
						DJCacheUtil.keep("communityName", str(p, "communityName"));
						((GlobalApplication) mContext.getApplicationContext()).exitToMainActivity(mContext);
						success(callbackId, null);
					}
				});
				break;
			case "startDrive":
			case "endDrive":
			case "getRouteData":
			case "cleanDriveData":
				runOnUi(new Runnable() {
					public void run() {
						// Drive actions run on the main thread, and driveAction sends its own
						// answer.
						driveAction(action, p, callbackId);
					}
				});
				break;
			case "getCustomizedData":
				// Fetches the current person's customisation list; the service's data, or its
				// error message, goes straight back to the page.
				ServiceFactory.getPersonService(mContext).getUserCustomizationList(DJCacheUtil.readCommunityID(), DJCacheUtil.readPersonID(),
						answer(callbackId));
				break;
			case "getDeviceUniqueID":
				result.put("deviceID", CacheAppData.readDeviceID(mContext));
				success(callbackId, result);
				break;
			case "setCacheValue":
				// Values go through str, so numbers and objects are stored as their JSON text, and
				// getCacheValue later returns that text.
				DJCacheUtil.keep(str(p, "key"), str(p, "value"));
				success(callbackId, result);
				break;
			case "getCacheValue":
				result.put("value", DJCacheUtil.read(str(p, "key")));
				success(callbackId, result);
				break;
			case "showMessage":
				runOnUi(new Runnable() {
					public void run() {
						// showMessage sends no answer.
						DJToastUtil.showMessage(mContext, str(p, "msg"));
					}
				});
				break;
			case "privacySet":
				// Anything except the literal text "false", including a missing key, counts as
				// agreement. The answer is queued before the runnable on the same handler, so the
				// page is called before the dialog closes or the app exits.
				final boolean agree = !"false".equals(str(p, "agree"));
				CacheAppData.keepBoolean(mContext, "agree_privacy", agree);
				success(callbackId, result);
				runOnUi(new Runnable() {
					public void run() {
						CustomWebViewDialogFragment.dismiss(mContext);
						if (agree) {
							// 启动页等待这个广播继续启动
							mContext.sendBroadcast(new Intent("initUIView").setPackage(mContext.getPackageName()));
						} else {
							((GlobalApplication) mContext.getApplicationContext()).exitApp(null);
						}
					}
				});
				break;
			case "checkFun":
				// True when the host registered the name or dispatch handles it directly. A name
				// that would only reach the default branch reports false unless it was registered.
				result.put("support", supportMethods.contains(str(p, "name")) || hasDirectAction(str(p, "name")));
				success(callbackId, result);
				break;
			case "createWindow":
				runOnUi(new Runnable() {
					public void run() {
						// Opens the URL in a new in-app web screen; no answer is sent.
						IntentUtil.openWebView(mContext, str(p, "url"));
					}
				});
				break;
			case "openFile":
				// A fileName means a file already fetched through downloadFile, and fileAction
				// opens it in the viewer. Otherwise path is handed to another app, and the boolean
				// that call returns decides between success and fail.
				if (StringUtil.isNotEmpty(str(p, "fileName"))) {
					// 页面下载过的附件(downloadFile)
					fileAction(action, p, callbackId);
					break;
				}
				runOnUi(new Runnable() {
					public void run() {
						if (IntentUtil.openFileByOtherApp(mContext, str(p, "path"))) {
							success(callbackId, null);
						} else {
							fail(callbackId, null);
						}
					}
				});
				break;
			case "showScan":
				runOnUi(new Runnable() {
					public void run() {
						Intent intent = new Intent(mContext, QrcodeScanActivity.class);
						// needReturn is passed as text, or as null when absent. The scan screen
						// starts without any answer to the page.
						intent.putExtra("needReturn", str(p, "needReturn"));
						mContext.startActivity(intent);
					}
				});
				break;
			case "logOut":
				runOnUi(new Runnable() {
					public void run() {
						// Logs out through the shared helper; no answer follows.
						NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), true);
					}
				});
				break;
			case "getServerList":
				// serverList seeds the cache with the built-in list the first time it is called.
				result.put("servers", serverList());
				success(callbackId, result);
				break;
			case "sendHttpConnect":
				// Runs on a fresh thread because HttpRequest blocks. Any exception, including a
				// bad URL, is logged and answered as fail with its message.
				new Thread(new Runnable() {
					public void run() {
						try {
							String url = str(p, "url");
							Object params = p.get("params");
							// params and headers must be JSON objects; anything else is sent as an
							// empty map.
							Map<String, Object> paramMap = params instanceof Map ? (Map<String, Object>) params
									: new HashMap<String, Object>();
							// 页面的请求头(headers)经 options 交给 HttpRequest
							Map<String, Object> options = new HashMap<String, Object>();
							options.put("headers", p.get("headers") instanceof Map ? p.get("headers") : new HashMap<String, Object>());
							// The method defaults to GET; only "POST", in any letter case, selects
							// requestPost. The response map is passed back unchanged.
							Map response = "POST".equalsIgnoreCase(str(p, "method"))
									? HttpRequest.requestPost(url, paramMap, mContext, false, options)
									: HttpRequest.requestGet(url, paramMap, mContext, options);
							success(callbackId, response);
						} catch (Exception e) {
							Log.e(TAG, "sendHttpConnect", e);
							fail(callbackId, e.getMessage());
						}
					}
				}).start();
				break;
			case "allowShare":
				// 宿主网页窗口显示分享按钮
				Intent share = new Intent("web_allow_share").setPackage(mContext.getPackageName());
				// The whole parameter map, callbackId included, is turned back into JSON as the
				// share payload; setPackage keeps the broadcast inside this app.
				share.putExtra("share_param", JSONUtil.toJSON(p));
				mContext.sendBroadcast(share);
				success(callbackId, result);
				break;
			case "customTextButton":
				// name, func and color are forwarded to the host web screen as extras; missing
				// ones arrive as null.
				Intent button = new Intent("web_custom_topRightButton").setPackage(mContext.getPackageName());
				button.putExtra("name", str(p, "name"));
				button.putExtra("func", str(p, "func"));
				button.putExtra("color", str(p, "color"));
				mContext.sendBroadcast(button);
				success(callbackId, result);
				break;
			case "showCustomDialog":
				runOnUi(new Runnable() {
					public void run() {
						// An empty or missing scaleType falls back to TYPE_LARGE.
						CustomWebViewDialogFragment.show(mContext, str(p, "url"),
								StringUtil.isEmpty(str(p, "scaleType")) ? CustomWebViewDialogFragment.TYPE_LARGE : str(p, "scaleType"));
					}
				});
				break;
			case "dismissCustomDialog":
				runOnUi(new Runnable() {
					public void run() {
						CustomWebViewDialogFragment.dismiss(mContext);
					}
				});
				// Queued right after the dismissal runnable, so the page is answered once the
				// dialog is gone.
				success(callbackId, result);
				break;
			case "submitFeedBack":
				// callbackId is removed so that only the form fields reach the feedback service;
				// the local callbackId still holds it for the answer.
				p.remove("callbackId");
				ServiceFactory.getPortalService(mContext).feedbackSubmit(p, answer(callbackId));
				break;
			case "addServer":
			case "updateServer":
			case "deleteServer":
			case "checkServer":
				// Server actions run on the main thread because checkServer hands the host
				// activity to ServerIpUtil.
				runOnUi(new Runnable() {
					public void run() {
						serverAction(action, p, callbackId);
					}
				});
				break;
			case "downloadFile":
			case "deleteDownloadFile":
				fileAction(action, p, callbackId);
				break;
			case "addZebraPrinter":
			case "removeZebraPrinter":
			case "printingZebraPrinter":
				zebraAction(action, p, callbackId);
				break;
			case "connectSewooPrinter":
				// The three printer actions below pass the whole map, callbackId included, and the
				// handler to BixPrinter. This switch sends no answer for them, so any answer has
				// to come from there.
				BixPrinter.connectBixPrinter(mContext, p, handler);
				break;
			case "printingSewooPrinter":
				BixPrinter.bixPrint(p, handler);
				break;
			case "disconnectSewooPrinter":
				BixPrinter.disconnect(p, handler);
				break;
			case "video":
				runOnUi(new Runnable() {
					public void run() {
						recordVideo(p, callbackId);
					}
				});
				break;
			case "createDB":
			case "sqlExcute":
			case "selectSqlExcute":
				// SQL runs on the calling thread, not on the main thread.
				sqlAction(action, p, callbackId);
				break;
			case "secondaryverification":
				runOnUi(new Runnable() {
					public void run() {
						secondaryVerification(callbackId);
					}
				});
				break;
			case "showGoogleMapView":
			case "reloadGoogleMap":
			case "removeGoogleMapView":
				runOnUi(new Runnable() {
					public void run() {
						googleMapAction(action, p, callbackId);
					}
				});
				break;
			case "previewImage":
			case "showPicList":
				// 页面给出的图片地址(urls)由大图页查看，从 index 张开始
				final ArrayList<String> urls = new ArrayList<String>();
				// Each entry becomes String.valueOf of the element; a missing or non-list urls
				// gives an empty list.
				if (p.get("urls") instanceof List) {
					for (Object url : (List<Object>) p.get("urls")) {
						urls.add(String.valueOf(url));
					}
				}
				runOnUi(new Runnable() {
					public void run() {
						Intent intent = new Intent(mContext, com.cydetia.view.other.component.attach.ImageActivity.class);
						intent.putExtra("urls", urls);
						intent.putExtra("isUrl", true);
						intent.putExtra("position", intOf(p, "index", 0));
						// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start
						// a screen.
						if (!(mContext instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						mContext.startActivity(intent);
					}
				});
				// The answer is queued behind the viewer start and does not wait for anything the
				// viewer does.
				success(callbackId, result);
				break;
			case "getThemeColor":
				// Copies the current theme colour entries into the answer map.
				result.putAll(com.cydetia.view.other.component.skin.ThemeEngine.currentColorPro);
				success(callbackId, result);
				break;
			case "chooseImage":
				runOnUi(new Runnable() {
					public void run() {
						chooseImage(p, callbackId);
					}
				});
				break;
			case "saveImage":
			case "downloadImage":
				// Saving may download from a URL, so it runs off the main thread.
				new Thread(new Runnable() {
					public void run() {
						saveImage(p, callbackId);
					}
				}).start();
				break;
			case "uploadFile":
			case "uploadFileByApp":
				runOnUi(new Runnable() {
					public void run() {
						uploadFiles(p, callbackId);
					}
				});
				break;
			case "finishJdajia":
				runOnUi(new Runnable() {
					public void run() {
						JdajiaCallback jdajiaCallback = new JdajiaCallback() {
							@Override
							public void onSuccess(String msg) {
								success(callbackId, null);
							}

							@Override
							public void onFail(String msg) {
								fail(callbackId, null);
							}
						};
						// Uses the WebView loader when this bridge wraps a WebView, otherwise the
						// Crosswalk one.
						if (mWebView != null) {
							JdajiaService.getInstance().loadJdajiaJS(mContext, mWebView, jdajiaCallback);
						} else {
							JdajiaService.getInstance().loadXWalkJdajiaJS(mContext, mXWalkView, jdajiaCallback);
						}
					}
				});
				break;
			case "setNotificationReadBySourceType":
				// count is whatever setReadBySourceType reports for the current community.
				result.put("count", new NotificationDao(mContext).setReadBySourceType(DJCacheUtil.readCommunityID(),
						str(p, "sourceType"), str(p, "subSourceType"), str(p, "notificationID")));
				success(callbackId, result);
				break;
			case "getAllNotificationBySourceType":
			case "getLatestNotificationBySourceType": {
				List<NotificationBean> notifications = new NotificationDao(mContext).findAllNotificationBySourceType(
						DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), str(p, "sourceType"), str(p, "subSourceType"));
				if (notifications == null) {
					notifications = new ArrayList<NotificationBean>();
				}
				// 按时间倒序，第一条为最新
				if ("getLatestNotificationBySourceType".equals(action)) {
					// An empty list gives notification null instead of fail.
					result.put("notification", notifications.isEmpty() ? null : notifications.get(0));
				} else {
					result.put("notifications", notifications);
				}
				success(callbackId, result);
				break;
			}
			case "getNotificationCountBySourceType":
				result.put("count", new NotificationDao(mContext).findUnReadCountBySourceType(DJCacheUtil.readCommunityID(),
						str(p, "sourceType"), str(p, "subSourceType")));
				success(callbackId, result);
				break;
			case "deleteNotification": {
				NotificationDao dao = new NotificationDao(mContext);
				// With a notificationID only that notification is deleted; without one, every
				// notification of the given sourceType and subSourceType for the current person
				// and community is deleted.
				boolean deleted = StringUtil.isNotEmpty(str(p, "notificationID"))
						? dao.deleteOneNotificationBySourceType(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), str(p, "notificationID"))
						: dao.deleteAllNotificationBySourceType(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
								str(p, "sourceType"), str(p, "subSourceType"));
				if (deleted) {
					success(callbackId, result);
				} else {
					fail(callbackId, result);
				}
				break;
			}
			case "getTopicPresetInfo":
				result.put("topicPresets", new TopicPresetDao(mContext).getTopicPresets(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID()));
				success(callbackId, result);
				break;
			case "getSpecifiedPageCount":
				// Counts the activities the application object is tracking.
				result.put("count", ((GlobalApplication) mContext.getApplicationContext()).getActivityList().size());
				success(callbackId, result);
				break;
			case "goBackToSpecifiedPage":
				// 关闭页面栈中 index(从 0 起)之上的页面
				runOnUi(new Runnable() {
					public void run() {
						// The copy keeps the loop apart from the tracked list, which finishing
						// pages may change. Example: with five pages and index 1, pages 4, 3 and 2
						// are finished and 0 and 1 stay; a missing index closes everything but the
						// first page.
						List<Activity> pages = new ArrayList<Activity>(((GlobalApplication) mContext.getApplicationContext()).getActivityList());
						for (int i = pages.size() - 1; i > intOf(p, "index", 0); i--) {
							pages.get(i).finish();
						}
						success(callbackId, null);
					}
				});
				break;
			case "versionUpdate":
				runOnUi(new Runnable() {
					public void run() {
						// Both install and finish answer success, so the page cannot tell them
						// apart, and no fail path is connected.
						UpdateManager.getUpdateManager(new UpdateManager.OnOperateListener() {
							@Override
							public void onInstall() {
								success(callbackId, null);
							}

							@Override
							public void onFinish() {
								success(callbackId, null);
							}
						}, false).checkAppUpdate(mContext, true);
					}
				});
				break;
			case "vibrateandRing":
				((android.os.Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(intOf(p, "duration", 500));
				DJRingtone.ringtone().remind(StringUtil.isEmpty(str(p, "uri"))
						? android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION).toString() : str(p, "uri"));
				success(callbackId, null);
				break;
			case "checkPermission":
				// Checks one Android permission name given by the page and answers with a boolean.
				result.put("granted", androidx.core.content.ContextCompat.checkSelfPermission(mContext, str(p, "permission"))
						== android.content.pm.PackageManager.PERMISSION_GRANTED);
				success(callbackId, result);
				break;
			case "showPerson":
				// Screen-opening actions go through startPage, which answers success once the
				// screen has started and fail when no activity matches.
				startPage(new Intent(mContext, PersonActivity.class).putExtra("personID", str(p, "personID")), callbackId);
				break;
			case "showBlog":
				startPage(new Intent(mContext, BlogDetailActivity.class).putExtra("feedID", str(p, "feedID"))
						.putExtra("mBlogID", str(p, "blogID")), callbackId);
				break;
			case "goToGlobalSearch":
				startPage(new Intent(mContext, GlobalSearchActivity.class).putExtra("text", str(p, "text")), callbackId);
				break;
			case "joinCommunity":
			case "joinGroup":
				// Both actions open the same screen with both extras; whichever value the page
				// left out arrives as null.
				startPage(new Intent(mContext, QrcodeResultActivity.class).putExtra("joinCommunityID", str(p, "communityID"))
						.putExtra("joinGroupID", str(p, "groupID")), callbackId);
				break;
			case "showLocation":
			case "openThreeMapNav": {
				MLocation location = new MLocation();
				location.setLat(str(p, "lat"));
				location.setLon(str(p, "lon"));
				location.setName(str(p, "name"));
				location.setAddr(str(p, "addr"));
				// needNav is true only for openThreeMapNav.
				startPage(new Intent(mContext, MapViewActivity.class).putExtra("location", location)
						.putExtra("needNav", "openThreeMapNav".equals(action)), callbackId);
				break;
			}
			case "getFile":
			case "showFile": {
				MAttachment attachment = new MAttachment();
				attachment.setFileID(str(p, "fileID"));
				attachment.setFileName(str(p, "fileName"));
				// fileSize is read with intOf and widened to long; a missing size becomes 0.
				attachment.setFileSize((long) intOf(p, "fileSize", 0));
				startPage(new Intent(mContext, FileActivity.class).putExtra("mAttachment", attachment), callbackId);
				break;
			}
			case "gotoSetting":
				startPage(new Intent(mContext, SettingActivity.class), callbackId);
				break;
			case "systemSetting":
				// The package: URI selects this app's own details page in system settings.
				startPage(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.parse("package:" + mContext.getPackageName())), callbackId);
				break;
			case "openLocationSet":
				startPage(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), callbackId);
				break;
			case "openOtherApp": {
				// packageName wins over url. getLaunchIntentForPackage returns null for a package
				// that is not installed, which answers fail with app_not_install. A url intent is
				// never null and can fail only later, in startPage, if nothing handles it.
				Intent app = StringUtil.isNotEmpty(str(p, "packageName"))
						? mContext.getPackageManager().getLaunchIntentForPackage(str(p, "packageName"))
						: new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtil.filterNull(str(p, "url"))));
				if (app == null) {
					result.put("msg", mContext.getString(R.string.app_not_install));
					fail(callbackId, result);
				} else {
					startPage(app, callbackId);
				}
				break;
			}
			case "initShareOptMenu":
				// 记下分享内容，宿主网页窗口显示分享按钮(与 allowShare 同)
				sharePage = p;
				mContext.sendBroadcast(new Intent("web_allow_share").setPackage(mContext.getPackageName())
						.putExtra("share_param", JSONUtil.toJSON(p)));
				success(callbackId, result);
				break;
			case "showOptMenu":
			case "shareDocument":
				runOnUi(new Runnable() {
					public void run() {
						// The current params are used when they carry a title or nothing was
						// saved; otherwise the map from the last initShareOptMenu is used.
						// Example: initShareOptMenu with a title and url, then showOptMenu with
						// only a callbackId, shares the saved title and url.
						showShare(p.containsKey("title") || sharePage == null ? p : sharePage, callbackId);
					}
				});
				break;
			case "record":
				// The answer comes from onActivityResult under REQUEST_RECORD.
				startForResult(new Intent(mContext, com.cydetia.view.feed.ui.RecordActivity.class), REQUEST_RECORD, callbackId);
				break;
			case "getScreenShot":
				startPage(new Intent(mContext, com.cydetia.view.screenshot.ScreenShotActivity.class), callbackId);
				break;
			case "showQRCode":
				startPage(new Intent(mContext, com.cydetia.view.contact.ui.QRCodeInviteActivity.class), callbackId);
				break;
			case "showAllCommunity":
				startPage(new Intent(mContext, com.cydetia.view.contact.ui.MCommunityActivity.class), callbackId);
				break;
			case "showAllGroup":
				startPage(new Intent(mContext, com.cydetia.view.other.ui.CommonActivity.class)
						.putExtra("code", com.cydetia.view.other.util.Constants.MENU_UNIQUE_ALLGROUP), callbackId);
				break;
			case "choosePersons": {
				Intent at = new Intent(mContext, com.cydetia.view.feed.ui.AtOptionActivity.class);
				// title is passed only when non-empty, which leaves the picker's own title in
				// place otherwise.
				if (StringUtil.isNotEmpty(str(p, "title"))) {
					at.putExtra("title", str(p, "title"));
				}
				startForResult(at, REQUEST_PERSONS, callbackId);
				break;
			}
			case "getTopic":
				startForResult(new Intent(mContext, com.cydetia.view.feed.ui.TopicOptionActivity.class), REQUEST_TOPIC, callbackId);
				break;
			case "putPresetMenuList":
				// A missing list fails at once. Otherwise str turns the list back into JSON, which
				// is parsed as an ArrayList<PresetMenu> and handed to the application.
				if (p.get("presetMenuList") == null) {
					fail(callbackId, "no presetMenuList");
					break;
				}
				((GlobalApplication) mContext.getApplicationContext()).addPresetMenuList(JSONUtil.<List<PresetMenu>>parseJSON(
						str(p, "presetMenuList"), new TypeToken<ArrayList<PresetMenu>>() {
						}.getType()));
				success(callbackId, result);
				break;
			case "showFeedList":
				startPage(new Intent(mContext, com.cydetia.view.me.ui.MyFeedActivity.class).putExtra("type", str(p, "type"))
						.putExtra("show_title", str(p, "title")), callbackId);
				break;
			case "getMySelfSendFeed":
				startPage(new Intent(mContext, com.cydetia.view.me.ui.MyFeedActivity.class), callbackId);
				break;
			case "getMySelfCollections":
				startPage(new Intent(mContext, com.cydetia.view.me.ui.PersonFavActivity.class), callbackId);
				break;
			case "findSendFeedQuque":
				// 无参数，页面收不到回答：打开发送队列页(UploadDao 中待发的动态)
				startPage(new Intent(mContext, com.cydetia.view.setting.ui.SendingActivity.class), callbackId);
				break;
			case "showNativeDialog":
				runOnUi(new Runnable() {
					public void run() {
						// cancel answers index 0 and ok answers index 1, both through
						// dialogAnswer.
						DialogUtil.showAlert(mContext, str(p, "title"), str(p, "msg"), str(p, "cancel"), dialogAnswer(callbackId, 0),
								str(p, "ok"), dialogAnswer(callbackId, 1), false);
					}
				});
				break;
			case "updatePassword":
				// Passes category 3 as given and builds the URL from the configured modify page
				// plus the current personID as a query parameter.
				startPage(new Intent(mContext, com.cydetia.view.other.component.webview.ui.WebActivity.class).putExtra("category", 3)
						.putExtra("title", mContext.getString(R.string.setting_change_password))
						.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.modify) + "?personID=" + DJCacheUtil.readPersonID()), callbackId);
				break;
			case "weixinLogin": {
				IWXAPI api = WXAPIFactory.createWXAPI(mContext, Configuration.getWeChat(mContext));
				// Fails at once when isWXAppInstalled is false. Otherwise a listener is added and
				// the auth request is sent, so the code or the cancel reaches the page later
				// through that listener.
				if (!api.isWXAppInstalled()) {
					result.put("msg", mContext.getString(R.string.login_nonsupport_wechat));
					fail(callbackId, result);
					break;
				}
				((GlobalApplication) mContext.getApplicationContext()).getWxListeners().add(new IWXBindListener() {
					@Override
					public void onBinded(String code) {
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("code", code);
						success(callbackId, data);
					}

					@Override
					public void onCancel() {
						fail(callbackId, null);
					}
				});
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "login";
				api.sendReq(req);
				break;
			}
			case "appPay":
			case "payCheck": {
				// 支付服务的回答(content 为结果)原样交给页面，没有回答或未成功时为 fail
				DefaultDataCallbackHandler<Void, Void, MReturnData<String>> paid = new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>() {
					@Override
					public void onSuccess(MReturnData<String> data) {
						// A reply counts as success only when it is non-null and isSuccess();
						// otherwise the reply, which may be null, goes back as fail.
						if (data != null && data.isSuccess()) {
							success(callbackId, data);
						} else {
							fail(callbackId, data);
						}
					}

					@Override
					public void onError(AppException e) {
						fail(callbackId, e.getErrorMessage());
					}
				};
				// An empty communityID falls back to the current community.
				String communityID = StringUtil.isEmpty(str(p, "communityID")) ? DJCacheUtil.readCommunityID() : str(p, "communityID");
				if ("appPay".equals(action)) {
					ServiceFactory.getPaymentService(mContext).checkPayment(communityID, str(p, "subject"), str(p, "desc"), str(p, "orderID"),
							str(p, "merchantId"), str(p, "orderAmount"), str(p, "paymentType"), str(p, "companyID"), str(p, "checkOrder"), paid);
				} else {
					ServiceFactory.getPaymentService(mContext).confirmPayment(communityID, str(p, "orderID"), str(p, "paymentType"), paid);
				}
				break;
			}
			case "wxpay": {
				// 微信支付：结果由 WXPayEntryActivity 的监听回答页面
				IWXAPI api = WXAPIFactory.createWXAPI(mContext, Configuration.getWeChat(mContext));
				if (!api.isWXAppInstalled()) {
					result.put("msg", mContext.getString(R.string.wx_nonsupport_wechat));
					fail(callbackId, result);
					break;
				}
				// The listener is a static field, so a later wxpay call replaces an earlier one
				// that is still waiting.
				WXPayEntryActivity.wxPayListener = new IWXPayListener() {
					public void onSuccess() {
						success(callbackId, null);
					}

					public void onFail(String err) {
						fail(callbackId, err);
					}

					public void onCancle() {
						fail(callbackId, "cancel");
					}
				};
				// The raw JSON, not the map, is parsed into PayReq, so the page's field names must
				// match PayReq's; empty JSON gives a blank request. A missing appId is filled in
				// from configuration.
				PayReq req = parse(json, PayReq.class);
				if (StringUtil.isEmpty(req.appId)) {
					req.appId = Configuration.getWeChat(mContext);
				}
				api.sendReq(req);
				break;
			}
			case "wxInvoice": {
				// 从微信卡包选发票：结果由 WXEntryActivity 的监听回答页面
				IWXAPI api = WXAPIFactory.createWXAPI(mContext, Configuration.getWeChat(mContext));
				IWXInvoiceListener invoice = new IWXInvoiceListener() {
					public void onFail(String reason) {
						fail(callbackId, reason);
					}

					public void onSuccess(String successMsg) {
						success(callbackId, successMsg);
					}

					public void onCancle() {
						fail(callbackId, "cancel");
					}

					public void onNotInstall(String notInstallMsg) {
						fail(callbackId, notInstallMsg);
					}
				};
				// The invoice listener is installed only after the install check; when the app is
				// missing, that listener is called directly.
				if (!api.isWXAppInstalled()) {
					invoice.onNotInstall(mContext.getString(R.string.wx_nonsupport_wechat));
					break;
				}
				WXEntryActivity.wxInvoiceListener = invoice;
				// As with wxpay, the whole JSON is parsed into the request type, and a missing
				// appId comes from configuration.
				ChooseCardFromWXCardPackage.Req req = parse(json, ChooseCardFromWXCardPackage.Req.class);
				if (StringUtil.isEmpty(req.appId)) {
					req.appId = Configuration.getWeChat(mContext);
				}
				api.sendReq(req);
				break;
			}
			case "alipay": {
				// 同网页中的 alipay 链接：交给支付宝客户端，没有时回答页面
				Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse(StringUtil.filterNull(str(p, "url"))));
				// resolveActivity returns null when no installed app handles the URL, which
				// answers fail with app_not_install.
				if (alipay.resolveActivity(mContext.getPackageManager()) == null) {
					result.put("msg", mContext.getString(R.string.app_not_install));
					fail(callbackId, result);
				} else {
					startPage(alipay, callbackId);
				}
				break;
			}
			case "getCardInfo":
				// 名片信息：服务器的回答(字符串)交给页面解析
				ServiceFactory.getDingjiePortalService(mContext).getCardInfo(str(p, "url"), answer(callbackId));
				break;
			case "feedAction":
				// 标记动态已读
				ServiceFactory.getFeedActionService(mContext).feedUnreadCount(str(p, "feedID"),
						StringUtil.isEmpty(str(p, "communityID")) ? DJCacheUtil.readCommunityID() : str(p, "communityID"), answer(callbackId));
				break;
			case "forward": {
				// 页面作为网页卡片转发成动态
				com.cydetia.view.feed.model.TransformCard card = new com.cydetia.view.feed.model.TransformCard();
				// Fields map as title to title, summary to desc, image to pic and url to data;
				// type 3 and from 7 are passed as given.
				card.setType(3);
				card.setTitle(str(p, "title"));
				card.setDesc(str(p, "summary"));
				card.setPic(str(p, "image"));
				card.setData(str(p, "url"));
				startPage(new Intent(mContext, com.cydetia.view.feed.ui.NewActivity.class).putExtra("from", 7)
						.putExtra("fromWeb", true).putExtra("transformCard", card), callbackId);
				break;
			}
			case "getReceiveListTopicInfo":
				// With a tagID the answer is a one-element list holding whatever
				// loadPresetMenuByID returns; without one, it is every received topic of the
				// current community.
				result.put("topics", StringUtil.isNotEmpty(str(p, "tagID"))
						? java.util.Collections.singletonList(ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(DJCacheUtil.readCommunityID(), str(p, "tagID")))
						: ProviderFactory.getTopicReceiveProviderDB(mContext).list(DJCacheUtil.readCommunityID()));
				success(callbackId, result);
				break;
			case "reloadReceiveList":
				// The server fetch refreshes local data; the answer is then read from the local
				// DB, not taken from the server reply.
				ServiceFactory.getTopicService(mContext).receive(DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, List<PresetMenu>>() {
					@Override
					public void onSuccess(List<PresetMenu> data) {
						Map<String, Object> topics = new HashMap<String, Object>();
						topics.put("topics", ProviderFactory.getTopicReceiveProviderDB(mContext).list(DJCacheUtil.readCommunityID()));
						success(callbackId, topics);
					}

					@Override
					public void onError(AppException e) {
						fail(callbackId, e.getErrorMessage());
					}
				});
				break;
			case "enterCommunity":
				// 同社区列表选中一行：换社区后回到主页
				runOnUi(new Runnable() {
					public void run() {
						// Usage tracking for the old community ends before the community ID
						// changes and starts again afterwards.
						AppStatisticsLogUtil.endUsing(mContext);
						DJCacheUtil.keepCommunityID(str(p, "communityID"));
						DJCacheUtil.keep("communityName", str(p, "communityName"));
						DJCacheUtil.keep("communityShortChain", str(p, "shortChain"));
						((GlobalApplication) mContext.getApplicationContext()).exitToMainActivity(mContext, new Intent());
						AppStatisticsLogUtil.startUsing(GlobalApplication.getContext());
						success(callbackId, null);
					}
				});
				break;
			case "endScan":
				// 结束连续扫码：关闭扫码页
				runOnUi(new Runnable() {
					public void run() {
						// Walks a copy of the tracked pages and finishes every scan screen,
						// however many are open.
						for (Activity page : new ArrayList<Activity>(((GlobalApplication) mContext.getApplicationContext()).getActivityList())) {
							if (page instanceof QrcodeScanActivity) {
								page.finish();
							}
						}
						success(callbackId, null);
					}
				});
				break;
			default:
				// 本端没有该能力
				Log.w(TAG, "unsupported action: " + action);
				// Names the bridge forwards with no case here, such as getPersonInIAM, appLogin,
				// scanDevice or printingTSCPrinter, all end up here and answer fail unless a
				// subclass handles them first.
				result.put("msg", "unsupported");
				fail(callbackId, result);
				break;
		}
	}

	/* ---------------- 需要本地能力的动作 ---------------- */

	public static final int REQUEST_VIDEO = 0x7101;
	/**
	 * Request codes 0x7101 to 0x7105 differ from each other and from the image-picker codes that
	 * onActivityResult tests first.
	 */
	public static final int REQUEST_SECONDARY_VERIFICATION = 0x7102;
	/**
	 * Identifier pattern for names spliced into CREATE TABLE, which cannot be bound as parameters.
	 * "notes" and "col_1" match; "user-1", "1st" and "VARCHAR(20)" do not.
	 */
	private static final java.util.regex.Pattern SQL_NAME = java.util.regex.Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	/**
	 * State of the one pending video request; a second video call before the first returns
	 * overwrites all three fields.
	 */
	private String videoCallbackId;
	private Map<String, Object> videoParam;
	private File videoFile;
	/**
	 * The pending secondary verification, cleared once its result has been handled.
	 */
	private String verificationCallbackId;

	/**
	 * Numbers are truncated (3.9 becomes 3). Other values go through text, so "12" gives 12, while
	 * a missing key, "abc" or "1.5" fall back to defaultValue.
	 */
	private static int intOf(Map<String, Object> map, String key, int defaultValue) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 服务器地址列表：缓存 ip，没有时为内置列表(并存入缓存)
	 */
	private ArrayList<ServerBean> serverList() {
		String json = CacheAppData.read(mContext, "ip");
		if (StringUtil.isBlank(json)) {
			ArrayList<ServerBean> list = ServerIpUtil.getDefaultServerslist(mContext);
			CacheAppData.keep(mContext, "ip", JSONUtil.toJSON(list));
			return list;
		}
		// Whatever parseJSON returns for non-blank cache text is returned as it is.
		return JSONUtil.parseJSON(json, new TypeToken<ArrayList<ServerBean>>() {
		}.getType());
	}

	/**
	 * index defaults to -1, so only addServer works without a valid index. Every branch that
	 * reaches the end writes the whole list back to the "ip" cache and answers with it.
	 */
	private void serverAction(String action, Map<String, Object> p, String callbackId) {
		ArrayList<ServerBean> list = serverList();
		int index = intOf(p, "index", -1);
		// Example: with three servers, index 3 gives null, and every action except addServer then
		// fails with "no server 3".
		ServerBean bean = index >= 0 && index < list.size() ? list.get(index) : null;
		Map<String, Object> result = new HashMap<String, Object>();
		if ("addServer".equals(action)) {
			// addServer ignores index and appends the page's ip, port and des as given, without
			// the scheme handling done by the scan screen.
			bean = new ServerBean();
			bean.setIp(str(p, "ip"));
			bean.setPort(str(p, "port"));
			bean.setDes(str(p, "des"));
			list.add(bean);
		} else if (bean == null) {
			result.put("msg", "no server " + index);
			fail(callbackId, result);
			return;
		} else if ("checkServer".equals(action)) {
			// 切换服务器：检查通过后重新同步、检查数据库与更新
			ServerIpUtil.checkServerHost((BaseActivity) mActivity, bean, callbackId, false, handler);
			return;
		} else if ("updateServer".equals(action)) {
			ServerBean update = new ServerBean();
			update.setIp(str(p, "ip"));
			update.setPort(str(p, "port"));
			update.setDes(str(p, "des"));
			// Editing the selected server goes through the same check as switching, with the
			// update flag set to true; the cached list is not written here.
			if (bean.getChecked()) {
				// 修改当前服务器即切换到新地址
				ServerIpUtil.checkServerHost((BaseActivity) mActivity, update, callbackId, true, handler);
				return;
			}
			// A server that is not selected is edited in place and saved below.
			bean.setIp(update.getIp());
			bean.setPort(update.getPort());
			bean.setDes(update.getDes());
		} else {
			// Built-in servers and the currently selected server cannot be deleted.
			if (bean.getIsSystem() || bean.getChecked()) {
				result.put("msg", "cannot delete");
				fail(callbackId, result);
				return;
			}
			// remove(int) removes by position, the same index looked up above.
			list.remove(index);
		}
		CacheAppData.keep(mContext, "ip", JSONUtil.toJSON(list));
		result.put("servers", list);
		success(callbackId, result);
	}

	/**
	 * 附件下载(系统下载管理器)、打开与删除；文件在 dowload/fileId+filePath/fileName
	 */
	@SuppressWarnings("unchecked")
	private void fileAction(String action, Map<String, Object> p, String callbackId) {
		if ("deleteDownloadFile".equals(action)) {
			String fileName = str(p, "fileName");
			// fileName must be a bare name: new File(name).getName() equals the name only when
			// there is no directory part, so "a/b.txt" is refused. ".." passes that test, so it is
			// refused separately.
			if (fileName == null || !new File(fileName).getName().equals(fileName) || "..".equals(fileName)) {
				fail(callbackId, null);
				return;
			}
			// The file lives in the directory that FileUtil.donloadfile derives from fileId and
			// filePath.
			File file = new File(com.cydetia.mobile.android.tools.file.FileUtil.donloadfile(mContext, str(p, "fileId"),
					StringUtil.filterNull(str(p, "filePath"))) + "/" + str(p, "fileName"));
			// A missing file answers fail, just as a failed delete does.
			if (file.exists() && file.delete()) {
				success(callbackId, null);
			} else {
				fail(callbackId, null);
			}
			return;
		}
		// downloadFile opens the download screen; the only other caller, openFile with a fileName,
		// opens the viewer.
		Intent intent = new Intent(mContext, "downloadFile".equals(action) ? DownloadFileActivity.class : OpenFileActivity.class);
		intent.putExtra("fileUrl", str(p, "fileUrl"));
		intent.putExtra("fileId", str(p, "fileId"));
		intent.putExtra("filePath", StringUtil.filterNull(str(p, "filePath")));
		intent.putExtra("fileName", str(p, "fileName"));
		intent.putExtra("fileSize", intOf(p, "fileSize", 0));
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		if (p.get("headers") instanceof Map) {
			// Headers are split into two parallel lists filled in one pass, so key i pairs with
			// value i; values become text through String.valueOf.
			for (Map.Entry<String, Object> header : ((Map<String, Object>) p.get("headers")).entrySet()) {
				keys.add(header.getKey());
				values.add(String.valueOf(header.getValue()));
			}
		}
		// 下载页只在给了请求头时读 key/value(前两个)
		if (!keys.isEmpty()) {
			intent.putStringArrayListExtra("key", keys);
			intent.putStringArrayListExtra("value", values);
		}
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
		// success means the screen has started, not that the download or the opening has finished.
		success(callbackId, null);
	}

	private void zebraAction(String action, Map<String, Object> p, final String callbackId) {
		// All three actions share one callback: success carries printerId, and failures carry a
		// message.
		PrintingCallback callback = new PrintingCallback() {
			@Override
			public void onSuccess(String printerId) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("printerId", printerId);
				success(callbackId, data);
			}

			@Override
			public void onFail(String message) {
				fail(callbackId, message);
			}

			@Override
			public void onError(Exception error) {
				fail(callbackId, error.getMessage());
			}
		};
		// The service is obtained with mActivity, which is null when the bridge's context is not
		// an Activity.
		ZebraPrintingService service = ZebraPrintingService.getInstance(mActivity);
		if ("addZebraPrinter".equals(action)) {
			service.addPrinter(StringUtil.filterNull(str(p, "mac")), callback);
		} else if ("removeZebraPrinter".equals(action)) {
			service.removePrinter(StringUtil.filterNull(str(p, "printerId")), callback);
		} else {
			try {
				// printJson must be the text of a JSON object; a JSONException from bad text is
				// caught and answered as fail.
				service.printingAsync(StringUtil.filterNull(str(p, "printerId")), new JSONObject(StringUtil.filterNull(str(p, "printJson"))), callback);
			} catch (Exception e) {
				fail(callbackId, e.getMessage());
			}
		}
	}

	/**
	 * 录一段视频，返回后压缩并上传(uploadUrl)，结果回给页面，进度调用页面的 progressCallBack(p)
	 */
	private void recordVideo(Map<String, Object> p, String callbackId) {
		// The id and params are held until onActivityResult sees REQUEST_VIDEO.
		videoCallbackId = callbackId;
		videoParam = p;
		// External cache is preferred, with the internal cache used when external storage is
		// unavailable. The millisecond timestamp keeps file names apart between recordings.
		File folder = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
		videoFile = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", videoFile);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(videoFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		try {
			// With no camera app or no Activity host the call throws, and the exception is
			// answered as fail.
			mActivity.startActivityForResult(intent, REQUEST_VIDEO);
		} catch (Exception e) {
			fail(callbackId, e.getMessage());
		}
	}

	/**
	 * 页面的 SQL 在本地数据库执行，参数(params)按位置绑定；createDB 按 tableName/columns[{name,type}] 建表
	 */
	@SuppressWarnings("unchecked")
	private void sqlAction(String action, Map<String, Object> p, String callbackId) {
		// Missing or non-list params bind nothing.
		List<Object> params = p.get("params") instanceof List ? (List<Object>) p.get("params") : new ArrayList<Object>();
		String[] args = new String[params.size()];
		for (int i = 0; i < args.length; i++) {
			Object value = params.get(i);
			// Whole-number Doubles are bound without the fraction: 3.0 binds as "3" and 2.5 as
			// "2.5". Every other value is bound as String.valueOf.
			args[i] = value instanceof Double && ((Double) value) == Math.floor((Double) value)
					? String.valueOf(((Double) value).longValue()) : String.valueOf(value);
		}
		try {
			if ("createDB".equals(action)) {
				String table = str(p, "tableName");
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
				// The table name must match SQL_NAME and columns must be a list, or the call fails
				// before any SQL runs.
				if (table == null || !SQL_NAME.matcher(table).matches() || !(p.get("columns") instanceof List)) {
					fail(callbackId, "bad table");
					return;
				}
				sql.append(table).append(" (");
				List<Object> columns = (List<Object>) p.get("columns");
				for (int i = 0; i < columns.size(); i++) {
					Map<String, Object> column = (Map<String, Object>) columns.get(i);
					String name = str(column, "name");
					// The type defaults to TEXT. Example: tableName "notes" with columns
					// [{name:"id",type:"INTEGER"},{name:"body"}] gives CREATE TABLE IF NOT EXISTS
					// notes (id INTEGER, body TEXT). A column entry that is not an object throws
					// ClassCastException, which is caught below and answered as fail.
					String type = StringUtil.isEmpty(str(column, "type")) ? "TEXT" : str(column, "type");
					if (name == null || !SQL_NAME.matcher(name).matches() || !SQL_NAME.matcher(type).matches()) {
						fail(callbackId, "bad column");
						return;
					}
					sql.append(i == 0 ? "" : ", ").append(name).append(' ').append(type);
				}
				DBHelper.getWriteConn(mContext).execSQL(sql.append(")").toString());
				success(callbackId, null);
			} else if ("sqlExcute".equals(action)) {
				// The page's statement runs with its bound args, and no rows are returned.
				DBHelper.getWriteConn(mContext).execSQL(str(p, "sql"), args);
				success(callbackId, null);
			} else {
				// SQL NULL becomes null and every other value is read as text, so numbers arrive
				// as strings. The cursor is closed in finally even when reading fails.
				Cursor cursor = DBHelper.getReadConn(mContext).rawQuery(str(p, "sql"), args);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				try {
					while (cursor.moveToNext()) {
						Map<String, Object> row = new HashMap<String, Object>();
						for (int i = 0; i < cursor.getColumnCount(); i++) {
							row.put(cursor.getColumnName(i), cursor.getType(i) == Cursor.FIELD_TYPE_NULL ? null : cursor.getString(i));
						}
						rows.add(row);
					}
				} finally {
					cursor.close();
				}
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("rows", rows);
				success(callbackId, result);
			}
		} catch (Exception e) {
			// Any SQLite or cast error is logged under the action name and answered with its
			// message.
			Log.e(TAG, action, e);
			fail(callbackId, e.getMessage());
		}
	}

	/**
	 * 按设置的二次验证方式(sv_type：1 手势, 2 生物识别)验证；未设置时直接通过
	 */
	private void secondaryVerification(String callbackId) {
		// Any non-empty type other than "2" uses the gesture screen.
		String type = CacheAppData.read(mContext, "sv_type");
		Map<String, Object> result = new HashMap<String, Object>();
		if (StringUtil.isEmpty(type)) {
			result.put("result", "none");
			success(callbackId, result);
			return;
		}
		// Held until onActivityResult sees REQUEST_SECONDARY_VERIFICATION.
		verificationCallbackId = callbackId;
		Intent intent = new Intent(mContext, "2".equals(type) ? BiometricsActivity.class : SettingGraphicActivity.class);
		intent.putExtra("from", "check");
		mActivity.startActivityForResult(intent, REQUEST_SECONDARY_VERIFICATION);
	}

	/**
	 * 页面上方显示谷歌地图(BlankFragment)：viewHeight(dp)、centerLat、CenterLong、zoom、stringmarks
	 */
	private void googleMapAction(String action, Map<String, Object> p, String callbackId) {
		// Needs a FragmentActivity host whose layout contains map_container; otherwise the answer
		// is fail.
		if (!(mActivity instanceof FragmentActivity) || mActivity.findViewById(R.id.map_container) == null) {
			fail(callbackId, "no map container");
			return;
		}
		FragmentManager manager = ((FragmentActivity) mActivity).getSupportFragmentManager();
		if ("removeGoogleMapView".equals(action)) {
			// The tag "googleMap" ties show, reload and remove to the same fragment.
			Fragment map = manager.findFragmentByTag("googleMap");
			if (map != null) {
				// commitAllowingStateLoss lets the change commit even after the host has saved its
				// state.
				manager.beginTransaction().remove(map).commitAllowingStateLoss();
			}
		} else {
			Bundle args = new Bundle();
			try {
				// viewHeight defaults to 300. centerLat and CenterLong have no default, so a
				// missing value is parsed as the text "null", throws NumberFormatException and
				// answers fail.
				args.putFloat("viewHeight", Float.parseFloat(String.valueOf(p.containsKey("viewHeight") ? p.get("viewHeight") : 300)));
				args.putFloat("centerLat", Float.parseFloat(String.valueOf(p.get("centerLat"))));
				args.putFloat("CenterLong", Float.parseFloat(String.valueOf(p.get("CenterLong"))));
			} catch (NumberFormatException e) {
				fail(callbackId, e.getMessage());
				return;
			}
			args.putInt("zoom", intOf(p, "zoom", 15));
			args.putString("stringmarks", str(p, "stringmarks"));
			BlankFragment map = new BlankFragment();
			map.setArguments(args);
			// replace removes any map already in the container, so reloadGoogleMap works the same
			// as showing a fresh map.
			manager.beginTransaction().replace(R.id.map_container, map, "googleMap").commitAllowingStateLoss();
		}
		// Answered as soon as the transaction is queued, before the fragment appears.
		success(callbackId, null);
	}

	/**
	 * 行车轨迹(CarLocationUtils)：startDrive 按页面的 distanceInterval(米)、carSpeed、timeInterval(秒)、driveID 开始记录，
	 * endDrive 停止；getRouteData/cleanDriveData 读取/清除记录的轨迹，给了 driveID 时为该行程在 DriveCar 表中的点
	 */
	private void driveAction(String action, Map<String, Object> p, String callbackId) {
		// The tracker is an application-wide singleton, so the settings from startDrive stay in
		// place across pages.
		CarLocationUtils car = CarLocationUtils.getInstance(mContext.getApplicationContext());
		String driveID = StringUtil.filterNull(str(p, "driveID"));
		// The cached track key is per person: "saveDrivingCarData" followed by the person ID.
		String track = "saveDrivingCarData" + DJCacheUtil.readPersonID();
		Map<String, Object> result = new HashMap<String, Object>();
		if ("startDrive".equals(action)) {
			car.driveID = driveID;
			// Defaults when absent are distanceInterval 50, carSpeed 50 and timeInterval 5, stored
			// as text on the tracker before onStartCar is called. isAddress is true only for the
			// exact text "true".
			car.mDistanceInterval = String.valueOf(intOf(p, "distanceInterval", 50));
			car.mCarSpeed = String.valueOf(intOf(p, "carSpeed", 50));
			car.mTimeInterval = String.valueOf(intOf(p, "timeInterval", 5));
			car.isAddress = "true".equals(str(p, "isAddress"));
			car.onStartCar();
		} else if ("endDrive".equals(action)) {
			car.stopLocation();
		} else {
			if ("cleanDriveData".equals(action)) {
				CacheAppData.remove(mContext, track);
			} else {
				String json = CacheAppData.read(mContext, track);
				// The cached JSON is an object keyed by person ID; route is the current person's
				// entry, or an empty list when nothing is cached.
				result.put("route", StringUtil.isEmpty(json) ? new ArrayList<Object>() : JSONUtil.parseJSON(json, Map.class).get(DJCacheUtil.readPersonID()));
			}
			// With a driveID, the DriveCar rows for that drive are also deleted or returned,
			// ordered by pointID, with every column as text.
			if (StringUtil.isNotEmpty(driveID)) {
				SQLiteDatabase db = CarLocationUtils.driveDB();
				if ("cleanDriveData".equals(action)) {
					db.delete("DriveCar", "driveID = ?", new String[] { driveID });
				} else {
					Cursor cursor = db.rawQuery("SELECT * FROM DriveCar WHERE driveID = ? ORDER BY pointID", new String[] { driveID });
					List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
					while (cursor.moveToNext()) {
						Map<String, Object> point = new HashMap<String, Object>();
						for (int i = 0; i < cursor.getColumnCount(); i++) {
							point.put(cursor.getColumnName(i), cursor.getString(i));
						}
						points.add(point);
					}
					cursor.close();
					result.put("points", points);
				}
				// The database handle from driveDB is closed after each use.
				db.close();
			}
		}
		// startDrive, endDrive and cleanDriveData answer with an empty map.
		success(callbackId, result);
	}

	/**
	 * Picker and callbackId of the latest chooseImage; onActivityResult hands picker request codes
	 * here while imagePicker is set.
	 */
	private ImagePickerUtils imagePicker;
	private String imageCallbackId;

	/**
	 * 启动页面并回答页面；没有能打开它的应用时回答失败
	 */
	private void startPage(final Intent intent, final String callbackId) {
		// Always moves to the main thread before starting. Only ActivityNotFoundException becomes
		// fail; other exceptions from startActivity are not caught.
		runOnUi(new Runnable() {
			public void run() {
				if (!(mContext instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					mContext.startActivity(intent);
					success(callbackId, null);
				} catch (android.content.ActivityNotFoundException e) {
					fail(callbackId, e.getMessage());
				}
			}
		});
	}

	public static final int REQUEST_RECORD = 0x7103;
	public static final int REQUEST_PERSONS = 0x7104;
	public static final int REQUEST_TOPIC = 0x7105;
	/** 录音、选人、选话题各自等待结果的回调 */
	private final Map<Integer, String> resultCallbacks = new HashMap<Integer, String>();
	/**
	 * Share parameters from the last initShareOptMenu, null until one arrives.
	 */
	private Map<String, Object> sharePage;
	/**
	 * Kept so that onActivityResult can pass REQUEST_SHARE results to the panel.
	 */
	private ShareUtils shareUtils;

	/**
	 * 启动页面等待结果，结果在 onActivityResult 回给页面
	 */
	private void startForResult(final Intent intent, final int requestCode, final String callbackId) {
		runOnUi(new Runnable() {
			public void run() {
				// The id is stored before the screen starts, so the result always finds it.
				// mActivity is required.
				resultCallbacks.put(requestCode, callbackId);
				mActivity.startActivityForResult(intent, requestCode);
			}
		});
	}

	/**
	 * Adapts service callbacks: data goes back as success, and an AppException goes back as fail
	 * with its error message.
	 */
	private <T> DataCallbackHandler<Void, Void, T> answer(final String callbackId) {
		return new DataCallbackHandler<Void, Void, T>() {
			@Override
			public void onSuccess(T data) {
				success(callbackId, data);
			}

			@Override
			public void onError(AppException e) {
				fail(callbackId, e.getErrorMessage());
			}
		};
	}

	/** 对话框按钮：关闭并回答页面按了哪个(0 取消, 1 确定) */
	private android.content.DialogInterface.OnClickListener dialogAnswer(final String callbackId, final int index) {
		return new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				// index is fixed when the listener is built; the which argument is not used.
				dialog.dismiss();
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("index", index);
				success(callbackId, result);
			}
		};
	}

	/**
	 * 分享面板(ShareUtils)：选了平台就分享页面给出的 title/summary/image/url
	 */
	private void showShare(final Map<String, Object> page, final String callbackId) {
		shareUtils = new ShareUtils(mActivity);
		shareUtils.isSupportTipoff = false;
		shareUtils.setShareListenr(new ShareUtils.IShare() {
			@Override
			public void getShareMessage(ShareUtils utils, int type) {
				ShareMessage message = new ShareMessage();
				message.setTitle(str(page, "title"));
				message.setDescription(str(page, "summary"));
				message.setImageUrl(str(page, "image"));
				message.setUrl(str(page, "url"));
				utils.shareMessage(null, message);
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("platform", type);
				success(callbackId, result);
			}

			@Override
			public void getShareMessageForWeb(ShareUtils utils, int type, JSShowOptMenuParam menuParam) {
				// The web variant ignores menuParam and shares the same page map.
				getShareMessage(utils, type);
			}

			@Override
			public void shareOperate(int resultCode) {
			}
		});
		// Registered so that a share result with any code other than 1 answers cancel in
		// onActivityResult.
		resultCallbacks.put(ShareUtils.REQUEST_SHARE, callbackId);
		shareUtils.showShare(new StartActivityForResultDelegate() {
			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
				mActivity.startActivityForResult(intent, requestCode);
			}
		}, null);
	}

	/**
	 * 选图(sourceType：camera 拍照, album 多选相册, 其他弹出选择)；选中的图片以路径和 base64 回给页面
	 */
	private void chooseImage(Map<String, Object> p, String callbackId) {
		imageCallbackId = callbackId;
		imagePicker = new ImagePickerUtils(mActivity, new StartActivityForResultDelegate() {
			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
				mActivity.startActivityForResult(intent, requestCode);
			}
		}, new ImagePickerUtils.OnCapturePrepare() {
			@Override
			public void onCapture(String path) {
				// All three picker outcomes lead into imagesChosen: one path, a list of paths, or
				// content URIs resolved to paths.
				imagesChosen(java.util.Collections.singletonList(path));
			}

			@Override
			public void onCapture(List<String> paths) {
				imagesChosen(paths == null ? new ArrayList<String>() : paths);
			}

			@Override
			public void onCaptureUri(List<String> uris) {
				List<String> paths = new ArrayList<String>();
				for (String uri : uris) {
					Uri u = Uri.parse(uri);
					// file: URIs give their path directly; other schemes are resolved by
					// ImageUtil.
					paths.add("file".equals(u.getScheme()) ? u.getPath() : ImageUtil.getFilePathFromUri(mContext, u));
				}
				imagesChosen(paths);
			}
		});
		// A sourceType of camera or album picks a source directly; anything else lets the picker
		// offer its own choice.
		if ("camera".equals(str(p, "sourceType"))) {
			imagePicker.openCapture();
		} else if ("album".equals(str(p, "sourceType"))) {
			imagePicker.openGallery(0);
		} else {
			imagePicker.open();
		}
	}

	private void imagesChosen(List<String> paths) {
		List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
		for (String path : paths) {
			Map<String, Object> image = new HashMap<String, Object>();
			image.put("path", path);
			// Each image is answered with both its path and a base64 copy, so a large selection
			// produces a large answer.
			image.put("base64", ImageUtil.imageToBase64(path));
			images.add(image);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("images", images);
		success(imageCallbackId, result);
	}

	/**
	 * 图片(base64 或 url)存入相册
	 */
	private void saveImage(Map<String, Object> p, String callbackId) {
		try {
			Bitmap bitmap;
			String data = str(p, "base64");
			if (StringUtil.isNotEmpty(data)) {
				// Everything up to the first comma, such as a data-URL prefix, is skipped. With no
				// comma, indexOf gives -1, adding 1 makes it 0, and the whole string is decoded.
				byte[] bytes = android.util.Base64.decode(data.substring(data.indexOf(',') + 1), android.util.Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} else {
				// Without base64, the url is fetched on this worker thread.
				java.io.InputStream in = new java.net.URL(str(p, "url")).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			// An image that cannot be decoded gives a null bitmap and answers fail, as does a
			// failed save.
			if (bitmap != null && ImageUtil.saveImageToGallery(bitmap, mContext)) {
				success(callbackId, null);
			} else {
				fail(callbackId, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "saveImage", e);
			fail(callbackId, e.getMessage());
		}
	}

	/**
	 * 本地文件(path 或 paths)上传为附件，回给页面 fileIDs
	 */
	@SuppressWarnings("unchecked")
	private void uploadFiles(Map<String, Object> p, final String callbackId) {
		final UploadFileList<FileBean> files = new UploadFileList<FileBean>();
		// paths and a single path may both be given; path is appended after the list entries.
		List<Object> paths = p.get("paths") instanceof List ? (List<Object>) p.get("paths") : new ArrayList<Object>();
		if (StringUtil.isNotEmpty(str(p, "path"))) {
			paths.add(str(p, "path"));
		}
		for (Object path : paths) {
			FileBean bean = new FileBean();
			bean.filePath = String.valueOf(path);
			files.add(bean);
		}
		// With no file at all, the call fails before anything is uploaded.
		if (files.isEmpty()) {
			fail(callbackId, "no file");
			return;
		}
		String communityID = StringUtil.isEmpty(str(p, "communityID")) ? DJCacheUtil.readCommunityID() : str(p, "communityID");
		// from defaults to 0, and the community falls back to the current one.
		new FileUploadService(mContext).uploadFile(null, communityID, intOf(p, "from", 0), files, new IFileUploadCallback() {
			@Override
			public void onSuccess(UploadFileList<FileBean> list, boolean isDynamicFile) {
				// fileIDs follow the order of the returned list.
				List<String> fileIDs = new ArrayList<String>();
				for (FileBean bean : list) {
					fileIDs.add(bean.fileID);
				}
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("fileIDs", fileIDs);
				success(callbackId, result);
			}

			@Override
			public void onUploadError(UploadFileList<FileBean> list, Object errorInfo, boolean isDynamicFile) {
				fail(callbackId, errorInfo);
			}

			@Override
			public void onNoNetwork(UploadFileList<FileBean> list, String message, boolean isDynamicFile) {
				fail(callbackId, message);
			}

			@Override
			public void onLocaleError(UploadFileList<FileBean> list, String errorInfo, boolean isDynamicFile) {
				fail(callbackId, errorInfo);
			}
		});
	}

	/**
	 * 宿主把 onActivityResult 转给页面桥：选图、录像与二次验证的结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker codes are checked first, and only while a picker exists. Success answers arrive
		// through the picker callbacks into imagesChosen, so here only a non-success result
		// answers cancel.
		if (imagePicker != null && (requestCode == 8193 || requestCode == 8194 || requestCode == 26 || requestCode == 8195
				|| requestCode == 8197)) {
			if (imagePicker.onActivityResult(requestCode, resultCode, data) != ImagePickerUtils.IMAGE_PICKER_SUCCESS) {
				fail(imageCallbackId, "cancel");
			}
			return;
		}
		// Removal also runs for codes nobody is waiting on, and then just yields null.
		String callbackId = resultCallbacks.remove(requestCode);
		if (requestCode == ShareUtils.REQUEST_SHARE && shareUtils != null) {
			shareUtils.onActivityResult(requestCode, resultCode, data);
			// A result code of 1 gets no answer here because showShare already answered success;
			// any other code answers cancel.
			if (resultCode != 1) {
				fail(callbackId, "cancel");
			}
			return;
		}
		if (requestCode == REQUEST_RECORD || requestCode == REQUEST_PERSONS || requestCode == REQUEST_TOPIC) {
			Map<String, Object> result = new HashMap<String, Object>();
			// Each request answers success only with its expected result code and data; anything
			// else, including a plain back press, answers cancel.
			if (requestCode == REQUEST_RECORD && resultCode == Constants.RECORD_FINISH && data != null) {
				result.put("recordPath", data.getStringExtra("recordPath"));
				result.put("recordTimeLength", String.valueOf(data.getCharSequenceExtra("recordTimeLength")));
			} else if (requestCode == REQUEST_PERSONS && resultCode == 2 && data != null) {
				// 选中的人按 personID 为键
				result.put("persons", new ArrayList<Object>(JSONUtil.parseJSON(data.getStringExtra("result"), Map.class).values()));
			} else if (requestCode == REQUEST_TOPIC && data != null && StringUtil.isNotEmpty(data.getStringExtra("topicStr"))) {
				result.put("topic", data.getStringExtra("topicStr"));
			} else {
				fail(callbackId, "cancel");
				return;
			}
			success(callbackId, result);
			return;
		}
		// videoParam also serves as the pending flag, so a stray REQUEST_VIDEO result after
		// completion is ignored.
		if (requestCode == REQUEST_VIDEO && videoParam != null) {
			if (resultCode == Activity.RESULT_OK && videoFile.exists()) {
				// A successful recording is compressed and uploaded by VideoCompressAsyncTask. It
				// receives the callbackId, the handler and the progressCallBack name, so it can
				// answer and report progress itself; mWebView is null for a Crosswalk bridge.
				new VideoCompressAsyncTask(mContext, str(videoParam, "uploadUrl"), videoCallbackId, str(videoParam, "progressCallBack"),
						handler, mWebView, intOf(videoParam, "resolutionType", 0), Uri.fromFile(videoFile))
						.execute(videoFile.getPath(), videoFile.getParent());
			} else {
				fail(videoCallbackId, "cancel");
			}
			videoParam = null;
		} else if (requestCode == REQUEST_SECONDARY_VERIFICATION && verificationCallbackId != null) {
			Map<String, Object> result = new HashMap<String, Object>();
			// Success needs RESULT_OK plus result "ok" in the data; every other outcome answers
			// fail with result "fail".
			if (resultCode == Activity.RESULT_OK && data != null && "ok".equals(data.getStringExtra("result"))) {
				result.put("result", "ok");
				success(verificationCallbackId, result);
			} else {
				result.put("result", "fail");
				fail(verificationCallbackId, result);
			}
			verificationCallbackId = null;
		}
	}

	/**
	 * Must list exactly the names that dispatch handles in its switch; a name missing here makes
	 * checkFun report false for an action that works.
	 */
	private static final Set<String> DIRECT_ACTIONS = new HashSet<String>(java.util.Arrays.asList("closeWindow",
			"closeWindowWithMessage", "goBackToMain", "historyBack", "needLogin", "needLoginForThird", "getAppInfo",
			"currentLanguage", "getTimeZone", "getNetWorkType", "getDeviceUniqueID", "setCacheValue", "getCacheValue",
			"switchScreen", "hideOrShowBackButton", "updateTabbarBadge", "getLocation", "inChina", "getCalendarList", "sendInvitation",
			"enterExperience", "startDrive", "endDrive", "getRouteData", "cleanDriveData", "getCustomizedData",
			"showMessage", "privacySet", "checkFun", "createWindow", "openFile", "showScan", "logOut", "getServerList",
			"sendHttpConnect", "allowShare", "customTextButton", "showCustomDialog", "dismissCustomDialog", "submitFeedBack",
			"addServer", "updateServer", "deleteServer", "checkServer", "downloadFile", "deleteDownloadFile",
			"addZebraPrinter", "removeZebraPrinter", "printingZebraPrinter", "connectSewooPrinter", "printingSewooPrinter",
			"disconnectSewooPrinter", "video", "createDB", "sqlExcute", "selectSqlExcute", "secondaryverification",
			"showGoogleMapView", "reloadGoogleMap", "removeGoogleMapView", "previewImage", "showPicList", "getThemeColor",
			"chooseImage", "saveImage", "downloadImage", "uploadFile", "uploadFileByApp", "finishJdajia",
			"setNotificationReadBySourceType", "getAllNotificationBySourceType", "getLatestNotificationBySourceType",
			"getNotificationCountBySourceType", "deleteNotification", "getTopicPresetInfo", "getSpecifiedPageCount",
			"goBackToSpecifiedPage", "versionUpdate", "vibrateandRing", "checkPermission", "showPerson", "showBlog",
			"goToGlobalSearch", "joinCommunity", "joinGroup", "showLocation", "openThreeMapNav", "getFile", "showFile",
			"appPay", "payCheck", "wxpay", "wxInvoice", "alipay", "getCardInfo",
			"gotoSetting", "systemSetting", "openLocationSet", "openOtherApp", "initShareOptMenu", "showOptMenu",
			"shareDocument", "record", "getScreenShot", "showQRCode", "showAllCommunity", "showAllGroup", "choosePersons", "getTopic",
			"putPresetMenuList", "showFeedList", "getMySelfSendFeed", "getMySelfCollections", "findSendFeedQuque", "showNativeDialog",
			"updatePassword", "weixinLogin", "feedAction", "forward", "getReceiveListTopicInfo", "reloadReceiveList", "enterCommunity",
			"endScan"));

	private static boolean hasDirectAction(String name) {
		return DIRECT_ACTIONS.contains(name);
	}

	/* ---------------- 宿主覆写的钩子 ---------------- */

	public void requestPortalGroupIn(JSPortalGroupParam param) {
	}

	/**
	 * Hooks like this one are called on the main thread with the parsed parameter object, which is
	 * null when parse could not build one. They do nothing here; a host overrides the ones its
	 * pages use.
	 */
	public void requestAllGroupIn(JSPortalAllGroupParam param) {
	}

	public void requestPortalListIn(JSShowPortalListParam param) {
	}

	public void requestPortalFeedIn(JSPortalFeedParam param) {
	}

	public void requestPortalProductIn(JSPortalProductParam param) {
	}

	public void showProductIn(JSProductParam param) {
	}

	public void touchPortalTopicIn(JSTopicParam param) {
	}

	public void requestPortalTopicIn(JSPortalTopicParam param) {
	}

	public void getPicIn(JSPicDownloadParam param) {
	}

	public void createFeedIn(JSCreateFeedParam param) {
	}

	public void showPortalErrorIn(JSShowPortalErrorParam param) {
	}

	public void showPortalDetailIn(JSShowPortalDetailParam param) {
	}

	public void showGroupIn(JSGroupParam param) {
	}

	public void requestJoinGroupIn(JSRequestJoinParam param) {
	}

	public void showFeedDetailIn(JSFeedParam param) {
	}

	public void requestFeedIn(JSTabFeedParam param) {
	}

	public void addCommentIn(JSAddCommentParam param) {
	}

	public void showPromptIn(PromptParam param) {
	}

	public void showReadListIn(JSFeedParam param) {
	}

	public void showPraiseListIn(JSFeedParam param) {
	}

	public void showCommentListIn(JSFeedParam param) {
	}

	public void showGroupSearchIn() {
	}

	public void showGroupListIn() {
	}

	/* ---------------- 页面调用 ---------------- */

	@JavascriptInterface
	@Override
	public void getPersonInIAM(String paramJason) {
		// No case in dispatch handles this name, so the base class answers it as unsupported.
		dispatch("getPersonInIAM", paramJason);
	}

	@JavascriptInterface
	@Override
	public void needLogin(String paramJason) {
		dispatch("needLogin", paramJason);
	}

	@JavascriptInterface
	@Override
	public void needLoginForThird(String paramJason) {
		dispatch("needLoginForThird", paramJason);
	}

	@JavascriptInterface
	@Override
	public void touchPortalTopic(String paramJason) {
		// Parsing happens on the calling thread and only the hook call moves to the main thread,
		// so a parse exception is thrown back to the page's call, never to the hook.
		final JSTopicParam param = parse(paramJason, JSTopicParam.class);
		runOnUi(new Runnable() {
			public void run() {
				touchPortalTopicIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void requestPortalList(String paramJason) {
		final JSShowPortalListParam param = parse(paramJason, JSShowPortalListParam.class);
		runOnUi(new Runnable() {
			public void run() {
				requestPortalListIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void requestPortalTopic(String paramJason) {
		final JSPortalTopicParam param = parse(paramJason, JSPortalTopicParam.class);
		runOnUi(new Runnable() {
			public void run() {
				requestPortalTopicIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void requestPortalFeed(String paramJason) {
		final JSPortalFeedParam param = parse(paramJason, JSPortalFeedParam.class);
		runOnUi(new Runnable() {
			public void run() {
				requestPortalFeedIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void requestPortalGroup(String paramJason) {
		final JSPortalGroupParam param = parse(paramJason, JSPortalGroupParam.class);
		runOnUi(new Runnable() {
			public void run() {
				requestPortalGroupIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void requestPortalShop(String paramJason) {
		final JSPortalProductParam param = parse(paramJason, JSPortalProductParam.class);
		runOnUi(new Runnable() {
			public void run() {
				requestPortalProductIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void getCalendarList(String paramJason) {
		dispatch("getCalendarList", paramJason);
	}

	@JavascriptInterface
	@Override
	public void getTimeZone(String paramJason) {
		dispatch("getTimeZone", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showPortalDetail(String paramJason) {
		final JSShowPortalDetailParam param = parse(paramJason, JSShowPortalDetailParam.class);
		runOnUi(new Runnable() {
			public void run() {
				showPortalDetailIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void createFeed(String paramJason) {
		final JSCreateFeedParam param = parse(paramJason, JSCreateFeedParam.class);
		runOnUi(new Runnable() {
			public void run() {
				createFeedIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void saveFormFeed(String paramJason) {
		dispatch("saveFormFeed", paramJason);
	}

	@JavascriptInterface
	@Override
	public void getMySelfSendFeed() {
		// Calls without arguments pass null, so the map is empty and the answer goes out with a
		// null callbackId.
		dispatch("getMySelfSendFeed", null);
	}

	@JavascriptInterface
	@Override
	public void getMySelfCollections() {
		dispatch("getMySelfCollections", null);
	}

	@JavascriptInterface
	@Override
	public void showGroup(String paramJason) {
		final JSGroupParam param = parse(paramJason, JSGroupParam.class);
		runOnUi(new Runnable() {
			public void run() {
				showGroupIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void requestAllGroup(String paramJason) {
		final JSPortalAllGroupParam param = parse(paramJason, JSPortalAllGroupParam.class);
		runOnUi(new Runnable() {
			public void run() {
				requestAllGroupIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void requestJoinGroup(String paramJason) {
		final JSRequestJoinParam param = parse(paramJason, JSRequestJoinParam.class);
		runOnUi(new Runnable() {
			public void run() {
				requestJoinGroupIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void showGroupList() {
		runOnUi(new Runnable() {
			public void run() {
				showGroupListIn();
			}
		});
	}

	@JavascriptInterface
	@Override
	public void showQRCode(String paramJason) {
		dispatch("showQRCode", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showScan(String paramJason) {
		dispatch("showScan", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showFeedDetail(String paramJason) {
		final JSFeedParam param = parse(paramJason, JSFeedParam.class);
		runOnUi(new Runnable() {
			public void run() {
				showFeedDetailIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void showFeedList(String paramJason) {
		dispatch("showFeedList", paramJason);
	}

	@JavascriptInterface
	@Override
	public void closeWindow() {
		dispatch("closeWindow", null);
	}

	@JavascriptInterface
	@Override
	public void goBackToMain() {
		dispatch("goBackToMain", null);
	}

	@JavascriptInterface
	@Override
	public void closeWindowWithMessage(String paramJason) {
		dispatch("closeWindowWithMessage", paramJason);
	}

	@JavascriptInterface
	@Override
	public void finishJdajia(String paramJason) {
		dispatch("finishJdajia", paramJason);
	}

	@JavascriptInterface
	@Override
	public void updatePassword(String paramJason) {
		dispatch("updatePassword", paramJason);
	}

	@JavascriptInterface
	@Override
	public void logOut(String paramJason) {
		dispatch("logOut", paramJason);
	}

	@JavascriptInterface
	@Override
	public void weixinLogin(String paramJason) {
		dispatch("weixinLogin", paramJason);
	}

	@JavascriptInterface
	@Override
	public void appLogin(String paramJason) {
		// No dispatch case handles this name; it is answered as unsupported.
		dispatch("appLogin", paramJason);
	}

	@JavascriptInterface
	@Override
	public void sendHttpConnect(String paramJason) {
		dispatch("sendHttpConnect", paramJason);
	}

	@JavascriptInterface
	@Override
	public void openOtherApp(String paramJason) {
		dispatch("openOtherApp", paramJason);
	}

	@JavascriptInterface
	@Override
	public void putPresetMenuList(String paramJason) {
		dispatch("putPresetMenuList", paramJason);
	}

	@JavascriptInterface
	@Override
	public void createWindow(String paramJason) {
		dispatch("createWindow", paramJason);
	}

	@JavascriptInterface
	@Override
	public void statusWindow(String paramJason) {
		// statusWindow has no dispatch case and is answered as unsupported.
		dispatch("statusWindow", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showOptMenu(String paramJason) {
		dispatch("showOptMenu", paramJason);
	}

	@JavascriptInterface
	@Override
	public void downloadImage(String paramJason) {
		dispatch("downloadImage", paramJason);
	}

	@JavascriptInterface
	@Override
	public void historyBack() {
		dispatch("historyBack", null);
	}

	@JavascriptInterface
	@Override
	public void forward(String paramJason) {
		dispatch("forward", paramJason);
	}

	@JavascriptInterface
	@Override
	public void reloadReceiveList(String paramJason) {
		dispatch("reloadReceiveList", paramJason);
	}

	@JavascriptInterface
	@Override
	public void switchScreen(String paramJason) {
		dispatch("switchScreen", paramJason);
	}

	@JavascriptInterface
	@Override
	public void downloadFile(String paramJason) {
		dispatch("downloadFile", paramJason);
	}

	@JavascriptInterface
	@Override
	public void previewImage(String paramJason) {
		dispatch("previewImage", paramJason);
	}

	@JavascriptInterface
	@Override
	public void getAppInfo(String paramJason) {
		dispatch("getAppInfo", paramJason);
	}

	@JavascriptInterface
	@Override
	public void customTextButton(String paramJason) {
		dispatch("customTextButton", paramJason);
	}

	@JavascriptInterface
	@Override
	public void getNetWorkType(String paramJason) {
		dispatch("getNetWorkType", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showReadList(String paramJason) {
		final JSFeedParam param = parse(paramJason, JSFeedParam.class);
		runOnUi(new Runnable() {
			public void run() {
				showReadListIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void showPicList(String paramJason) {
		dispatch("showPicList", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showCommentList(String paramJason) {
		final JSFeedParam param = parse(paramJason, JSFeedParam.class);
		runOnUi(new Runnable() {
			public void run() {
				showCommentListIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void showPraiseList(String paramJason) {
		final JSFeedParam param = parse(paramJason, JSFeedParam.class);
		runOnUi(new Runnable() {
			public void run() {
				showPraiseListIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void showBlog(String paramJason) {
		dispatch("showBlog", paramJason);
	}

	@JavascriptInterface
	@Override
	public void addCustomRightButton(String paramJason) {
		// No dispatch case handles this name; it is answered as unsupported.
		dispatch("addCustomRightButton", paramJason);
	}

	@JavascriptInterface
	@Override
	public void getPic(String paramJason) {
		final JSPicDownloadParam param = parse(paramJason, JSPicDownloadParam.class);
		runOnUi(new Runnable() {
			public void run() {
				getPicIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void payCheck(String paramJason) {
		dispatch("payCheck", paramJason);
	}

	@JavascriptInterface
	@Override
	public void requestFeed(String paramJason) {
		final JSTabFeedParam param = parse(paramJason, JSTabFeedParam.class);
		runOnUi(new Runnable() {
			public void run() {
				requestFeedIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void getFile(String paramJason) {
		dispatch("getFile", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showFile(String paramJason) {
		dispatch("showFile", paramJason);
	}

	@JavascriptInterface
	@Override
	public void uploadFile(String paramJason) {
		dispatch("uploadFile", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showPerson(String paramJason) {
		dispatch("showPerson", paramJason);
	}

	@JavascriptInterface
	@Override
	public void openThreeMapNav(String paramJason) {
		dispatch("openThreeMapNav", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showPortalError(String paramJason) {
		final JSShowPortalErrorParam param = parse(paramJason, JSShowPortalErrorParam.class);
		runOnUi(new Runnable() {
			public void run() {
				showPortalErrorIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void openFile(String paramJason) {
		dispatch("openFile", paramJason);
	}

	@JavascriptInterface
	@Override
	public void appPay(String paramJason) {
		dispatch("appPay", paramJason);
	}

	@JavascriptInterface
	@Override
	public void updateTabbarBadge(String paramJason) {
		dispatch("updateTabbarBadge", paramJason);
	}

	@JavascriptInterface
	@Override
	public void allowShare(String paramJason) {
		dispatch("allowShare", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showProduct(String paramJason) {
		final JSProductParam param = parse(paramJason, JSProductParam.class);
		runOnUi(new Runnable() {
			public void run() {
				showProductIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void wxpay(String paramJason) {
		dispatch("wxpay", paramJason);
	}

	@JavascriptInterface
	@Override
	public void alipay(String paramJason) {
		dispatch("alipay", paramJason);
	}

	@JavascriptInterface
	@Override
	public void shareDocument(String paramJason) {
		dispatch("shareDocument", paramJason);
	}

	@JavascriptInterface
	@Override
	public void addSettingButton(String paramJason) {
		dispatch("addSettingButton", paramJason);
	}

	@JavascriptInterface
	@Override
	public void feedAction(String paramJason) {
		dispatch("feedAction", paramJason);
	}

	@JavascriptInterface
	@Override
	public void checkFun(String fun) {
		// The text is read as a JSON object holding name and callbackId.
		dispatch("checkFun", fun);
	}

	@JavascriptInterface
	@Override
	public void addZebraPrinter(String fun) {
		dispatch("addZebraPrinter", fun);
	}

	@JavascriptInterface
	@Override
	public void removeZebraPrinter(String fun) {
		dispatch("removeZebraPrinter", fun);
	}

	@JavascriptInterface
	@Override
	public void hideOrShowBackButton(String fun) {
		dispatch("hideOrShowBackButton", fun);
	}

	@JavascriptInterface
	@Override
	public void initShareOptMenu(String fun) {
		dispatch("initShareOptMenu", fun);
	}

	@JavascriptInterface
	@Override
	public void getServerList(String fun) {
		dispatch("getServerList", fun);
	}

	@JavascriptInterface
	@Override
	public void addServer(String fun) {
		dispatch("addServer", fun);
	}

	@JavascriptInterface
	@Override
	public void updateServer(String fun) {
		dispatch("updateServer", fun);
	}

	@JavascriptInterface
	@Override
	public void deleteServer(String fun) {
		dispatch("deleteServer", fun);
	}

	@JavascriptInterface
	@Override
	public void showGoogleMapView(String fun) {
		dispatch("showGoogleMapView", fun);
	}

	@JavascriptInterface
	@Override
	public void removeGoogleMapView(String fun) {
		dispatch("removeGoogleMapView", fun);
	}

	@JavascriptInterface
	@Override
	public void reloadGoogleMap(String fun) {
		dispatch("reloadGoogleMap", fun);
	}

	@JavascriptInterface
	@Override
	public void getSpecifiedPageCount(String fun) {
		dispatch("getSpecifiedPageCount", fun);
	}

	@JavascriptInterface
	@Override
	public void goBackToSpecifiedPage(String fun) {
		dispatch("goBackToSpecifiedPage", fun);
	}

	@JavascriptInterface
	@Override
	public void getRouteData(String fun) {
		dispatch("getRouteData", fun);
	}

	@JavascriptInterface
	@Override
	public void startDrive(String fun) {
		dispatch("startDrive", fun);
	}

	@JavascriptInterface
	@Override
	public void setWebParam(String para) {
		// setWebParam has no case here and reaches the default branch.
		dispatch("setWebParam", para);
	}

	@JavascriptInterface
	@Override
	public void wxInvoice(String para) {
		dispatch("wxInvoice", para);
	}

	@JavascriptInterface
	@Override
	public void setNotificationReadBySourceType(String para) {
		dispatch("setNotificationReadBySourceType", para);
	}

	@JavascriptInterface
	@Override
	public void getLatestNotificationBySourceType(String para) {
		dispatch("getLatestNotificationBySourceType", para);
	}

	@JavascriptInterface
	@Override
	public void getAllNotificationBySourceType(String para) {
		dispatch("getAllNotificationBySourceType", para);
	}

	@JavascriptInterface
	@Override
	public void getNotificationCountBySourceType(String para) {
		dispatch("getNotificationCountBySourceType", para);
	}

	@JavascriptInterface
	@Override
	public void deleteNotification(String para) {
		dispatch("deleteNotification", para);
	}

	@JavascriptInterface
	@Override
	public void showNativeDialog(String para) {
		dispatch("showNativeDialog", para);
	}

	@JavascriptInterface
	@Override
	public void showMessage(String para) {
		dispatch("showMessage", para);
	}

	@JavascriptInterface
	@Override
	public void currentLanguage(String para) {
		dispatch("currentLanguage", para);
	}

	@JavascriptInterface
	@Override
	public void getDeviceUniqueID(String para) {
		dispatch("getDeviceUniqueID", para);
	}

	@JavascriptInterface
	@Override
	public void scanDevice(String para) {
		// scanDevice and the two connectPeripheral calls below have no dispatch case and are
		// answered as unsupported.
		dispatch("scanDevice", para);
	}

	@JavascriptInterface
	@Override
	public void connectPeripheralAndRead(String para) {
		dispatch("connectPeripheralAndRead", para);
	}

	@JavascriptInterface
	@Override
	public void connectPeripheralAndWrite(String para) {
		dispatch("connectPeripheralAndWrite", para);
	}

	@JavascriptInterface
	@Override
	public void connectSewooPrinter(String para) {
		dispatch("connectSewooPrinter", para);
	}

	@JavascriptInterface
	@Override
	public void printingSewooPrinter(String para) {
		dispatch("printingSewooPrinter", para);
	}

	@JavascriptInterface
	@Override
	public void disconnectSewooPrinter(String para) {
		dispatch("disconnectSewooPrinter", para);
	}

	@JavascriptInterface
	@Override
	public void printingTSCPrinter(String para) {
		// No TSC case exists, so this call is answered as unsupported.
		dispatch("printingTSCPrinter", para);
	}

	@JavascriptInterface
	@Override
	public void printingZebraPrinter(String para) {
		dispatch("printingZebraPrinter", para);
	}

	@JavascriptInterface
	@Override
	public void joinGroup(String para) {
		dispatch("joinGroup", para);
	}

	@JavascriptInterface
	@Override
	public void versionUpdate(String para) {
		dispatch("versionUpdate", para);
	}

	@JavascriptInterface
	@Override
	public void choosePersons(String para) {
		dispatch("choosePersons", para);
	}

	@JavascriptInterface
	@Override
	public void addComment(String para) {
		final JSAddCommentParam param = parse(para, JSAddCommentParam.class);
		runOnUi(new Runnable() {
			public void run() {
				addCommentIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void accountConvert(String para) {
		dispatch("accountConvert", para);
	}

	@JavascriptInterface
	@Override
	public void getTopic(String para) {
		dispatch("getTopic", para);
	}

	@JavascriptInterface
	@Override
	public void submitFeedBack(String para) {
		dispatch("submitFeedBack", para);
	}

	@JavascriptInterface
	@Override
	public void chooseImage(String paramJason) {
		dispatch("chooseImage", paramJason);
	}

	@JavascriptInterface
	@Override
	public void inChina(String para) {
		dispatch("inChina", para);
	}

	@JavascriptInterface
	@Override
	public void getTopicPresetInfo(String paramJason) {
		dispatch("getTopicPresetInfo", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showAllGroup(String paramJason) {
		dispatch("showAllGroup", paramJason);
	}

	@JavascriptInterface
	@Override
	public void getCardInfo(String it) {
		dispatch("getCardInfo", it);
	}

	@JavascriptInterface
	@Override
	public void startIMConversation(String it) {
		dispatch("startIMConversation", it);
	}

	@JavascriptInterface
	@Override
	public void gotoSetting(String paramJason) {
		dispatch("gotoSetting", paramJason);
	}

	@JavascriptInterface
	@Override
	public void openLocationSet(String paramJason) {
		dispatch("openLocationSet", paramJason);
	}

	@JavascriptInterface
	@Override
	public void record(String s) {
		dispatch("record", s);
	}

	@JavascriptInterface
	@Override
	public void video(String s) {
		dispatch("video", s);
	}

	@JavascriptInterface
	@Override
	public void privacySet(String paramJason) {
		dispatch("privacySet", paramJason);
	}

	@JavascriptInterface
	@Override
	public void vibrateandRing(String paramJason) {
		dispatch("vibrateandRing", paramJason);
	}

	@JavascriptInterface
	@Override
	public void showAllCommunity() {
		dispatch("showAllCommunity", null);
	}

	@JavascriptInterface
	@Override
	public void enterCommunity(String paramJason) {
		dispatch("enterCommunity", paramJason);
	}

	@JavascriptInterface
	@Override
	public void getLocation(String s) {
		dispatch("getLocation", s);
	}

	@JavascriptInterface
	@Override
	public void systemSetting() {
		dispatch("systemSetting", null);
	}

	@JavascriptInterface
	@Override
	public void findSendFeedQuque() {
		dispatch("findSendFeedQuque", null);
	}

	@JavascriptInterface
	@Override
	public void saveImage(String it) {
		dispatch("saveImage", it);
	}

	@JavascriptInterface
	@Override
	public void showLocation(String it) {
		dispatch("showLocation", it);
	}

	@JavascriptInterface
	@Override
	public void getReceiveListTopicInfo(String it) {
		dispatch("getReceiveListTopicInfo", it);
	}

	@JavascriptInterface
	@Override
	public void setCustomizationTopic(String paramJason) {
		// setCustomizationTopic and saveCustomizedData have no dispatch case; getCustomizedData is
		// the only customisation call handled.
		dispatch("setCustomizationTopic", paramJason);
	}

	@JavascriptInterface
	@Override
	public void getThemeColor(String paramJason) {
		dispatch("getThemeColor", paramJason);
	}

	@JavascriptInterface
	@Override
	public void sendInvitation() {
		dispatch("sendInvitation", null);
	}

	@JavascriptInterface
	@Override
	public void getCustomizedData(String paramJason) {
		dispatch("getCustomizedData", paramJason);
	}

	@JavascriptInterface
	@Override
	public void saveCustomizedData(String paramJason) {
		dispatch("saveCustomizedData", paramJason);
	}

	@JavascriptInterface
	@Override
	public void checkPermission(String para) {
		dispatch("checkPermission", para);
	}

	@JavascriptInterface
	@Override
	public void checkServer(String para) {
		dispatch("checkServer", para);
	}

	@JavascriptInterface
	@Override
	public void cleanDriveData(String para) {
		dispatch("cleanDriveData", para);
	}

	@JavascriptInterface
	@Override
	public void createDB(String para) {
		dispatch("createDB", para);
	}

	@JavascriptInterface
	@Override
	public void deleteDownloadFile(String para) {
		dispatch("deleteDownloadFile", para);
	}

	@JavascriptInterface
	@Override
	public void dismissCustomDialog(String para) {
		dispatch("dismissCustomDialog", para);
	}

	@JavascriptInterface
	@Override
	public void endDrive(String para) {
		dispatch("endDrive", para);
	}

	@JavascriptInterface
	@Override
	public void endScan(String para) {
		dispatch("endScan", para);
	}

	@JavascriptInterface
	@Override
	public void enterExperience(String para) {
		dispatch("enterExperience", para);
	}

	@JavascriptInterface
	@Override
	public void getCacheValue(String para) {
		dispatch("getCacheValue", para);
	}

	@JavascriptInterface
	@Override
	public void getH5DebugMode(String para) {
		// getH5DebugMode is answered as unsupported.
		dispatch("getH5DebugMode", para);
	}

	@JavascriptInterface
	@Override
	public void getScreenShot(String para) {
		dispatch("getScreenShot", para);
	}

	@JavascriptInterface
	@Override
	public void goToGlobalSearch(String para) {
		dispatch("goToGlobalSearch", para);
	}

	@JavascriptInterface
	@Override
	public void joinCommunity(String para) {
		dispatch("joinCommunity", para);
	}

	@JavascriptInterface
	@Override
	public void secondaryverification(String para) {
		dispatch("secondaryverification", para);
	}

	@JavascriptInterface
	@Override
	public void selectSqlExcute(String para) {
		dispatch("selectSqlExcute", para);
	}

	@JavascriptInterface
	@Override
	public void setCacheValue(String para) {
		dispatch("setCacheValue", para);
	}

	@JavascriptInterface
	@Override
	public void setSmartApiLink(String para) {
		dispatch("setSmartApiLink", para);
	}

	@JavascriptInterface
	@Override
	public void showCustomDialog(String para) {
		dispatch("showCustomDialog", para);
	}

	@JavascriptInterface
	@Override
	public void showGroupSearch() {
		// Takes no parameters, so the hook is simply posted to the main thread.
		runOnUi(new Runnable() {
			public void run() {
				showGroupSearchIn();
			}
		});
	}

	@JavascriptInterface
	@Override
	public void showListMessageDetail(String para) {
		dispatch("showListMessageDetail", para);
	}

	@JavascriptInterface
	@Override
	public void showPrompt(String para) {
		final PromptParam param = parse(para, PromptParam.class);
		runOnUi(new Runnable() {
			public void run() {
				showPromptIn(param);
			}
		});
	}

	@JavascriptInterface
	@Override
	public void sqlExcute(String para) {
		dispatch("sqlExcute", para);
	}

	@JavascriptInterface
	@Override
	public void systemNtive() {
		// Forwarded without parameters and answered as unsupported.
		dispatch("systemNtive", null);
	}

	@JavascriptInterface
	@Override
	public void systemPermissionsAlert(String para) {
		dispatch("systemPermissionsAlert", para);
	}

	@JavascriptInterface
	@Override
	public void uploadFileByApp(String para) {
		// Takes the same path as uploadFile.
		dispatch("uploadFileByApp", para);
	}
}
