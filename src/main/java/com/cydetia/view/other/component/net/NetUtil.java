/*
 * Posts multipart form uploads over HttpURLConnection and answers simple connectivity questions
 * through ConnectivityManager. The array form of uploadFile does all the upload work: it writes
 * the text fields, then each file part, then the closing boundary, and only then reads the status.
 * The single-file overload wraps its argument in a one-element array. A 200 or 201 returns the
 * response body as a string, four listed error statuses become a FileErrorException carrying the
 * parsed error, and any other status returns null. Every call, whether it returns or throws, is
 * timed and reported through MLogger.http in the finally block.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.exception.FileErrorException;
import com.cydetia.view.other.model.FormFile;
import com.cydetia.view.other.parser.ErrorParser;
import com.cydetia.view.other.util.ImageUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NetUtil {
	/**
	 * The response is read only after the closing boundary is flushed, because getResponseCode
	 * completes the request. textParams and files must not be null; an empty map writes no text
	 * parts.
	 */
	public static String uploadFile(String urlPath, Map<String, String> textParams, FormFile[] files,
			Context ctx) throws IOException, FileErrorException, JSONException {
		// startTime and the flags below feed the finally block. isSecuss turns true only on 200 or
		// 201, so every other path, including exceptions, is logged as a failure.
		long startTime = new Date().getTime();
		Map<String,Object> logMap = new HashMap<String, Object>(); 
		String urlContext = null;
		boolean isSecuss = false;
		int contentLength = 0;

		try {
			String path = urlPath;
			URL url = new URL(path);
			// urlContext is set before connecting, so the finally logger has it for any failure
			// after the URL parses; if new URL throws, it stays null.
			urlContext = BaseHttpProvider.getUrlContext(url);
			logMap.put("url", urlPath);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			conn.setDoInput(true);  
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			
			conn.setRequestProperty("Connection", "Keep-Alive");  
			conn.setRequestProperty("Charset", "UTF-8");
			// The header boundary is "---7d4a6d158c9". Each part delimiter in the body is "--"
			// followed by it, giving "-----7d4a6d158c9", and the closing delimiter adds a trailing
			// "--". Every spelling must change together, or the server cannot split the parts.
			conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary="
							+ "---7d4a6d158c9");
			
			// The session id held by HttpClientFactory is sent as a cookie, so the upload runs in
			// the same server session; with no session, no cookie is sent.
			String session = HttpClientFactory.getSession();
			if (session != null) {
				conn.setRequestProperty("Cookie",
						"JSESSIONID" + "="
								+ session);
			}
			 StringBuilder sb = new StringBuilder();  
		        // All text fields are buffered into one string and written in a single write
		        // before any file bytes.
		        for (Map.Entry<String, String> entry : textParams.entrySet()) {//构建表单字段内容   	        	
		            sb.append("--");  
		            sb.append("---7d4a6d158c9"); 
	
		            sb.append("\r\n");  
		            sb.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\""+ "\r\n\r\n");  
		            sb.append(entry.getValue());  
		            sb.append("\r\n");
		        }	
		        //发送文件数据 
		        DataOutputStream outStream =  new DataOutputStream(conn.getOutputStream());  
		        outStream.write(sb.toString().getBytes());  
		        for(FormFile file:files){  
		        	String filename =  new String( file.getFilename().getBytes("utf-8"),"utf-8");  
		            String fileSb1 = "Content-Disposition: form-data;name=\""+file.getFormName()+"\";filename=\""+filename+"\"\r\n";  
		            String fileSb2 =  "Content-Type: "+file.getContentType()+"\r\n\r\n";  
		            outStream.write(("-----7d4a6d158c9" + "\r\n"+fileSb1+fileSb2).getBytes());  
		            
		            // A FormFile without a File is sent from its in-memory byte array, so getData
		            // must be non-null in that case.
		            if (file.getFile() == null) {
						outStream.write(file.getData(), 0,
								file.getData().length);
						outStream.write("\r\n".getBytes());
					} else {
						// 音频文件直接写入，其他文件按图片处理并压缩为JPEG(无法解码为图片的原样写入)
						if (file.getFilename().endsWith(".mp3")
								|| file.getFilename().endsWith(".amr")) {
							FileInputStream fStream = new FileInputStream(
									file.getFile());
							int i = 1024;
							byte[] buffer = new byte[i];
							int length = -1;

							while ((length = fStream.read(buffer)) != -1) {
								outStream.write(buffer, 0, length);	
								outStream.flush();
							}
							fStream.close();
						} else {
							File photoFile = file.getFile();
							Bitmap bm = null;
							if (photoFile.exists()) {
								bm = BitmapFactory.decodeFile(photoFile
										.getAbsolutePath());
							}

							// If the path did not decode, because the file is missing or is not a
							// bitmap, a second attempt loads it through the media-store content
							// URI for that file.
							if (bm == null) {
								bm = ImagePickerUtils.getBitmapFromUri(ctx,
										ImagePickerUtils.getImageContentUri(ctx,
												file.getFile()));
							}
							// The file's stored orientation is applied so the JPEG comes out
							// upright; a failure here is only printed, and the bitmap is sent as
							// it stood.
							try {
								int degree = ImageUtil.readPictureDegree(photoFile
										.getAbsolutePath());
								bm = ImageUtil.rotateBitmap(bm, degree, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Quality 70 is a trade-off between upload size and image fidelity,
							// and the JPEG bytes go straight into the request body. A file that
							// decodes as no image goes out as it is.
							if (bm != null) {
								bm.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
							} else {
								outStream.write(FileUtil.getBytes(photoFile.getAbsolutePath()));
							}
						}
						// Each file part ends with CRLF before the next delimiter.
						outStream.write("\r\n".getBytes());
					}
		        }  
		        sb = new StringBuilder();
		        sb.append("--");  
		        sb.append("---7d4a6d158c9");  
		        sb.append("--");  
		        sb.append("\r\n");  
		        outStream.write(sb.toString().getBytes());  
		        outStream.flush();  
				
				int status = conn.getResponseCode();
				// getContentLength returns -1 when the response carries no length, so the logged
				// length can be -1.
				contentLength += conn.getContentLength();
				logMap.put("status", status);
				if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {
					isSecuss = true;
					InputStream inStream = conn.getInputStream();

					StringBuilder sb1 = new StringBuilder();
					int chr = 0;
					// Each byte read becomes one char; no charset decoding is applied.
					while ((chr = inStream.read()) != -1) {
						sb1.append((char) chr);
					}
					outStream.close();
					conn.disconnect();
					return sb1.toString();
				} else if (status == HttpURLConnection.HTTP_BAD_REQUEST
						|| status == HttpURLConnection.HTTP_UNAUTHORIZED
						|| status == HttpURLConnection.HTTP_NOT_FOUND
						|| status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					// For these error statuses, getInputStream() normally throws IOException, so
					// the error body is read from getErrorStream().
					InputStreamReader inStream = new InputStreamReader(conn.getErrorStream(), "UTF-8");

					StringBuilder sb1 = new StringBuilder();
					int chr = 0;
					// Here an InputStreamReader decodes UTF-8, so each char is a decoded
					// character, unlike on the success path.
					while ((chr = inStream.read()) != -1) {
						sb1.append((char) chr);
					}
					outStream.close();
					conn.disconnect();
					FileErrorException exception = new FileErrorException();
					ErrorParser parser = new ErrorParser();
					// The parsed MError goes into the log under the key "error:" and onto the
					// exception, so callers can read the server's error details.
					MError errorVo = parser.parse(sb1.toString());
					logMap.put("error:", errorVo);
					exception.setErrorVo(errorVo);
					throw exception;
				} else {
					// Any other status, for example 302 or 403, returns null without reading a
					// body.
					return null;
				}
		} finally {
			long endTime = new Date().getTime();
			MLogger.http(ctx, urlContext, endTime - startTime, contentLength, isSecuss, logMap);
		}
	}

	/**
	 * Uploads one file through the array version.
	 */
	public static String uploadFile(String urlPath, Map<String, String> textParams, FormFile file,
			Context ctx) throws IOException, FileErrorException,
			JSONException {
		return uploadFile(urlPath, textParams, new FormFile[] { file },ctx);
	}

	// 判断网络连接是否可用
	public static boolean hasNetwork(Context context) {
		boolean flag = false;
		// A null context counts as connected, so callers without a context go ahead.
		if (context == null) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo(); // 当前活动的网络
		if (ni != null) {
			// With no active network, the result stays false.
			flag = ni.isAvailable();
		}
		return flag;
	}

	// 判断手机是否已连接移动网络
	public static boolean isMobileAva(Context context) {
		// Scans every network entry rather than only the active one, so this returns true when any
		// mobile network is connected, even while Wi-Fi is in use.
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] ni = cm.getAllNetworkInfo();
		for (NetworkInfo n : ni) {
			if (n.getType() == ConnectivityManager.TYPE_MOBILE) { // the type name may be null (the host gives none)
				if (n.isConnected()) {
					flag = true;
				}
			}
		}
		return flag;
	}

	// 判断Wifi
	public static boolean isWifiCon(Context context) {
		// Same scan as isMobileAva, but it matches TYPE_WIFI entries.
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] ni = cm.getAllNetworkInfo();
		for (NetworkInfo n : ni) {
			if (n.getType() == ConnectivityManager.TYPE_WIFI) {
				if (n.isConnected()) {
					flag = true;
				}
			}
		}
		return flag;
	}
}
