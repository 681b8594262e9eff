/*
 * Declares the loading of one blog article, with the resulting MBlog handed to a
 * DataCallbackHandler.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.blog.MBlog;

/**
 * 文章服务
 */
public interface BlogService {

	void getBlog(String blogID, String communityID, DataCallbackHandler<Void, Void, MBlog> callback);
}
