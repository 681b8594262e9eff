/*
 * Adds no fields; it only gives the share-menu request its own type.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面打开分享菜单时的参数，随分享选择页传回
 */
public class JSShowOptMenuParam extends JSParam {
	private static final long serialVersionUID = 1L;
}
