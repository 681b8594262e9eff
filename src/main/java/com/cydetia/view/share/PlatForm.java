/*
 * Each constant pairs a share type code with the string and icon resources shown for it, and says
 * whether a share can be built for it. The codes are not consecutive; 5 is unused.
 */
package com.cydetia.view.share;

import com.drarenor.img.cloud.alibaba.R;

/**
 * The share targets offered by ShareActivity. type is what ShareActivity returns as "platform"
 * and what ShareFactory builds a share from; ShareManager filters the list by the share_* switches
 * and the page's visible menu items. Short message and e-mail have no share implementation, so
 * they are marked unsupported and never offered.
 */
public enum PlatForm {

	/**
	 * ShareFactory compares against these type numbers, so changing one changes which share it
	 * builds.
	 */
	WEIXIN(1, R.string.share_platform_weixin, R.drawable.share_platform_weixin, true),
	WEIXIN_CIRCLE(2, R.string.share_platform_weixin_circle, R.drawable.share_platform_weixin_circle, true),
	QQ(3, R.string.share_platform_qq, R.drawable.share_platform_qq, true),
	QZONE(4, R.string.share_platform_qzone, R.drawable.share_platform_qzone, true),
	SINA(6, R.string.share_platform_sina, R.drawable.share_platform_sina, true),
	MESSAGE(7, R.string.share_platform_message, R.drawable.share_platform_message, false),
	EMAIL(8, R.string.share_platform_email, R.drawable.share_platform_email, false);

	private int type;
	private int nameRes;
	private int iconRes;
	/**
	 * False marks a type that ShareFactory has no branch for and would reject.
	 */
	private boolean isSuppert;

	PlatForm(int type, int nameRes, int iconRes, boolean isSuppert) {
		this.type = type;
		this.nameRes = nameRes;
		this.iconRes = iconRes;
		this.isSuppert = isSuppert;
	}

	public int getType() {
		return type;
	}

	public int getNameRes() {
		return nameRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public boolean getIsSuppert() {
		return isSuppert;
	}

}
