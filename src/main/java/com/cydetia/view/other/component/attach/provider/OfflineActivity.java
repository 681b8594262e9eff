/*
 * Shows a download dialog that either fetches a single attachment or prepares an offline web
 * package and then opens it. onCreate reads the "PresetMenu" extra. Without it, downloadfile()
 * downloads the file described by the other extras. With it, offline() records the package's local
 * paths in CacheAppData and compares the stored version.txt with the menu's version, and calls
 * download() only when they differ or the file is missing. download() fetches offline.zip, unpacks
 * it beside itself, writes version.txt and hands off to NormalUtils.doEnterActivity, while both
 * download paths share the progress fields and the size fields that fileSizeString() fills.
 */
package com.cydetia.view.other.component.attach.provider;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.provider.listener.impl.SimpleDownloadListener;
import com.cydetia.mobile.android.framework.update.UpdateUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.libs.zip.ZipUtils;
import com.drarenor.img.cloud.alibaba.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class OfflineActivity extends Activity {
	/**
	 * Passed unchanged to the download service by both download paths, but filled only by
	 * downloadfile().
	 */
	private ArrayList	arrayListkey, arrayListvalue;
	private PresetMenu presetMenu;
	private ImageView	file_icon;
	private TextView	textViewfilesize, file_name;
	/**
	 * Whole numbers produced by integer division in fileSizeString(), read again by download() to
	 * label the unpacking and failure states.
	 */
	private double		filzeSizeKB;
	private double		filzeSizeMB;
	private int			fileSize;
	private Button		file_reload, file_finish;
	private String		url;
	/**
	 * Progress state shared by both download callbacks: the first progress update only sets the
	 * maximum and clears isFirst, and each later one adds defaultsize to progresssize.
	 */
	private boolean		isFirst	= true;
	private int			progresssize, defaultsize = 25;
	/**
	 * Written by the HEAD-request thread before it posts message 1, so the handler reads a ready
	 * value on the UI thread.
	 */
	private String		connetsize;
	private ProgressBar	progressBar;
	private RelativeLayout activity_main;

	/**
	 * Runs on the main thread, which owns the views; what == 1 is the only code sent, by
	 * setupFileSizeTextView's worker thread.
	 */
	final Handler handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			super.handleMessage(message);
			if (message.what == 1)
			{
				textViewfilesize.setText(connetsize);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_downloadfile);
		file_reload = (Button)findViewById(R.id.file_reload);
		file_icon = (ImageView)findViewById(R.id.file_icon);
		file_finish = (Button)findViewById(R.id.file_finish);
		file_finish.setText(R.string.btn_cancel);
		textViewfilesize = (TextView)findViewById(R.id.file_size);
		file_name = (TextView)findViewById(R.id.file_name);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setMax(100);
		activity_main = (RelativeLayout)findViewById(R.id.activity_main);
		// An alpha of 100 out of 255 makes the layout background partly transparent.
		activity_main.getBackground().setAlpha(100);

		file_finish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		file_reload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A retry in the offline case calls download() directly and skips offline()'s
				// version check and path setup.
				if (presetMenu == null)
				{
					downloadfile();
				}
				else
				{
					download();
				}
				file_reload.setVisibility(View.GONE);
			}
		});

		// getExtras() must not be null here; a missing "PresetMenu" key yields null and selects
		// the plain file download.
		presetMenu = (PresetMenu)this.getIntent().getExtras().getSerializable("PresetMenu");
		if (presetMenu == null)
		{
			downloadfile();
		}
		else
		{
			offline();
			file_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_zip));
		}
		super.onCreate(savedInstanceState);
	}

	private void offline()
	{
		presetMenu = (PresetMenu)this.getIntent().getExtras().getSerializable("PresetMenu");
		file_name.setText(presetMenu.getOfflineFile());
		url = Configuration.getMobileHost(getApplicationContext()) + "/mobile/file/download?fileID=" + presetMenu.getOfflineFileID();
		setupFileSizeTextView(url);

		File downloadFolder = FilePathUtil.getAppFileFolder();
		// The package folder is <app folder>/offline/<fileID>/<offlineFile>/, while offline.zip
		// and version.txt sit one level up in <app folder>/offline/<fileID>/.
		String offlineDownloadFolder = downloadFolder.getPath() + "/offline/" + presetMenu.getOfflineFileID() + "/" + presetMenu.getOfflineFile() + "/";

		CacheAppData.keep(getApplicationContext(), "offline_localOfflineFilePath", offlineDownloadFolder);

		// The entry page is the part of content before '?' if it names an .htm page, else
		// index.html. Example: "pages/a.html?id=3" stores folder + "pages/a.html", while
		// "main?id=3" stores folder + "index.html".
		if (presetMenu.getContent().contains("?"))
		{
			if (presetMenu.getContent().substring(0, presetMenu.getContent().indexOf('?')).contains(".htm"))
			{
				CacheAppData.keep(getApplicationContext(), "offline_localOfflineFilePath_Full", offlineDownloadFolder + presetMenu.getContent().substring(0, presetMenu.getContent().indexOf('?')));
			}
			else
			{
				CacheAppData.keep(getApplicationContext(), "offline_localOfflineFilePath_Full", offlineDownloadFolder + "index.html");
			}
		}
		else
		{
			if (presetMenu.getContent().contains(".htm"))
			{
				CacheAppData.keep(getApplicationContext(), "offline_localOfflineFilePath_Full", offlineDownloadFolder + presetMenu.getContent());
			}
			else
			{
				CacheAppData.keep(getApplicationContext(), "offline_localOfflineFilePath_Full", offlineDownloadFolder + "index.html");
			}
		}
		CacheAppData.keep(getApplicationContext(), "offline_content", presetMenu.getContent());
		String locatVersionFilePath = downloadFolder.getPath() + "/offline/" + presetMenu.getOfflineFileID() + "/" + "version.txt";

		File locatVersionFile = new File(locatVersionFilePath);

		// A missing version.txt means nothing was unpacked yet, so download() runs; otherwise all
		// its lines are joined and compared with getOfflineFileVersion().
		if (locatVersionFile.exists())
		{
			try
			{
				FileReader reader = new FileReader(locatVersionFilePath);
				BufferedReader br = new BufferedReader(reader);

				String locaVersion = "";
				String data = br.readLine(); // 一次读入一行数据

				while (data != null)
				{
					locaVersion += data;
					data = br.readLine();
				}

				if (!locaVersion.equals(presetMenu.getOfflineFileVersion()))
				{
					download();
				}
				else
				{
					NormalUtils.doEnterActivity(OfflineActivity.this, presetMenu);
					finish();
				}
			}
			catch (Exception e)
			{
				// A read failure is only logged: no download starts and the activity stays open.
				e.printStackTrace();
			}
		}
		else
		{
			download();
		}
	}

	/**
	 * Downloads a plain attachment described by the intent extras into the folder from
	 * FileUtil.donloadfile; getInt returns 0 for an absent fileSize, which makes
	 * setupFileSizeTextView ask the server.
	 */
	private void downloadfile()
	{
		Bundle getAllBundle = this.getIntent().getExtras();
		arrayListkey = getAllBundle.getStringArrayList("key");
		arrayListvalue = getAllBundle.getStringArrayList("value");
		String fileUrl = getAllBundle.getString("fileUrl");
		String fileId = getAllBundle.getString("fileId");
		String filePath = getAllBundle.getString("filePath");
		String fileName = getAllBundle.getString("fileName");
		fileSize = getAllBundle.getInt("fileSize");

		final TextView file_name = (TextView)findViewById(R.id.file_name);
		textViewfilesize = (TextView)findViewById(R.id.file_size);
		final Button file_finish = (Button)findViewById(R.id.file_finish);

		file_name.setText(fileName);
		setupFileSizeTextView(fileUrl);

		file_finish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}

		});

		// The target folder is created before the service writes into it; mkdirs just returns
		// false when it already exists.
		File obj = new File(FileUtil.donloadfile(this, fileId, filePath));
		obj.mkdirs();

		SimpleDownloadListener simpleDownloadListener = new SimpleDownloadListener();

		ServiceFactory.getPortalService(getApplicationContext()).downloadofflinefile(fileUrl, FileUtil.donloadfile(this, fileId, filePath), fileName, arrayListkey, arrayListvalue, simpleDownloadListener, new DataCallbackHandler<Void, Integer, Response<String>>(errorHandler) {

			@Override
			public void onSuccess(Response<String> result)
			{
				// Progress reaches 100 only here, because progress updates are capped at 75.
				progressBar.setProgress(100);
				super.onSuccess(result);
				file_finish.setText(R.string.btn_done);
			}

			@Override
			public void onProgressUpdate(Integer... process)
			{
				if (isFirst)
				{
					progressBar.setMax(100);
					isFirst = false;
				}
				else
				{
					// Progress moves in fixed steps and ignores the reported value: the second
					// update gives 25, the third 50, and the fourth and later 75.
					progresssize += defaultsize;
					if (progresssize >= 75)
					{
						progressBar.setProgress(75);
					}
					else
					{
						progressBar.setProgress(progresssize);
					}
				}

				super.onProgressUpdate(process);
			}

			@Override
			public void onError(AppException error)
			{
				file_reload.setVisibility(View.VISIBLE);
				super.onError(error);
			}
		});
	}

	/**
	 * Fetches offline.zip for presetMenu into <app folder>/offline/<fileID>/, using the url that
	 * offline() set.
	 */
	private void download()
	{
		SimpleDownloadListener simpleDownloadListener = new SimpleDownloadListener();

		String sp = FilePathUtil.getAppFileFolder().getPath() + "/offline/" + presetMenu.getOfflineFileID() + "/";

		// java.io.File.delete removes a directory only when it is empty, and its result is not
		// checked.
		new File(sp).delete();

		try
		{
			ServiceFactory.getPortalService(getApplicationContext()).downloadofflinefile(url, sp, "offline.zip", arrayListkey, arrayListvalue, simpleDownloadListener, new DataCallbackHandler<Void, Integer, Response<String>>(errorHandler) {

				@Override
				public void onSuccess(Response<String> result)
				{
					// Success is judged by offline.zip being on disk, not by the response; when it
					// is absent, the size label is restored and retry is offered.
					if (new File(sp + "offline.zip").exists())
					{
						if (filzeSizeMB > 1)
						{
							textViewfilesize.setText(String.valueOf(filzeSizeMB) + "MB 解壓中...");
						}
						else
						{
							if (filzeSizeKB < 1)
							{
								textViewfilesize.setText("1KB 解壓中...");
							}
							else
							{
								textViewfilesize.setText(String.valueOf(filzeSizeKB) + "KB 解壓中...");
							}
						}

						try
						{

							// Unpacks into the same folder as the zip; on IOException, progress
							// resets, retry shows and version.txt is not written.
							ZipUtils.decompressionFile(sp + "offline.zip", sp);

						}
						catch (IOException e)
						{
							e.printStackTrace();
							progressBar.setProgress(0);
							file_reload.setVisibility(View.VISIBLE);
							return;
						}
						File ffff = new File(sp + "offline.zip");
						// version.txt is written only after extraction finished without
						// IOException, so offline() later finds a matching version only for a
						// package that unpacked.
						FileUtil.writeTxtToFile(presetMenu.getOfflineFileVersion(), sp, "version.txt");
						if (ffff.exists())
						{
							// Deleting the zip only frees space, and its result is just logged.
							if (ffff.delete())
							{
								System.out.println("file Deleted :" + sp + "offline.zip");
							}
							else
							{
								System.out.println("file not Deleted :" + sp + "offline.zip");
							}
						}
						progressBar.setProgress(100);
						super.onSuccess(result);
						// Opens the unpacked package, then closes this dialog.
						NormalUtils.doEnterActivity(OfflineActivity.this, presetMenu);
						finish();
					}
					else
					{
						if (filzeSizeMB > 1)
						{
							textViewfilesize.setText(String.valueOf(filzeSizeMB) + "MB");
						}
						else
						{
							if (filzeSizeKB < 1)
							{
								textViewfilesize.setText("1KB");
							}
							else
							{
								textViewfilesize.setText(String.valueOf(filzeSizeKB) + "KB");
							}
						}
						progressBar.setProgress(0);
						file_reload.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onProgressUpdate(Integer... process)
				{
					// Same stepping as in downloadfile(), plus a "downloading" suffix appended to
					// the size label on the first update.
					if (isFirst)
					{
						textViewfilesize.append("  下載中...");
						progressBar.setMax(100);
						isFirst = false;
					}
					else
					{
						progresssize += defaultsize;
						if (progresssize >= 75)
						{
							progressBar.setProgress(75);
						}
						else
						{
							progressBar.setProgress(progresssize);
						}
					}

					super.onProgressUpdate(process);
				}

				@Override
				public void onError(AppException error)
				{
					file_reload.setVisibility(View.VISIBLE);
					super.onError(error);
				}
			});
		}
		catch (Exception e)
		{
			// Any exception thrown while starting the request only shows the retry button.
			file_reload.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A known size is shown at once; otherwise a background thread sends an HTTP HEAD request for
	 * Content-Length, because Android forbids network calls on the main thread.
	 */
	private void setupFileSizeTextView(final String fileUrl)
	{
		if (fileSize > 0)
		{
			textViewfilesize.setText(fileSizeString(fileSize));
		}
		else
		{
			// 大小未知時以 HEAD 請求取得 Content-Length
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					HttpURLConnection urlConnection = null;
					URL url;
					try
					{
						Message message = new Message();
						url = new URL(fileUrl);
						urlConnection = (HttpURLConnection)url.openConnection();
						urlConnection.setRequestMethod("HEAD");
						urlConnection.connect();
						// getContentLength returns -1 when the header is absent;
						// fileSizeString(-1) then computes -1/1024 = 0 and shows "1KB".
						int fileSize1 = urlConnection.getContentLength();

						connetsize = fileSizeString(fileSize1);

						message.what = 1;

						handler.sendMessage(message);
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					finally
					{
						if (urlConnection != null) urlConnection.disconnect();
					}
				}
			}).start();
		}
	}

	/**
	 * Converts bytes to a label by integer division and stores the results in filzeSizeKB and
	 * filzeSizeMB. Example: 3,500,000 gives 3417 KB and 3 MB, shown as "3.0MB". 1,500,000 gives
	 * 1464 KB and 1 MB, which is not above 1, so it shows "1464.0KB".
	 */
	private String fileSizeString(int bitsize)
	{
		int sizeKB = bitsize / 1024;
		filzeSizeKB = sizeKB;
		filzeSizeMB = sizeKB / 1024;

		if (filzeSizeMB > 1)
		{
			return String.valueOf(filzeSizeMB) + "MB";
		}
		else
		{
			if (filzeSizeKB < 1)
			{
				return "1KB";
			}
			else
			{
				return String.valueOf(filzeSizeKB) + "KB";
			}
		}
	}

	/**
	 * Shared static handler for both downloads: it always hides ProgressLoading and stays silent
	 * for codes 8000 and 9000. It shows the e3006 message when UpdateUtil.checkIsUpdate reports
	 * true, and otherwise toasts the code's description, except for 1003.
	 */
	public static ITaskHandler errorHandler = new ITaskHandler() {

		@Override
		public void handleFinal()
		{
			ProgressLoading.progressHide();
		}

		@Override
		public void handleError(AppException e)
		{
			ProgressLoading.progressHide();
			int errorCode = e.getErrorCode();

			if (errorCode == 8000 || errorCode == 9000)
			{
				return;
			}
			else if (UpdateUtil.checkIsUpdate(DJUtil.application()))
			{
				ToastUtil.showMessage(DJUtil.application(), ErrorCode.e3006.content());
			}
			else if (errorCode != 1003)
			{
				ToastUtil.showMessage(DJUtil.application(), ErrorCode.desc(errorCode));
			}

		}

	};
}
