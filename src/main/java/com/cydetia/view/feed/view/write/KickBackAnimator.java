/*
 * Evaluator that eases a float from start to end with overshoot.
 */
package com.cydetia.view.feed.view.write;

import android.animation.TypeEvaluator;

/**
 * 回弹插值：按缓出回弹（easeOutBack）在起止值之间取值，终点前略微越过再回到终点
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

	/**
	 * 越过终点的幅度
	 */
	private static final float OVERSHOOT = 1.70158f;

	/**
	 * 回弹函数的时间单位（毫秒），时长为0时直接取终点
	 */
	private float mDuration = 0f;

	public void setDuration(float duration) {
		mDuration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		float t = mDuration * fraction;
		float b = startValue.floatValue();
		float c = endValue.floatValue() - startValue.floatValue();
		float d = mDuration;
		if (d <= 0) {
			return endValue;
		}
		float s = OVERSHOOT;
		// t/d equals fraction, so t runs from -1 to 0 for any positive duration. Fraction 0 gives
		// the start and 1 gives the end, and the peak lies about 10% of the distance past the end,
		// near fraction 0.58.
		t = t / d - 1;
		return c * (t * t * ((s + 1) * t + s) + 1) + b;
	}
}
