/*
 * A serializable label with a title, an id, an optional list of location grades and a background
 * resource id, where 0 means the default background.
 */
package com.cydetia.view.contact.view;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;

import java.io.Serializable;
import java.util.List;

/**
 * TagListView中的一个标签：标题、ID，以及（城市标签的）下级地点
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String id;

	/**
	 * Set only through setLocations, so it stays null unless locations are given.
	 */
	private List<MCommunityLocationGrade> locations;

	/**
	 * 标签背景，0表示使用默认背景
	 */
	private int backgroundResId;

	public Tag() {
	}

	/**
	 * Convenience constructor for title and id only. locations stays null and backgroundResId
	 * stays 0.
	 */
	public Tag(String title, String id) {
		this.title = title;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<MCommunityLocationGrade> getLocations() {
		return locations;
	}

	public void setLocations(List<MCommunityLocationGrade> locations) {
		this.locations = locations;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}
}
