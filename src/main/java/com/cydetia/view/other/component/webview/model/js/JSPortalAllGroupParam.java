package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面传来的参数(同 JSPortalGroupParam：page、count、cache)
 */
public class JSPortalAllGroupParam extends JSPortalGroupParam {
}
