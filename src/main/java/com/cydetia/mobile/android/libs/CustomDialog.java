/*
 * Full-screen dialog that shows a single image. setEnvent builds the view, sizes the window and
 * shows the dialog in one call, so callers only construct it and call setEnvent.
 */
package com.cydetia.mobile.android.libs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.framework.R;

/**
 * 全屏操作提示框: 显示一张提示图片, 点击任意位置关闭
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	/**
	 * 显示提示图片
	 * 
	 * @param resId 图片资源ID
	 */
	public void setEnvent(int resId) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(resId);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(imageView);
		// The window is sized after the content view is set, so the FIT_CENTER image covers the
		// whole screen and a tap anywhere lands on it and dismisses the dialog.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setCancelable(true);
		show();
	}
}
