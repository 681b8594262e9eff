package com.cydetia.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.bixPrinter.BixPrinter;
import com.cydetia.view.other.component.googlemap.BlankFragment;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.zebraprinting.PrintingCallback;
import com.cydetia.view.other.component.zebraprinting.ZebraPrintingService;
import com.cydetia.view.other.receiver.NetChangeReceiver;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.setting.ui.AboutActivity;
import com.drarenor.img.cloud.alibaba.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/** Jobs of the other area without a test of their own: statistics upload, a page's map and script, the theme on a top bar, the network receiver, printer commands. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

	/** A session's statistics (start, clicks, request counts, end) go to its file and to the server at the next start. */
	@Test
	public void usageStatisticsOfASessionAreUploadedAtTheNextStart() throws Exception {
		// a build with statistics on (assets/configfile.properties app.log.open=true)
		Field config = BaseConfiguration.class.getDeclaredField("defaultProperty");
		config.setAccessible(true);
		((Properties) config.get(null)).setProperty("app.log.open", "true");
		AppHost.start();
		Application app = RuntimeEnvironment.getApplication();
		CacheAppData.keepBoolean(app, "agree_privacy", true);
		AppHost.launch(); // the splash begins the session
		Activity login = AppHost.loginAs("alice", "alice123");
		IntentUtil.insertTopic(login, "sales");
		AppHost.settle();
		MLogger.end(app); // as the last page's onDestroy does
		AppHost.launch();

		List<JsonObject> logs = new ArrayList<>();
		for (JsonObject f : AppHost.server().table("files")) {
			if (f.has("log")) logs.add(f);
		}
		assertEquals(1, logs.size()); // the finished session, not the new one
		String text;
		try (InputStream in = new URL(AppHost.server().url() + "/mobile/file/download?fileID=" + logs.get(0).get("fileID").getAsString()).openStream()) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String[] lines = text.trim().split("\n");
		assertTrue(text, lines[0].startsWith("{\"type\":\"0\"") && lines[lines.length - 1].startsWith("{\"type\":\"1\""));
		assertTrue(text, text.contains("\"operationName\":\"Topic\"") && text.contains("\"requestName\":\"/oauth/token\""));
		assertEquals(1, FileUtil.getLogFolder().listFiles().length); // sent files are deleted
	}

	/** The in-app browser on a page of the server, as a logged-in user opens it. */
	private static WebActivity page() {
		AppHost.start();
		return AppHost.page(AppHost.loginAs("alice", "alice123"));
	}

	private static BasicDJJavascript dj(WebActivity a) {
		return AppHost.dj(a.getWebPrimaryFragment().getWebView());
	}

	private static String answer(WebActivity a) {
		AppHost.settle();
		return shadowOf(a.getWebPrimaryFragment().getWebView()).getLastLoadedUrl();
	}

	/** A page's showGoogleMapView puts the map fragment above it with its height; remove takes it away. */
	@Test
	public void pageShowsAndRemovesItsGoogleMap() {
		WebActivity a = page();
		dj(a).showGoogleMapView("{\"callbackId\":\"m\",\"viewHeight\":200,\"centerLat\":25.03,\"CenterLong\":121.56,\"zoom\":12,"
				+ "\"stringmarks\":\"[{\\\"colorHex\\\":\\\"#FF0000\\\",\\\"lat\\\":25.04,\\\"long\\\":\\\"121.5\\\",\\\"title\\\":\\\"Shop\\\"}]\"}");
		assertTrue(answer(a).contains("\"callbackId\":\"m\",\"status\":\"success\""));
		BlankFragment map = (BlankFragment) a.getSupportFragmentManager().findFragmentByTag("googleMap");
		assertEquals(Math.round(200 * a.getResources().getDisplayMetrics().density), map.getView().findViewById(R.id.fl).getLayoutParams().height);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);

		dj(a).removeGoogleMapView("{\"callbackId\":\"r\"}");
		AppHost.settle();
		assertFalse(map.isAdded());
	}

	/** A page that lost the bridge script asks for it again (finishJdajia): injected, then answered. */
	@Test
	public void pageGetsTheBridgeScriptAgain() {
		WebActivity a = page();
		dj(a).finishJdajia("{\"callbackId\":\"j\"}");
		assertTrue(answer(a).contains("\"callbackId\":\"j\",\"status\":\"success\""));
	}

	/** The community's theme from the server colours the top bar of a settings page (SkinManager). */
	@Test
	public void serverThemeColoursTheTopBar() {
		AppHost.start();
		AppHost.next(AppHost.loginAs("alice", "alice123")); // the main page takes the community's theme
		CydetiaBaseActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(0xFF1E6FD9, ((ColorDrawable) about.getTopbarView().getBackground()).getColor());
	}

	/** The connectivity broadcast reaches the manifest's receiver, which does nothing while IM is off. */
	@Test
	public void connectivityChangeReachesTheReceiver() {
		AppHost.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(shadowOf(app).getReceiversForIntent(change).stream().anyMatch(r -> r instanceof NetChangeReceiver));
		app.sendBroadcast(change);
		AppHost.settle();
	}

	/** What the stand-in printer has received over the Bluetooth serial socket. */
	private static byte[] printed() throws Exception {
		InputStream sink = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
		byte[] b = new byte[sink.available()];
		sink.read(b);
		return b;
	}

	/** A page's print JSON as the label (Zebra CPCL) and receipt (Bixolon page mode) printers get it. */
	@Test
	public void printJsonBecomesPrinterCommands() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		ZebraPrintingService zebra = ZebraPrintingService.getInstance(a);
		List<String> results = new ArrayList<>();
		PrintingCallback callback = new PrintingCallback() {
			public void onSuccess(String printerId) {
				results.add(printerId);
			}
		};
		zebra.addPrinter("00:11:22:33:44:66", callback);
		zebra.printingAsync(results.get(0), new JSONObject("{PrintContent:{Content:["
				+ "{TextContent:{Content:'A',Font:'7',Size:0,X:5,Y:6,Height:2,Width:2}},"
				+ "{ScaleTextContent:{Content:'B',Font:'PLL_LAT.CSF',X:1,Y:2,Height:12,Width:10}},"
				+ "{BarcodeContent:{BarcodeType:'EAN/JAN-13',Content:'123',BarcodeOrientation:1,Height:40,Width:1,X:3,Y:4}},"
				+ "{QRCodeContent:{Content:'Q',ErrorCorrectionLevel:0,X:7,Y:8,Unit:4}}],"
				+ "PaperType:0,Height:100,Unit:1,Encode:'UTF-8'}}"), callback);
		AppHost.until(() -> results.size() == 2);
		assertEquals("! 0 200 200 100 1 \r\nIN-INCHES \nENCODING UTF-8 \nSETMAG 2 2\r\nTEXT 7 0 5 6 A\r\n"
				+ "SCALE-TEXT PLL_LAT.CSF 10 12 1 2 B\r\nVBARCODE EAN13 1 1 40 3 4 123 \r\n"
				+ "BARCODE QR 7 8 M 2 U 4 \r\nHA,Q\r\nENDQR\nSETMAG 0 0\r\nPRINT \r\n",
				new String(printed(), StandardCharsets.UTF_8));

		// Bixolon: page mode places each item at its x/y; a QR code's text is padded to 180
		ShadowBluetoothDevice.reset(); // the host has one socket for all devices: a fresh one for the second printer
		List<String> answers = new ArrayList<>();
		Handler page = new Handler(Looper.getMainLooper(), m -> answers.add(String.valueOf(m.obj)));
		Map<String, Object> connect = new HashMap<>();
		connect.put("deviceID", "00:11:22:33:44:77");
		connect.put("callbackId", "c");
		BixPrinter.connectBixPrinter(a, connect, page);
		AppHost.until(() -> answers.size() == 1);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Map<String, Object> print = new com.google.gson.Gson().fromJson("{callbackId:'p',pageMode:{mode:'1',pagemode_height:'300'},printContent:["
				+ "{type:'0',alignment:'2',font:'C',horizontal:'3',vertical:'2',x:'16',y:'32',content:'T'},"
				+ "{type:'1',alignment:'0',x:'0',y:'64',size:'4',content:'qr'},"
				+ "{type:'3',alignment:'1',x:'',width:'8',content:'" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "'}]}", Map.class);
		BixPrinter.bixPrint(print, page);
		AppHost.until(() -> answers.size() == 2);
		String out = new String(printed(), StandardCharsets.ISO_8859_1);
		assertTrue(out.startsWith("\u001b@\u001bL\u001bW\0\0\0\0\u00e7\u0003\u002c\u0001\u001bT\0"));
		assertTrue(out.contains("\u001b$\u0010\0\u001d$\u0020\0\u001bt\u007d\u001ba\u0002\u001bM\u0002\u001d!\u0021T\n"));
		assertTrue(out.contains("\u001d(k\u00b7\0" + "1P0qr" + String.format("%178s", "") + "\u001d(k"));
		assertTrue(out.contains("\u001dv0\0\u0001\0\u0008\0") && out.endsWith("\u000c"));
		assertTrue(answers.toString(), answers.get(1).contains("\"callbackId\":\"p\",\"status\":\"success\""));
	}
}

