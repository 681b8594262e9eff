/*
 * A checked exception whose message says a finished recording was too short.
 */
package com.cydetia.mobile.android.framework.component.media.exception;

/**
 * 录音时间太短
 */
public class RecordTooShortException extends Exception {

	private static final long serialVersionUID = 1L;

	public RecordTooShortException() {
		super("The recording is too short");
	}
}
