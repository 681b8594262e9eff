/*
 * Drives the dj bridge's payment, card, image, upload, server, download, QR and person-picker
 * actions from an in-app browser page. Each call carries a callbackId, and AppHost waits on the
 * web view for the answer that matches it. setUp logs in, opens the page and takes the bridge
 * object from its web view, so every test starts from a fresh login. Where an action starts
 * another screen, the test reads the started intent from the activity's shadow and feeds back a
 * result, which triggers the answer.
 */
package com.cydetia.view.other.component.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cydetia.AppHost;
import com.cydetia.view.contact.ui.QRCodeInviteActivity;
import com.cydetia.view.feed.ui.AtOptionActivity;
import com.cydetia.view.other.component.attach.provider.DownloadFileActivity;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** dj actions a page calls in the in-app browser, answered through the bridge's handler. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the switch leaves the app on the bad host: last
public class BridgeActionsTest {

	private WebActivity a;
	private BasicDJJavascript dj;

	@Before
	public void setUp() {
		AppHost.start();
		Activity login = AppHost.loginAs("alice", "alice123");
		a = AppHost.page(login);
		dj = AppHost.dj(a.getWebPrimaryFragment().getWebView());
	}

	/** The bridge's answer to the page's call callbackId, waited for. */
	private String answer(String callbackId) {
		return AppHost.answer(a.getWebPrimaryFragment().getWebView(), callbackId);
	}

	@Test
	public void payIsAnsweredUnpaidUntilTheTestMarksTheOrderPaid() {
		// appPay answers at once with fail and the message unpaid, and the order is recorded in
		// the server's payments table.
		dj.appPay("{\"callbackId\":\"p\",\"orderID\":\"order-771\",\"orderAmount\":23.50,\"subject\":\"Lunch\",\"paymentType\":\"wxpay\"}");
		String checked = answer("p");
		assertTrue(checked, checked.contains("\"callbackId\":\"p\",\"status\":\"fail\"") && checked.contains("\"message\":\"unpaid\""));
		var order = AppHost.server().table("payments").stream().filter(o -> "order-771".equals(o.get("orderID").getAsString())).findFirst().get();
		// The amount 23.50 is stored as a number, so it reads back as 23.5.
		assertEquals("23.5", order.get("orderAmount").getAsString());

		dj.payCheck("{\"callbackId\":\"c1\",\"orderID\":\"order-771\",\"paymentType\":\"wxpay\"}");
		// A check made before the order is marked paid still fails.
		assertTrue(answer("c1").contains("\"callbackId\":\"c1\",\"status\":\"fail\""));
		order.addProperty("paid", true); // only a test marks an order paid
		// Once the stored order has paid set to true, the same check answers success with the
		// content paid.
		dj.payCheck("{\"callbackId\":\"c2\",\"orderID\":\"order-771\",\"paymentType\":\"wxpay\"}");
		String confirmed = answer("c2");
		assertTrue(confirmed, confirmed.contains("\"callbackId\":\"c2\",\"status\":\"success\"") && confirmed.contains("\"content\":\"paid\""));
	}

	@Test
	public void payWithoutTheWeChatOrAlipayAppFails() {
		// The message is JSON-encoded the same way the answer embeds it, so its quotes and escapes
		// match.
		String noWeChat = com.cydetia.android.base.util.JSONUtil.toJSON(a.getString(R.string.wx_nonsupport_wechat));
		dj.wxpay("{\"callbackId\":\"w\",\"partnerId\":\"m1\",\"prepayId\":\"wx-prepay-1\",\"packageValue\":\"Sign=WXPay\"}");
		// wxpay nests the message under data.msg, while the wxInvoice answer below carries it
		// directly as data.
		assertTrue(answer("w"), answer("w").contains("\"status\":\"fail\",\"data\":{\"msg\":" + noWeChat));
		dj.wxInvoice("{\"callbackId\":\"i\",\"cardType\":\"INVOICE\"}");
		assertTrue(answer("i"), answer("i").contains("\"status\":\"fail\",\"data\":" + noWeChat));
		// alipay answers fail with the app_not_install message under data.msg.
		dj.alipay("{\"callbackId\":\"a\",\"url\":\"alipays://platformapi/startapp?appId=20000067\"}");
		assertTrue(answer("a"), answer("a").contains("\"status\":\"fail\",\"data\":{\"msg\":"
				+ com.cydetia.android.base.util.JSONUtil.toJSON(a.getString(R.string.app_not_install))));
	}

