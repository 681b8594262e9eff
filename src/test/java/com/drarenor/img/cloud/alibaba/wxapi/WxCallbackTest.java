/*
 * Robolectric tests that deliver WeChat SDK responses to the app's WXEntryActivity and
 * WXPayEntryActivity the way the WeChat app would. fromWeChat sends a response through the SDK's
 * MMessageActV2 from a context that reports WeChat's package name. It then takes the recorded
 * start intent from the Robolectric application shadow, and each test launches its entry activity
 * with that intent. The bind test signs in, registers the bind screen as a WeChat listener and
 * sends an auth code; it then checks that the listener list is emptied and that the server row
 * holds the code. The pay test installs a static pay listener and checks which callbacks a cancel
 * and a failure produce.
 */
package com.drarenor.img.cloud.alibaba.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.cydetia.AppHost;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.pay.util.IWXPayListener;
import com.cydetia.view.setting.ui.BindAccountActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers to the app: the intents WeChat sends back to the SDK entry activities. */
@RunWith(RobolectricTestRunner.class)
public class WxCallbackTest {

	/** The intent WeChat (package com.tencent.mm) starts in this app, made as the SDK makes it, checksum included. */
	private static Intent fromWeChat(BaseResp resp, String entry) {
		Context app = RuntimeEnvironment.getApplication();
		// Only getPackageName is overridden, so the SDK sees WeChat's package as the sender while
		// every other call, including startActivity, goes to the test application.
		Context weChat = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		};
		Bundle bundle = new Bundle();
		// The response writes its fields (errCode, errStr and subclass fields such as code and
		// state) into the bundle the entry activity later reads back.
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		// The WeChat SDK expects entry activities under the app package's wxapi subpackage, so the
		// target is built as <app package>.wxapi.<entry>.
		args.targetClassName = app.getPackageName() + ".wxapi." + entry;
		args.content = "weixin://sendresp";
		args.bundle = bundle;
		MMessageActV2.send(weChat, args);
		// Robolectric records the start instead of launching anything, so the intent send produced
		// is popped from the shadow's queue here; if nothing was started this is null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void bindingAWeChatAccountTakesTheCodeWeChatSendsBack() {
		AppHost.start();
		Activity login = AppHost.loginAs("alice", "alice123");
		BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
		AppHost.settle();
		// what tapping "bind WeChat" does once the WeChat app is there (its signature can't be had here)
		((GlobalApplication) login.getApplication()).getWxListeners().add(bind);

		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		// An arbitrary code that the last assertion looks for in the server data, so the test
		// proves the code travelled from the response to the server.
		resp.code = "wx-code-7";
		resp.state = "bind";
		// setup() runs the activity through create, start and resume with the WeChat intent as its
		// starting intent, so it handles the response before settle runs.
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp, "WXEntryActivity")).setup().get();
		AppHost.settle();
		// Both conditions are required: the entry activity must finish itself, and handling the
		// response must remove the bind screen from the shared listener list.
		assertTrue(entry.isFinishing() && ((GlobalApplication) login.getApplication()).getWxListeners().isEmpty());
		// Reads the first persons row, so the test expects the signed-in account to be that row in
		// the server data.
		assertEquals("wx-code-7", AppHost.server().table("persons").get(0).get("wechatCode").getAsString());
	}

	@Test
	public void payCallbackReportsCancelAndFailure() {
		AppHost.start(); // the folders a phone has
		List<String> heard = new ArrayList<>();
		// A static field, so this listener stays set after the test ends unless something else
		// replaces it.
		WXPayEntryActivity.wxPayListener = new IWXPayListener() {
			public void onSuccess() {
				heard.add("paid");
			}

			public void onFail(String err) {
				heard.add(err);
			}

			public void onCancle() {
				heard.add("cancel");
			}
		};
		// One PayResp is reused; each pass overwrites errCode and errStr before building a new
		// intent from it.
		PayResp resp = new PayResp();
		// Cancel first, then a general communication error, so the order of the recorded callbacks
		// is known.
		for (int code : new int[] { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM }) {
			resp.errCode = code;
			resp.errStr = "unpaid";
			assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(resp, "WXPayEntryActivity")).setup().get().isFinishing());
		}
		// The cancel must reach onCancle with no text, the error must reach onFail with errStr
		// "unpaid", and onSuccess must never fire.
		assertEquals("[cancel, unpaid]", heard.toString());
	}
}
