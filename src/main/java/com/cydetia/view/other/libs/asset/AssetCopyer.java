/*
 * Copies one asset into a local directory, creating the directory when needed and keeping the
 * asset's base file name.
 */
package com.cydetia.view.other.libs.asset;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 中的文件复制到本地目录
 */
public class AssetCopyer {

	private Context mContext;

	public AssetCopyer(Context context) {
		mContext = context;
	}

	/**
	 * 复制 assets 中的 assetPath 到 targetDir(文件名不变)
	 */
	public File copyFile(String assetPath, File targetDir) throws IOException {
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		// Only the last path segment is kept, so "img/a.png" lands as targetDir/a.png, and an
		// existing file with that name is overwritten.
		File target = new File(targetDir, new File(assetPath).getName());
		InputStream in = mContext.getAssets().open(assetPath);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return target;
	}
}
