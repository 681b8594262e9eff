package com.cydetia.view.other.component.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cydetia.AppHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.ImageActivity;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.screenshot.ScreenShotActivity;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser as IntentUtil.openWebView starts it, and a page calling the dj bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	private Activity login;

	@Before
	public void setUp() {
		AppHost.start();
		login = AppHost.loginAs("alice", "alice123");
	}

	private WebActivity open(String url) {
		IntentUtil.openWebView(login, url);
		return (WebActivity) AppHost.next(login);
	}

	private static WebView web(WebActivity a) {
		return a.getWebPrimaryFragment().getWebView();
	}

	/** What the bridge last handed back to the page. */
	private static String answer(WebActivity a) {
		AppHost.settle();
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	@Test
	public void pageGetsLoginAndItsShareAndCustomButtonsShow() {
		WebActivity a = open(AppHost.server().url() + "/page.html?FRremark=true");
		assertTrue(shadowOf(web(a)).getLastLoadedUrl().endsWith("/page.html?FRremark=true"));
		BasicDJJavascript dj = (BasicDJJavascript) shadowOf(web(a)).getJavascriptInterface("dj");

		dj.needLogin("{\"callbackId\":\"c1\"}");
		String reply = answer(a);
		assertTrue(reply, reply.contains("\"callbackId\":\"c1\",\"status\":\"success\""));
		assertTrue(reply, reply.contains("\"access_token\":\"" + DJCacheUtil.readToken() + "\""));

		dj.allowShare("{\"callbackId\":\"c2\",\"title\":\"T\",\"url\":\"http://x\"}");
		AppHost.settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_more).getVisibility());

		dj.customTextButton("{\"name\":\"Go\",\"func\":\"go\",\"color\":\"blue\"}");
		AppHost.settle();
		View button = a.findViewById(R.id.topRightTV);
		assertTrue(AppHost.text(a).contains("Go"));
		button.performClick();
		assertEquals("javascript:go();", shadowOf(web(a)).getLastLoadedUrl());

		a.findViewById(R.id.bt_ok).performClick();
		assertEquals(ScreenShotActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageProxiesHttpThroughTheApp() {
		WebActivity a = open(AppHost.server().url() + "/page.html");
		BasicDJJavascript dj = (BasicDJJavascript) shadowOf(web(a)).getJavascriptInterface("dj");
		dj.sendHttpConnect("{\"callbackId\":\"h\",\"method\":\"GET\",\"url\":\"" + AppHost.server().url()
				+ "/mobile/file/download\",\"params\":{\"fileID\":\"file-portal-home\"}}");
		String reply = AppHost.answer(web(a), "h");
		assertTrue(reply, reply.contains("\"status\":\"success\"") && reply.contains("Demo Company"));
	}

	@Test
	public void pagePreviewsImagesInTheImageViewer() {
		WebActivity a = open(AppHost.server().url() + "/page.html");
		BasicDJJavascript dj = (BasicDJJavascript) shadowOf(web(a)).getJavascriptInterface("dj");
		String pic = AppHost.server().url() + "/mobile/picture/download?fileID=file-ad1";
		dj.previewImage("{\"callbackId\":\"p\",\"urls\":[\"" + pic + "\"],\"index\":0}");
		AppHost.settle();
		Activity viewer = AppHost.next(a);
		assertEquals(ImageActivity.class, viewer.getClass());
		assertEquals(java.util.Collections.singletonList(pic), viewer.getIntent().getSerializableExtra("urls"));
		assertTrue(answer(a).contains("\"callbackId\":\"p\",\"status\":\"success\""));
	}

	@Test
	public void backFromCategory24ReturnsItsResult() {
		Intent intent = new Intent(login, WebActivity.class).putExtra("web_url", "http://127.0.0.1/a").putExtra("category", 24);
		WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		AppHost.settle();
		a.findViewById(R.id.topLeftIC).performClick();
		assertEquals(16898, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
