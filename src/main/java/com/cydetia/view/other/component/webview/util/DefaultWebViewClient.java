package com.cydetia.view.other.component.webview.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.finishJdajia.JdajiaService;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统 WebView 的页面客户端：电话/短信/邮件/外部应用等链接交给系统，带 clientID 的链接补 openID，
 * 页面加载完注入 js/jdajiaAndroid.js(页面桥 da)后 da.check；出错显示错误页，重试按钮重新加载；
 * 加载超时(webLoadOverTime_DJ 秒)显示错误页，测速模式下提示加载速度。
 */
public class DefaultWebViewClient extends WebViewClient implements View.OnClickListener {
	public interface IRetryClickListener {
		public void onRetryClicked();		// Retry 按钮的回调
	}

	public interface IWebClientListener {
		boolean isLoadFinished();
		void onOpenUrlWithNewTab(String url);
		void windowGoBack();
	}

	private long mFlow1;
	private WebView webView;
	private Context context;
	private View webError;
	private boolean isFinished = false;
	private String webUrl;
	private View retry;
	private IRetryClickListener retryClickListener;
	private IWebClientListener listener;
	private boolean needNewTab;
	private int second = 0;
	private int mm = 0;
	private long lastTotalRxBytes = 0;
	private TimerTask mTask;
	private Timer mTimer;

	public DefaultWebViewClient(WebView webView, String webUrl, boolean needNewTab, IWebClientListener listener, View webError, Context context) {
		this.webView = webView;
		this.webUrl = webUrl;
		this.needNewTab = needNewTab;
		this.listener = listener;
		this.webError = webError;
		this.context = context;

		// 设置错误页面中 Retry 按钮的响应
		if (this.webError != null) {
			retry = webError.findViewById(R.id.button_try_again);
			if (retry != null) {
				retry.setOnClickListener(this);
			}
		}
	}

