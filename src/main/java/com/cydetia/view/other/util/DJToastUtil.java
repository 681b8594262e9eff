/*
 * Adds Toast helpers on top of ToastUtil: error and hint toasts with an icon, both skipped for a
 * null message, and a top banner built from the view_crouton layout. The banner reuses the toast
 * from getImageToast and places it at the top with noticeYOffSet as its vertical offset.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.drarenor.img.cloud.alibaba.R;

/**
 * 吐司工具类
 */
public class DJToastUtil extends ToastUtil {
	/**
	 * Vertical offset that showCrouton reads on each call; callers set it before showing the
	 * banner.
	 */
	public static int noticeYOffSet;

	private static Toast imageToast;

	/**
	 * 显示带错误图标的提示
	 */
	public static void showErrorToast(Context context, String msg) {
		if (msg != null)
			showImageToast(context, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示带提示图标的提示
	 */
	public static void showHintToast(Context context, String msg) {
		if (msg != null)
		  showImageToast(context, msg, R.drawable.voice_to_short, Toast.LENGTH_SHORT);
	}

	/**
	 * 在顶部显示提示条
	 */
	public static void showCrouton(Context context, String msg) {
		View imageToastLayout = LayoutInflater.from(context).inflate(R.layout.view_crouton, null);
		TextView toastContent = (TextView) imageToastLayout.findViewById(android.R.id.message);
		toastContent.setText(msg);
		imageToast = getImageToast(context);
		imageToast.setGravity(Gravity.TOP, 0, noticeYOffSet);
		imageToast.setDuration(Toast.LENGTH_SHORT);
		imageToast.setView(imageToastLayout);
		imageToast.show();
	}

}
