/*
 * Background colours for category tags, taken from a fixed palette of six opaque ARGB values. The
 * colour is chosen by position in the enum, so consecutive indices always get different colours.
 */
package com.cydetia.view.other.component.skin;

/**
 * 社区分类标签的背景色，按序号循环取色，相邻标签颜色不同
 */
public enum CommunityCategorySkinBox {

	CategorySkin_fdd16e(0xFFFDD16E),
	CategorySkin_8fe5cc(0xFF8FE5CC),
	CategorySkin_a9c782(0xFFA9C782),
	CategorySkin_7fb8f0(0xFF7FB8F0),
	CategorySkin_f29b9b(0xFFF29B9B),
	CategorySkin_b9a3e3(0xFFB9A3E3);

	private int color;

	private CommunityCategorySkinBox(int color) {
		this.color = color;
	}

	/**
	 * 任意非负序号都可用，超出颜色数时循环
	 */
	public static int get(int index) {
		CommunityCategorySkinBox[] values = values();
		// Math.abs folds negative indices in. Index 8 gives 8 % 6 = 2, the third colour; index -7
		// gives 7 % 6 = 1.
		return values[Math.abs(index) % values.length].color;
	}
}
