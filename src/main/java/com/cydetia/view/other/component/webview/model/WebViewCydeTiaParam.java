/*
 * Holds the page ID, page type and preview flag that a page declares. There are no setters, so the
 * values come from deserialization.
 */
package com.cydetia.view.other.component.webview.model;

/**
 * 页面在 meta cydetiaAppParamJson 中报上的参数(分享转发时统计用)
 */
public class WebViewCydeTiaParam {

	private String pageID;
	private String pageType;
	private boolean preview;

	public String getPageID() {
		return pageID;
	}

	public String getPageType() {
		return pageType;
	}

	public boolean isPreview() {
		return preview;
	}
}
