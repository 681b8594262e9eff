// Stand-in for Chromium's ProcessInitException (shipped inside Crosswalk, not served by any registry).
package org.chromium.base.library_loader;

public class ProcessInitException extends Exception {
	private final int errorCode;

	public ProcessInitException(int errorCode) {
		super("Process init failed, error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
