/*
 * A bean for one me-page item: it wraps an ApplyElement together with its feed count, pending-send
 * count and new flag.
 */
package com.cydetia.view.me.model;

import java.io.Serializable;
import com.seeyon.esn.entity.mainpage.ApplyElement;

/**
 * “我的”页面的列表项
 */
public class MeItemViewBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private ApplyElement applyElement; // 应用元素
	/**
	 * The counts are boxed and stay null until set; unboxing null throws NullPointerException.
	 */
	private Integer feedNum; // 动态数
	private Integer sendNum; // 待发送数
	private Boolean isNew; // 是否有新内容

	public ApplyElement getApplyElement() {
		return applyElement;
	}

	public void setApplyElement(ApplyElement applyElement) {
		this.applyElement = applyElement;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}

	public Integer getSendNum() {
		return sendNum;
	}

	public void setSendNum(Integer sendNum) {
		this.sendNum = sendNum;
	}

	public Boolean getIsNew() {
		return isNew;
	}
}
