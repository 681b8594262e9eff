package com.cydetia.mobile.android.framework.component.onActivityForResult;

import android.content.Intent;

/**
 * startActivityForResult 的结果回调
 */
public abstract class SimpleOnActivityForResultCallback {

	/**
	 * 页面返回结果
	 * 
	 * @param resultCode 返回码
	 * @param data 返回数据
	 */
	public abstract void success(Integer resultCode, Intent data);
}
