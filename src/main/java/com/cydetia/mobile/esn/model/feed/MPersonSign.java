/*
 * Read-only serializable sign-in result giving the consecutive-day count and the monthly ranking;
 * both are Integer and may be null.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 签到结果
 */
public class MPersonSign implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer continueDay; // 连续签到天数
	private Integer ranking; // 本月排名

	public Integer getContinueDay() {
		return continueDay;
	}

	public Integer getRanking() {
		return ranking;
	}
}
