/*
 * One hot-picture row in the plaza list, wrapping a feed and its widget type. The adapter picks
 * the hot-picture view for this class.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * 广场图片动态的一行
 */
public class MHotPicFeedRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private MFeed mFeed; // 动态
	/**
	 * Has a setter only, so nothing here reads it back.
	 */
	private String type; // 组件类型

	public MFeed getmFeed() {
		return mFeed;
	}

	public void setmFeed(MFeed mFeed) {
		this.mFeed = mFeed;
	}

	public void setType(String type) {
		this.type = type;
	}
}