	/**
	 * 安全输入模式下注入的脚本(assets js/jdajiaInput.js)
	 */
	public static String readInputJS(Context context) throws IOException {
		return JdajiaService.readInputJS(context);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lower = url.toLowerCase();
		if (lower.startsWith("tel://")) {
			IntentUtil.openDialIntent(context, url.substring("tel://".length()));
			return true;
		} else if (lower.startsWith("tel:")) {
			IntentUtil.openDialIntent(context, url.substring("tel:".length()));
			return true;
		} else if (lower.startsWith("smsto://")) {
			smsto(url.substring(8));
			return true;
		} else if (lower.startsWith("sms://") || lower.startsWith("smsto:")) {
			smsto(url.substring(6));
			return true;
		} else if (lower.startsWith("sms:")) {
			smsto(url.substring(4));
			return true;
		} else if (lower.startsWith("mailto://")) {
			mailto(url.substring(9));
			return true;
		} else if (lower.startsWith("mailto:")) {
			mailto(url.substring(7));
			return true;
		} else if (lower.startsWith("djapp")) {
			addOpenID(view, url, context);
			return true;
		} else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。")
						.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com")));
							}
						}).setNegativeButton("取消", null).show();
			}
			return true;
		} else if (url.startsWith("weixin://")) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				DJToastUtil.showMessage(context, context.getResources().getString(R.string.wx_nonsupport_wechat));
			}
			return true;
		} else if (url.startsWith("openApp://")) {
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_VIEW);
				sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
				sendIntent.setData(Uri.parse(url.substring("openApp://".length())));
				context.startActivity(sendIntent);
			} catch (Exception e) {
				DJToastUtil.showMessage(context, context.getResources().getString(R.string.app_not_install));
			}
			return true;
		} else if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://")
				|| lower.startsWith("cydetia") || lower.startsWith("file://")) {
			// 已加载完的页面中打开的新地址，需要时在新窗口打开
			if (webUrl != null && !webUrl.equals(url) && !(webUrl + "/").equals(url) && listener != null) {
				if (!listener.isLoadFinished()) {
					return false;
				} else if (needNewTab) {
					listener.onOpenUrlWithNewTab(url);
					return true;
				}
			}
			if (webUrl == null || !webUrl.equals(url)) {
				if (addOpenID(view, url, context)) {
					return true;
				}
			}
			return false;
		}
		// 其他协议不在页面中打开
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("msg", "ok");
		try {
			// 注入页面桥 da
			view.loadUrl("javascript:" + JdajiaService.readCydetiaJJS(context));
			if (CacheAppData.readInt(context, "securityInputMode", 0) == 1) {
				view.loadUrl("javascript:" + readInputJS(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
			m.put("msg", "error");
		}
		view.loadUrl("javascript:if(da){da.check('" + JSONUtil.toJSON(m) + "')}");
		this.webUrl = url;
		onPageFinished();
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (!NetUtil.hasNetwork(context) && webError != null) {
			webError.setVisibility(View.VISIBLE);
		}
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 证书校验失败时不继续加载
		handler.cancel();
	}

	/**
	 * 错误页面上 Retry 按钮的响应事件
	 */
	@Override
	public void onClick(View v) {
		if (webView != null) {
			if (webError != null) {
				webError.setVisibility(View.GONE);
			}
			initTime();
			webView.setVisibility(View.VISIBLE);
			webView.reload();
		}
		if (retryClickListener != null) {
			retryClickListener.onRetryClicked();
		}
	}

	public void setRetryClickListener(IRetryClickListener retryClickListener) {
		this.retryClickListener = retryClickListener;
	}

	private void smsto(String sms) {
		if (StringUtil.isBlank(sms)) {
			ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_url_error));
		} else {
			int index = sms.indexOf(":");
			if (index != -1) { // 当包含号码和文本
				IntentUtil.smsToSomeOne(context, sms.substring(0, index), sms.substring(index + 1));
			} else {
				IntentUtil.smsToSomeOne(context, sms, null); // 仅包含号码
			}
		}
	}

	private void mailto(String email) {
		if (StringUtil.isBlank(email)) {
			ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_email_error));
			return;
		}
		String[] sendTo;
		String copyTo = null;
		String blindCopyTo = null;
		String subject = null;
		String text = null;
		if (email.indexOf("?") != -1) {
			sendTo = email.split("\\?")[0].split(";");
			for (String params : email.split("\\?")[1].split("&")) {
				String[] param = params.split("=");
				if (param.length < 2) {
					continue;
				}
				if ("cc".equals(param[0])) {
					copyTo = param[1];
				} else if ("bcc".equals(param[0])) {
					blindCopyTo = param[1];
				} else if ("subject".equals(param[0])) {
					subject = param[1];
				} else if ("body".equals(param[0])) {
					text = param[1];
				}
			}
		} else {
			sendTo = email.split(";");
		}
		IntentUtil.mailToSomeOne(context, "", sendTo, copyTo, blindCopyTo, subject, text);
	}

	/**
	 * 为带 clientID 的 url 添加 openID(每人每个 clientID 缓存一次)
	 *
	 * @return 是否已由这里重新加载
	 */
	public Boolean addOpenID(final WebView view, final String webLoc, final Context context) {
		Logger.D(DefaultWebViewClient.class.getSimpleName(), "" + webLoc);
		String query = UrlUtil.getQuery(webLoc);
		boolean refreshNeeded = false;
		if (StringUtil.isNotBlank(query) && query.indexOf("clientID") != -1) {
			try {
				String clientID = null;
				String openID = null;
				for (String param : query.split("&")) {
					if (param.indexOf("clientID") != -1) {
						clientID = param.split("=")[1];
					}
					if (param.indexOf("openID") != -1) {
						openID = param.split("=")[1];
					}
				}
				if (StringUtil.isBlank(openID)) {
					final String umID = DJCacheUtil.readPersonID();
					String openIDStore = DJCacheUtil.read("openID_" + clientID + "_" + umID);
					if (StringUtil.isBlank(openIDStore)) {
						final String finalClientID = clientID;
						ServiceFactory.getOauthService(context).oauth(DJCacheUtil.readToken(), umID, clientID, new DefaultDataCallbackHandler<Void, Void, OpenToken>() {
							@Override
							public void onSuccess(OpenToken result) {
								String loc = webLoc;
								if (result != null) {
									StringBuffer paramBuffer = new StringBuffer();
									paramBuffer.append("&openID=").append(result.getOpenID());
									paramBuffer.append("&cydetia_rand=").append(result.getCydetia_rand());
									paramBuffer.append("&cydetia_signature=").append(result.getCydetia_signature());
									paramBuffer.append("&cydetia_timestamp=").append(result.getCydetia_timestamp());
									paramBuffer.append("&companyID=").append(DJCacheUtil.readCommunityID());
									DJCacheUtil.keep("openID_" + finalClientID + "_" + umID, paramBuffer.toString());
									loc += paramBuffer.toString();
								}
								afterAddOpenID(context, view, loc);
							}

							@Override
							public void onError(AppException e) {
								afterAddOpenID(context, view, webLoc);
							}
						});
					} else {
						afterAddOpenID(context, view, webLoc + openIDStore);
					}
					refreshNeeded = true;
				} else if (webLoc.startsWith("djapp") && listener != null) {
					afterAddOpenID(context, view, webLoc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return refreshNeeded;
	}

	/**
	 * 按新的 URL 打开 djapp 应用或在页面中加载
	 */
	private void afterAddOpenID(Context context, WebView webView, String webLoc) {
		if (webLoc.startsWith("djapp") && listener != null) {
			try {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse(webLoc));
				context.startActivity(sendIntent);
			} catch (Exception e) {
				ToastUtil.showMessage(context, context.getResources().getString(R.string.skip_fail_please_call_am));
			}
			listener.windowGoBack();
		} else {
			webView.loadUrl(webLoc);
		}
	}

	/* ---------------- 加载计时与测速 ---------------- */

	private void startMessageTask() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		handler.removeMessages(101);
		mTask = new TimerTask() {
			@Override
			public void run() {
				mm++;
				if (mm >= 100) {
					mm = 0;
					second++;
					String overTimeSecond = context.getResources().getString(R.string.webLoadOverTime_DJ);
					if (StringUtil.isNotEmpty(overTimeSecond) && !isFinished && second == Integer.parseInt(overTimeSecond)) {
						handler.sendEmptyMessage(101);
					}
				}
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTask, 100, 10);
	}

	private long getTotalRxBytes() {
		return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
	}

	private void onPageStarted(String url) {
		if (context instanceof CydetiaBaseActivity) {
			String overTimeSecond = context.getResources().getString(R.string.webLoadOverTime_DJ);
			if (StringUtil.isNotEmpty(overTimeSecond) || Configuration.isCustomizationSupport(context, R.string.OpenTestModel_DJ)) {
				lastTotalRxBytes = getTotalRxBytes();
				isFinished = false;
				second = 0;
				mm = 0;
				startMessageTask();
			}
		}
	}

	private void onPageFinished() {
		if (!isFinished) {
			mFlow1 = getTotalRxBytes();
			final Timer mTimerFlow = new Timer();
			final TimerTask mTaskFlow = new TimerTask() {
				@Override
				public void run() {
					long newFlow = getTotalRxBytes();
					if (newFlow - mFlow1 > 5L) {
						mFlow1 = newFlow;
					} else {
						mTimerFlow.cancel();
						handler.sendEmptyMessage(102);
					}
				}
			};
			mTimerFlow.schedule(mTaskFlow, 300L, 500L);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mTimerFlow.cancel();
					mTaskFlow.cancel();
					if (mTimer != null) {
						mTimer.cancel();
					}
					if (mTask != null) {
						mTask.cancel();
					}
				}
			}, 3000);
		}
		isFinished = true;
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:
					if (!isFinished && webError != null) {
						webError.setVisibility(View.VISIBLE);
					}
					break;
				case 102:
					flowFinish();
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void flowFinish() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTask != null) {
			mTask.cancel();
		}
		handler.removeMessages(101);
		if (context instanceof CydetiaBaseActivity) {
			String overTimeSecond = context.getResources().getString(R.string.webLoadOverTime_DJ);
			if (StringUtil.isNotEmpty(overTimeSecond) || Configuration.isCustomizationSupport(context, R.string.OpenTestModel_DJ)) {
				long rxBytes = getTotalRxBytes();
				long allTimeMS = second * 100 + mm;
				long loadSpeedHS = allTimeMS == 0 ? 0 : 10000 * (rxBytes - lastTotalRxBytes) / allTimeMS;
				long loadSpeedHS2 = loadSpeedHS / 100; //KB
				String loadSpeedString = loadSpeedHS2 + "." + (loadSpeedHS2 == 0 ? 0 : (loadSpeedHS % (100 * loadSpeedHS2)));
				if (CacheAppData.readInt(context, "checkSpeedMode", 0) == 1 && webError != null && webError.getVisibility() != View.VISIBLE) {
					((CydetiaBaseActivity) context).showConfirmPrompt(null,
							context.getResources().getString(R.string.load_time) + second + "." + mm + "S    \n"
									+ context.getResources().getString(R.string.network_flow) + (rxBytes - lastTotalRxBytes) + "KB  \n"
									+ context.getResources().getString(R.string.load_speed) + loadSpeedString + "KB/s", null, null,
							context.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
				lastTotalRxBytes = rxBytes;
				second = 0;
				mm = 0;
			}
		}
	}

	private void initTime() {
		this.second = 0;
		this.mm = 0;
		this.lastTotalRxBytes = 0;
	}
}
