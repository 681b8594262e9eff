/*
 * Downloads a file over HTTP GET into a local folder and returns its path, either synchronously
 * through downloadFile or asynchronously through loadFile, which reports back via IFileCallback.
 * loadFile first looks for an already downloaded copy, then fills a FileDownloadVo and runs
 * downloadFile on an AsyncTask. downloadFile builds the URL, follows at most one redirect, and
 * streams the body through saveStreamToFile into a temporary file that is then renamed. Server
 * errors become a FileErrorException carrying a parsed error object. The AsyncTask maps the
 * outcome to a numeric result code for its UI-thread handler.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.MD5Utils;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.exception.SDCardNoFoundException;
import com.cydetia.view.other.model.DownloadResultVo;
import com.cydetia.view.other.model.FileDownloadVo;
import com.cydetia.view.other.parser.ErrorParser;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** 文件下載類 */
public class FileDownloadManager {

	/**
	 * Passes no callback, so the caller gets no progress reports.
	 */
	public static String downloadFile(FileDownloadVo vo, String realDesc) throws Exception {
		return downloadFile(vo, realDesc, null);
	}

	/** 下載檔案
	 * 
	 * @param vo 下載的資訊
	 * @param realDesc 附加在檔名後的副檔名
	 * @param callBack 回調
	 * @return 下載完成的檔案路徑
	 * @throws Exception */
	public static String downloadFile(FileDownloadVo vo, String realDesc, IFileCallback callBack) throws Exception {
		String filePath = null;
		long startTime = new Date().getTime();
		long requestSize = 0;
		String urlContext = null;
		// Stays empty here; it is only handed to MLogger.http in the finally block.
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		try {
			StringBuilder url = new StringBuilder();
			url.append(UrlUtil.getRequestUrl(vo.context, vo.requestUrl));
			// With no request parameters the URL is the resolved base alone; otherwise either the
			// fileURL value replaces it or every entry is appended as a query string.
			if (vo.requestDataMap != null && vo.requestDataMap.size() > 0) {
				Map<String, Object> params = vo.requestDataMap;

				// 照片有指定fileURL即为图签的照片，不需要加入参数在后面，否则其他附件需要增加参数在后面
				String strFileURL = String.valueOf(params.get("fileURL"));
				// The null check matters because String.valueOf(null) yields the text "null",
				// which is not empty.
				if (params.get("fileURL") != null && StringUtil.isNotEmpty(strFileURL)) {
					url = new StringBuilder(strFileURL);
				}
				else {
					url.append("?");
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						url.append(entry.getKey() + "=" + entry.getValue() + "&");
					}

					// Drops the trailing "&" left by the loop; e.g. params access_token=abc and
					// fileID=7 give "base?access_token=abc&fileID=7", in HashMap iteration order.
					int len = url.toString().length();
					String str = url.substring(0, len - 1);
					url = new StringBuilder(str);
				}
			}
			String urlObj = url.toString();
			if (urlObj != null) {
				Logger.E("FileDownloadManager", urlObj);
				URL _url = new URL(urlObj);
				urlContext = BaseHttpProvider.getUrlContext(_url);
				HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
				connection.setReadTimeout(30 * 1000);
				connection.setConnectTimeout(30 * 1000);
				connection.setRequestMethod("GET");
				connection.connect();
				int code = connection.getResponseCode();
				// Only one redirect is followed; if the new location also answers 302, that code
				// is below 400 and falls into the error branch reading the normal input stream.
				if (code == 302) { // 转向重定向接口
					String newUrl = connection.getHeaderFields().get("Location").get(0).toString(); // 获取新的URL地址
					_url = new URL(newUrl);
					urlContext = BaseHttpProvider.getUrlContext(_url);
					connection = (HttpURLConnection) _url.openConnection();
					connection.setReadTimeout(30 * 1000);
					connection.setConnectTimeout(30 * 1000);
					connection.setRequestMethod("GET");
					connection.connect();
					code = connection.getResponseCode();
				}
				if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
					if (callBack != null) {
						// The callback first receives the total Content-Length, which
						// HttpURLConnection reports as -1 when unknown, and afterwards running
						// byte counts from saveStreamToFile, so one method carries both meanings.
						callBack.onProgressUpdate(connection.getContentLength());
					}
					InputStream inputStream = connection.getInputStream();
					requestSize += connection.getContentLength();
					File targetDir = new File(vo.filePath);
					if (!targetDir.exists()) {
						targetDir.mkdirs();
					}
					// Writing under a "_temp" name and renaming afterwards keeps a partly written
					// download from appearing under the final name.
					File tempFile = new File(targetDir, vo.fileName + "_temp" + realDesc);
					saveStreamToFile(inputStream, tempFile.getAbsolutePath(), callBack);
					File realTargetFile = new File(targetDir, vo.fileName + realDesc);
					tempFile.renameTo(realTargetFile);
					connection.disconnect();
					filePath = realTargetFile.getAbsolutePath();
				}
				else {
					// Status codes of 400 and above expose their body only through getErrorStream;
					// the body is read byte by byte as characters, so it is decoded byte for byte
					// rather than as UTF-8.
					InputStream inputStream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
					StringBuilder sb = new StringBuilder();
					int i;
					while ((i = inputStream.read()) != -1) {
						sb.append((char) i);
					}
					Logger.E("FileDownloadManager", sb.toString());
					connection.disconnect();
					FileErrorException ex = new FileErrorException();
					ErrorParser parser = new ErrorParser();
					// ErrorParser turns the server's error text into the error object that
					// loadFile later reads the code and message from.
					ex.setErrorVo(parser.parse(sb.toString()));
					throw ex;
				}
			}
		} finally {
			// Runs on success and on failure, logging the URL context, elapsed milliseconds and
			// the reported content length, which stays 0 when no file was received.
			MLogger.http(vo.context, urlContext, new Date().getTime() - startTime, requestSize, false, extraParams);
		}
		return filePath;
	}

	/**
	 * Returns a path only when the file is already on disk; otherwise it starts a background
	 * download and returns null, delivering the outcome later through the callback.
	 */
	public static String loadFile(Context context, String requestToken, MAttachment attachment,
			String communityID, final IFileCallback callback) {
		// Without mounted storage nothing is started and the callback is never called.
		if (!SDCardUtil.checkSDCardState()) return null;
		final FileDownloadVo vo = new FileDownloadVo();
		vo.isPost = false;
		vo.context = context;
		vo.requestUrl = R.string.file_download;
		String fileId = attachment.getFileID();
		String downloadPath = null;
		File tempFile = null;

		// The download folder is keyed by the MD5 of the attachment's path when it has one, else
		// by its file ID, else a shared default folder.
		if (attachment.getFilePath() != null) {
			String filePath = attachment.getFilePath();
			String MD5 = MD5Utils.generate(filePath);
			downloadPath = FileUtil.getDownloadAttachFolder(MD5).getAbsolutePath();
			tempFile = FileUtil.findDownloadAttach(MD5, attachment.getFileName());
		}
		else if (fileId != null) {
			downloadPath = FileUtil.getDownloadAttachFolder(fileId).getAbsolutePath();
			tempFile = FileUtil.findDownloadAttach(fileId, attachment.getFileName());
		}
		else {
			downloadPath = FileUtil.getDownloadAttachFolder().getAbsolutePath();
			tempFile = FileUtil.findDownloadAttach(attachment.getFileName());
		}

		// A cached copy short-circuits the network entirely.
		if (tempFile.exists()) { // 该文件已经下载完成
			return tempFile.getAbsolutePath();
		}

		String filename = attachment.getFileName();
		filename = StringUtil.stringFilter(filename);
		// When filtering leaves nothing, the name becomes the file ID plus the text from the last
		// "." on; e.g. ID "42" with "報告.pdf" gives "42.pdf". A name with no "." gives the file ID
		// alone.
		if (StringUtil.isEmpty(filename)) {
			filename = attachment.getFileName();
			// 從后面向前找，取最后一個.之後的部份作為副檔名，前面接上fileID作為檔名
			String realDesc = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."), attachment.getFileName().length());
			filename = fileId;
			filename += realDesc;
		}
		vo.filePath = downloadPath;
		vo.fileName = filename;
		vo.requestDataMap = new HashMap<String, Object>();
		vo.requestDataMap.put("access_token", requestToken);
		vo.requestDataMap.put("fileID", fileId);
		// When the attachment has a path, downloadFile uses this value as the whole URL and
		// ignores the other three parameters.
		vo.requestDataMap.put("fileURL", attachment.getFilePath());
		vo.requestDataMap.put("communityID", communityID);

		new AsyncTask<FileDownloadVo, Integer, DownloadResultVo>() {

			// Cancelling here means onPostExecute is not reached, so the callback receives
			// nothing.
			protected void onPreExecute() {
				if (!SDCardUtil.checkSDCardState()) {
					cancel(true);
				}
				else {
					super.onPreExecute();
				}
			}

			protected void onPostExecute(DownloadResultVo result) {
				// Codes are set in doInBackground: 2 success with a path, 1 local or unexpected
				// failure with a message, 0 server error with a parsed error object.
				switch (result.mResultCode) {
				case 1:
					callback.onFileError(result.message);
					break;
				case 2:
					callback.onFileLoaded(result.mFilePath);
					break;
				case 0:
					// Server error code 2006 is reported with the localized file-deleted text
					// instead of the server's message.
					if (result != null && result.mError.getErrorCode().intValue() == 2006) {
						callback.onFileError(vo.context.getResources().getString(R.string.text_file_deleted));
					}
					else {
						callback.onFileError(result.mError.getErrorMessage());
					}
					break;
				}
				super.onPostExecute(result);
			};

			protected void onProgressUpdate(Integer... values) {
				callback.onProgressUpdate(values[0]);
				super.onProgressUpdate(values);
			};

			protected void onCancelled() {
				super.onCancelled();
			};

			@Override
			protected DownloadResultVo doInBackground(FileDownloadVo... params) {
				DownloadResultVo result = new DownloadResultVo();
				try {
					// Uses the outer vo, not the params passed to execute, which are the same
					// object. Progress goes through publishProgress, so the callback gets it on
					// the UI thread.
					String filePath = downloadFile(vo, "", new IFileCallback() {
						public void onFileLoaded(String filePath) {
						}

						public void onFileError(String message) {
						}

						public void onProgressUpdate(int size) {
							publishProgress(size);
						}
					});
					// A null path is reported as code 1 with no message set.
					if (filePath == null) {
						result.mResultCode = 1;
					}
					else {
						result.mResultCode = 2;
						result.mFilePath = filePath;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Only server errors carry an error object; every other exception, including
					// storage failures from saveStreamToFile, becomes code 1 with the exception's
					// message.
					if (e instanceof FileErrorException) {
						result.mResultCode = 0;
						result.mError = ((FileErrorException) e).getErrorVo();

					}
					else {
						result.mResultCode = 1;
						result.message = e.getMessage();
					}
				}
				return result;
			}
		}.execute(vo);
		return null;
	}

	/**
	 * Copies the stream to the given path in 1024-byte chunks, flushing after each write, and
	 * reports the cumulative byte count after every chunk.
	 */
	public static void saveStreamToFile(InputStream is, String filePath, IFileCallback callBack)
			throws SDCardNoFoundException {
		String status = Environment.getExternalStorageState();
		// Fails fast with SDCardNoFoundException before opening the file when external storage is
		// not mounted.
		if (!Environment.MEDIA_MOUNTED.equals(status)) { throw new SDCardNoFoundException(); }
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			int size = 0;
			// Counts bytes written so far; a 2500-byte stream read in full chunks reports 1024,
			// 2048, then 2500.
			int total = 0;
			while ((size = is.read(buffer)) != -1) {
				fos.write(buffer, 0, size);
				fos.flush();
				if (callBack != null) {
					total += size;
					callBack.onProgressUpdate(total);
				}
			}
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening, reading or writing is rethrown as SDCardNoFoundException,
			// so callers cannot tell I/O errors from missing storage.
			throw new SDCardNoFoundException();
		}
	}

	/**
	 * onProgressUpdate may receive either the expected total size or a running byte count,
	 * depending on which step calls it.
	 */
	public interface IFileCallback {
		void onFileLoaded(String filePath);

		void onFileError(String message);

		void onProgressUpdate(int size);
	}
}
