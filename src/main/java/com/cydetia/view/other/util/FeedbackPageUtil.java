/*
 * Opens WebActivity on the bundled feedback.html asset and passes its URL in the "web_url" extra;
 * the screemShot query value is 1 when the flag is set and 0 otherwise.
 */
package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Intent;

import com.cydetia.view.other.component.webview.ui.WebActivity;

public class FeedbackPageUtil {

	public static void goFeedbackPage(Activity activity, boolean isScreemShot) {
		Intent intent = new Intent(activity, WebActivity.class);
		String feedBackUrl = "";
		if (isScreemShot) {
			feedBackUrl = "file:///android_asset/feedback.html?screemShot=1";
		} else {
			feedBackUrl = "file:///android_asset/feedback.html?screemShot=0";
		}
		intent.putExtra("web_url", feedBackUrl);
		activity.startActivity(intent);
	}

}
