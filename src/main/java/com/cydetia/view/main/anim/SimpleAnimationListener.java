/*
 * Because all three methods are implemented, an anonymous subclass compiles with only
 * onAnimationEnd overridden, and every event it skips is ignored.
 */
package com.cydetia.view.main.anim;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * AnimationListener whose callbacks do nothing; subclasses override only the ones they need.
 */
public class SimpleAnimationListener implements AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
