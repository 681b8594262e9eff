/*
 * Shows a file's name and size and has the platform DownloadManager fetch the file from a URL in
 * the launching intent's extras into a local folder built by FileUtil.donloadfile. onCreate reads
 * the extras, fills the views and enqueues the download. When header extras are present the
 * request sends them and the file is fetched even if it already exists; without them an existing
 * file only produces a toast. The size label comes from the fileSize extra or, when that is not
 * positive, from an HTTP HEAD request on a background thread, formatted by fileSizeString.
 */
package com.cydetia.view.other.component.attach.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class DownloadFileActivity extends Activity {
	/** data */
	private DownloadManager.Request request;
	private long downloadId;
	private DownloadManager manager;
	private BroadcastReceiver receiver;
	/**
	 * Size in bytes taken from the extras; zero or a negative value makes the size label ask the
	 * server instead.
	 */
	private int fileSize;
	/** widget */
	private TextView textViewfilesize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadfile);
		Bundle bundle = getIntent().getExtras();
		// Header names and values are paired by index, names under "key" and values under "value".
		ArrayList<String> headname = bundle.getStringArrayList("key");
		ArrayList<String> headvalue = bundle.getStringArrayList("value");
		String mfileUrl = bundle.getString("fileUrl");
		String mfileId = bundle.getString("fileId");
		String mfilePath = bundle.getString("filePath");
		String mfileName = bundle.getString("fileName");
		fileSize = bundle.getInt("fileSize");
		TextView textViewfilename = (TextView) findViewById(R.id.file_name);
		textViewfilesize = (TextView) findViewById(R.id.file_size);
		Button finshbutton = (Button) findViewById(R.id.file_finish);
		textViewfilename.setText(mfileName);
		setupFileSizeTextView(mfileUrl);
		finshbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					manager.query(query);
					registerReceiver(receiver, new IntentFilter(
							DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				}
			}
		};
		// mkdirs creates the folder and any missing parents so the download has somewhere to be
		// written, and simply returns false when the folder is already there.
		File floder = new File(FileUtil.donloadfile(this, mfileId, mfilePath));
		floder.mkdirs();
		File file = new File(FileUtil.donloadfile(this, mfileId, mfilePath) + "/" + mfileName);
		// This branch runs only if both header lists are non-null and non-empty; it sends the
		// first two headers, or the one there is.
		if (headname != null && headvalue != null && !headname.isEmpty()
				&& !headvalue.isEmpty()) {
			request = new DownloadManager.Request(Uri.parse(mfileUrl));
			for (int i = 0; i < 2 && i < headname.size() && i < headvalue.size(); i++) {
				request.addRequestHeader(headname.get(i), headvalue.get(i));
			}
			// The destination is the app's own dowload folder under external storage (a public-dir
			// path that is no standard directory is refused from Android 10). mfileId and
			// mfilePath are joined with no separator.
			request.setDestinationUri(Uri.fromFile(file));
			manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			manager.enqueue(request);
		} else if (file.exists()) {
			Toast.makeText(DownloadFileActivity.this, "File is exist",
					Toast.LENGTH_LONG).show();
		} else {
			// Without header extras the request is sent with the download manager's default
			// headers only.
			request = new DownloadManager.Request(Uri.parse(mfileUrl));
			request.setDestinationUri(Uri.fromFile(file));
			manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			manager.enqueue(request);
		}
	}

	private void setupFileSizeTextView(final String mfileUrl) {
		// A size supplied by the caller avoids any network call.
		if (fileSize > 0) {
			textViewfilesize.setText(fileSizeString(fileSize));
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection connection = null;
					try {
						URL url = new URL(mfileUrl);
						connection = (HttpURLConnection) url.openConnection();
						// HEAD asks for the headers alone, so the body is not transferred just to
						// learn its length.
						connection.setRequestMethod("HEAD");
						connection.connect();
						// getContentLength gives -1 when the server sends no length, which
						// fileSizeString turns into "1KB".
						final String sizeText = fileSizeString(connection
								.getContentLength());
						// views may only be touched on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								textViewfilesize.setText(sizeText);
							}
						});
					} catch (MalformedURLException e) {
						// On failure the size label keeps whatever the layout put there.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Runs whether or not the request succeeded, so the connection is released
						// on every path.
						if (connection != null) {
							connection.disconnect();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Both divisions are integer divisions, so the MB figure is a whole number and MB is used only
	 * from 2 MB up. For example, 3,000,000 bytes gives 2929 KB and 2 MB, returned as "2.0MB",
	 * while 1,500,000 bytes gives 1464 KB and 1 MB, so the result is "1464.0KB". Anything under
	 * 1024 bytes, including -1, returns "1KB".
	 */
	private String fileSizeString(int fileSize) {
		int fileSizek = fileSize / 1024;
		double fileSizei = (double) fileSizek;
		double fileSizem = (double) (fileSizek / 1024);
		if (fileSizem > 1) {
			return String.valueOf(fileSizem) + "MB";
		} else {
			if (fileSizei < 1) {
				return "1KB";
			} else {
				return String.valueOf(fileSizei) + "KB";
			}
		}
	}
}
