/*
 * Resizes the content view by hand whenever the bottom of the visible window moves, which is how a
 * soft keyboard shows up here. A global layout listener on the content's first child compares that
 * bottom with the last value seen, and on a change sets the child's height and requests a layout.
 */
package com.cydetia.view.other.component.webview.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/沉浸状态栏下 adjustResize 不生效(Android issue 5497)：软键盘弹出时按可见区域高度调整内容视图
 */
public class AndroidBug5497WorkaroundUtil {

	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	/**
	 * Call after setContentView, because the content frame's first child must already exist; the
	 * layout listener keeps the instance alive.
	 */
	public static void assistActivity(Activity activity) {
		new AndroidBug5497WorkaroundUtil(activity);
	}

	private AndroidBug5497WorkaroundUtil(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// A gap over a quarter of the root height counts as a keyboard. With root 1920 and
			// visible bottom 1100 the gap is 820 > 480, so the height becomes 1100; a bottom of
			// 1800 (gap 120) restores 1920.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// 键盘弹出
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				// 键盘收起
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}
}
