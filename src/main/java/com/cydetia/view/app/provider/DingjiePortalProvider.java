/*
 * Declares a single call that fetches card information from a URL.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;

public interface DingjiePortalProvider
{
	public String getCardInfo(String url) throws AppException;
}
