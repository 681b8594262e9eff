/*
 * Each constant pairs a card background drawable with an opaque ARGB circle color, and
 * SkinManager.setCard applies both to a container and its circle view.
 */
package com.cydetia.view.other.component.skin;

import com.drarenor.img.cloud.alibaba.R;

/**
 * 个人卡片样式
 * 
 */
public enum CardSkin {

	CardSkin_fdd16e(R.drawable.bg_card_1,0xFFFDD16E),
	CardSkin_8fe5cc(R.drawable.bg_card_2,0xFF8FE5CC),
	CardSkin_a9c782(R.drawable.bg_card_3,0xFFA9C782);
	
	private int backgroundRes;
	private int color;
	

	private CardSkin(int backgroundRes, int color){
		this.backgroundRes = backgroundRes;
		this.color = color;
	}
	
	/**
	 * The index is the declaration position, from 0 to 2; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static CardSkin get(int index){
		return values()[index];
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	/**
	 * The setters change the shared enum constant, so every later lookup of that skin sees the
	 * change.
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
