/*
 * Fetches one blog article over HTTP. The blog and community IDs go as GET parameters to the URL
 * that Configuration builds from the context, and the response body is parsed into an MBlog.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.view.feed.provider.BlogProvider;
import com.cydetia.view.main.util.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * 文章的网络获取
 */
public class BlogProviderHttpImpl extends BaseHttpProvider implements BlogProvider {

	public BlogProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MBlog getBlog(String blogID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("blogID", blogID);
		params.put("communityID", communityID);

		// The MBlog class is the only parse target, so any response that JSONUtil cannot map onto
		// it is not turned into an article here.
		return JSONUtil.parseJSON(requestGet(Configuration.getBlog(mContext), params), MBlog.class);
	}
}
