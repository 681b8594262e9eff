// Stand-in for Chromium's PathUtils (shipped inside Crosswalk, not served by any registry): picks the private data
// directory (app dir "<suffix>") the web engine keeps its files in.
package org.chromium.base;

import android.content.Context;

import java.io.File;

public class PathUtils {
	private static File dataDirectory;

	public static synchronized void setPrivateDataDirectorySuffix(String suffix, Context context) {
		dataDirectory = context.getDir(suffix, Context.MODE_PRIVATE);
	}
}
