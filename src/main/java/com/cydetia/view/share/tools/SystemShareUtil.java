/*
 * Passes the shared text ("shareContent") and image URI list ("shareImage") from one intent to the
 * next. Each screen in the chain calls transShareBundle, and the screen that opens the editor
 * calls transShareBundleEnd, which also sets "from" so the editor can tell where the content came
 * from.
 */
package com.cydetia.view.share.tools;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Carries what another app shared to this one (SplashActivity puts it in "shareContent" and
 * "shareImage") from screen to screen until the post editor opens.
 */
public class SystemShareUtil {

	/** NewActivity's "from" for content shared in by the system. */
	private static final int FROM_SYSTEM_SHARE = 8;

	/**
	 * Copies the shared text and images of from onto to.
	 */
	public static void transShareBundle(Intent to, Intent from) {
		if (to == null || from == null) {
			return;
		}
		String shareContent = from.getStringExtra("shareContent");
		ArrayList<Uri> shareImage = from.getParcelableArrayListExtra("shareImage");
		// Only extras that are present are copied, so a missing one never overwrites what to
		// already holds.
		if (shareContent != null) {
			to.putExtra("shareContent", shareContent);
		}
		if (shareImage != null) {
			to.putParcelableArrayListExtra("shareImage", shareImage);
		}
	}

	/**
	 * Last step: to opens the post editor with the shared text and images.
	 */
	public static void transShareBundleEnd(Intent to, Intent from) {
		transShareBundle(to, from);
		if (to != null) {
			// Set after the copy, even when from is null and nothing was copied.
			to.putExtra("from", FROM_SYSTEM_SHARE);
		}
	}

}
