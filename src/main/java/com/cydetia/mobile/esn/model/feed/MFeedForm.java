/*
 * Serializable type with no data of its own, so every instance carries the same state.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态中的表单
 */
public class MFeedForm implements Serializable {

	private static final long serialVersionUID = 1L;
}
