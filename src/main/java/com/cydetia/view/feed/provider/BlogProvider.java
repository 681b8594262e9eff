/*
 * Loads one blog article by ID within a community and throws AppException on failure.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.blog.MBlog;

/**
 * 文章数据提供者
 */
public interface BlogProvider {

	public MBlog getBlog(String blogID, String communityID) throws AppException;
}
