/*
 * Activity base class that wraps its own content in a SwipeBackLayout. The layout is created in
 * onCreate and attached in onPostCreate, so subclasses set their content in onCreate, and
 * getSwipeBackLayout returns null before super.onCreate has run.
 */
package com.cydetia.mobile.android.libs.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cydetia.mobile.android.libs.SwipeBackLayout;

/**
 * 支持滑动返回的Activity
 */
public class SwipeBackActivity extends FragmentActivity {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 内容视图在onCreate中才设置完成, 此时再放入滑动布局
		mSwipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	/**
	 * 开启/关闭滑动返回
	 */
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}
}
