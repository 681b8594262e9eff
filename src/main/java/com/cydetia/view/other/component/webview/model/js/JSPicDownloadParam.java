/*
 * Request to download a picture, giving its ID, size, type and CDN address as strings exactly as
 * the page sent them.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSPicDownloadParam extends JSParam {
	private String picID;
	private String size;
	private String type;
	private String cdnAddr;

	public String getPicID() {
		return picID;
	}

	public String getSize() {
		return size;
	}

	public String getType() {
		return type;
	}

	public String getCdnAddr() {
		return cdnAddr;
	}
}
