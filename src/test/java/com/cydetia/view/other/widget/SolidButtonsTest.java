package com.cydetia.view.other.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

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
			button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
			button.layout(0, 0, 200, 48); // the background is built on layout
			Bitmap shot = Bitmap.createBitmap(200, 48, Bitmap.Config.ARGB_8888);
			button.draw(new Canvas(shot));
			String name = button.getClass().getSimpleName();
			assertEquals(name + " border", Integer.toHexString(0xffff0000), Integer.toHexString(shot.getPixel(0, 24)));
			int fill = button instanceof TagButton ? 0xff1300ec : 0xff0000ff; // a tag's face is tinted with 19/255 of the line colour
			assertEquals(name + " fill", Integer.toHexString(fill), Integer.toHexString(shot.getPixel(100, 24)));
		}
	}
}
