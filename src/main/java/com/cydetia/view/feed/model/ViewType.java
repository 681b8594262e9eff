/*
 * Maps each feed display type number to the feed view class that draws it. HotAdapter uses the
 * number as a list view type and calls classWithViewType to create the view.
 */
package com.cydetia.view.feed.model;

import com.cydetia.view.feed.view.BFeedView;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.NBFeedView;
import com.cydetia.view.feed.view.NNFeedView;
import com.cydetia.view.feed.view.PFeedView;

/**
 * 动态列表的显示类型，每种类型对应一个动态视图类
 * viewType 从0开始连续编号，作为列表的 item view type 使用
 */
public enum ViewType {
	ViewTypeDefault(0, NNFeedView.class), // 普通动态（含转发）
	ViewTypeNB(1, NBFeedView.class), // 转发的博客或其它子类型的博客
	ViewTypeBB(2, BFeedView.class), // 博客
	ViewTypeP(3, PFeedView.class); // 富文本

	/**
	 * The numbers must stay unique and run from 0 to 3, because adapters use them as view type
	 * indexes.
	 */
	public final int viewType;
	private final Class<? extends BaseFeedView> viewClass;

	ViewType(int viewType, Class<? extends BaseFeedView> viewClass) {
		this.viewType = viewType;
		this.viewClass = viewClass;
	}

	public Class<? extends BaseFeedView> viewClass() {
		return viewClass;
	}

	/**
	 * 根据 viewType 取视图类，没有对应类型时取默认类型的视图类
	 */
	public static Class<? extends BaseFeedView> classWithViewType(int viewType) {
		for (ViewType type : values()) {
			if (type.viewType == viewType) {
				return type.viewClass;
			}
		}
		// An unknown number, for example 7, falls back to the plain feed view class.
		return ViewTypeDefault.viewClass;
	}
}
