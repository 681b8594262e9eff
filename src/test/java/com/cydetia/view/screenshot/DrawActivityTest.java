/*
 * Robolectric tests, using native graphics throughout, for the image editor opened from
 * ImageBrowseActivity's edit button. draw() writes a white 600x800 PNG, opens it in the preview
 * with editImageType 1, taps edit and returns the editor activity that was started. The first test
 * picks a colour from the editor's dialog, draws a horizontal stroke across the middle of the
 * palette, taps done, and decodes the image the preview is reopened with. The second test points
 * external storage at a path that cannot hold a file, then checks that done neither leaves the
 * editor nor starts the preview.
 */
package com.cydetia.view.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.AppHost;
import com.cydetia.view.other.component.multimage.ui.ImageBrowseActivity;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Annotate an image from the preview: draw, done; the saved image holds the drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawActivityTest {

	/**
	 * Sends one MotionEvent straight to the view, with both its times set to 0 and no meta state.
	 */
	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A white photo in the preview, opened for editing. */
	private static Activity draw() throws Exception {
		AppHost.start(); // with picture folders
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap white = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		white.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		ArrayList<String> images = new ArrayList<>(Collections.singletonList(photo.getPath()));
		Intent preview = new Intent(RuntimeEnvironment.getApplication(), ImageBrowseActivity.class)
				.putExtra(ImageBrowseActivity.EXTRA_IMAGES, images).putExtra("editImageType", 1);
		Activity browse = Robolectric.buildActivity(ImageBrowseActivity.class, preview).setup().get();
		browse.findViewById(R.id.tv_edit).performClick();
		return AppHost.next(browse);
	}

	@Test
	public void drawInBlueThenDoneSavesIt() throws Exception {
		Activity draw = draw();

		draw.findViewById(R.id.iv_color).performClick();
		// The colour dialog's content view wraps one group that holds the swatches in order.
		ViewGroup colors = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		colors.getChildAt(5).performClick(); // blue
		View palette = draw.findViewById(R.id.palette);
		// The stroke runs at half the palette's height, from its left edge to its right edge.
		float y = palette.getHeight() / 2f;
		touch(palette, MotionEvent.ACTION_DOWN, 0, y);
		// Moves every 20px, up to and including the width, so the line has no gaps.
		for (int x = 0; x <= palette.getWidth(); x += 20) {
			touch(palette, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(palette, MotionEvent.ACTION_UP, palette.getWidth(), y);
		draw.findViewById(R.id.iv_done).performClick();

		Intent back = shadowOf(draw).getNextStartedActivity();
		// Done starts the preview again, carrying isedit = 1 and the edited image's path in
		// EXTRA_IMAGES.
		assertEquals(1, back.getIntExtra("isedit", 0)); // back to the preview, marked edited
		Bitmap edited = BitmapFactory.decodeFile(back.getStringArrayListExtra(ImageBrowseActivity.EXTRA_IMAGES).get(0));
		// The stroke crossed the middle of the palette, so the image's centre pixel lies on it.
		int mid = edited.getPixel(edited.getWidth() / 2, edited.getHeight() / 2);
		assertTrue(Color.blue(mid) > 200 && Color.red(mid) < 90); // the blue line
		// Pixel (9,9) is far from the stroke. A high green value there means it is still the white
		// photo.
		assertTrue(Color.green(edited.getPixel(9, 9)) > 200); // the white photo elsewhere
	}

	@Test
	public void anEditThatCannotBeSavedStaysOnScreenAndSaysSo() throws Exception {
		Activity draw = draw();
		File full = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// The new storage root is a path under photo.png, which is a regular file, so nothing can
		// be created beneath it.
		ShadowEnvironment.setExternalStorageDirectory(new File(full, "storage").toPath()); // storage that takes no file
		AppHost.touch(draw.findViewById(R.id.iv_done));
		// When saving fails, no activity is started.
		assertNull(shadowOf(draw).getNextStartedActivity()); // no preview of a picture that is not there
		assertFalse(draw.isFinishing());
		// The failure is reported as a toast with the app's save-failure text.
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
	}
}
