/*
 * Serializable summary of one kind of action on a feed item. It holds a total, whether the current
 * user took part, and the people involved as MActionPerson entries.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * 动态的动作信息（赞、阅读）
 */
public class MFeedAction implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 and is stored apart from personList, so it need not equal that list's size.
	 */
	private int count; // 数量
	private boolean operated; // 当前用户是否已操作
	private List<MActionPerson> personList; // 操作人员列表

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isOperated() {
		return operated;
	}

	public void setOperated(boolean operated) {
		this.operated = operated;
	}

	public List<MActionPerson> getPersonList() {
		return personList;
	}

	public void setPersonList(List<MActionPerson> personList) {
		this.personList = personList;
	}
}
