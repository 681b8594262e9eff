// Stand-in for Matisse's SelectionCreator (not served by any registry): the pick's options; forResult opens the
// system picker for the chosen types. The gallery look options (countable, orientation, thumbnail scale, engine) are
// kept for Matisse's own gallery, which the system picker replaces.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionCreator {
	private final Activity activity;
	private final Set<MimeType> mimeTypes;
	private int maxSelectable = 1;
	private boolean countable;
	private boolean showSingleMediaType;
	private int orientation;
	private float thumbnailScale;
	private ImageEngine imageEngine;

	SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
		this.activity = activity;
		this.mimeTypes = mimeTypes;
	}

	public SelectionCreator countable(boolean countable) {
		this.countable = countable;
		return this;
	}

	public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
		this.showSingleMediaType = showSingleMediaType;
		return this;
	}

	public SelectionCreator maxSelectable(int maxSelectable) {
		if (maxSelectable < 1) {
			throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
		}
		this.maxSelectable = maxSelectable;
		return this;
	}

	public SelectionCreator restrictOrientation(int orientation) {
		this.orientation = orientation;
		return this;
	}

	public SelectionCreator thumbnailScale(float scale) {
		this.thumbnailScale = scale;
		return this;
	}

	public SelectionCreator imageEngine(ImageEngine imageEngine) {
		this.imageEngine = imageEngine;
		return this;
	}

	public void forResult(int requestCode) {
		String[] types = new String[mimeTypes.size()];
		boolean allImages = true;
		int i = 0;
		for (MimeType type : mimeTypes) {
			types[i++] = type.toString();
			allImages &= type.toString().startsWith("image/");
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(allImages ? "image/*" : "*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
		// The picker only knows single or multiple, so it may return more items than
		// maxSelectable; Matisse's gallery stops the choice at the limit, while this stub drops
		// the extra items when the result is read.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
		Matisse.maxSelectable = maxSelectable;
		activity.startActivityForResult(intent, requestCode);
	}
}
