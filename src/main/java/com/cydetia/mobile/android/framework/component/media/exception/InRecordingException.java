/*
 * A checked exception whose message says a recording is already in progress.
 */
package com.cydetia.mobile.android.framework.component.media.exception;

/**
 * 正在录音
 */
public class InRecordingException extends Exception {

	private static final long serialVersionUID = 1L;

	public InRecordingException() {
		super("Recording is in progress");
	}
}
