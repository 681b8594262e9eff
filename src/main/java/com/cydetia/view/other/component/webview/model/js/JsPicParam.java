/*
 * Request listing picture IDs; the list is null if the page sends none.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.util.List;

/**
 * 页面传来的参数
 */
public class JsPicParam extends JSParam {
	private List<String> ids;

	public List<String> getIds() {
		return ids;
	}
}
