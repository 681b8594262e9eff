/*
 * Extracts every zip entry under a target directory, creating folders as needed and streaming each
 * file through one shared buffer.
 */
package com.cydetia.view.other.libs.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 包(离线应用包)
 */
public class ZipUtils {

	/**
	 * 把 zipPath 解压到 targetDir 下；条目路径跑出 targetDir 时拒绝
	 */
	public static void decompressionFile(String zipPath, String targetDir) throws IOException {
		File target = new File(targetDir);
		// The trailing separator makes the prefix check exact, so a sibling like /data/app2 never
		// passes for /data/app.
		String base = target.getCanonicalPath() + File.separator;
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(target, entry.getName());
				// Canonical paths resolve "..", so an entry such as ../x that lands outside the
				// target stops extraction with an IOException; files written before it stay.
				if (!file.getCanonicalPath().startsWith(base)) {
					throw new IOException("bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					int len;
					while ((len = zis.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
