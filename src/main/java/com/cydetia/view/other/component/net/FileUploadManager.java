/*
 * Sends local files to a server and reads back what it answers. uploadFile posts a file's bytes
 * through HttpURLConnection and only logs the outcome, while sendBySocket writes a hand-built HTTP
 * POST over a raw Socket on an AsyncTask and reports progress, the returned file ID or a failure
 * through FileUploadCallback. sendBySocket relies on getJsonMap to parse the last line of the
 * server's reply. getVideoFilePathFromContentUri separately queries the media store for the path
 * of the first external video.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadManager {
	private static final String CHARSET_UTF_8 = "UTF-8";
	private static final String CONTENT_TYPE = "multipart/form-data"; // 內容類型
	private static final String FORM_NAME = "upload_file"; // 請求體字段名
	private static final String PREFIX = "--", CRLF = "\r\n";
	/**
	 * Generated once when the class loads, so every use in the process shares the same value.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

	public interface FileUploadCallback {
		void onSuccess(String fileId);

		void onProgressUpdate(float percentage);

		void onFiailure(String errorMessage);
	}

	/**
	 * 上傳檔案
	 * 
	 * @param actionUrl 上傳的網址
	 * @param filePath 要上傳的檔案路徑
	 */
	public static void uploadFile(String actionUrl, String filePath) {
		// The request body is the file's raw bytes followed by a CRLF and a fixed marker line,
		// with no multipart part headers; results are only logged and nothing is returned to the
		// caller.
		File file = new File(filePath);
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true); // 表單要上傳大量資料，所以要設為true
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			FileInputStream fis = new FileInputStream(file);
			int length = 0;
			// The buffer is sized from available() and refreshed after each read; an empty file
			// gives a zero-length read that ends the loop at once.
			int maxSize = fis.available();
			byte[] bytes = new byte[maxSize];

			while ((length = fis.read(bytes, 0, maxSize)) > 0) {
				dos.write(bytes, 0, maxSize);
				maxSize = fis.available();
			}
			dos.writeBytes(CRLF);
			dos.writeBytes("--==================================--");
			fis.close();
			dos.flush();
			dos.close();
			int code = conn.getResponseCode();

			// On 200 the response body is read fully but only used for logging.
			if (code == 200) {
				Log.e("MiloTest", "上傳成功");
				InputStream is = conn.getInputStream();
				int ch;
				StringBuffer b = new StringBuffer();
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}
				if (b.toString() != null) {
					Log.e("MiloTest", "上傳成功2");
				}
			}
			else {
				Log.e("MiloTest", "上傳失敗:" + code);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查詢外部儲存中的影片，取得第一筆影片的存放路徑
	 * 
	 * @param context
	 * @return 影片路徑，查無資料時為null
	 */
	public static String getVideoFilePathFromContentUri(Context context) {
		// Only the DATA column is requested, so the returned value is the file path of whichever
		// row the provider lists first.
		String[] proj = { MediaStore.Video.Media.DATA };
		String[] videoColumns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.ARTIST,
				MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.MIME_TYPE,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA, };
		// 获得媒体资源的cursor
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				null);
		// 如果cursor不为空且有数据，获得列名并找到这个列名的索引，通过这个索引获得路径
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex(proj[0]));
			cursor.close();
			return path;
		}
		return null;
	}

	/**
	 * 透過Socket 上傳影片到後台
	 * 
	 * @param url 上傳的網址
	 * @param filePath 影片檔案路徑
	 * @param callback 上傳結果回調
	 */
	public static void sendBySocket(final String url, final String filePath, final FileUploadCallback callback) {
		// An empty URL or path, or a path that is not an existing regular file, returns without
		// starting a task or calling the callback.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
			final File uploadFile = new File(filePath);
			if (uploadFile.exists() && uploadFile.isFile()) {
				AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						try {
							URL mURL = new URL(url);
							// When the URL has no explicit port the scheme's default is used, e.g.
							// 80 for http.
							Socket socket = new Socket(mURL.getHost(), mURL.getPort() != -1 ? mURL.getPort() : mURL.getDefaultPort());
							OutputStream outputStream = socket.getOutputStream();
							PrintStream out = new PrintStream(outputStream, true, "UTF-8");
							// Content-Length equals the file size because the body that follows is
							// the file's bytes with nothing added.
							out.println("POST " + url + " HTTP/1.1");
							out.println("Host: " + mURL.getHost() + (mURL.getPort() != -1 ? ":" + mURL.getPort() : ""));
							out.println("Content-Length: " + uploadFile.length());
							out.println("Connection: close");
							out.println();
							FileInputStream fis = new FileInputStream(uploadFile);
							byte[] buffer = new byte[1024];
							int len = 0;
							float fileSize = uploadFile.length();
							float currentSize = 0;
							float percetage = 0;

							BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
							while ((len = fis.read(buffer)) != -1) {
								outputStream.write(buffer, 0, len);
								currentSize += len;
								// Progress is a fraction of the file size; a 3000-byte file read
								// in 1024-byte chunks reports about 0.34 and 0.68, while the final
								// 1.0 is withheld and sent only after the reply is read.
								percetage = (currentSize / fileSize);
								// 進度不到100%才回傳進度，進度到100%代表上傳成功
								if (percetage < 1.0) {
									callback.onProgressUpdate(percetage);
								}
							}
							int lineCount = 0;
							String content = null;
							Map<String, String> result = new TreeMap<String, String>();
							// Reads until the server closes the connection, which the "Connection:
							// close" header asks for.
							while ((content = br.readLine()) != null) {
								lineCount++;
								// Keys are line numbers as strings, so looking up the map's size
								// afterwards fetches the last line.
								result.put(lineCount + "", content);
							}

							callback.onProgressUpdate(1.0F);
							// 回應的最後一行為JSON，從中取出fileID
							String lastLine = result.get(result.size() + "");
							Map<String, Object> json = lastLine != null ? getJsonMap(lastLine) : null;
							Object fileIdValue = json != null ? json.get("fileID") : null;
							// Android's JSONObject.NULL equals both null and itself, so a missing
							// or JSON-null fileID yields null and the task reports failure.
							String fileId = !JSONObject.NULL.equals(fileIdValue) ? String.valueOf(fileIdValue) : null;
							fis.close();
							outputStream.close();
							return fileId;
						} catch (MalformedURLException e) {
							e.printStackTrace();
							callback.onFiailure("上傳失敗");
						} catch (UnknownHostException e) {
							e.printStackTrace();
							callback.onFiailure("上傳失敗");
						} catch (IOException e) {
							e.printStackTrace();
							callback.onFiailure("上傳失敗");
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// Success is decided solely by whether a file ID was extracted.
						if (result != null) {
							callback.onSuccess(result);
						}
						else {
							callback.onFiailure("上傳失敗");
						}
					}
				};
				asyncTask.execute();
			}
		}
	}

	/**
	 * 轉換Json String to MAP
	 * 
	 * @param jsonStr
	 * @return 轉換後的MAP，解析失敗時為null
	 */
	public static Map<String, Object> getJsonMap(String jsonStr) {
		// Copies only top-level keys; nested objects and arrays stay as JSONObject and JSONArray
		// values, and malformed input returns null.
		try {
			JSONObject json = new JSONObject(jsonStr);
			Iterator<String> keys = json.keys();
			Map<String, Object> map = new HashMap<String, Object>();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.get(key));
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
