/*
 * A checked exception whose message says the permission to record is missing.
 */
package com.cydetia.mobile.android.framework.component.media.exception;

/**
 * 没有录音权限
 */
public class NoAuthorityException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoAuthorityException() {
		super("No permission to record");
	}
}
