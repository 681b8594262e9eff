/*
 * Lets a component ask its host to start an activity for a result.
 */
package com.cydetia.view.other.listener;

import android.content.Intent;

/**
 * 代为启动需要返回结果的页面
 */
public interface StartActivityForResultDelegate {
	void startActivityForResult(Intent intent, int requestCode);
}
