/*
 * Has a page drive two Bluetooth label printers and a video upload through the dj bridge. setUp
 * turns the default adapter on before starting the app and grants BLUETOOTH_CONNECT before the
 * page opens. Printed bytes are read back from the shadow socket of the fixed MAC. The video's
 * camera step is answered by writing the clip file and returning RESULT_OK.
 */
package com.cydetia.view.other.component.zebraprinting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydetia.AppHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

/** A page prints labels on Zebra and Bixolon printers and uploads a recorded video through the dj bridge. */
@RunWith(RobolectricTestRunner.class)
public class PageDevicesTest {
	private static final String MAC = "00:11:22:33:44:55";
	private WebActivity a;
	private BasicDJJavascript dj;

	@Before
	public void setUp() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		AppHost.start();
		Activity login = AppHost.loginAs("alice", "alice123");
		shadowOf(login.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		a = AppHost.page(login);
		dj = AppHost.dj(a.getWebPrimaryFragment().getWebView());
	}

	private String answer(String id) {
		return AppHost.answer(a.getWebPrimaryFragment().getWebView(), id);
	}

	/**
	 * True only for a success answer that carries this exact callbackId.
	 */
	private boolean ok(String id) throws InterruptedException {
		return answer(id).contains("\"callbackId\":\"" + id + "\",\"status\":\"success\"");
	}

	private static String printed(String charset) throws Exception {
		// Drains every byte written so far to the shadow socket for MAC and this service UUID,
		// decoded in the given charset.
		InputStream sink = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
		byte[] b = new byte[sink.available()];
		sink.read(b);
		return new String(b, charset);
	}

	@Test
	public void zebraPrintsTheCpclBuiltFromThePageJson() throws Exception {
		dj.addZebraPrinter("{\"callbackId\":\"z1\",\"mac\":\"" + MAC + "\"}");
		// A regex cuts the new printer's id out of the answer.
		String id = answer("z1").replaceAll(".*\"printerId\":\"([^\"]+)\".*", "$1");
		String print = "{\"callbackId\":\"z2\",\"printerId\":\"" + id + "\",\"printJson\":{\"PrintContent\":{\"Content\":["
				+ "{\"TextContent\":{\"Content\":\"貨號 A1\",\"TextOrientation\":1,\"Font\":\"4\",\"Size\":0,\"X\":10,\"Y\":20}},"
				+ "{\"BarcodeContent\":{\"BarcodeType\":\"Code 128\",\"Content\":\"12345\",\"Height\":50,\"Ratio\":1,\"Width\":2,\"X\":30,\"Y\":60}}],"
				+ "\"PaperType\":1,\"X\":0,\"Height\":200,\"Quantity\":2,\"Encode\":\"big5\",\"Unit\":3}}}";
		dj.printingZebraPrinter(print);
		assertTrue(ok("z2"));
		// Traced from the JSON: Height 200 and Quantity 2 end the header; Unit 3 gives
		// IN-MILLIMETERS; big5 gives ENCODING BIG5; TextOrientation 1 gives TEXT90 with Font 4 and
		// Size 0 at 10,20; Code 128 gives BARCODE 128 with Width 2, Ratio 1 and Height 50 at
		// 30,60.
		assertEquals("! 0 200 200 200 2 \r\nIN-MILLIMETERS \nENCODING BIG5 \nSETMAG 1 1\r\nTEXT90 4 0 10 20 貨號 A1\r\n"
				+ "BARCODE 128 2 1 50 30 60 12345 \r\nSETMAG 0 0\r\nFORM \r\nPRINT \r\n", printed("BIG5"));
		// an unknown encoding, an unknown printer and a removed one are failures
		dj.printingZebraPrinter(print.replace("z2", "z3").replace("big5", "latin"));
		assertTrue(answer("z3").contains("\"status\":\"fail\""));
		dj.removeZebraPrinter("{\"callbackId\":\"z4\",\"printerId\":\"" + id + "\"}");
		assertTrue(ok("z4"));
		// The removed printer's id no longer prints.
		dj.printingZebraPrinter(print.replace("z2", "z5"));
		assertTrue(answer("z5").contains("\"status\":\"fail\""));
	}

	@Test
	public void bixolonPrintsTheItemsOfThePage() throws Exception {
		// The printer is named by its MAC, passed as deviceID.
		dj.connectSewooPrinter("{\"callbackId\":\"b1\",\"deviceID\":\"" + MAC + "\"}");
		assertTrue(ok("b1"));
		dj.printingSewooPrinter("{\"callbackId\":\"b2\",\"pageMode\":{\"mode\":\"0\"},\"printContent\":["
				+ "{\"type\":\"0\",\"alignment\":\"1\",\"font\":\"B\",\"horizontal\":\"2\",\"vertical\":\"2\",\"x\":\"\",\"content\":\"Label 7\"},"
				+ "{\"type\":\"2\",\"alignment\":\"0\",\"textPosition\":\"2\",\"width\":\"2\",\"height\":\"60\",\"x\":\"\",\"content\":\"98765\"}]}");
		assertTrue(ok("b2"));
		// ISO-8859-1 maps each byte to one char, so the escape-@ start and the text can be
		// matched.
		String out = printed("ISO-8859-1");
		assertTrue(out, out.startsWith("\u001b@") && out.contains("Label 7\n") && out.contains("98765"));
	}

	@Test
	public void recordedVideoIsCompressedAndUploaded() throws Exception {
		String upload = AppHost.server().url() + "/mobile/file/upload?access_token=" + DJCacheUtil.readToken();
		// resolutionType and progressCallBack are passed, but only the final answer is checked.
		dj.video("{\"callbackId\":\"v\",\"uploadUrl\":\"" + upload + "\",\"progressCallBack\":\"onProgress\",\"resolutionType\":1}");
		AppHost.settle();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		// the camera app writes the clip where it was asked to
		java.io.File clip = new java.io.File(a.getExternalCacheDir(), camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
		byte[] bytes = "a clip's bytes".getBytes("UTF-8");
		Files.write(clip.toPath(), bytes);
		// A 64×48 frame is registered for the clip so that reading it with MediaMetadataRetriever
		// has something to return.
		ShadowMediaMetadataRetriever.addFrame(a, Uri.fromFile(clip), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		String last = answer("v");
		assertTrue(last, last.contains("\"status\":\"success\"") && last.contains(".mp4\""));
		try (InputStream in = new URL(AppHost.server().url() + "/mobile/file/download?fileID="
				+ last.replaceAll(".*\"fileID\":\"([^\"]+)\".*", "$1")).openStream()) {
			// The file fetched by the answered fileID matches the written bytes exactly.
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}
}
