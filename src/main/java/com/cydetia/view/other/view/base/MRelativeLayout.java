/*
 * Base for composite views that share the skin manager and the initView, buildView, refreshView
 * sequence, with each step ending in a redraw.
 */
package com.cydetia.view.other.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.component.skin.SkinManager;

/**
 * 自定义组合控件的基类：构造时调用 initView 填充内容；子类找到控件后调用 super.initView() 按当前主题刷新，
 * 设置完参数后调用 buildView() 生成界面；主题变化时由页面(addCustomViews)调用 refreshView 重绘
 */
public abstract class MRelativeLayout extends RelativeLayout implements IRefreshView {

	protected Context mContext;
	protected SkinManager skinManager;

	public MRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		skinManager = SkinManager.getInstance(context);
		// initView runs inside the superclass constructor, before a subclass's own field
		// initializers. Fields set in an override are overwritten if they also have initializers.
		initView();
	}

	/**
	 * 填充内容并找到控件；子类找到控件后调用 super.initView() 按当前主题刷新
	 */
	protected void initView() {
		refreshView();
	}

	/**
	 * 参数设置完后生成界面，最后按当前主题刷新
	 */
	public void buildView() {
		refreshView();
	}

	/**
	 * 按当前主题重绘；子类改完颜色后调用 super.refreshView()
	 */
	@Override
	public void refreshView() {
		invalidate();
	}
}
