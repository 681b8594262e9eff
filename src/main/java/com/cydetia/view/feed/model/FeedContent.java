/*
 * Parsed content of a blog-style feed: title, body and summary text, plus arrays of link maps for
 * mentions, links, topics and others. All fields are public.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;
import com.cydetia.view.other.model.LinkMap;

/**
 * 博客类动态的内容（json）
 */
public class FeedContent implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title; // 标题
	public String content; // 内容
	public String summary; // 摘要
	public LinkMap[] at; // @人员
	public LinkMap[] link; // 链接
	public LinkMap[] topic; // 话题
	public LinkMap[] others; // 其它
}
