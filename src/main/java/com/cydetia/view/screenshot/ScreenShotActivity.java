/*
 * Sets no content view and works as a short step. onCreate asks for screen capture. On consent,
 * onActivityResult mirrors the display into an ImageReader through a virtual display, waits,
 * writes the newest frame to a PNG, releases the projection and starts DrawActivity with the file.
 * A refusal, a missing frame or a failed write simply finishes the activity. Because release nulls
 * each field it frees, its second call in onDestroy does nothing.
 */
package com.cydetia.view.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Takes a screenshot of the page under it (WebActivity's screenshot button) with the screen
 * capture permission, then opens DrawActivity to mark it up. The screenshot button is hidden
 * while the picture is taken.
 */
public class ScreenShotActivity extends Activity {

	private static final String TAG = ScreenShotActivity.class.getSimpleName();

	private static final int REQUEST_MEDIA_PROJECTION = 1;

	/** Time for the permission dialog to leave the screen before the frame is read. */
	private static final long CAPTURE_DELAY = 500;

	private MediaProjectionManager mProjectionManager;
	private MediaProjection mMediaProjection;
	private VirtualDisplay mVirtualDisplay;
	private ImageReader mImageReader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_MEDIA_PROJECTION) {
			return;
		}
		// A refused request comes back as a non-OK result or without data; the activity then
		// closes before the button is ever hidden.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		setScreenshotButtonVisible(false);
		mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;
		// Frames match the screen's pixel size in RGBA, and two buffered images let
		// acquireLatestImage skip to the newest frame.
		mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
		// AUTO_MIRROR makes the virtual display copy the main screen into the reader's surface.
		mVirtualDisplay = mMediaProjection.createVirtualDisplay("screenshot", width, height, metrics.densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// If onDestroy ran first, the reader is already gone, so only the button is
				// restored.
				if (mImageReader == null) {
					setScreenshotButtonVisible(true);
					return;
				}
				File file = capture(width, height);
				release();
				setScreenshotButtonVisible(true);
				if (file != null) {
					Intent intent = new Intent(ScreenShotActivity.this, DrawActivity.class);
					// File is Serializable, so it can travel as an extra; DrawActivity reads the
					// two numeric extras.
					intent.putExtra("file", file);
					intent.putExtra("editImageType", 1);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
				finish();
			}
		}, CAPTURE_DELAY);
	}

	/**
	 * Reads the latest frame and writes it as a PNG into the app's cache folder; null when no
	 * frame came or it could not be written.
	 */
	private File capture(int width, int height) {
		Image image = mImageReader.acquireLatestImage();
		if (image == null) {
			return null;
		}
		try {
			Image.Plane plane = image.getPlanes()[0];
			ByteBuffer buffer = plane.getBuffer();
			int pixelStride = plane.getPixelStride();
			// Rows may be padded. With a width of 1080 px, 4 bytes per pixel and a row stride of
			// 4352, rowPadding is 32 bytes, so the bitmap is made 1088 px wide to take the buffer
			// row by row, then cropped back to 1080.
			int rowPadding = plane.getRowStride() - pixelStride * width;
			Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
			bitmap.copyPixelsFromBuffer(buffer);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

			File file = new File(getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return file;
		} catch (Exception e) {
			Logger.E(TAG, e);
			return null;
		} finally {
			// The image goes back to the reader on every path, including failures.
			image.close();
		}
	}

	private void release() {
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
		if (mImageReader != null) {
			mImageReader.close();
			mImageReader = null;
		}
		if (mMediaProjection != null) {
			mMediaProjection.stop();
			mMediaProjection = null;
		}
	}

	/**
	 * The button is a static field of WebActivity and may be null; hiding it keeps it out of the
	 * captured picture.
	 */
	private void setScreenshotButtonVisible(boolean visible) {
		if (WebActivity.bt_screenshot != null) {
			WebActivity.bt_screenshot.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

}
