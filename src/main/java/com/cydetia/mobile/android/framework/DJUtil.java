/*
 * Holds the Application in a static field so code without a Context can reach it. application()
 * returns null until init is called.
 */
package com.cydetia.mobile.android.framework;

import android.app.Application;

/**
 * 框架全局入口: 保存应用对象, 供没有Context的地方使用
 */
public class DJUtil {

	private static Application application;

	/**
	 * 在Application创建时调用
	 * 
	 * @param app
	 */
	public static void init(Application app) {
		application = app;
	}

	/**
	 * 获取应用对象
	 * 
	 * @return
	 */
	public static Application application() {
		return application;
	}
}
