// Stand-in for Chromium's LibraryLoader (shipped inside Crosswalk, not served by any registry): one loader per
// process, bound to the process type it was first asked for; mLoaded is set by the app's Crosswalk manager.
package org.chromium.base.library_loader;

public class LibraryLoader {
	/** Error code for a request with another process type than the first one. */
	static final int ERROR_WRONG_PROCESS_TYPE = 5;

	private static LibraryLoader instance;

	private final int processType;
	private boolean mLoaded;

	private LibraryLoader(int processType) {
		this.processType = processType;
	}

	public static synchronized LibraryLoader get(int processType) throws ProcessInitException {
		if (instance == null) {
			instance = new LibraryLoader(processType);
		} else if (instance.processType != processType) {
			throw new ProcessInitException(ERROR_WRONG_PROCESS_TYPE);
		}
		return instance;
	}
}
