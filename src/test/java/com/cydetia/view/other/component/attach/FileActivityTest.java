/*
 * Robolectric tests that upload an attachment through FileUploadService, fetch it through
 * FileDownloadManager.loadFile and show it in FileActivity, all against the in-process host and
 * server that AppHost runs. setUp starts the host and signs alice in before each test, and her
 * activity is the Context for every intent, upload and download that follows. upload() waits until
 * one of its four callbacks records an outcome and fails unless that outcome is "uploaded". It
 * returns the same FileBean it sent, so the fileID filled in during the upload reaches open().
 * open() hands an MAttachment to FileActivity in the "mAttachment" extra and lets pending work
 * settle before the caller reads any views.
 */
package com.cydetia.view.other.component.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.cydetia.AppHost;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.provider.FileUploadService;
import com.cydetia.view.other.component.net.FileDownloadManager;
import com.cydetia.view.other.model.FileBean;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Upload an attachment, then download and open it from FileActivity as a feed's attachment tap does. */
@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {

	/**
	 * Signed-in activity from AppHost.loginAs, set again by setUp before each test.
	 */
	private Activity login;

	@Before
	public void setUp() {
		AppHost.start();
		login = AppHost.loginAs("alice", "alice123");
	}

	/**
	 * Builds FileActivity as a feed's attachment tap would. The attachment carries only an id, a
	 * name and a fixed size of 16 bytes. The activity is taken through setup(), which creates,
	 * starts and resumes it.
	 */
	private FileActivity open(String fileID, String name) {
		MAttachment a = new MAttachment();
		a.setFileID(fileID);
		a.setFileName(name);
		a.setFileSize(16L);
		Intent intent = new Intent(login, FileActivity.class).putExtra("mAttachment", a);
		FileActivity activity = Robolectric.buildActivity(FileActivity.class, intent).setup().get();
		// Lets queued and background work finish, so callers see the screen as it stands after the
		// activity's own start-up work.
		AppHost.settle();
		return activity;
	}

	/** Uploads the file as an attachment, as a post's upload does; it must end uploaded. */
	private FileBean upload(File src) {
		UploadFileList<FileBean> files = new UploadFileList<>();
		FileBean bean = new FileBean();
		bean.filePath = src.getPath();
		files.add(bean);
		// A one-slot array lets the anonymous callback record its result. It stays null until a
		// callback fires, which is the condition until() waits on.
		final String[] outcome = new String[1];
		// The bean inside the list is the object the caller gets back, so any fileID written into
		// it during the upload reaches open().
		new FileUploadService(login).uploadFile(null, "c1", 0, files, new IFileUploadCallback() {
			public void onSuccess(UploadFileList<FileBean> list, boolean d) { outcome[0] = "uploaded"; }
			public void onUploadError(UploadFileList<FileBean> list, Object e, boolean d) { outcome[0] = "server error"; }
			public void onNoNetwork(UploadFileList<FileBean> list, String m, boolean d) { outcome[0] = "no network"; }
			public void onLocaleError(UploadFileList<FileBean> list, String e, boolean d) { outcome[0] = "local error"; }
		});
		AppHost.until(() -> outcome[0] != null);
		// A failed upload fails here, and the message names the callback that fired ("server
		// error", "no network" or "local error").
		assertEquals("uploaded", outcome[0]);
		return bean;
	}

	@Test
	public void uploadedFileIsDownloadedAndOpenedThroughFileProvider() throws Exception {
		// a 40x20 photo taken sideways: EXIF says rotate 90
		File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(src)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// Writes an EXIF orientation of rotate-90 into the finished JPEG without touching its
		// pixels, so the 40x20 image is meant to be shown turned upright.
		ExifInterface exif = new ExifInterface(src.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		FileBean bean = upload(src);

		FileActivity activity = open(bean.fileID, "photo.jpg");
		View openButton = activity.findViewById(R.id.file_open);
		assertEquals(View.VISIBLE, openButton.getVisibility());
		// Opening starts a chooser. The actual view intent travels inside it as EXTRA_INTENT.
		openButton.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = view.getData();
		// The file goes to the viewer through the app's FileProvider as a content URI, not as a
		// file path.
		assertEquals("content", uri.getScheme());
		assertEquals("com.drarenor.img.cloud.alibaba.FileProvider", uri.getAuthority());
		// The path ends in a folder named after the fileID, followed by the original name.
		assertTrue(uri.getPath(), uri.getPath().endsWith("/" + bean.fileID + "/photo.jpg"));
		// the server got the photo upright, re-encoded as JPEG
		File saved = new File(FileUtil.getDownloadAttachFolder(bean.fileID), "photo.jpg");
		// With inJustDecodeBounds set, the decode fills in only the width and height.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), o);
		// Turning the image by 90 degrees swaps its sides: 40 wide by 20 high becomes 20 wide by
		// 40 high.
		assertEquals(20, o.outWidth);
		assertEquals(40, o.outHeight);
	}

	@Test
	public void downloadProgressReachesTheCallbackOnTheMainLooper() {
		MAttachment a = new MAttachment();
		a.setFileID("file-portal-home");
		a.setFileName("home.html");
		List<Integer> sizes = new ArrayList<>();
		Set<String> threads = new HashSet<>();
		String[] path = new String[1];
		// as FileActivity asks for it: its callback sets the screen's progress bar, UI work for the main looper
		assertNull(FileDownloadManager.loadFile(login, DJCacheUtil.readToken(), a, DJCacheUtil.readCommunityID(), new FileDownloadManager.IFileCallback() {
			public void onProgressUpdate(int size) {
				sizes.add(size);
				threads.add(Thread.currentThread().getName());
			}
			public void onFileLoaded(String filePath) { path[0] = filePath; }
			public void onFileError(String message) { path[0] = message; }
		}));
		AppHost.until(() -> path[0] != null);
		// Progress arrives as a series of sizes. The first size is the total length, so it must
		// equal the downloaded file's length.
		assertEquals(new File(path[0]).length(), (long) sizes.get(0)); // the first call is the length: the bar's max
		// All progress calls must come from the main looper's thread, because a set holding
		// exactly one name allows no other.
		assertEquals(Collections.singleton(Looper.getMainLooper().getThread().getName()), threads);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a phone does: text is no picture
	public void aFileThatIsNoPictureIsUploadedAsItIs() throws Exception {
		// Registers the fake media store under the real MediaStore authority. Native graphics
		// makes text fail to decode as a bitmap, as it would on a phone.
		Robolectric.setupContentProvider(MediaJobsTest.Media.class, MediaStore.AUTHORITY); // the phone's media store
		File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(notes)) {
			out.write("minutes of the weekly meeting".getBytes("UTF-8"));
		}
		upload(notes);
		List<com.google.gson.JsonObject> stored = AppHost.server().table("files");
		// The newest row in the server's files table must report the local file's byte count,
		// which shows the bytes were sent as they are.
		assertEquals(notes.length(), stored.get(stored.size() - 1).get("fileSize").getAsLong()); // its own bytes
	}

	@Test
	public void anAttachmentNamedWithOnlyForbiddenCharactersIsSavedUnderItsFileId() {
		MAttachment a = new MAttachment();
		a.setFileID("file-portal-home");
		// Filtering removes both characters, leaving neither a name nor an extension.
		a.setFileName("<>"); // no name left once filtered, and no extension
		String[] path = new String[1];
		FileDownloadManager.loadFile(login, DJCacheUtil.readToken(), a, DJCacheUtil.readCommunityID(), new FileDownloadManager.IFileCallback() {
			public void onProgressUpdate(int size) { }
			public void onFileLoaded(String filePath) { path[0] = filePath; }
			public void onFileError(String message) { path[0] = message; }
		});
		AppHost.until(() -> path[0] != null);
		// The saved path falls back to the fileID as its last segment, and the file must not be
		// empty.
		assertTrue(path[0], path[0].endsWith("/file-portal-home") && new File(path[0]).length() > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void deletedFileShowsDeletedNoticeUnderItsTitle() {
		// The id "gone" is one the server cannot serve, which puts the screen in its deleted
		// state. The long name tests how the title is laid out.
		FileActivity activity = open("gone", "Quarterly sales report for the northern region.pdf");
		assertEquals(View.GONE, activity.findViewById(R.id.file_open).getVisibility());
		assertTrue(AppHost.text(activity).contains(activity.getString(R.string.text_file_deleted)));
		int[] back = new int[2], title = new int[2];
		View bar = activity.getWindow().getDecorView(), backMark = bar.findViewById(R.id.topbar_left), titleView = bar.findViewById(R.id.topTitleTV);
		backMark.getLocationInWindow(back);
		titleView.getLocationInWindow(title);
		// The title's left edge, in window coordinates, must lie at or past the right edge of the
		// back mark, so the two never overlap.
		assertTrue(title[0] >= back[0] + backMark.getWidth()); // a long title stops short of the back mark
	}
}
