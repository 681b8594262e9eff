/*
 * Handles page-loading events for an XWalkView. Tapped URLs go to dial, SMS, mail or external-app
 * intents, or back into the view; URLs whose query carries clientID get OAuth openID parameters
 * appended first. After every load a bundled JavaScript asset is injected, and the page is told
 * the outcome through a da.check call. A separate timing path runs when the host calls
 * onPageStarted and onPageFinished: a Timer counts roughly 10 ms ticks and shows the error view
 * once a configured timeout in seconds passes, and when received traffic settles it may show a
 * dialog with load time, traffic and speed. Timer tasks run on their own threads and only post
 * messages 101 and 102 to handler, which does all view work.
 */
package com.cydetia.view.other.component.webview.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;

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
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class DefaultXwalkViewClient extends XWalkResourceClient implements View.OnClickListener {
	public interface IRetryClickListener {
		public void onRetryClicked();		// Retry 按钮的回调
	}

	/**
	 * Host callbacks. isLoadFinished decides whether a different URL may open in a new tab,
	 * onOpenUrlWithNewTab receives such URLs when needNewTab is set, and windowGoBack runs after a
	 * djapp intent is launched.
	 */
	public interface IWebClientListener {
		boolean isLoadFinished();
		void onOpenUrlWithNewTab(String url);
		void windowGoBack();
	}

	/**
	 * Received-KB total from the latest sample in onPageFinished's settle check; written from that
	 * Timer's thread.
	 */
	private long mFlow1;
	/**
	 * Static, so all instances share it and the asset is read at most once per process once it is
	 * non-null.
	 */
	private static String cydetiaJSStr;	// cydetiaJS的原文件内容
	private XWalkView xWalkView;												// XWalkView 实例
	private Context context;
	private View webError;
	/**
	 * False from onPageStarted until onPageFinished or flowFinish; while false, timeout message
	 * 101 may show the error view.
	 */
	private boolean isFinished = false;
	/**
	 * URL of the last finished load, set in onLoadFinished; new navigations are compared with it,
	 * and with it plus a trailing slash.
	 */
	private String webUrl;
	private Button retry;
	private IRetryClickListener retryClickListener; // 触发 Retry 按钮的监听器
	private IWebClientListener listener;
	private boolean needNewTab;
	/**
	 * Stays true until shouldOverrideUrlLoading handles its first http, https, ftp, cydetia or
	 * djapp URL; onLoadStarted's own new-tab diversion runs only while it is true.
	 */
	private boolean isNotOverride = true;
    /**
     * second and mm together hold elapsed time: mm counts timer ticks 0 to 99 and each rollover
     * adds one to second, so 100 ticks of about 10 ms make one second.
     */
    private int second = 0;
    private int mm = 0;
    /**
     * Despite the name this holds KB, the baseline taken in onPageStarted; the traffic flowFinish
     * reports is the current total minus this value.
     */
    private long lastTotalRxBytes = 0;
    private TimerTask mTask;
    private Timer mTimer;

	/**
	 * 创建新的 DefaultXwalkViewClient 实例
	 *
	 * @param xWalkView XWalkView实例
	 */
	public DefaultXwalkViewClient(XWalkView xWalkView, String webUrl, boolean needNewTab, IWebClientListener listener, View webError, Context context) {
		super(xWalkView);
		this.xWalkView = xWalkView;
        this.webUrl = webUrl;
        this.needNewTab = needNewTab;
        this.listener = listener;
        this.webError = webError;
		this.context = context;

        // 设置错误页面中 Retry 按钮的响应
        if (this.webError != null) {
            // The error layout must contain button_try_again; the cast and listener call assume
            // findViewById finds it.
            retry = (Button) webError.findViewById(R.id.button_try_again);
            retry.setOnClickListener(this);
        }
	}

	/**
	 * 通过 assets 资源加载 cydetiaApp.JS
	 * 
	 * @param context context
	 * @return cydetiaApp.JS 的可执行 JavaScript 字符串
	 * @throws java.io.IOException IOException
	 */
	public static String readCydetiaJJS(Context context) throws IOException {
		// 文件内容只读取一次
		if (cydetiaJSStr == null) {
			// 从 assets 中加载 JS
			InputStream in = context.getResources().getAssets().open("js/jdajiaAndroid.js");
			// Reads in 1024-byte chunks until read returns 0 or -1; stream.toString decodes with
			// the platform default charset.
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			int count;
			// 读入
			while ((count = in.read(buffer)) > 0) {
				stream.write(buffer, 0, count);
			}
			// 添加代码以在 html 中创建 javascript 节点
			cydetiaJSStr = "var newscript = document.createElement(\"script\");" + stream.toString();
			// 添加代码以将创建好的 javascript 节点添加到当前 html 的 body 中
			cydetiaJSStr += "document.body.appendChild(newscript);";
		}
        Log.e("JoshTestJS 2", ":" + cydetiaJSStr);
		return cydetiaJSStr;
	}

	@Override
	public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        if (url.toLowerCase().startsWith("tel://")) {
			IntentUtil.openDialIntent(context, url.substring("tel://".length()));
			return true;
		} else if (url.toLowerCase().startsWith("tel:")) {
			IntentUtil.openDialIntent(context, url.substring("tel:".length())); 
			return true;
		} else if (url.toLowerCase().startsWith("smsto://")) {
			smsto(url.substring(8)); 
			return true;
		} else if (url.toLowerCase().startsWith("sms://") || url.toLowerCase().startsWith("smsto:")) {
			smsto(url.substring(6)); 
			return true;
		} else if (url.toLowerCase().startsWith("sms:")) {
			smsto(url.substring(4));
			return true;
		} else if (url.toLowerCase().startsWith("mailto://")) {
			mailto(url.substring(9));
			return true;
		} else if (url.toLowerCase().startsWith("mailto:")) {
			mailto(url.substring(7));
			return true;
		} else if (url.toLowerCase().startsWith("djapp")) { 
			addOpenID(view, url, context);
			return true;
		} else if (url.toLowerCase().startsWith("http://")
				|| url.toLowerCase().startsWith("https://")
				|| url.toLowerCase().startsWith("ftp://")
				|| url.toLowerCase().startsWith("cydetia")
				|| url.toLowerCase().startsWith("djapp")
				|| url.startsWith("alipay") || url.startsWith("weixin://") || url.startsWith("openApp://")) {
			// Unlike the lowercase tests above, the alipay, weixin and openApp prefixes are
			// matched case-sensitively. startActivity throws when no installed app handles the
			// URL, and the catch turns that into a prompt or toast.
			if (url.startsWith("alipays:") || url.startsWith("alipay")) {
				try {
					this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e){
					new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。")
							.setPositiveButton("立即安装",	new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri alipayUrl = Uri.parse("https://d.alipay.com");
									context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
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
				String appUrl = url.substring("openApp://".length());
				try {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_VIEW);
					sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
					sendIntent.setData(Uri.parse(appUrl));
					context.startActivity(sendIntent);
				} catch (Exception e) {
					DJToastUtil.showMessage(context, context.getResources().getString(R.string.app_not_install));
				}
				return true;
			} else if (url.toLowerCase().startsWith("http://")
					|| url.toLowerCase().startsWith("https://")
					|| url.toLowerCase().startsWith("ftp://")
					|| url.toLowerCase().startsWith("cydetia")
					|| url.toLowerCase().startsWith("djapp")) {

				// Cleared on the first web URL seen here, which turns off the new-tab diversion in
				// onLoadStarted from then on.
				isNotOverride = false;
                // A URL different from the current page that arrives while the page is still
                // loading, such as a redirect, is left to default handling. After the page has
                // loaded it goes to a new tab when needNewTab is set; otherwise it falls through.
                // listener must be non-null here.
                if (webUrl != null && !webUrl.equals(url) && !(webUrl + "/").equals(url)) {
                    if (!listener.isLoadFinished()) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else if (needNewTab) {
                        listener.onOpenUrlWithNewTab(url);
                        return true;
                    }
                }
                // When addOpenID returns true, a reload with openID parameters has already been
                // started or scheduled, so returning true cancels this plain navigation.
                if (!url.equals(webUrl)) {
					if (addOpenID(view, url, context)) {
						return true;
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		} else {
			// Any scheme not listed above is swallowed: returning true keeps the view from loading
			// it.
			return true;
		}
		return true;
	}

	@Override
	public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
		// The error view is shown only when there is no network; with a network the view keeps
		// whatever the engine displays for the error.
		if(!NetUtil.hasNetwork(context) && webError != null) {
			webError.setVisibility(View.VISIBLE);
		}
		if(xWalkView != null) {
			xWalkView.setVisibility(View.VISIBLE);
		}
		super.onReceivedLoadError(view, errorCode, description, failingUrl);
	}

	/**
	 * 错误页面上 Retry 按钮的响应事件
	 */
	@Override
	public void onClick(View v) {
		// Hides the error view, clears the timing counters and baseline through initTime, then
		// reloads before notifying the retry listener.
		if (xWalkView != null) {
			// 重新请求数据
			if(webError != null) {
				webError.setVisibility(View.GONE);
			}
            initTime();
			xWalkView.setVisibility(View.VISIBLE);
			xWalkView.reload(0);
		}
		if (retryClickListener != null) {
			retryClickListener.onRetryClicked();
		}
	}

	/**
	 * 设置 Retry 按钮响应的监听器
	 * @param retryClickListener Retry 按钮响应的监听器
	 */
	public void setRetryClickListener(IRetryClickListener retryClickListener) {
		this.retryClickListener = retryClickListener;
	}

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        // Only on API level 10, and only before any web URL has passed through
        // shouldOverrideUrlLoading: a load away from webUrl with navigation history present is
        // sent to a new tab and stopped here.
        if (isNotOverride && Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (webUrl != null && !webUrl.equals(url) && !(webUrl+"/").equals(url) && xWalkView.getNavigationHistory() != null && needNewTab) {
				listener.onOpenUrlWithNewTab(url);
                view.stopLoading();
                return;
            }
        }
        super.onLoadStarted(view, url);
    }

    @Override
	public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
		// 证书校验失败时不继续加载
		callback.onReceiveValue(false);
	}

	@Override
	public void onLoadFinished(XWalkView view, String url) {
		// Payload for da.check: "ok" unless reading or loading a script throws, in which case it
		// becomes "error".
		Map<String, String> m = new HashMap<String, String>();
		m.put("msg", "ok");
		try {
			// 注入 cydetiaApp.js
			xWalkView.load("javascript:" + DefaultXwalkViewClient.readCydetiaJJS(context), null);
			// The second script is injected only when the cached int securityInputMode is 1
			// (default 0); it comes from DefaultWebViewClient's reader.
			if(CacheAppData.readInt(context, "securityInputMode", 0) == 1){
				xWalkView.load("javascript:" + DefaultWebViewClient.readInputJS(context), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			m.put("msg", "error");
		}
		// JSONUtil serializes the status map, which reaches the page as a single-quoted string
		// argument; this call runs even when injection failed.
		xWalkView.load("javascript:if(da){da.check('" + JSONUtil.toJSON(m) + "')}", null);

		// Later shouldOverrideUrlLoading and onLoadStarted comparisons are made against this
		// finished URL.
		this.webUrl = url;

		super.onLoadFinished(view, url);
	}

	/**
	 * 启动发短信界面
	 * 
	 * @param sms 短信 URL 字串
	 */
	private void smsto(String sms) {
		if (StringUtil.isBlank(sms)) {
			ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_url_error));
		} else {
			// Splits at the first colon: "123:hello" sends "hello" to "123", while "123" opens a
			// message to that number with no text.
			int index = sms.indexOf(":");
			if (index != -1) { // 当包含号码和文本
				IntentUtil.smsToSomeOne(context, sms.substring(0, index), sms.substring(index+1));
			} else {
				IntentUtil.smsToSomeOne(context, sms, null); // 仅包含号码
			}
		}
	}
	
	/**
	 * 启动发邮件界面
	 * 
	 * @param email 待设置的 URL 字串
	 */
	private void mailto(String email) {
		if (StringUtil.isBlank(email)) {
			ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_email_error));
			return;
		}
		String[] sendTo = null;
		String copyTo = null;
		String blindCopyTo = null;
		String subject = null;
		String text = null;
		// 当有参数时
		if (email.indexOf("?") != -1) { 
			sendTo = email.split("\\?")[0].split(";");
			String[] paramString = email.split("\\?", -1)[1].split("&");
			// 参数分析
			for (String params : paramString) {
				String param[] = params.split("=");
				// Pairs such as "subject" or "subject=" give a one-element array, because split
				// drops trailing empty strings, and are ignored.
				if (param.length < 2) {
					continue;
				}
				// 发送参数
				if ("cc".equals(param[0])) {
					copyTo = param[1];
				} else if ("bcc".equals(param[0])) {
					blindCopyTo = param[1];
				} else if ("bcc".equals(param[0])) {
					blindCopyTo = param[1];
				} else if ("subject".equals(param[0])) {
					subject = param[1];
				} else if ("body".equals(param[0])) {
					text = param[1];
				}
			}
		} else {
			// 当无参数时，仅有邮箱地址
			sendTo = email.split(";");
		}
		// 启动邮件发送界面
		IntentUtil.mailToSomeOne(context, "", sendTo, copyTo, blindCopyTo, subject, text);
	}

	/**
	 * 为url添加openID。
     *
	 * @return 是否需要重新加载
	 */
	public Boolean addOpenID(final XWalkView view, final String webLoc, final Context context) {
		
		Logger.D(DefaultWebViewClient.class.getSimpleName(), "" + webLoc);		
		
		// Only URLs whose query contains "clientID" are processed. The result is true only when no
		// openID was present, meaning a reload with added parameters has been started or
		// scheduled.
		String query = UrlUtil.getQuery(webLoc);
		
		boolean refreshNeeded = false;
		
		if (StringUtil.isNotBlank(query) && query.indexOf("clientID") != -1) {
			try {
				String[] params = query.split("&");
				String clientID = null;
				String openID = null;
				// Matching is by substring and the last match wins. A matching pair with no '='
				// throws ArrayIndexOutOfBoundsException, which the catch below absorbs, leaving
				// the result false.
				for (String param : params) {
					if (param.indexOf("clientID") != -1) {
						clientID = param.split("=")[1];
					} if (param.indexOf("openID") != -1) {
						openID = param.split("=")[1];
					}
				}
				// 无openID时,缓存每次登录的openID避免重复认证
				if (StringUtil.isBlank(openID)) {
					final String umID = DJCacheUtil.readPersonID();
					// The key "openID_<clientID>_<personID>" caches the whole parameter suffix,
					// starting with '&', so a later visit can append it to webLoc without calling
					// the service again.
					String openIDStore = DJCacheUtil.read("openID_" +clientID + "_" + umID);
					if (StringUtil.isBlank(openIDStore)) {
						final String finalClientID = clientID;
						// The oauth call is asynchronous. Its callback loads either the extended
						// URL or, on error, the unchanged one, after the caller has already
						// cancelled the original navigation.
						ServiceFactory.getOauthService(context).oauth(DJCacheUtil.readToken(), umID, clientID, new DefaultDataCallbackHandler<Void, Void, OpenToken>() {
							@Override
							public void onSuccess(OpenToken result) {
                                String loc = webLoc;
								if (result != null) {
									// The suffix starts with '&' because webLoc is known to have a
									// query here: it contained clientID.
									StringBuffer paramBuffer = new StringBuffer();
									paramBuffer.append("&openID=");
									paramBuffer.append(result.getOpenID());
									paramBuffer.append("&cydetia_rand=");
									paramBuffer.append(result.getCydetia_rand());
									paramBuffer.append("&cydetia_signature=");
									paramBuffer.append(result.getCydetia_signature());
									paramBuffer.append("&cydetia_timestamp=");
									paramBuffer.append(result.getCydetia_timestamp());
									paramBuffer.append("&companyID=");
									paramBuffer.append(DJCacheUtil.readCommunityID());
									DJCacheUtil.keep("openID_" + finalClientID + "_" + umID, "" + paramBuffer.toString());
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
					// Set on both the cached and the service path, so the caller cancels the
					// original navigation.
					refreshNeeded = true;
				} else {
					// An openID is already present: only djapp URLs are acted on here, and other
					// URLs return false so default loading goes on.
					if (webLoc != null && webLoc.startsWith("djapp") && listener != null) {
						afterAddOpenID(context, view, webLoc);
					}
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
	private void afterAddOpenID(Context context, XWalkView webView, String webLoc) {
		// djapp URLs are launched as an external ACTION_VIEW intent, and windowGoBack runs even
		// when the launch failed. With no listener, even djapp URLs are loaded into the view.
		if (webLoc.startsWith("djapp") && listener != null) {
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse(webLoc));
				context.startActivity(sendIntent);
			} catch (Exception e) {
				ToastUtil.showMessage(context, context.getResources().getString(R.string.skip_fail_please_call_am));
			}
			listener.windowGoBack();
		} else {
			webView.load(webLoc, null);
		}
	}

    public void startMessageTask() {

        // Cancels any previous timer, task and pending 101 messages, so only one timeout counter
        // runs and an earlier page's timeout cannot show the error view.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        if (handler != null) {
            handler.removeMessages(101);
        }

        // Runs on the Timer's own thread, so it only posts message 101 and never touches views.
        mTask = new TimerTask() {
            @Override
            public void run() {
                mm ++;
                if (mm >= 100) {
                    mm = 0;
                    second++;
                    // The webLoadOverTime_DJ resource holds the timeout in seconds and is read on
                    // every rollover; the message fires once, when second reaches it, e.g. "15"
                    // after 1500 ticks.
                    String overTimeSecond = context.getResources().getString(R.string.webLoadOverTime_DJ);
                    if (StringUtil.isNotEmpty(overTimeSecond) && !isFinished) {
                        int overTime = Integer.parseInt(overTimeSecond);
                        if (second == overTime) {
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 101;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        };
        mTimer = new Timer();
        // First tick after 100 ms, then one every 10 ms.
        mTimer.schedule(mTask, 100, 10);
    }

    private long getTotalRxBytes() {
        // Returns 0 when per-UID statistics are unsupported, otherwise the device-wide received
        // byte total divided by 1024 as an integer KB count.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid)==TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes()/1024);//转为KB
    }

    /**
     * Must be called by the host. It acts only for CydetiaBaseActivity hosts when a timeout is
     * configured or the test-model customization is on: it records the KB baseline, clears the
     * counters and starts the timeout timer.
     */
    public void onPageStarted(String url) {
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

    public void onPageFinished() {
        // Runs once per load. Traffic is sampled every 500 ms after a 300 ms delay; while more
        // than 5 KB arrive between samples it keeps waiting, and once traffic slows it stops
        // sampling and posts 102 so flowFinish can report.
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
                        Message message = handler.obtainMessage();
                        message.what = 102;
                        handler.sendMessage(message);
                    }
                }
            };
            mTimerFlow.schedule(mTaskFlow, 300L, 500L);
            // Caps the wait at three seconds by cancelling the sampler and the timeout timer; if
            // traffic never settled by then, no 102 is posted and no report appears.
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
        // Set even when already true, so repeated calls do nothing until onPageStarted clears it.
        isFinished = true;
    }

    /**
     * Handler() binds to the looper of the thread that constructs the client. 101 shows the error
     * view only if the load is still unfinished, and 102 runs the report.
     */
    public Handler handler = new Handler() {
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
        if (handler != null) {
            handler.removeMessages(101);
        }
        if (context instanceof CydetiaBaseActivity) {
            String overTimeSecond = context.getResources().getString(R.string.webLoadOverTime_DJ);
            if (StringUtil.isNotEmpty(overTimeSecond) || Configuration.isCustomizationSupport(context, R.string.OpenTestModel_DJ)) {
                CydetiaBaseActivity baseActivity = (CydetiaBaseActivity) context;
                long rxBytes = getTotalRxBytes();
                // Despite the name this counts 10 ms ticks: second=2 and mm=50 give 250, i.e. 2.5
                // s.
                long allTimeMS = second * 100 + mm;
                // Gives 100 times KB/s: 500 KB over 250 ticks is 10000*500/250 = 20000, i.e. 200
                // KB/s; zero ticks yield 0.
                long loadSpeedHS = allTimeMS == 0 ? 0 : 10000 * (rxBytes - lastTotalRxBytes) / allTimeMS;
                long loadSpeedHS2 = loadSpeedHS / 100; //KB
                // Whole part, then remainder: 20050 gives 200 and 20050 % 20000 = 50, so "200.50";
                // when the whole part is 0 the text is "0.0".
                String loadSpeedString = loadSpeedHS2 + "." + (loadSpeedHS2 == 0 ? 0 : (loadSpeedHS % (100 * loadSpeedHS2)));
                // The dialog appears only when the cached int checkSpeedMode is 1 and the error
                // view is not showing; time is shown as second.mm, e.g. "2.50S".
                int open = CacheAppData.readInt(context, "checkSpeedMode", 0);
                if (open == 1 && webError != null && webError.getVisibility() != View.VISIBLE) {
                    baseActivity.showConfirmPrompt(null,
                            context.getResources().getString(R.string.load_time) + second + "." + mm + "S    \n" +
                                    context.getResources().getString(R.string.network_flow) + (rxBytes - lastTotalRxBytes) + "KB  \n" +
                                    context.getResources().getString(R.string.load_speed) + loadSpeedString + "KB/s", null, null,
                            context.getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                // Moves the baseline to the current total and clears the counters, so the next
                // report measures from here.
                lastTotalRxBytes = rxBytes;
                isFinished = true;
                second = 0;
                mm = 0;
            }
        }
    }

    /**
     * Clears counters and the traffic baseline; the retry button calls it before reloading.
     */
    public void initTime() {
        this.second = 0;
        this.mm = 0;
        this.lastTotalRxBytes = 0;
    }
}
