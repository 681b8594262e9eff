/*
 * Robolectric tests for taking photos with the camera, picking and cropping from the gallery, and
 * previewing the composer's pictures, all against a fake media store (MediaJobsTest.Media) that is
 * emptied and registered before each test. shoot() plays the part of the camera or crop app. It
 * takes the last activity started for a result, checks its action, writes a JPEG of the given size
 * to its EXTRA_OUTPUT and, for camera requests, adds the new photo to the fake store. answer()
 * does the same and then delivers RESULT_OK with an empty intent, so the picture reaches the app
 * only through that output. composerWithPhotos() and publish() build on these to fill a composer
 * and post it to Bob. publish() then returns the server rows for the files the new feed lists.
 */
package com.cydetia.view.other.component.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;


import com.cydetia.AppHost;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.feed.ui.NewActivityTest;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.MeJobsTest;
import com.cydetia.view.other.component.attach.MediaJobsTest;
import com.cydetia.view.other.component.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Pictures from the camera, the gallery with crop, and the composer's preview of its pictures. */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {

	/** The device's media store (as a modern phone, it takes no file paths from apps). */
	@Before
	public void device() {
		// The image list is static and shared, so entries left by earlier tests are removed first.
		MediaJobsTest.Media.images.clear();
		Robolectric.setupContentProvider(MediaJobsTest.Media.class, MediaStore.AUTHORITY);
	}

	/** Answers the camera or crop app the activity started for a result: a w x h JPEG written to its output, RESULT_OK. */
	private static Intent answer(Activity a, int request, int w, int h) throws Exception {
		// The returned intent lets callers inspect what the app asked for, such as the crop's
		// input and size.
		Intent started = shoot(a, request, w, h);
		// The result intent is empty: the app has to read the picture from the output it chose,
		// not from the result data.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent());
		AppHost.settle();
		return started;
	}

	/** The camera or crop app the activity started writes a w x h JPEG to its output. */
	private static Intent shoot(Activity a, int request, int w, int h) throws Exception {
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		// Request code 26 must be a crop. Any other code must be a camera capture.
		assertEquals(request == 26 ? "com.android.camera.action.CROP" : MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
		Uri out = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xff3366cc);
		// A file URI is written through its path, and any other scheme, such as a content URI from
		// the media store, through the content resolver.
		try (OutputStream o = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
				: a.getContentResolver().openOutputStream(out)) {
			image.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// Only camera requests (8193) add the photo to the fake store. The photo is found by the
		// URI's last segment in the app's upload folder.
		if (request == 8193) { // the phone's media scanner finds the new photo in the app's upload folder
			MediaJobsTest.Media.images.add(FileUtil.findUploadPicture(out.getLastPathSegment()).getPath());
		}
		return started;
	}

	/** The composer, its camera allowed, with n photos taken through its camera button. */
	private static Activity composerWithPhotos(int n) throws Exception {
		// Granting CAMERA up front lets each tap on the capture button start the camera, which
		// shoot() then picks up.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity a = NewActivityTest.composer("alice", "alice123");
		// Each pass taps capture and answers with a 64x48 photo, so n taps give n pictures.
		for (int i = 0; i < n; i++) {
			a.findViewById(R.id.new_capture_ll).performClick();
			answer(a, 8193, 64, 48);
		}
		return a;
	}

	/** Sends the post to Bob as the user does; returns the uploaded files the new feed names. */
	private static List<JsonObject> publish(Activity a) {
		// Choosing recipients opens a picker for a result. The reply uses result code 2 and a JSON
		// map that selects person p2, Bob Li.
		a.findViewById(R.id.add_button).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 2,
				new Intent().putExtra("result", "{\"p2\":{\"pID\":\"p2\",\"pName\":\"Bob Li\"}}"));
		NewActivityTest.tap(a.getWindow().getDecorView(), "Publish");
		// Runs the upload service so that the post and its files reach the server before the
		// tables are read.
		NewActivityTest.runService();
		List<JsonObject> feeds = AppHost.server().table("feeds");
		// The newest feed's picID holds the file ids, separated by commas. Only file rows whose
		// fileID appears in that list are returned.
		List<String> ids = Arrays.asList(feeds.get(feeds.size() - 1).get("picID").getAsString().split(","));
		return AppHost.server().table("files").stream().filter(f -> ids.contains(f.get("fileID").getAsString())).collect(Collectors.toList());
	}

	@Test
	public void photoTakenInTheComposerIsShownAndPosted() throws Exception {
		Activity a = composerWithPhotos(1);
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.new_attach_container)).getChildCount());
		List<JsonObject> posted = publish(a);
		assertEquals(1, posted.size());
		assertEquals(1, posted.get(0).get("fileType").getAsInt());
		// The name comes from the photo the camera wrote, not from the composer.
		assertTrue(posted.get(0).get("fileName").getAsString().startsWith("IMG_")); // the camera's file
	}

	@Test
	public void photoTakenWhileTheSystemClosedTheComposerIsStillAttached() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity a = NewActivityTest.composer("alice", "alice123");
		AppHost.touch(a.findViewById(R.id.button_attachment));
		AppHost.touch(a.findViewById(R.id.new_capture_ll));
		// The camera writes its photo, but its result is not delivered to this instance.
		shoot(a, 8193, 64, 48);
		// the system ended the app behind the camera; on return it builds the composer anew and hands it the result
		Activity again = Robolectric.buildActivity(a.getClass(), a.getIntent()).setup().get();
		shadowOf(again).callOnActivityResult(8193, Activity.RESULT_OK, new Intent());
		AppHost.settle();
		// The photo must still appear as exactly one thumbnail.
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.new_attach_container)).getChildCount());
	}

	@Test
	public void eachSendFromThePreviewReturnsOnlyItsOwnPicture() throws Exception {
		AppHost.start(); // with picture folders
		// Each name gets its own preview, so a second run shows whether a picture from the first
		// one is carried over.
		for (String name : new String[] { "first.jpg", "second.jpg" }) {
			File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			try (FileOutputStream o = new FileOutputStream(photo)) {
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
			ArrayList<String> one = new ArrayList<>(Collections.singletonList(photo.getPath()));
			Intent preview = new Intent(RuntimeEnvironment.getApplication(), ImageBrowseActivity.class)
					.putExtra(ImageBrowseActivity.EXTRA_IMAGES, one).putExtra(ImageBrowseActivity.EXTRA_SELECTED_IMAGES, one);
			ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, preview).setup().get();
			AppHost.touch(browse.findViewById(R.id.btn_send));
			AppHost.until(browse::isFinishing);
			// The returned list must hold one entry on each run, never including the earlier
			// picture.
			List<?> sent = (List<?>) shadowOf(browse).getResultIntent().getExtras().get(Intent.EXTRA_RETURN_RESULT);
			assertEquals(name, 1, sent.size());
		}
	}

	@Test
	public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File photo = new File(dir, "me.jpg");
		try (FileOutputStream o = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The crop can find the photo only because it is listed in the fake store.
		MediaJobsTest.Media.images.add(photo.getPath()); // in the media store: the crop finds it there
		MainActivity main = AppHost.startMain("alice", "alice123");
		MeJobsTest.meTab(main);
		main.findViewById(R.id.person_userhead).performClick();
		MeJobsTest.pick(1); // album
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery hands back a media-store content URI, not a file path.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		AppHost.settle();
		// Request 26 is the crop, answered with a 204x204 image written to its output.
		Intent crop = answer(main, 26, 204, 204);
		// The crop's input must be the very URI the gallery returned, and the requested output
		// width must be 204.
		assertEquals("content://media/external/images/media/1", crop.getData().toString());
		assertEquals(204, crop.getIntExtra("outputX", 0));
		assertEquals(main.getString(R.string.tips_upload_success), MeJobsTest.toast());
		// Fetches the avatar from the server to check which image it actually stored.
		try (Response r = new OkHttpClient().newCall(new Request.Builder().url(UrlUtil.getPersonAvatarUrl("p1", "2")).build()).execute()) {
			Bitmap avatar = BitmapFactory.decodeStream(r.body().byteStream());
			assertEquals(204, avatar.getWidth()); // the cropped square, not the 400x300 photo
			assertEquals(204, avatar.getHeight());
		}
	}

	@Test
	public void previewOfThePicturesDeletesOneAndTheComposerFollows() throws Exception {
		Activity a = composerWithPhotos(2);
		ViewGroup thumbs = a.findViewById(R.id.new_attach_container);
		// Tapping a thumbnail opens the preview for a result with every picture, here both of
		// them.
		thumbs.getChildAt(0).performClick();
		Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(2, preview.getStringArrayListExtra(ImageBrowseActivity.EXTRA_IMAGES).size());
		ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, preview).setup().get();
		// Delete acts on the picture the preview opens on, which is the first one.
		browse.findViewById(R.id.tv_delete).performClick(); // the first
		browse.findViewById(R.id.btn_send).performClick();
		// The preview's result is handed back to the composer, which must drop the deleted
		// thumbnail and post only the one it kept.
		shadowOf(a).receiveResult(preview, shadowOf(browse).getResultCode(), shadowOf(browse).getResultIntent());
		assertEquals(1, thumbs.getChildCount());
		assertEquals(1, publish(a).size()); // the kept picture only
	}
}
