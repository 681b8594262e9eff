/*
 * Robolectric tests that draw TrackBackGroundButton, CydetiaButton and TagButton with native
 * graphics into 200x48 bitmaps and read single pixels. The attributes make each button solid, with
 * a red line colour and a blue inner colour. The pixel at (0,24) lies on the 1px ring and the one
 * at (100,24) on the fill. The second test shows each button inside an activity, changes its track
 * colour while it is on screen, and checks that the ring follows.
 */
package com.cydetia.view.other.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cydetia.AppHost;
import com.drarenor.img.cloud.alibaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The solid style of the track buttons: a 1px ring in the line colour round a fill in the inner colour. */
@RunWith(RobolectricTestRunner.class)
public class SolidButtonsTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as a phone draws them
	public void solidButtonsShowTheirBorderRoundTheFill() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.trackIsSolid, "true")
				.addAttribute(R.attr.trackLineColor, "#ffff0000").addAttribute(R.attr.trackInnerColor, "#ff0000ff").build();
		for (View button : new View[] { new TrackBackGroundButton(a, attrs), new CydetiaButton(a, attrs), new TagButton(a, attrs) }) {
			// Both specs are EXACTLY, so each button measures 200x48 no matter what its own
			// content would ask for.
			button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
			// Without this call the background would not exist yet, and the pixel reads would find
			// nothing drawn.
			button.layout(0, 0, 200, 48); // the background is built on layout
			Bitmap shot = Bitmap.createBitmap(200, 48, Bitmap.Config.ARGB_8888);
			button.draw(new Canvas(shot));
			String name = button.getClass().getSimpleName();
			assertEquals(name + " border", Integer.toHexString(0xffff0000), Integer.toHexString(shot.getPixel(0, 24)));
			// A tag mixes 19/255 of the red line into its blue face: red 255*19/255 = 0x13, blue
			// 255*(255-19)/255 = 0xec, which gives 0xff1300ec.
			int fill = button instanceof TagButton ? 0xff1300ec : 0xff0000ff; // a tag's face is tinted with 19/255 of the line colour
			assertEquals(name + " fill", Integer.toHexString(fill), Integer.toHexString(shot.getPixel(100, 24)));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNewTrackColourShowsOnAButtonAlreadyOnScreen() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.trackIsSolid, "true")
				.addAttribute(R.attr.trackLineColor, "#ffff0000").addAttribute(R.attr.trackInnerColor, "#ff0000ff").build();
		for (View button : new View[] { new TrackBackGroundButton(a, attrs), new CydetiaButton(a, attrs), new TagButton(a, attrs) }) {
			FrameLayout screen = new FrameLayout(a);
			// Each button gets a fresh container set as the content view, so only one button is on
			// screen at a time.
			screen.addView(button, new FrameLayout.LayoutParams(200, 48));
			a.setContentView(screen);
			AppHost.settle(); // laid out and shown
			// The three classes have no shared type for setTrackColor here, so each one is cast
			// and called on its own.
			if (button instanceof TrackBackGroundButton) {
				((TrackBackGroundButton) button).setTrackColor(0xff00ff00);
			} else if (button instanceof CydetiaButton) {
				((CydetiaButton) button).setTrackColor(0xff00ff00);
			} else {
				((TagButton) button).setTrackColor(0xff00ff00);
			}
			// Lets any redraw or relayout the colour change triggers run before the bitmap is
			// captured.
			AppHost.settle();
			Bitmap shot = Bitmap.createBitmap(200, 48, Bitmap.Config.ARGB_8888);
			button.draw(new Canvas(shot));
			// The ring must now be green, which proves the new colour reaches a button that has
			// already been laid out.
			assertEquals(button.getClass().getSimpleName(), Integer.toHexString(0xff00ff00), Integer.toHexString(shot.getPixel(0, 24)));
		}
	}
}
