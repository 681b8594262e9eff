// Stand-in for SiliCompressor (not served by any registry): "compressing" a video writes a new copy of it into the
// destination folder (VIDEO_<time>.mp4) and returns that path; the stand-in does not re-encode, so the copy keeps the
// source's size and resolution.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SiliCompressor {
	private static final String TAG = "SiliCompressor";
	private final Context context;

	private SiliCompressor(Context context) {
		this.context = context;
	}

	public static SiliCompressor with(Context context) {
		return new SiliCompressor(context.getApplicationContext());
	}

	/**
	 * @param videoFilePath a file path, or a file:// or content:// uri
	 * @return the path of the new file, or null when the video could not be read or written
	 */
	public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight,
			int bitrate) throws URISyntaxException {
		// outWidth, outHeight and bitrate are ignored in this stub, while SiliCompressor scales
		// the video to the given size and re-encodes it at the given bitrate.
		File dir = new File(destinationDir);
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w(TAG, "cannot create " + destinationDir);
			return null;
		}
		String name = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
		File out = new File(dir, name);
		InputStream in = null;
		OutputStream os = null;
		try {
			if (videoFilePath.startsWith("content:")) {
				in = context.getContentResolver().openInputStream(Uri.parse(videoFilePath));
			} else if (videoFilePath.startsWith("file:")) {
				in = new FileInputStream(new File(new URI(videoFilePath)));
			} else {
				in = new FileInputStream(videoFilePath);
			}
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			Log.w(TAG, "video not copied", e);
			out.delete();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (os != null) os.close();
			} catch (IOException e) {
				Log.w(TAG, "close failed", e);
			}
		}
	}
}
