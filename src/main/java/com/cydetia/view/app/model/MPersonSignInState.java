/*
 * Serializable row of MDateMood entries built up by repeated addPersonMood calls; the list starts
 * empty and keeps insertion order.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import java.util.ArrayList;
import java.util.List;

/**
 * 成员签到情况的一行（多人）
 */
public class MPersonSignInState implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MDateMood> signStatus = new ArrayList<MDateMood>(); // 签到心情

	/**
	 * Appends without any checks, so null and duplicate entries are kept.
	 */
	public void addPersonMood(MDateMood mood) {
		signStatus.add(mood);
	}

	public List<MDateMood> getSignStatus() {
		return signStatus;
	}
}
