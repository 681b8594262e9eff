/*
 * The three opaque main colours for sent boxes, stored as ARGB ints. get looks them up by
 * declaration order and does not wrap around.
 */
package com.cydetia.view.other.component.skin;

/**
 * 发送方（主色）背景色，序号与 CardSkin/SpaceSkin 相同（0..2）
 */
public enum SendSkin {

	SendSkin_fdd16e(0xFFFDD16E),
	SendSkin_8fe5cc(0xFF8FE5CC),
	SendSkin_a9c782(0xFFA9C782);

	private int color;

	private SendSkin(int color) {
		this.color = color;
	}

	/**
	 * Index must be 0..2; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static int get(int index) {
		return values()[index].color;
	}
}
