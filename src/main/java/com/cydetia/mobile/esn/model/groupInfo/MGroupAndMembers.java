/*
 * Read-only serializable pairing of one MGroup with its MGroupPerson member list; the list is
 * returned as held, not copied.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 小组及其成员
 */
public class MGroupAndMembers implements Serializable {

	private static final long serialVersionUID = 1L;

	private MGroup group; // 小组
	private List<MGroupPerson> members; // 成员

	public MGroup getGroup() {
		return group;
	}

	public List<MGroupPerson> getMembers() {
		return members;
	}
}
