/*
 * Header row of one plaza widget. It carries the widget's ID, name, type and page size, and
 * whether a more link shows. The fields have getters only, so this class never changes them after
 * creation.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 广场组件的头部
 */
public class PlazaHead implements Serializable {

	private static final long serialVersionUID = 1L;

	private String widgetName; // 组件名称
	private String widgetType; // 组件类型
	private String widgetId; // 组件ID
	private int pageCount; // 每页数量
	private boolean showMore; // 是否显示更多

	public String getWidgetName() {
		return widgetName;
	}

	public String getWidgetType() {
		return widgetType;
	}

	public String getWidgetId() {
		return widgetId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public boolean getShowMore() {
		return showMore;
	}
}
