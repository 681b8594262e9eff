/*
 * Sends HTTP requests for the web view layer and turns each response into a map with the keys
 * responseCode and res. The GET and POST methods build an OkHttp request with headers copied from
 * the options "headers" map, run it synchronously on the shared client, and pass the response to
 * getResData. In a finally block they log the URL context, elapsed milliseconds, byte count,
 * success flag and a log map that getResData also fills with the status. The map-based POST adds
 * default session and device fields, serialises them to JSON and delegates to the string-based
 * POST, while formUpload writes a multipart body over HttpURLConnection, using savefile to turn
 * base64 content into temporary files.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.Exception.MError;
import com.cydetia.mobile.android.framework.Exception.NetWorkNoFoundException;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.tools.GZipUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
	
	/**
	 * Shared by all calls; getResData resets it to 0 on every 200 or 201 response.
	 */
	static int  errorCount=0;
	

	/**
	 * Appends params to url as a query string, runs a blocking GET and returns getResData's map.
	 * options must be non-null, since its "headers" entry is read even when absent. Throws
	 * NetWorkNoFoundException for a null url or when NetUtil reports no network.
	 */
	@SuppressWarnings("deprecation")
	public static Map requestGet(String url, Map<String, ?> params,
			Context context,
			Map options) throws AppException {
		if (url == null || !NetUtil.checkNet(context)) {
			throw new NetWorkNoFoundException();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// Start time for the cost logged in finally, which runs both on success and on every
		// thrown AppException.
		long requestStartTime = new Date().getTime();
		boolean isSuccess = false;
		int dataLength=0;
		String urlContext= null ;
		try {

			StringBuilder paramString = new StringBuilder(url);
			// Chooses the separator: "?" when the url has none, "&" when it already has a query
			// that does not end in a separator, and nothing when it ends in "?" or "&".
			if (url.indexOf("?") == -1) {
				paramString.append("?");
			} else if (params != null && params.size() > 0 && !url.endsWith("?") && !url.endsWith("&")) {
				paramString.append("&"); // the first parameter follows the url's own
			}
			if (params != null && params.size() > 0) {
				
				try {
					Set<? extends Entry<String, ?>> pSet = params.entrySet();
					for (Map.Entry<String, ?> p : pSet) {
						paramString.append(p.getKey()).append("=");
						// Blank strings and null values leave just "key=", so the key is still
						// sent with an empty value; non-string values are appended through
						// toString without encoding.
						if(p.getValue() instanceof String){
							if(!StringUtil.isBlank((String)p.getValue())){
								paramString.append(URLEncoder.encode((String)p.getValue(),"UTF-8"));
							}
						}else if(p.getValue()!=null){
							paramString.append(p.getValue());
						}
						paramString.append("&");
					}
				} catch (Exception e) {
					throw new AppException(ErrorCode.e8001, e);
				}
				
			}// if

			url = paramString.length() == url.length() ? url : paramString.toString().substring(0,
					paramString.length() - 1); // only the "?" or "&" appended here is cut
			map.put("url", url);

			Request request = null;
			Response response = null;
			try {
				Request.Builder builder = new Request.Builder();
				Map m = options.get("headers") != null ? (Map) options.get("headers") : new HashMap();
				Map<Object, Object> headerParamsMap = new HashMap<Object, Object>(m);
				for (Object key : headerParamsMap.keySet()) {
					builder.addHeader(String.valueOf(key),
							String.valueOf(m.get(String.valueOf(key))));
				}
				// Only spaces left in the url itself are affected, because parameter values were
				// already URL-encoded above.
				url=url.replace(" ", "%20");
				request = builder.url(url).build();
				urlContext = BaseHttpProvider.getUrlContext(request.url().uri());
				// Blocks the calling thread until the response arrives; on Android, network calls
				// on the main thread throw.
				response = HttpClientFactory.getInstance(20).newCall(request).execute();
				// OkHttp reports -1 when the length is unknown, so the logged byte count can be
				// negative.
				dataLength += response.body().contentLength();
			} catch (Exception e) {
				// A ConnectException maps to e3006; any other failure while building or executing
				// the request maps to e8001.
				if (e instanceof java.net.ConnectException) {
					throw new AppException(ErrorCode.e3006, e);
				}
				throw new AppException(ErrorCode.e8001, e);
			}
			int responseCode = response.code();
			// Only 200 and 201 count as success for the log; the returned map still carries every
			// other status code.
			isSuccess = responseCode == HttpURLConnection.HTTP_OK || 201 == responseCode;
			return getResData(response, map);
		} finally {
			long costTime = new Date().getTime() - requestStartTime;
			MLogger.http(context,
					urlContext, costTime, dataLength, isSuccess, map);
		}
	}

	/**
	 * Fills in defaults only for keys the caller left out, writing them into the caller's own map
	 * when one is given, then sends it through the string overload. The token is added even when
	 * the cache returns null; the other defaults are skipped when blank.
	 */
	public static Map requestPost(String url, Map<String, Object> params,
			Context context, boolean type,
			Map options) throws AppException {

		if (params == null) {
			params = new HashMap<String, Object>();
		}
		if (!params.containsKey("access_token")) {
			String accessToken = CacheUserData.getInstance().readToken();
			params.put("access_token", accessToken);
		}
		if (!params.containsKey("customID")) {
			String customID = BaseConfiguration.getCustomID(context);
			if (StringUtil.isNotBlank(customID)) {
				params.put("customID", customID);
			}
		}
		if (!params.containsKey("locale")) {
			String language = CacheAppData.read(context, "language");
			if (StringUtil.isNotBlank(language)) {
				params.put("locale", language);
			}
		}
		if (!params.containsKey("deviceType")) {
			String deviceType = android.os.Build.MODEL;// 获取手机型号
			if (StringUtil.isNotBlank(deviceType)) {
				params.put("deviceType", deviceType);
			}
		}
		if (!params.containsKey("deviceID")) {
			String deviceID = NetworkUtil.getDeviceId(context);
			if (StringUtil.isNotBlank(deviceID)) {
				params.put("deviceID", deviceID);
			}
		}
		// Unlike the other fields, version always overwrites any value from the caller.
		params.put("version", PhoneUtil.getAppVersion(context));
		return requestPost(url, JSONUtil.toJSON(params), context, type,
				options);
	}

	/**
	 * Sends data as the POST body and returns getResData's map; options must be non-null. With
	 * type true, data must be a JSON object whose values are sent as form fields; otherwise it is
	 * sent unchanged with a JSON content type.
	 */
	@SuppressWarnings({ "deprecation", "unused", "unchecked" })
	public static Map requestPost(String url, String data, Context context,
			boolean type,
			Map options) throws AppException {
		if (url == null || !NetUtil.checkNet(context)) {
			throw new NetWorkNoFoundException();
		}
		long requestStartTime = new Date().getTime();
		boolean isSuccess = false;
		int dataLength = 0;
		String urlContext = null;
		Map resMap = null;
		Map map = new HashMap();

		try {

			Logger.D(DJJavascriptImplOriginal.TAG, "========request heade begin ========");
			
			Logger.E(DJJavascriptImplOriginal.TAG, "http URL:" + url);
			map.put("url", url);
			Response response = null;
			try {
				Request.Builder requestBuilder = new Request.Builder();
				// Headers are optional here, unlike in requestGet.
				if (options.get("headers") != null) {
					Map m = (Map) options.get("headers");
					Map<Object, Object> headerParamsMap = new HashMap<Object, Object>(m);
					for (Object key : headerParamsMap.keySet()) {
						requestBuilder.addHeader(String.valueOf(key),
								String.valueOf(m.get(String.valueOf(key))));
					}
				}
				if (StringUtil.isBlank(data)) {
					data = "";
				}
				RequestBody formBody = null;
				if(type) {    //传输的是字符串
					try {
						FormBody.Builder builder = new FormBody.Builder();
						// Each value goes through toString, so a nested object or array is sent as
						// its string form, and a null value throws.
						Map<String, Object> map2 = (Map<String, Object>) JSONUtil.parseJSON(data, new TypeToken<Map<String, Object>>(){}.getType());
						for (Map.Entry<String, Object> entry : map2.entrySet()) {
							builder.add(entry.getKey(), entry.getValue().toString());
						}
						formBody = builder.build();
					}catch (Exception e){
						// AppException is unchecked (formUpload throws it without declaring it),
						// so this wrapper is caught by the enclosing handler and rethrown as
						// e8001.
						throw new AppException(ErrorCode.e2001,e);
					}
				} else {   //传输的是json类型
					formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
				}
				Logger.D(DJJavascriptImplOriginal.TAG,"========request head end========");
				Request request = requestBuilder.url(url)
						.post(formBody).build();
				urlContext = BaseHttpProvider.getUrlContext(request.url().uri());
				response = HttpClientFactory.getInstance(20).newCall(request).execute();
				// This counts the length of the request body, not the response.
				dataLength += request.body().contentLength();
			} catch (Exception e) {
				if (e instanceof java.net.ConnectException) {
					throw new AppException(ErrorCode.e3006, e);
				}
				throw new AppException(ErrorCode.e8001, e);
			}
			int responseCode = response.code();
			isSuccess = responseCode == HttpURLConnection.HTTP_OK || 201 == responseCode;
			resMap = getResData(response, map);
		} finally {
			long costTime = new Date().getTime() - requestStartTime;
			MLogger.http(context,
					urlContext, costTime, dataLength, isSuccess, map);
		}
		return resMap;
	}

	/**
	 * Decodes the body through GZipUtil and builds the result. responseCode is always the HTTP
	 * status; res is the body on 200 or 201, otherwise the parsed MError message when the body
	 * parses, else the raw body. Also records the status and any parsed error in the caller's log
	 * map.
	 */
	protected static Map getResData(Response response,
			Map<String, Object> map) throws AppException {
		Map resMap = new HashMap();
		String responseBody = null;
		try {
			responseBody = GZipUtil.decode(response);
		} catch (AppException e) {
			throw new AppException(ErrorCode.e8002, e);
		}
		for (Map.Entry<String, List<String>> entries : response.headers()
				.toMultimap().entrySet()) {
			String headerName = entries.getKey();
			String headerValue = entries.getValue().get(0);
			try {
				if ("Set-Cookie".equalsIgnoreCase(headerName)
						&& (headerValue != null)) {
					String[] cookie = headerValue.split(";");
					for (String str : cookie) {
						String[] ss = str.split("=");
						if (ss.length == 2) {
							if ("JSESSIONID".equals(ss[0])) {
							}

						}
					}
				}

			} catch (Exception e) {
			}
		}

		int responseCode = response.code();
		map.put("status", responseCode);
		if (responseCode == HttpURLConnection.HTTP_OK || 201 == responseCode) {
			errorCount = 0;
                resMap.put("responseCode", responseCode);
                resMap.put("res", responseBody);
		} else {
			MError error = null;
			// Parse failures are swallowed, so a non-JSON error body continues with error left
			// null.
			try{
				error = JSONUtil.parseJSON(responseBody, MError.class);
			}catch (Exception e) { }
			map.put("error:", error);
			if (error != null && error.getErrorCode() != null) {
				if (ErrorCode.e1003.code() != error.getErrorCode()) {
                    resMap.put("responseCode", responseCode);
                    resMap.put("res", error.getErrorMessage());
				} else {
                    resMap.put("responseCode", responseCode);
                    resMap.put("res", error.getErrorMessage());
				}
			} else {
                resMap.put("responseCode", responseCode);
                // Example: a 500 whose body "oops" fails to parse gives {responseCode:500,
                // res:"oops"}.
                resMap.put("res", error != null ? error.getErrorMessage() : responseBody);
			}
		}
		return resMap;
	}


	/**
	 * Form表单上传：textMap 为普通文本字段，fileMap 为 base64 编码的文件内容
	 */
	public static String formUpload(String urlPath,
			Map<String, String> textMap, Map<String, String> fileMap,
			Map options, Context context) {
		// Posts a multipart body and returns the response text with each line followed by "\n". An
		// AppException during the upload is printed and swallowed, and an empty string is
		// returned; any other exception is rethrown wrapped. options must hold a "headers" map,
		// and also a "data" map containing a "file" map when fileMap has entries.
		HttpURLConnection conn = null;
		File file = null;
		String res = "";
		// Connect and read timeouts in milliseconds, 5 s and 30 s.
		int time_out = 5000;
		int time_read = 30000;
		String BOUNDARY = "---------------------------123821742118716"; // boundary就是request头和上传文件内容的分隔符
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(time_out);
			conn.setReadTimeout(time_read);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
			conn.setRequestProperty("Content-Type", "multipart/form-data; "
					+ "boundary=" + BOUNDARY);
			// Caller headers are applied after Content-Type, so a "Content-Type" entry here would
			// replace the multipart one and its boundary.
			Map headers = (Map) options.get("headers");
			Map<Object, Object> headerParamsMap = new HashMap<Object, Object>(headers);
			for (Object key : headerParamsMap.keySet()) {
				conn.setRequestProperty(String.valueOf(key),
						String.valueOf(headers.get(String.valueOf(key))));
			}

			OutputStream out = new DataOutputStream(conn.getOutputStream());
			// text
			if (textMap != null) {
				StringBuffer strBuf = new StringBuffer();
				Iterator<Entry<String, String>> iter = textMap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<String, String> entry = iter.next();
					String inputName = (String) entry.getKey();
					String inputValue = (String) entry.getValue();
					// Null values are skipped, so no part is written for them.
					if (inputValue == null) {
						continue;
					}
					// Each part opens with CRLF, "--" and the boundary; the CRLF before the first
					// boundary falls into the multipart preamble.
					strBuf.append("\r\n").append("--").append(BOUNDARY)
							.append("\r\n");
					strBuf.append("Content-Disposition: form-data; name=\""
							+ inputName + "\"\r\n\r\n");
					strBuf.append(inputValue);
				}
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				out.write(strBuf.toString().getBytes());
			}
			// file
			if (fileMap != null) {
				Iterator<Entry<String, String>> iter = fileMap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<String, String> entry = iter.next();
					String inputName = (String) entry.getKey();
					String inputValue = (String) entry.getValue();
					if (inputValue == null) {
						continue;
					}
					// The map key is not used as the part name: every file part is named "file"
					// and takes its filename and type from the options data.file entry, so all
					// files share them.
					file = savefile(context, inputValue);
					Map m = (Map) options.get("data");
					Map m2 = (Map) m.get("file");
					String mimeType = String.valueOf(m2.get("mimeType"));
					String fileName = String.valueOf(m2.get("fileName"));
					StringBuffer strBuf = new StringBuffer();
					strBuf.append("\r\n").append("--").append(BOUNDARY)
							.append("\r\n");
					strBuf.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ fileName + "\"\r\n");
					strBuf.append("Content-Type:" + mimeType + "\r\n\r\n");

					out.write(strBuf.toString().getBytes());

					// Streams the decoded temporary file into the body in 1 KB chunks.
					DataInputStream in = new DataInputStream(
							new FileInputStream(file));
					int bytes = 0;
					byte[] bufferOut = new byte[1024];
					while ((bytes = in.read(bufferOut)) != -1) {
						out.write(bufferOut, 0, bytes);
					}
					in.close();
				}

			}

			// The closing delimiter adds "--" after the boundary; it is written even when both
			// maps are null, which gives a body with no parts.
			byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			out.write(endData);
			out.flush();
			out.close();

			// 读取返回数据
			StringBuffer strBuf = new StringBuffer();
			// getInputStream throws for error statuses, so those end in the generic catch and are
			// rethrown wrapped.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				strBuf.append(line).append("\n");
			}
			res = strBuf.toString();
			reader.close();
		} catch (AppException ex) {
			ex.printStackTrace();
			ex.getErrorCode();
		} catch (Exception ex) {
			System.out.println("傳送POST請求出錯。" + urlPath);
			ex.printStackTrace();
			throw new AppException(ex);
		} finally {
			// Removes the file most recently written by savefile.
			if (conn != null) {
				conn.disconnect();
				if (file != null) {
					file.delete();
				}
			}
		}
		return res;

	}

	/**
	 * 把base64数据保存到缓存目录下的临时文件
	 */
	public static File savefile(Context context, String  base64Data) {
		// Android's Base64.decode throws IllegalArgumentException on malformed input, before any
		// file is created.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);

		File file = null;
		FileOutputStream out = null;
		BufferedOutputStream output = null;

		try {
			// Creates a uniquely named file in the app's cache directory; formUpload deletes it
			// after the upload.
			file = File.createTempFile("text", ".txt", context.getCacheDir());
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Returns null when the file cannot be opened or written, so callers must handle a
			// missing file.
			return null;

		}

		output = new BufferedOutputStream(out);
		try {
			output.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
			return null;

		}
		try {
			// Close failures are only printed, and the file is still returned.
			output.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

}
