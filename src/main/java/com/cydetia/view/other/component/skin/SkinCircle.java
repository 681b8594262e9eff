/*
 * The three darker dot colours, stored as ARGB ints and looked up by declaration order.
 */
package com.cydetia.view.other.component.skin;

/**
 * 圆点（标记）颜色：主色加深，序号与 CardSkin/SpaceSkin 相同（0..2）
 */
public enum SkinCircle {

	SkinCircle_fdd16e(0xFFF5B82E),
	SkinCircle_8fe5cc(0xFF4FCFA8),
	SkinCircle_a9c782(0xFF7FA550);

	private int color;

	private SkinCircle(int color) {
		this.color = color;
	}

	/**
	 * Colours cycle: index 3 takes the first colour again (a write popup's presets count on across pages).
	 */
	public static int get(int index) {
		// Example: index 4 gives 4 % 3 = 1, the second colour. A negative index keeps its sign
		// under % and throws.
		return values()[index % values().length].color;
	}
}
