// Stand-in for Crosswalk's XWalkSettings (not served by any registry): the settings of the android.webkit.WebView
// inside the stand-in XWalkView.
package org.xwalk.core;

import android.webkit.WebSettings;

public class XWalkSettings {
	public enum LayoutAlgorithm {
		NORMAL,
		SINGLE_COLUMN,
		NARROW_COLUMNS,
		TEXT_AUTOSIZING
	}

	private final WebSettings settings;
	/** The platform WebView has no switch for this; the value is kept for the page's owner. */
	private boolean supportSpatialNavigation;

	XWalkSettings(WebSettings settings) {
		this.settings = settings;
	}

	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setUserAgentString(String ua) {
		settings.setUserAgentString(ua);
	}

	public String getUserAgentString() {
		return settings.getUserAgentString();
	}

	public boolean getBuiltInZoomControls() {
		return settings.getBuiltInZoomControls();
	}

	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	public void setSupportSpatialNavigation(boolean support) {
		supportSpatialNavigation = support;
	}

	/**
	 * Pinch zoom works when zoom is supported and the built-in zoom controls are on.
	 */
	public boolean supportsMultiTouchZoomForTest() {
		return settings.supportZoom() && settings.getBuiltInZoomControls();
	}
}
