/*
 * The three light background colours for received boxes. get maps an index to its ARGB int by
 * declaration order, so reordering the constants changes which colour each index returns.
 */
package com.cydetia.view.other.component.skin;

/**
 * 接收方框体背景色（主色的浅色），序号与 CardSkin/SpaceSkin 相同（0..2）
 */
public enum ReceiveSkinBox {

	ReceiveSkinBox_fdd16e(0xFFFEF1D3),
	ReceiveSkinBox_8fe5cc(0xFFDDF7EF),
	ReceiveSkinBox_a9c782(0xFFE5EED9);

	private int color;

	private ReceiveSkinBox(int color) {
		this.color = color;
	}

	/**
	 * Index must be 0..2; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static int get(int index) {
		return values()[index].color;
	}
}
