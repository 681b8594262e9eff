/*
 * Read-only serializable topic holding only its name; getTopicName returns null until a name is
 * supplied.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 话题
 */
public class MTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topicName; // 话题名称

	public String getTopicName() {
		return topicName;
	}
}
