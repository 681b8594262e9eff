// Stands in for the app's company server (not to be had): reads the endpoint paths from the app's own
// resources (src/main/res/values/*.xml, R.string keys), so each path text stays in one place.
package esnserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Paths {

	private static final Pattern STRING = Pattern.compile("<string\\s+name=\"([^\"]+)\"[^>]*>\\s*([^<]*?)\\s*</string>");

	/** Key name to path, for every string value that starts with "/". */
	static Map<String, String> load(File valuesDir) throws Exception {
		Map<String, String> out = new HashMap<>();
		File[] files = valuesDir.listFiles((d, n) -> n.endsWith(".xml"));
		if (files == null) {
			throw new IllegalStateException("no resource folder: " + valuesDir.getAbsolutePath()
					+ " (run from the project folder or set -Desn.res=<path to src/main/res/values>)");
		}
		for (File f : files) {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			Matcher m = STRING.matcher(text);
			while (m.find()) {
				if (m.group(2).startsWith("/")) {
					out.put(m.group(1), m.group(2));
				}
			}
		}
		return out;
	}
}
