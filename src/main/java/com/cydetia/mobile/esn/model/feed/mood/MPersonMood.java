/*
 * Read-only serializable pair of a date string and the mood recorded on that date.
 */
package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * 个人签到心情
 */
public class MPersonMood implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The format is fixed-width and zero-padded, so plain string comparison orders these values by
	 * date.
	 */
	private String date; // 日期 yyyy-MM-dd
	private String mood; // 心情

	public String getDate() {
		return date;
	}

	public String getMood() {
		return mood;
	}
}
