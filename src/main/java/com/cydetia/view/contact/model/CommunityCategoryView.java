/*
 * Holds one row of a two-column category list: a left and a right community tag, plus a left and a
 * right location grade. Each of the four slots is set on its own and may stay null.
 */
package com.cydetia.view.contact.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;

/**
 * 社区分类列表的一行（左右两个）
 */
public class CommunityCategoryView implements Serializable {

	private static final long serialVersionUID = 1L;

	private MCommunityTag leftView; // 左侧分类
	private MCommunityTag rightView; // 右侧分类
	/**
	 * The x-prefixed pair holds location grades instead of tags. A row may fill either pair, and
	 * nothing here ties the two pairs together.
	 */
	private MCommunityLocationGrade xLeftView; // 左侧地区
	private MCommunityLocationGrade xRightView; // 右侧地区

	public MCommunityTag getLeftView() {
		return leftView;
	}

	public void setLeftView(MCommunityTag leftView) {
		this.leftView = leftView;
	}

	public MCommunityTag getRightView() {
		return rightView;
	}

	public void setRightView(MCommunityTag rightView) {
		this.rightView = rightView;
	}

	public MCommunityLocationGrade getxLeftView() {
		return xLeftView;
	}

	public void setxLeftView(MCommunityLocationGrade xLeftView) {
		this.xLeftView = xLeftView;
	}

	public MCommunityLocationGrade getxRightView() {
		return xRightView;
	}

	public void setxRightView(MCommunityLocationGrade xRightView) {
		this.xRightView = xRightView;
	}
}
