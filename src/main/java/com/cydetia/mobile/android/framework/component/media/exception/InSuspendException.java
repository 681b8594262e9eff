/*
 * A checked exception whose message says the current recording is paused.
 */
package com.cydetia.mobile.android.framework.component.media.exception;

/**
 * 录音已暂停
 */
public class InSuspendException extends Exception {

	private static final long serialVersionUID = 1L;

	public InSuspendException() {
		super("Recording is paused");
	}
}
