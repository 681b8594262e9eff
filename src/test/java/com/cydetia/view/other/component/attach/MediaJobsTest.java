/*
 * Drives attachment and picture jobs through the web page bridge and through activities that are
 * built by hand. Media stands in for the device's media store; its static list is filled before
 * Robolectric registers it under MediaStore.AUTHORITY. build creates whatever activity an explicit
 * intent names, so a test can follow a chain of starts itself and pass each result back with
 * receiveResult, newest first. The tests cover opening a saved download, serving an unpacked
 * offline package, the custom camera, the multi-picker, and a download that is redirected or
 * fails.
 */
package com.cydetia.view.other.component.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.tools.MD5Utils;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.me.ui.MeJobsTest;
import com.cydetia.view.other.component.attach.provider.OfflineActivity;
import com.cydetia.view.other.component.attach.provider.OpenFileActivity;
import com.cydetia.view.other.component.customizecamera.CameraActivity;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Attachments and pictures: opening a downloaded file, the offline H5 package, the custom camera, the multi-picker, download rules. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	/** The device's media store: the images on its storage. */
	public static class Media extends ContentProvider {
		/**
		 * Every provider instance reads this list; an image's row ID is its index plus 1.
		 */
		public static final List<String> images = new ArrayList<>();

		public boolean onCreate() { return true; }

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE });
			// An all-digit last segment marks one image's URI, which returns only the row with
			// that ID; any other URI returns every image, so .../2 gives just the second file.
			String id = uri.getLastPathSegment(); // one image's uri, or the whole store's
			for (int i = 0; i < images.size(); i++) {
				if (!id.matches("\\d+") || id.equals(String.valueOf(i + 1))) c.addRow(new Object[] { i + 1, images.get(i), "image/jpeg" });
			}
			return c;
		}

		/**
		 * Every URI reports image/jpeg, matching the MIME column of each row.
		 */
		public String getType(Uri uri) { return "image/jpeg"; }

		/**
		 * Writes to the store are ignored: insert returns null, and delete and update report 0
		 * rows.
		 */
		public Uri insert(Uri uri, ContentValues values) { return null; }

		public int delete(Uri uri, String selection, String[] args) { return 0; }

		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static WebActivity page() {
		AppHost.start();
		return AppHost.page(AppHost.loginAs("alice", "alice123"));
	}

	private static WebView web(WebActivity a) {
		return a.getWebPrimaryFragment().getWebView();
	}

	private static File jpeg(File dir, String name) throws Exception {
		// Creates the folder first, then writes an 8x8 JPEG into it.
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	private static Activity build(Intent intent) throws Exception {
		// Needs an explicit intent: the class comes from its component name, and a null component
		// would throw here.
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		AppHost.settle();
		return a;
	}

	@Test
	public void pageOpensTheFileTheDownloadManagerSaved() throws Exception {
		WebActivity a = page();
		// where the download page had the system download manager save it
		File saved = new File(FileUtil.donloadfile(a, "f1", "/docs") + "/report.pdf");
		saved.getParentFile().mkdirs();
		Files.write(saved.toPath(), "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));
		// A fileSize of 4096 is shown as 4.0KB (4096 / 1024), which the text check below expects.
		AppHost.dj(web(a)).openFile("{\"callbackId\":\"o\",\"fileId\":\"f1\",\"filePath\":\"/docs\",\"fileName\":\"report.pdf\",\"fileSize\":4096}");
		AppHost.settle();
		Activity open = AppHost.next(a);
		assertEquals(OpenFileActivity.class, open.getClass());
		assertTrue(AppHost.text(open), AppHost.text(open).contains("report.pdf\n4.0KB"));
		open.findViewById(R.id.file_open).performClick();
		Intent view = shadowOf(open).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("com.drarenor.img.cloud.alibaba.FileProvider", view.getData().getAuthority());
		// The viewer's URI ends in the download folder, then the file ID, the page's folder and
		// the name.
		assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("/dowload/f1/docs/report.pdf"));
	}

	@Test
	public void offlinePackageIsFetchedUnpackedAndServedToItsPage() throws Exception {
		AppHost.start();
		Activity login = AppHost.loginAs("alice", "alice123");
		// Takes the login's pending start of the main page off the queue, so it is not followed or
		// mistaken for a later start.
		shadowOf(login).getNextStartedActivity(); // the main page: not followed
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("app/index.html"));
			z.write("<h1>offline</h1>".getBytes(StandardCharsets.UTF_8));
		}
		// The zip with app/index.html is stored base64-encoded in the files table under
		// file-offline, where the offline page fetches it.
		AppHost.server().table("files").add(JsonParser.parseString("{fileID:'file-offline',fileName:'app.zip',base64:'"
				+ Base64.getEncoder().encodeToString(zip.toByteArray()) + "'}").getAsJsonObject());
		PresetMenu menu = new PresetMenu();
		menu.setmID("m-offline");
		menu.setmName("Offline");
		menu.setCode("web");
		menu.setOpenType("webview");
		menu.setLinkType("offlineApp");
		menu.setAccessControlType(7);
		menu.setContent("index.html");
		// The menu ties the page to that file ID, the folder app and the entry page index.html.
		menu.setOfflineFileID("file-offline");
		menu.setOfflineFile("app");
		menu.setOfflineFileVersion("1");
		// nothing in the app starts this page: started as the manifest declares it
		final Activity offline = Robolectric.buildActivity(OfflineActivity.class,
				new Intent(login, OfflineActivity.class).putExtra("PresetMenu", menu)).setup().get();
		// The offline page fetches and unpacks the package, starts the web page and finishes; the
		// test waits until it is finishing.
		AppHost.until(offline::isFinishing);
		WebActivity a = (WebActivity) AppHost.next(offline);
		String url = a.getIntent().getStringExtra("web_url");
		assertTrue(url, url.startsWith("http://localhost/index.html"));
		// The web view's client answers the localhost URL with the unpacked file, so the MIME type
		// and bytes must match what was zipped.
		WebResourceResponse served = shadowOf(web(a)).getWebViewClient().shouldInterceptRequest(web(a), url);
		assertEquals("text/html", served.getMimeType());
		assertEquals("<h1>offline</h1>", new String(served.getData().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void customCameraSavesThePhotoInTheUploadFolderAndTellsItsPath() {
		// A camera feature and a back-facing camera are registered, so the camera page finds a
		// camera to open.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		camera.findViewById(R.id.btn_capture).performClick();
		Intent told = null;
		// Keeps the last camera_status broadcast; if none was sent, told stays null and the next
		// line throws.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("camera_status".equals(i.getAction())) told = i;
		}
		File photo = new File(told.getStringExtra("photo_path"));
		assertTrue(photo.getPath(), photo.exists());
		// The photo's file must equal the one findUploadPicture gives for its name, which places
		// it in the upload folder.
		assertEquals(FileUtil.findUploadPicture(photo.getName()), photo);
		assertTrue(camera.isFinishing());
	}

	@Test
	public void pagePicksAnImageOfTheDeviceInTheMultiPicker() throws Exception {
		// Both images go in DCIM/Camera, so the picker shows a single Camera folder at position 0.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File first = jpeg(dir, "a.jpg");
		File second = jpeg(dir, "b.jpg");
		Media.images.add(first.getPath());
		Media.images.add(second.getPath());
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		WebActivity a = page();
		AppHost.dj(web(a)).chooseImage("{\"callbackId\":\"i\",\"sourceType\":\"album\"}");
		AppHost.settle();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		final ImageFolerActivity folders = (ImageFolerActivity) build(pick);
		final AdapterView<?> groups = folders.findViewById(R.id.images_lv);
		// The folder list fills in only after the store has been scanned, so the test waits for
		// the adapter.
		AppHost.until(() -> groups.getAdapter() != null);
		groups.performItemClick(null, 0, 0); // the "Camera" folder
		Intent inFolder = shadowOf(folders).getNextStartedActivityForResult().intent;
		Activity list = build(inFolder);
		((AdapterView<?>) list.findViewById(R.id.images_gv)).performItemClick(null, 1, 1); // b.jpg large
		Intent large = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity one = build(large);
		one.findViewById(R.id.cb_choose).performClick();
		// Results are passed back from the innermost page outward (large view, folder grid, folder
		// list, page), because each one is read by the activity that started the next.
		shadowOf(list).receiveResult(large, shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
		list.findViewById(R.id.btn_send).performClick();
		AppHost.until(list::isFinishing);
		shadowOf(folders).receiveResult(inFolder, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		shadowOf(a).receiveResult(pick, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
		// The answer for callback i must carry the second image's path and not the first's.
		String chosen = AppHost.answer(web(a), "i");
		assertTrue(chosen, chosen.contains("\"status\":\"success\"") && chosen.contains("\"path\":\"" + second.getPath() + "\"")
				&& !chosen.contains(first.getPath()));
	}

	@Test
	public void attachmentDownloadFollowsARedirectAndShowsTheServersError() throws Exception {
		AppHost.start();
		Activity login = AppHost.loginAs("alice", "alice123");
		AppHost.server().table("files").add(JsonParser.parseString("{fileID:'file-moved',fileName:'moved.txt',text:'moved body'}").getAsJsonObject());
		// file-moved has text to download; file-empty has no content, so the server reports an
		// error for it.
		AppHost.server().table("files").add(JsonParser.parseString("{fileID:'file-empty',fileName:'empty.txt'}").getAsJsonObject());
		// Port 0 takes any free port; /moved.txt answers 302 with a Location pointing at the app
		// server's download of file-moved, and -1 means no body.
		HttpServer storage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		storage.createContext("/moved.txt", ex -> {
			ex.getResponseHeaders().set("Location", AppHost.server().url() + "/mobile/file/download?fileID=file-moved");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		storage.start();
		try {
			String url = "http://127.0.0.1:" + storage.getAddress().getPort() + "/moved.txt";
			MAttachment moved = new MAttachment();
			moved.setFileName("moved.txt");
			// The attachment has a URL path and no file ID, so the download starts at that URL.
			moved.setFilePath(url);
			moved.setFileSize(10L);
			Activity a = build(new Intent(login, FileActivity.class).putExtra("mAttachment", moved));
			AppHost.until(() -> a.findViewById(R.id.file_open).getVisibility() == View.VISIBLE);
			assertEquals("moved body", new String(Files.readAllBytes(
					FileUtil.findDownloadAttach(MD5Utils.generate(url), "moved.txt").toPath()), StandardCharsets.UTF_8));
		} finally {
			// Stops the extra server immediately, even when an assertion above failed.
			storage.stop(0);
		}
		MAttachment empty = new MAttachment();
		empty.setFileID("file-empty");
		empty.setFileName("empty.txt");
		empty.setFileSize(10L);
		Activity b = build(new Intent(login, FileActivity.class).putExtra("mAttachment", empty));
		// When the download fails, the page shows the reload control, hides the open button and
		// toasts the server's message.
		AppHost.until(() -> b.findViewById(R.id.file_reload).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, b.findViewById(R.id.file_open).getVisibility());
		assertEquals("content of file file-empty not found", MeJobsTest.toast());
	}
}
