package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数(同 JSPortalProductParam：tagID、page、count、cache)
 */
public class JSShowPortalListParam extends JSPortalProductParam {
}
