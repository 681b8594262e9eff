/*
 * Every navigation goes through shouldOverrideUrlLoading. It keeps web-like schemes in the view,
 * sends them to a new tab or to addOpenID when needed, and routes the rest to an inner
 * DefaultXwalkViewClient. addOpenID may finish asynchronously: it returns at once and
 * afterAddOpenID later loads the address or launches the app. webUrl holds the current page
 * address, is updated on each finished load, and decides which links count as new.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.finishJdajia.JdajiaCallback;
import com.cydetia.view.other.component.finishJdajia.JdajiaService;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.IOException;

/**
 * 系统 WebView 的页面客户端：电话/短信/邮件/外部应用等链接交给系统，带 clientID 的链接补 openID，
 * 页面加载完注入 js/jdajiaAndroid.js(页面桥 da)后 da.check；出错显示错误页，重试按钮重新加载；
 * 加载超时(webLoadOverTime_DJ 秒)显示错误页，测速模式下提示加载速度。
 * 应用链接、加载计时与测速用 Crosswalk 页面客户端 DefaultXwalkViewClient 的同一套代码。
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

	private WebView webView;
	private Context context;
	private View webError;
	private String webUrl;
	private View retry;
	private IRetryClickListener retryClickListener;
	private IWebClientListener listener;
	private boolean needNewTab;
	// Crosswalk 页面的客户端(无 XWalkView)：应用链接的跳转、加载计时、超时错误页与测速提示由它完成
	private final DefaultXwalkViewClient xwalkClient;

	public DefaultWebViewClient(WebView webView, String webUrl, boolean needNewTab, IWebClientListener listener, View webError, Context context) {
		this.webView = webView;
		this.webUrl = webUrl;
		this.needNewTab = needNewTab;
		this.listener = listener;
		this.webError = webError;
		this.context = context;
		// Built with no view and no listener; from here only its link routing, its page start and
		// finish handling and initTime are called.
		this.xwalkClient = new DefaultXwalkViewClient(null, webUrl, needNewTab, null, webError, context);

		// 设置错误页面中 Retry 按钮的响应(代替 xwalkClient 的)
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
		// The scheme checks use the lower-cased url, while the original url is the one that gets
		// loaded or passed on.
		String lower = url.toLowerCase();
		if (lower.startsWith("djapp")) {
			// A djapp link is always consumed (true is returned), whatever addOpenID ends up
			// doing.
			addOpenID(view, url, context);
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
			// Reached for the current page itself, or when no new tab is used. True means
			// addOpenID has taken over loading, so the view must not load the original address.
			if (webUrl == null || !webUrl.equals(url)) {
				if (addOpenID(view, url, context)) {
					return true;
				}
			}
			// False lets the view load the url unchanged.
			return false;
		}
		// 电话、短信、邮件、支付宝、微信、其他应用的链接交给系统(同 Crosswalk 页面)，其他协议不在页面中打开
		return xwalkClient.shouldOverrideUrlLoading(null, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		xwalkClient.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// 注入页面桥 da(安全输入模式下加输入脚本)后 da.check
		JdajiaService.getInstance().loadJdajiaJS(context, view, new JdajiaCallback() {
		});
		// Recorded so that later link checks compare against the page that just finished loading.
		this.webUrl = url;
		xwalkClient.onPageFinished();
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error page appears only when there is no network; other load errors leave it as it
		// was.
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
			xwalkClient.initTime();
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

	/**
	 * 为带 clientID 的 url 添加 openID(每人每个 clientID 缓存一次)
	 *
	 * @return 是否已由这里重新加载
	 */
	public Boolean addOpenID(final WebView view, final String webLoc, final Context context) {
		Logger.D(DefaultWebViewClient.class.getSimpleName(), "" + webLoc);
		String query = UrlUtil.getQuery(webLoc);
		boolean refreshNeeded = false;
		// Only queries that mention clientID are handled; a url without a query returns false and
		// is left to the caller.
		if (StringUtil.isNotBlank(query) && query.indexOf("clientID") != -1) {
			try {
				String clientID = null;
				String openID = null;
				// The last pair containing each name wins. A pair with an empty value, as in
				// openID=, splits into one element and the index throws. The catch below swallows
				// that and leaves refreshNeeded false.
				for (String param : query.split("&")) {
					if (param.indexOf("clientID") != -1) {
						clientID = param.split("=")[1];
					}
					if (param.indexOf("openID") != -1) {
						openID = param.split("=")[1];
					}
				}
				// With no openID, the cached suffix for this person and client is reused if
				// present. Otherwise an oauth call fetches one, stores it under
				// openID_<clientID>_<personID> and loads the url with it, or loads the bare url on
				// error. Either way true is returned before any loading happens, because
				// afterAddOpenID does the load.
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
									// The suffix starts with & and is appended as is; the clientID
									// check above guarantees the url already has a query.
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
		// Only a djapp link with a listener launches another app, and the window goes back whether
		// or not the launch worked. Everything else, including a djapp link without a listener, is
		// loaded in the view.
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
}
