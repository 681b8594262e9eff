/*
 * Each constant pairs a background drawable with an opaque ARGB circle color, and
 * SkinManager.setSpace reads it by index. It uses the same three colors as CardSkin.
 */
package com.cydetia.view.other.component.skin;

import com.drarenor.img.cloud.alibaba.R;

/**
 * 空间样式
 * 
 */
public enum SpaceSkin {

	SpaceSkin_fdd16e(R.drawable.bg_individualcenter_1,0xFFFDD16E),
	SpaceSkin_8fe5cc(R.drawable.bg_individualcenter_2,0xFF8FE5CC),
	SpaceSkin_a9c782(R.drawable.bg_individualcenter_3,0xFFA9C782);
	
	private int backgroundRes;
	private int color;
	

	private SpaceSkin(int backgroundRes, int color){
		this.backgroundRes = backgroundRes;
		this.color = color;
	}
	
	/**
	 * The index is the declaration position, from 0 to 2; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static SpaceSkin get(int index){
		return values()[index];
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	/**
	 * Writing through a setter changes the shared constant for every later caller of get.
	 */
	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
