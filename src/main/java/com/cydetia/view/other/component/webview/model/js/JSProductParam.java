/*
 * Request from the page naming one product by ID, plus callbackId.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数
 */
public class JSProductParam extends JSParam {
	private String productID;

	public String getProductID() {
		return productID;
	}
}
