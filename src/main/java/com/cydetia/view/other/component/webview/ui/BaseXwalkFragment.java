package com.cydetia.view.other.component.webview.ui;

import com.cydetia.view.main.base.BaseFragment;

/**
 * 承载页面(Crosswalk 或系统 WebView)的碎片的基类：页面设置、页面桥与页面客户端由子类在 processLogic 中完成，
 * 碎片生命周期与 Crosswalk 的活动状态登记沿用 BaseFragment
 */
public abstract class BaseXwalkFragment extends BaseFragment {
}