	@Test
	public void cardInfoAnswersTheServersEnvelope() {
		dj.getCardInfo("{\"callbackId\":\"k\",\"url\":\"file-card\"}");
		String card = answer("k");
		// The server's reply arrives inside the answer as an escaped JSON string, hence the
		// backslash-quoted keys; its pName is empty.
		assertTrue(card, card.contains("\"callbackId\":\"k\",\"status\":\"success\"") && card.contains("\\\"success\\\":true")
				&& card.contains("\\\"pName\\\":\\\"\\\""));
	}

	@Test
	public void pageChoosesAnImageAndUploadsIt() throws Exception {
		// A real 8×8 JPEG is written so the answer's base64 can be checked: the base64 of every
		// JPEG begins with /9j/.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		dj.chooseImage("{\"callbackId\":\"i\",\"sourceType\":\"album\"}");
		// settle lets the bridge start the picker before its intent is read.
		AppHost.settle();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ImageFolerActivity.class.getName(), picker.getComponent().getClassName());
		// The picker's result carries the chosen paths under image_paths; the bridge answers with
		// each path and the file's base64.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("image_paths", new ArrayList<>(Collections.singletonList(photo.getPath()))));
		String chosen = answer("i");
		assertTrue(chosen, chosen.contains("\"status\":\"success\"") && chosen.contains("\"path\":\"" + photo.getPath())
				&& chosen.contains("\"base64\":\"/9j/"));

		dj.uploadFileByApp("{\"callbackId\":\"u\",\"path\":\"" + photo.getPath() + "\"}");
		String uploaded = answer("u");
		// The upload succeeds with exactly one non-empty id in fileIDs.
		assertTrue(uploaded, uploaded.matches(".*\"status\":\"success\",\"data\":\\{\"fileIDs\":\\[\"[^\"]+\"\\].*"));
	}

	@Test
	public void serverSwitchFailureIsAnsweredToThePage() throws Exception {
		// Adding the entry is answered with success; the fail answer comes from the check below.
		dj.addServer("{\"callbackId\":\"s1\",\"ip\":\"http://127.0.0.1\",\"port\":\"1\",\"des\":\"none\"}");
		assertTrue(answer("s1").contains("\"status\":\"success\""));
		dj.checkServer("{\"callbackId\":\"s2\",\"index\":1}");
		// Each round moves the main looper on by one second and stops once an alert with a
		// negative button shows, so about three rounds are needed.
		AppHost.until(() -> { // the failed check's alert comes 3 s (looper time) after the failure
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_neg) != null;
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.button_neg).performClick(); // "quit"
		// Choosing quit on the alert is what answers the check with fail.
		assertTrue(answer("s2").contains("\"callbackId\":\"s2\",\"status\":\"fail\""));
	}

	@Test
	public void pageDownloadsThroughTheSystemDownloadManager() throws Exception {
		String url = AppHost.server().url() + "/mobile/file/download?fileID=file-portal-home";
		// fileSize 2048 is shown on the download screen as 2048 / 1024 = 2.0KB.
		dj.downloadFile("{\"callbackId\":\"d\",\"fileUrl\":\"" + url + "\",\"fileId\":\"f1\",\"fileName\":\"home.html\",\"fileSize\":2048}");
		assertTrue(answer("d").contains("\"status\":\"success\""));
		Activity download = AppHost.next(a);
		assertEquals(DownloadFileActivity.class, download.getClass());
		assertTrue(AppHost.text(download), AppHost.text(download).contains("2.0KB"));
		DownloadManager manager = (DownloadManager) download.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());
		DownloadManager.Request request = shadowOf(manager).getRequest(0);
		assertEquals(url, shadowOf(request).getUri().toString());
		// The file lands under a folder named by the fileId, f1, and keeps the fileName,
		// home.html.
		assertTrue(String.valueOf(shadowOf(request).getDestination()).endsWith("/dowload/f1/home.html"));
	}

	@Test
	public void pageOpensTheQrScreenAndChoosesPersons() throws Exception {
		dj.showQRCode("{\"callbackId\":\"q\"}");
		assertTrue(answer("q").contains("\"status\":\"success\""));
		assertEquals(QRCodeInviteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		dj.choosePersons("{\"callbackId\":\"p\"}");
		AppHost.settle();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AtOptionActivity.class.getName(), picker.getComponent().getClassName());
		// The picker returns result code 2 with a JSON map keyed by person id; the answer lists
		// the map's values as persons.
		shadowOf(a).receiveResult(picker, 2, new Intent().putExtra("result", "{\"p2\":{\"pID\":\"p2\",\"pName\":\"bob\"}}"));
		String chosen = answer("p");
		assertTrue(chosen, chosen.contains("\"status\":\"success\",\"data\":{\"persons\":[{\"pID\":\"p2\",\"pName\":\"bob\"}]"));
	}
}
