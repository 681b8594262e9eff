/*
 * Fetches a CDN upload token: getUploadToken passes the privacy flag as the "isAuth" parameter to
 * requestGet at the configured cdn_getUploadToken URL, then parses the JSON reply into an
 * MReturnData wrapper holding an MCDNUploadToken.
 */
package com.cydetia.view.other.component.attach.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.attach.provider.CDNProvider;
import com.drarenor.img.cloud.alibaba.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class CDNProviderImpl extends BaseHttpProvider implements CDNProvider
{

	public CDNProviderImpl(Context context)
	{
		super(context);
	}

	@Override
	public MReturnData<MCDNUploadToken> getUploadToken(Boolean privacy)
	{
		MReturnData<MCDNUploadToken> returnData = null;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("isAuth", privacy);
		String responseStr = requestGet(Configuration.getMobileUrl(mContext, R.string.cdn_getUploadToken), paramMap);

		// The anonymous TypeToken subclass keeps the full generic type
		// MReturnData<MCDNUploadToken> at runtime, so the parser can build the nested token object
		// instead of a raw map; the cast is unchecked.
		returnData = (MReturnData<MCDNUploadToken>) JSONUtil.parseJSON(responseStr, new TypeToken<MReturnData<MCDNUploadToken>>()
		{
		}.getType());
		return returnData;
	}

}
