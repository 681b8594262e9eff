/*
 * Sends scanned QR content to the server and parses the JSON reply into a command result.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.base64.Base64Util;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.app.provider.QRProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class QRProviderImpl extends BaseHttpProvider implements QRProvider
{

	public QRProviderImpl(Context context)
	{
		super(context);
	}

	@Override
	public MReturnData<MCommand> processQRCode(String content) throws AppException
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// The content is Base64-encoded from its default-charset bytes before it is sent, and the
		// cached person ID is added to the same request.
		params.put("content", Base64Util.encode(content.getBytes()));
		params.put("personID", DJCacheUtil.readPersonID());

		// Sends a GET to the configured QR endpoint. The TypeToken keeps the MCommand type
		// argument so the generic reply parses into the right classes.
		String result = requestGet(Configuration.getProcessQRCode(mContext), params);

		return (MReturnData<MCommand>) JSONUtil.parseJSON(result, new TypeToken<MReturnData<MCommand>>()
		{
		}.getType());
	}
}
