/*
 * Runs the blog fetch in the background. getBlog starts an MAsyncTask whose background step gets
 * the HTTP blog provider from ProviderFactory and returns its MBlog, and the task hands that
 * result to the callback.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.view.feed.service.BlogService;
import com.cydetia.view.main.provider.ProviderFactory;

public class BlogServiceImpl extends BaseService implements BlogService {

	public BlogServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getBlog(final String blogID, final String communityID, DataCallbackHandler<Void, Void, MBlog> callback) {
		new MAsyncTask<Void, Void, MBlog>(callback) {

			@Override
			protected MBlog doBackground(Void... params) {
				// blogID and communityID are final so the anonymous task can capture them for use
				// on its background thread.
				return ProviderFactory.getBlogHttpProvider(mContext).getBlog(blogID, communityID);
			}
		}.execute();
	}
}
