/*
 * A preset topic stored locally, which adds a new-flag to the shared topic model.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;

/**
 * 本地保存的预设主题
 */
public class TopicPreset extends MTopicPresetMini implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, so an unset flag reads as null.
	 */
	private Integer isNew; // 是否新

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}
}
