/*
 * Tests how the QR scanner acts on a scanned text. The server maps each known text to a command,
 * and the app then opens a menu page, finishes, shows a not-supported prompt, or hands the raw
 * text back to callers that ask for it. setUp seeds three codes: a preset web menu, a join-group
 * action and a computer login. The picture tests draw a real QR image of the join-group text with
 * ZXing and store it as a server file. They then drive the image viewer and its menu until the
 * recognised code starts the join-group screen, with native graphics so bitmaps hold real pixels.
 */
package com.cydetia.view.other.component.qrcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.cydetia.AppHost;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.app.ui.AppBaseFragment;
import com.cydetia.view.other.component.attach.ImageActivity;
import com.cydetia.view.other.component.attach.ImageMenuActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/** QR codes scanned by the camera or found in a picture: the server's command, routed as the starting page allows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeScanTest {

	/**
	 * The screen returned by logging in; the page test opens its web page from it.
	 */
	private Activity login;

	@Before
	public void setUp() {
		AppHost.start();
		login = AppHost.loginAs("alice", "alice123");
		// Each content is the scanned text the server matches, and each command is what it answers
		// with: a web menu with its page, a join-group action carrying its IDs, and a bare type 3.
		for (String code : new String[] {
				"{content:'menu-sales',command:{commandType:1,presetMenuMini:{mID:'m9',code:'web',openType:'webview',accessControlType:7,content:'/page.html'}}}",
				"{content:'group-g1',command:{commandType:2,action:{code:'action.uc.join.group',content:'{\"cID\":\"c1\",\"gID\":\"g1\"}'}}}",
				"{content:'pc-login',command:{commandType:3}}" }) {
			// JsonParser.parseString reads leniently, so the unquoted keys and single quotes in
			// these rows are accepted.
			AppHost.server().table("qrcodes").add(JsonParser.parseString(code).getAsJsonObject());
		}
	}

	/** The scanner as the home page starts it (AppBaseFragment: R.id.scan), handed the camera's text. */
	private static QrcodeScanActivity scan(Intent intent, String text) {
		QrcodeScanActivity scanner = Robolectric.buildActivity(QrcodeScanActivity.class, intent).setup().get();
		((GlobalApplication) RuntimeEnvironment.getApplication()).setScanListener(new AppBaseFragment());
		// The text goes straight to handleDecode with a null bitmap, skipping the camera.
		scanner.handleDecode(text, null);
		AppHost.settle();
		return scanner;
	}

	private static Intent scanner() {
		return new Intent(RuntimeEnvironment.getApplication(), QrcodeScanActivity.class);
	}

	private static String prompt() {
		// Reads the message of the most recent dialog, which the tests compare with the
		// unsupported-code string.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void commandRoutingRules() {
		Activity s = scan(scanner(), "menu-sales"); // a preset menu opens its page
		// The menu's page is opened with a query beginning mac= appended, e.g. /page.html?mac=...
		assertTrue(shadowOf(s).getNextStartedActivity().getStringExtra("web_url").startsWith("/page.html?mac="));
		assertTrue(scan(scanner(), "pc-login").isFinishing()); // a computer's login code: done

		s = scan(scanner(), "esn-login-bob"); // a login-by-password code is the login page's, not home's
		assertFalse(s.isFinishing());
		assertEquals(s.getString(R.string.no_support_qrcode), prompt());
		// A text the server has no code for gets the same prompt.
		scan(scanner(), "not a code of this server");
		assertEquals(s.getString(R.string.no_support_qrcode), prompt());

		// callers that want the text: directly, once as the result (from 2), or each scan broadcast (Once 0)
		s = scan(scanner().putExtra("needReturn", "directReturn"), "anything");
		// With needReturn set to directReturn, any text, even one the server does not know, comes
		// back as the result's text extra.
		assertEquals("anything", shadowOf(s).getResultIntent().getStringExtra("text"));
		s = scan(scanner().putExtra("from", 2), "once");
		assertEquals("once", shadowOf(s).getResultIntent().getStringExtra("text"));
		// from 2 with Once "0" also broadcasts the text under qrcode_result; pc-login is used so
		// the command's own effect, finishing, can still be checked.
		s = scan(scanner().putExtra("from", 2).putExtra("Once", "0"), "pc-login");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "pc-login".equals(i.getStringExtra("qrcode_result"))));
		assertTrue(s.isFinishing()); // and the command is still acted on
	}

	/** A picture on the server whose QR code joins group g1. */
	private static void qrPicture() throws Exception {
		// The join-group text is encoded as a 200 x 200 matrix, so each matrix cell maps to one
		// pixel.
		BitMatrix m = new QRCodeWriter().encode("group-g1", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Pixels are filled row by row: i maps to x = i % 200 and y = i / 200, e.g. i = 201 is (1,
		// 1); set cells become black and the rest white.
		for (int i = 0; i < 200 * 200; i++) {
			b.setPixel(i % 200, i / 200, m.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The PNG is stored as base64 under file ID file-qr, the ID both picture tests load.
		AppHost.server().table("files").add(JsonParser.parseString("{fileID:'file-qr',fileName:'qr.png',fileType:1,contentType:'image/png',"
				+ "base64:'" + Base64.getEncoder().encodeToString(png.toByteArray()) + "'}").getAsJsonObject());
	}

	/** The viewer's "open" on its picture, the menu's "recognise the QR code": what that starts. */
	private static Intent recognise(ImageActivity a) {
		AppHost.until(() -> { // "open" does nothing until the picture has loaded
			AppHost.touch(a.findViewById(R.id.button_open));
			// Any pending result request is not enough; its component must be ImageMenuActivity,
			// or the loop keeps tapping.
			return shadowOf(a).peekNextStartedActivityForResult() != null
					&& ImageMenuActivity.class.getName().equals(shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		});
		Intent menu = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity options = Robolectric.buildActivity(ImageMenuActivity.class, menu).setup().get();
		options.findViewById(R.id.option_2).performClick(); // "recognise the QR code" (its row has no height in view_image_menu.xml yet)
		// The menu's result goes back to the viewer, which acts on the chosen option.
		shadowOf(a).receiveResult(menu, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		AppHost.settle();
		// After settling, the viewer's next request is the screen the recognised code opens.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aPictureIsViewedSavedAndItsQrCodeActedOn() throws Exception {
		qrPicture();
		MAttachment pic = new MAttachment();
		pic.setFileID("file-qr");
		pic.setFileName("qr.png");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class) // as a post's picture is opened
				.putExtra("pics", new ArrayList<>(Collections.singletonList(pic))).putExtra("position", 0);
		ImageActivity a = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
		// The saved copy is expected in DCIM under a folder named after the package, keeping the
		// picture's own file name.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), a.getPackageName() + "/qr.png");
		AppHost.until(() -> { // save does nothing until the picture has loaded (the progress ring hides a moment before that)
			a.findViewById(R.id.button_save).performClick();
			return saved.length() > 0;
		});
		assertTrue(saved.length() > 0);

		Intent join = recognise(a);
		// The join-group command opens QrcodeResultActivity with g1, the group ID from the
		// action's content.
		assertEquals(QrcodeResultActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("g1", join.getStringExtra("joinGroupID"));
	}

	@Test
	public void aPicturePreviewedFromAPageHasItsQrCodeActedOn() throws Exception {
		qrPicture();
		WebActivity page = AppHost.page(login);
		// The URL is the server's download path with fileID=file-qr, so the preview loads the same
		// stored PNG.
		String url = AppHost.server().url() + page.getString(R.string.picture_download) + "?fileID=file-qr";
		// previewImage gets a JSON list of one URL and index 0, as a page would ask for a preview.
		AppHost.dj(page.getWebPrimaryFragment().getWebView()).previewImage("{\"urls\":[\"" + url + "\"],\"index\":0}");
		AppHost.settle();
		// The page starts the image viewer for the preview, and the same menu path as the viewer
		// test recognises its code.
		Intent join = recognise((ImageActivity) AppHost.next(page));
		assertEquals(QrcodeResultActivity.class.getName(), join.getComponent().getClassName());
		assertEquals("g1", join.getStringExtra("joinGroupID"));
	}
}
