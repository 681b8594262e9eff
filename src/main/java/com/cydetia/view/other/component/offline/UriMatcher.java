/*
 * Maps URIs to registered codes: entries are tried in the order added, the first whose scheme,
 * authority and path segments all match wins, and the constructor's code is returned when none
 * does.
 */
package com.cydetia.view.other.component.offline;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 scheme、authority 与路径匹配地址，返回登记的处理者。路径分段比较，"*" 匹配一段，"**" 匹配其后任意多段。
 */
public class UriMatcher {

	private final Object rootCode;
	private final List<Entry> entries = new ArrayList<Entry>();

	private static class Entry {
		String scheme;
		String authority;
		String[] segments;
		Object code;
	}

	/**
	 * @param code 没有匹配时 match 的返回值
	 */
	public UriMatcher(Object code) {
		rootCode = code;
	}

	public void addURI(String scheme, String authority, String path, Object code) {
		Entry entry = new Entry();
		entry.scheme = scheme;
		entry.authority = authority;
		entry.segments = split(path);
		entry.code = code;
		entries.add(entry);
	}

	public Object match(Uri uri) {
		String[] segments = split(uri.getPath());
		for (Entry entry : entries) {
			// Scheme and authority compare ignoring case; a null in the entry matches only a null
			// in the URI.
			if (equalsNullable(entry.scheme, uri.getScheme()) && equalsNullable(entry.authority, uri.getAuthority())
					&& matchSegments(entry.segments, segments)) {
				return entry.code;
			}
		}
		return rootCode;
	}

	private static boolean matchSegments(String[] pattern, String[] path) {
		for (int i = 0; i < pattern.length; i++) {
			if ("**".equals(pattern[i])) {
				return true;
			}
			if (i >= path.length || !("*".equals(pattern[i]) || pattern[i].equals(path[i]))) {
				return false;
			}
		}
		return pattern.length == path.length;
	}

	private static boolean equalsNullable(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Empty pieces from leading, trailing or doubled slashes are dropped, so "/a//b/" becomes [a,
	 * b] and null becomes an empty array.
	 */
	private static String[] split(String path) {
		List<String> list = new ArrayList<String>();
		if (path != null) {
			for (String s : path.split("/")) {
				if (s.length() > 0) {
					list.add(s);
				}
			}
		}
		return list.toArray(new String[0]);
	}
}
