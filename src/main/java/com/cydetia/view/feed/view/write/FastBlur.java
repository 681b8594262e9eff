/*
 * Blurs a bitmap with a separable, triangle-weighted average over all four ARGB channels: one
 * horizontal pass into a scratch array, then one vertical pass back.
 */
package com.cydetia.view.feed.view.write;

import android.graphics.Bitmap;

/**
 * 位图快速模糊（栈模糊：横向、纵向各一次盒式加权平均）
 */
public class FastBlur {

	/**
	 * @param sentBitmap 原图
	 * @param radius 模糊半径（像素），小于1时不处理
	 * @param canReuseInBitmap true时直接在原图上模糊，否则复制一份
	 * @return 模糊后的位图
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			// A reused bitmap must be mutable; otherwise it is copied as a mutable ARGB_8888
			// bitmap so setPixels below can write to it, and the caller's bitmap is left
			// unchanged.
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (radius < 1) {
			return bitmap;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		int[] tmp = new int[w * h];
		blurPass(pix, tmp, w, h, radius, true);
		blurPass(tmp, pix, w, h, radius, false);

		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 一次方向的模糊：每个像素取半径内像素按距离加权（三角权重）的平均
	 */
	private static void blurPass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				long a = 0, r = 0, g = 0, b = 0, sum = 0;
				for (int k = -radius; k <= radius; k++) {
					// Samples past an edge are clamped to the first or last pixel of the line, so
					// edge pixels weigh more heavily near the borders.
					int p = Math.min(len - 1, Math.max(0, i + k));
					int c = horizontal ? src[line * w + p] : src[p * w + line];
					// Example radius 2: weights 1,2,3,2,1 sum to 9, and each channel is the
					// weighted sum divided by 9, truncated.
					int weight = radius + 1 - Math.abs(k);
					a += ((c >>> 24) & 0xff) * weight;
					r += ((c >> 16) & 0xff) * weight;
					g += ((c >> 8) & 0xff) * weight;
					b += (c & 0xff) * weight;
					sum += weight;
				}
				int out = (int) ((a / sum) << 24 | (r / sum) << 16 | (g / sum) << 8 | (b / sum));
				if (horizontal) {
					dst[line * w + i] = out;
				} else {
					dst[i * w + line] = out;
				}
			}
		}
	}
}
