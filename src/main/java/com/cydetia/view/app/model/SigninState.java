/*
 * Serializable sign-in status kept on the device: the sign-in result paired with the day it was
 * obtained.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.feed.MPersonSign;

/**
 * 本地保存的签到状态
 */
public class SigninState implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a plain string, so checking it against another day means formatting that day in the
	 * same pattern first.
	 */
	private String signTime; // 签到日期 yyyy-MM-dd
	private MPersonSign personSign; // 签到结果

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public MPersonSign getPersonSign() {
		return personSign;
	}

	public void setPersonSign(MPersonSign personSign) {
		this.personSign = personSign;
	}
}
