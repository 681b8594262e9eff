/*
 * Receives a detected screenshot's path along with the activity and view given at setup.
 */
package com.cydetia.mobile.android.tools.snapshotdetection.callback;

import android.app.Activity;
import android.view.View;

public interface ISnapShotCallBack {

	void snapShotTaken(Activity activity, String filePath, View view);
	
}
