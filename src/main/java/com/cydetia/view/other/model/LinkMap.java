/*
 * Serializable pair linking a link's displayed text to its target.
 */
package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * 文本中的链接：key 为显示的文字，value 为链接的对象
 */
public class LinkMap implements Serializable {
	private static final long serialVersionUID = 1L;
	public String key;
	public String value;
}
