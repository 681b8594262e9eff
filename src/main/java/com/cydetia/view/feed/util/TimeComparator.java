/*
 * Sorts MViewFeed items by their feed's publish time string.
 */
package com.cydetia.view.feed.util;

import com.cydetia.view.feed.model.MViewFeed;

import java.util.Comparator;

/**
 * 动态按发布时间倒序（最新的在前）；时间为同一格式的字符串（yyyy-MM-dd HH:mm:ss），没有时间的排在最后
 */
public class TimeComparator implements Comparator<MViewFeed> {

	@Override
	public int compare(MViewFeed lhs, MViewFeed rhs) {
		String l = lhs.getFeed() == null ? null : lhs.getFeed().getPublishTime();
		String r = rhs.getFeed() == null ? null : rhs.getFeed().getPublishTime();
		if (l == null) {
			return r == null ? 0 : 1;
		}
		if (r == null) {
			return -1;
		}
		// Plain string order equals time order only because every value has the same fixed-width
		// format; comparing r to l reverses it, so later times sort first.
		return r.compareTo(l);
	}
}
