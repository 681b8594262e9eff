/*
 * Starts simple alpha fades on a view. The fade-in shows the view at once; the fade-out hides a
 * possibly different container only when the animation ends.
 */
package com.cydetia.view.other.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 淡入淡出
 */
public class AnimationUtil {

	public static void getFadeInAnimation(View view, long duration) {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		// Shown first so the fade-in is visible.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/**
	 * view 淡出，结束后隐藏 container
	 */
	public static void getFadeOutAnimation(final View container, View view, long duration) {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE rather than INVISIBLE, so the container stops taking layout space.
				container.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}
}
