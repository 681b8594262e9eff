/*
 * Handles a detected screenshot by passing the activity, file path and view unchanged to
 * FeedbackPopupWindowUtil.showPopup.
 */
package com.cydetia.mobile.android.tools.snapshotdetection.callback;

import android.app.Activity;
import android.view.View;

import com.cydetia.mobile.android.tools.feedback.FeedbackPopupWindowUtil;

public class SnapShotTakeCallBack implements ISnapShotCallBack {

	@Override
	public void snapShotTaken(Activity activity, String filePath, View view) {
		FeedbackPopupWindowUtil.showPopup(activity, filePath, view);
	}

}
