// Stand-in for Matisse (not served by any registry): picks media through the system picker (ACTION_GET_CONTENT) and
// reads the chosen URIs back from its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
	/** The limit of the last pick, applied to its result. */
	static int maxSelectable = 1;

	private final Activity activity;

	private Matisse(Activity activity) {
		this.activity = activity;
	}

	public static Matisse from(Activity activity) {
		return new Matisse(activity);
	}

	public SelectionCreator choose(Set<MimeType> mimeTypes) {
		return new SelectionCreator(activity, mimeTypes);
	}

	/**
	 * @return the chosen URIs in order, at most the pick's maxSelectable of them
	 */
	public static List<Uri> obtainResult(Intent data) {
		List<Uri> result = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			// The limit comes from the static field set by the latest forResult call, not from
			// anything stored with this result.
			for (int i = 0; i < clip.getItemCount() && result.size() < maxSelectable; i++) {
				Uri uri = clip.getItemAt(i).getUri();
				if (uri != null) {
					result.add(uri);
				}
			}
		}
		if (result.isEmpty() && data.getData() != null) {
			result.add(data.getData());
		}
		return result;
	}
}
