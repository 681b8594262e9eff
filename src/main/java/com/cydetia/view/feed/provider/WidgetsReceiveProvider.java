package com.cydetia.view.feed.provider;

/**
 * 接收业务数据模型提供者
 */
public interface WidgetsReceiveProvider {
}
