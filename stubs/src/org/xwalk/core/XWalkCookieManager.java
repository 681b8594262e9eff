// Stand-in for Crosswalk's XWalkCookieManager (not served by any registry): the stand-in XWalkView is an
// android.webkit.WebView, so its cookies are the platform CookieManager's.
package org.xwalk.core;

import android.webkit.CookieManager;

public class XWalkCookieManager {
	public void removeAllCookie() {
		CookieManager.getInstance().removeAllCookies(null);
	}

	public void removeSessionCookie() {
		CookieManager.getInstance().removeSessionCookies(null);
	}

	@SuppressWarnings("deprecation")
	public void removeExpiredCookie() {
		CookieManager.getInstance().removeExpiredCookie();
	}
}
