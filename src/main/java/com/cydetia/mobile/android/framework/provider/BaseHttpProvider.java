/*
 * Gives subclasses shared HTTP plumbing: GET and POST calls sent through OkHttp clients from
 * HttpClientFactory, a multipart upload, a Qiniu CDN upload and an HttpURLConnection file
 * download. GET and POST add common fields (version, access_token, customID, locale, deviceType,
 * deviceID) to the query string or JSON body, and also send device and locale data as headers.
 * Both read replies through getResData, which decodes the body, turns non-2xx replies into
 * AppException subclasses and resets the shared errorCount on success. Once past their opening
 * checks, GET, POST and download write a record through MLogger.http in a finally block, so a
 * record exists even when an exception escapes.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;
import android.os.Build;

import com.cydetia.android.base.base64.Base64Util;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.Exception.MError;
import com.cydetia.mobile.android.framework.Exception.NetWorkNoFoundException;
import com.cydetia.mobile.android.framework.Exception.UnAuthorizedException;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.listener.CDNUploadListener;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.tools.GZipUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public abstract class BaseHttpProvider {

	private static final String TAG = BaseHttpProvider.class.getSimpleName();

	/**
	 * Static, so one counter is shared by every provider instance; getResData sets it back to 0
	 * after each 200 or 201 reply.
	 */
	static int errorCount = 0;

	/**
	 * Used for the network check, app version, cached language, custom ID, device ID and logging;
	 * set once by the constructor.
	 */
	protected Context mContext = null;

	public BaseHttpProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * 根据指定的url发起http get请求
	 * 
	 * @param reqUrl
	 * @return
	 * @throws AppException
	 */
	protected String requestGet(String reqUrl) throws AppException {
		// Passes no parameters, so only the version and the common fields are appended.
		return requestGet(reqUrl, null);
	}

	/**
	 * 根据指定的url发起http get请求 (调取成功率)
	 * 
	 * @param reqUrl 请求
	 * @param requestParams 请求参数
	 * @return
	 * @throws AppException
	 */
	protected String requestGet(String reqUrl, Map<String, ?> requestParams) throws AppException {
		// Sends no Basic credentials and uses a 20 second timeout.
		return requestGet(reqUrl, requestParams, null, null, 20);
	}
	
	/**
	 * 根据指定的url发起http get请求 (调取成功率)
	 * 
	 * @param reqUrl 请求
	 * @param requestParams 请求参数
	 * @param timeoutSeconds : 超时时间(秒数)
	 * @return
	 * @throws AppException
	 */
	protected String requestGet(String reqUrl, Map<String, ?> requestParams, int timeoutSeconds) throws AppException {
		// Only 30 is kept as its own timeout; the five-argument overload turns any other value
		// into 20.
		return requestGet(reqUrl, requestParams, null, null, timeoutSeconds);
	}

	/**
	 * Builds the full query string, sends it and returns the decoded body from getResData. A null
	 * URL or no network throws NetWorkNoFoundException before timing starts, so nothing is logged.
	 * The version parameter is always appended first and caller parameters follow it. Each common
	 * field is then added only if its name does not already occur in the URL text.
	 */
	public String requestGet(String reqUrl, Map<String, ?> requestParams, String userName, String password, int timeoutSeconds) throws AppException{
		if (reqUrl == null || !NetUtil.checkNet(this.mContext)) {
			throw new NetWorkNoFoundException();
		}
		String resData = "";
		boolean isSuccess = false;
		Response httpResponse = null;
		String urlText = null;
		int dataSize = 0;
		long start = new Date().getTime(); 
		Map<String,Object> data = new HashMap<String, Object>();
		try {
			StringBuilder strBuff = new StringBuilder(reqUrl);
			if (reqUrl.indexOf("?") != -1) {
				strBuff.append("&version=");
			} else {
				strBuff.append("?version=");
			}
			strBuff.append(PhoneUtil.getAppVersion(mContext));
			if (requestParams != null && requestParams.size() > 0) {

				try {
					for (Entry<String, ?> entry : requestParams.entrySet()) {
						// 参数对
						strBuff.append("&");
						strBuff.append(entry.getKey());
						strBuff.append("=");
						// String values are URL-encoded as UTF-8. A blank string or a null value
						// leaves an empty "key=" pair. Other objects are appended through their
						// string form without encoding, and keys are never encoded.
						if (entry.getValue() instanceof String) {
							if (!StringUtil.isBlank((String) entry.getValue())) {
								strBuff.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
							}
						} else if (entry.getValue() != null) {
							strBuff.append(entry.getValue());
						}
					}
				} catch (Exception e) {
					// Any failure while building the pairs, such as an unsupported encoding, is
					// reported as e8001.
					throw new AppException(ErrorCode.e8001, e);
				}
			}
			// indexOf is a plain substring test over the whole URL, so a caller-supplied
			// access_token, or that text anywhere in the path, suppresses the cached token. An
			// empty cached token is skipped.
			if (strBuff.indexOf("access_token") == -1) {
				String accessToken = CacheUserData.getInstance().readToken();
				if (!StringUtil.isEmpty(accessToken)) {
					strBuff.append("&");
					strBuff.append("access_token");
					strBuff.append("=");
					strBuff.append(accessToken);
				}
			}
			if (strBuff.indexOf("customID") == -1) {
				String customID = BaseConfiguration.getCustomID(mContext);
				if(StringUtil.isNotBlank(customID)){
					strBuff.append("&customID=");
					strBuff.append(customID);
				}
			}
			
			if (strBuff.indexOf("locale") == -1) {
				String locale = CacheAppData.read(mContext, "language");
				if (StringUtil.isNotBlank(locale)) {
					strBuff.append("&locale=");
					strBuff.append(locale);
				}
			}
			
			if (strBuff.indexOf("deviceType") == -1) {
				String phoneModel = Build.MODEL;
				if(StringUtil.isNotBlank(phoneModel)){
					strBuff.append("&deviceType=");
					strBuff.append(phoneModel);
				}
			}
			
			if (strBuff.indexOf("deviceID") == -1) {
				String deviceId = NetworkUtil.getDeviceId(mContext);
				if(StringUtil.isNotBlank(deviceId)){
					strBuff.append("&deviceID=");
					strBuff.append(deviceId);
				}
			}
			
			reqUrl = strBuff.toString();
			// 日志中隐藏access_token
			String logUrl = reqUrl.replaceAll("(access_token=)[^&]*", "$1***");
			Logger.D(TAG, "========request heade begin ========");
			Logger.E(TAG, "http URL:" + logUrl);

			// The details map given to MLogger holds the masked URL, so
			// "access_token=abc&deviceID=d" is stored as "access_token=***&deviceID=d".
			data.put("url", logUrl);
			Request request = null;
			try {
				Request.Builder builder = new Request.Builder();
				builder.addHeader("Accept-Encoding","gzip, deflate");
				// Device, model and locale go out as headers as well as query parameters; the
				// locale is read from the cache again here.
				if(StringUtil.isNotBlank(NetworkUtil.getDeviceId(mContext))){
					builder.addHeader("deviceID", NetworkUtil.getDeviceId(mContext));
				}
				if(StringUtil.isNotBlank(Build.MODEL)){
					builder.addHeader("deviceType", Build.MODEL);
				}
				String locale = CacheAppData.read(mContext, "language");
				if (StringUtil.isNotBlank(locale)) {
					builder.addHeader("locale", locale);
				}
				
				// Basic auth is added only when both userName and password are non-empty; the
				// header carries the Base64 of "userName:password".
				if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(password)){
					builder = builder.addHeader("Authorization", "Basic " + Base64Util.encode(new StringBuilder(userName).append(":").append(password).toString().getBytes()));
				}
				// Only spaces are escaped here, so a model "Pixel 7" reaches the server as
				// deviceType=Pixel%207.
				request = builder.url(reqUrl.replace(" ", "%20")).build();
				// 获取urlText
				urlText = getUrlContext(request.url().uri());

				// 仅支持30秒，其他一律20秒
				if (timeoutSeconds == 30) {
					httpResponse = HttpClientFactory.getInstance(30).newCall(request).execute();
				} else {
					httpResponse = HttpClientFactory.getInstance(20).newCall(request).execute();
				}
				// Counts the response body's declared length, not the bytes actually read.
				dataSize += httpResponse.body().contentLength();
			} catch (Exception e) {
				// I/O failures map to e3006. Anything else, for instance an
				// IllegalArgumentException when the builder rejects a malformed URL, maps to
				// e8001.
				if (e instanceof IOException) {
					throw new AppException(ErrorCode.e3006, e);
				} else {
					throw new AppException(ErrorCode.e8001, e);
				}
			}
			int httpCode = httpResponse.code();
			// 返回码为50*的情况
			if(httpCode >= 500 && httpCode < 600){
				// Any 5xx status throws before the body is read, so getResData never runs and the
				// details map gets no status.
				throw new AppException(500);
			}
			// Only 200 and 201 count as success in the log; other statuses still go to getResData,
			// which throws for them.
			if (httpCode == 200 || httpCode == 201) {
				isSuccess = true;
			} 
			resData = getResData(httpResponse, data);
			return resData;
		} finally {
			// Runs on success and on every exception after the opening check. urlText is null if
			// the failure came before the request was built, and dataSize stays 0 if no response
			// arrived.
			MLogger.http(this.mContext, urlText, new Date().getTime() - start, dataSize, isSuccess, data);
		}
	}

	protected String requestPost(String reqUrl) throws AppException {
		// Sends an empty JSON body with no common fields, since this call skips the Map overload.
		return requestPost(reqUrl, "", false);
	}

	/**
	 * 根据指定的url和json数据对象发起http post请求
	 * 
	 * @param reqUrl
	 * @param jsonObj
	 * @return
	 */
	protected String requestPost(String reqUrl, Map<String,Object> jsonObj) {
		boolean isFormSub = false; // json提交
		return requestPost(reqUrl, jsonObj, isFormSub);
	}

	/**
	 * Fills in the common fields and serializes the map for the String overload. The caller's map
	 * is changed in place, so a reused map already carries these keys. access_token is put even
	 * when the cached token is null or empty, and version always overwrites a caller value.
	 */
	protected String requestPost(String reqUrl, Map<String,Object> jsonObj, boolean isFormSub) throws AppException {
		if (jsonObj == null) {
			jsonObj = new HashMap<String, Object>();
		}

		if (!jsonObj.containsKey("access_token")) {
			// 增加token
			jsonObj.put("access_token", CacheUserData.getInstance().readToken());
		}
		if (!jsonObj.containsKey("customID")) {
			String customID = BaseConfiguration.getCustomID(mContext);
			if(StringUtil.isNotBlank(customID)){
				jsonObj.put("customID", customID);
			}
		}
		
		
		if (!jsonObj.containsKey("locale")) {
			// 国际化信息 
			String locale = CacheAppData.read(mContext, "language");
			if (StringUtil.isNotBlank(locale)) {
				jsonObj.put("locale", locale);
			}
		}
		
		if (!jsonObj.containsKey("deviceType")) {
			// 手机品牌型号
			String phoneModel = Build.MODEL;
			if(StringUtil.isNotBlank(phoneModel)){
				jsonObj.put("deviceType", phoneModel);
			}
		}
		
		if (!jsonObj.containsKey("deviceID")) {
			String deviceId = NetworkUtil.getDeviceId(mContext);
			if(StringUtil.isNotBlank(deviceId)){
				jsonObj.put("deviceID", deviceId);
			}
		}
		jsonObj.put("version", PhoneUtil.getAppVersion(mContext));
		String json = JSONUtil.toJSON(jsonObj);
		return requestPost(reqUrl, json, isFormSub);
	}

	/**
	 * Sends the prepared text as a POST through a fixed 20 second client. Unlike GET there is no
	 * separate 5xx branch, so every non-2xx reply is handled by getResData.
	 */
	private String requestPost(String reqUrl, String jsonText, boolean isFormSub) throws AppException {
		if (reqUrl == null || !NetUtil.checkNet(this.mContext)) {
			throw new NetWorkNoFoundException();
		}
		String resData = "";
		boolean isSuccess = false;
		Response httpResponse = null;
		String urlText = null;
		int dataSize = 0;
		long start = new Date().getTime(); 
		Map<String,Object> data = new HashMap<String, Object>();

		try {
			// 日志中隐藏access_token
			String logText = reqUrl + "____" + (jsonText == null ? null : jsonText.replaceAll("(\"access_token\":\")[^\"]*", "$1***"));
			Logger.D(TAG, "========request heade begin ========");
			Logger.E(TAG, "http URL:" + logText);
			// The stored text masks the quoted token value, e.g. {"access_token":"abc"} becomes
			// {"access_token":"***"}.
			data.put("url", logText);
			

			Request request = null;
			try {
				Request.Builder builder = new Request.Builder();
				builder.addHeader("Accept-Encoding","gzip, deflate");
				if(StringUtil.isNotBlank(NetworkUtil.getDeviceId(mContext))){
					builder.addHeader("deviceID", NetworkUtil.getDeviceId(mContext));
				}
				if(StringUtil.isNotBlank(Build.MODEL)){
					builder.addHeader("deviceType", Build.MODEL);
				}
				
				String locale = CacheAppData.read(mContext, "language");
				if (StringUtil.isNotBlank(locale)) {
					builder.addHeader("locale", locale);
				}
				
				// Blank text becomes an empty string before the body is built.
				if (StringUtil.isBlank(jsonText)) {
					jsonText = "";
				}

				RequestBody body = null;

				if (isFormSub) {
					// 表单提交
					try {
						FormBody.Builder formbuilder = new FormBody.Builder();

						// 转化JsonText为Map签名参数
						Map<String, Object> signParams = null;
						// Form mode parses the JSON text back into a map and posts each value's
						// string form as a field; a null value throws on toString.
						signParams = JSONUtil.parseJSON(jsonText, new TypeToken<Map<String, Object>>() {
						}.getType());
						for (Entry<String, Object> entry : signParams.entrySet()) {
							formbuilder.add(entry.getKey(), entry.getValue().toString());
						}
						body = formbuilder.build();
					} catch (Exception e) {
						// The enclosing catch below catches this AppException too; since it is not
						// a ConnectException, it is rethrown wrapped as e8001.
						throw new AppException(ErrorCode.e2001, e);
					}
				} else {
					// josnText提交
					MediaType json = MediaType.parse("application/json; charset=utf-8");
					body = RequestBody.create(json, jsonText);
				}

				Logger.D(TAG, "========request head end========");

				request = builder.url(reqUrl).post(body).build();
				// 获取urlText
				urlText = getUrlContext(request.url().uri());
				httpResponse = HttpClientFactory.getInstance(20).newCall(request).execute();
				// Unlike GET, the logged size is the request body's length, that is, the bytes
				// sent.
				dataSize += request.body().contentLength();
			} catch (Exception e) {
				// Only ConnectException maps to e3006; other I/O errors such as timeouts become
				// e8001.
				if (e instanceof ConnectException) {
					throw new AppException(ErrorCode.e3006, e);
				} else {
					throw new AppException(ErrorCode.e8001, e);
				}
			}
			int httpCode = httpResponse.code();
			if (httpCode == 200 || httpCode == 201) {
				isSuccess = true;
			} 
			resData = getResData(httpResponse, data);
			return resData;
		} finally {
			MLogger.http(this.mContext, urlText, new Date().getTime() - start, dataSize, isSuccess, data);
		}
	}

	/**
	 * 获取返回数据
	 * 
	 * @param httpResponse
	 * @param data
	 * @return
	 * @throws AppException 
	 */ 
	protected String getResData(Response httpResponse, Map<String,Object> data) throws AppException {
		// Decodes the body through GZipUtil, logs the headers and body, and records the status in
		// the details map. It then returns the text on 200 or 201 and throws otherwise.
		String resData = null;
		try {
			resData = GZipUtil.decode(httpResponse);
		} catch (AppException ae) {
			// Decoding failures are rethrown as e8002.
			throw new AppException(ErrorCode.e8002, ae);
		}
		Logger.D(TAG, "========response heade begin ========");
		Headers headers = httpResponse.headers();
		for ( Entry<String,List<String>> headEntry: headers.toMultimap().entrySet()) {
			String headKey =headEntry.getKey();
			// Only the first value of each header is logged.
			String headValue = headEntry.getValue().get(0);
			Logger.D(TAG, headKey + " : " + headValue);
			// 处理cookie
			try {
				if ("Set-Cookie".equalsIgnoreCase(headKey) && headValue != null) {
					String[] cookies = headValue.split(";");
					for (String cook : cookies) {
						String c[] = cook.split("=");
						if (c.length == 2) {
							"JSESSIONID".equals(c[0]);
						}
					}
				}
			} catch (Exception e) {
			}

		}
		Logger.D(TAG, "========response heade end========");

		Logger.D(TAG, "========response body  begin ========");
		Logger.D(TAG, resData);
		Logger.D(TAG, "========response body  end========");
		int statusCode = httpResponse.code();
		// Stored before the status check so that the log record has the code even when this method
		// throws.
		data.put("status", statusCode);
		if (statusCode != 200 && statusCode != 201) {
			// load server error
			MError error = null;
			try {
				// A body that is not an MError is ignored here and handled by the null check
				// below.
				error = JSONUtil.parseJSON(resData, MError.class);
			} catch (Exception e) {
				// 可以的导致的错误，直接忽略
			}
			data.put("error:", error);
			if (error == null || error.getErrorCode() == null) {
				// For example, a 404 with an HTML page yields no MError and gives
				// AppException(404, e3000).
				throw new AppException(statusCode, ErrorCode.e3000, "error is null");
			}
			//无法访问的异常
			if(ErrorCode.e1003.code() == error.getErrorCode()){
				throw new UnAuthorizedException(statusCode);
			}
			throw new AppException(statusCode, error.getErrorCode(), error.getErrorStack());
		} else {
			errorCount = 0;
		}
		return resData;
	}

	/**
	 * 上传文件
	 */
	public String uploadFile(String actionUrl, Map<String, Object> params, UploadFile data) throws AppException {

		// Posts a multipart form holding the caller's non-File parameters plus one file part,
		// through a 20 second client. It makes no network check and writes no MLogger record.
		Response response = null;
		try {
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);
			if (params == null) {
				params = new HashMap<String, Object>();
			}
			// The caller's map gains access_token and version, overwriting any existing values.
			params.put("access_token", CacheUserData.getInstance().readToken());
			params.put("version", PhoneUtil.getAppVersion(mContext));

			// 发送参数(非file字段)
			for (Object key : params.keySet()) {
				Object value = params.get(key);
				// File-valued entries are skipped, not attached; only the UploadFile part carries
				// file data. A null value throws on toString and ends as e8002.
				if (!(value instanceof File)) {
					builder.addFormDataPart(key.toString(), value.toString());
				}
			}

			// The part is named by getFormName and uses the file's own name as its filename.
			RequestBody body = RequestBody.create(MediaType.parse(data.getContentType()), data.getFile());
			builder.addFormDataPart(data.getFormName(), data.getFile().getName(), body);
			MultipartBody requestBody = builder.build();
			Request request = new Request.Builder().url(actionUrl).post(requestBody).build();
			response = HttpClientFactory.getInstance(20).newCall(request).execute();

			int statusCode = response.code();
			String resData = response.body().string();
			// Error bodies have to parse as MError; if parsing fails or yields null, the resulting
			// exception is reported as e8002 instead of the HTTP status.
			if (statusCode != 200 && statusCode != 201) {
				// load server error
				MError error = JSONUtil.parseJSON(resData, MError.class);
				throw new AppException(statusCode, error.getErrorCode(), error.getErrorStack());
			} 
			return resData;
		} catch (Exception e) {
			// AppExceptions from the status check pass through unchanged; connection failures map
			// to e3006 and everything else to e8002.
			if (e instanceof AppException) {
				throw (AppException) e;
			} else if (e instanceof ConnectException) {
				throw new AppException(ErrorCode.e3006, e);
			} else {
				throw new AppException(ErrorCode.e8002, e);
			}
		}
	}

	
	/**
	 * 上传文件到CDN
	 */
	public void uploadFileToCDN(String basePath, String token, String filePath, final CDNUploadListener listener) throws AppException {
		// Uploads the local file with Qiniu's UploadManager under a generated key. The result
		// reaches the listener only through the completion handler, so this method itself returns
		// nothing.
		UploadManager uploadManager = new UploadManager();
		String key = getLocalFilePath(basePath);
		// Example key with basePath "img" and file "a.jpg":
		// "img/feed/<yyyy>/<MM>/<dd>/<uuid>.jpg"; a file without an extension gets no dot.
		key += UUIDUtil.getUUID();
		if (StringUtil.isNotEmpty(FileUtil.getExt(filePath))) {
			key += "." + FileUtil.getExt(filePath);
		}
        uploadManager.put(filePath, key, token,
            new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    if (listener != null) {
                        //服务器响应错误或者返回的response body为空时，响应为空，返回错误结果 
                        if (info == null || !(200 == info.statusCode)) {
                            listener.onError();
                        } else {
                            try {
								// 返回信息: {"hash":"...", "key":"..."}
                                Map<String, String> ret = new HashMap<String, String>();
                                // getString throws if res is null or lacks hash or key, and the
                                // catch turns that into onError.
                                ret.put("hash", res.getString("hash"));
                                ret.put("key", res.getString("key"));
                                listener.onSuccess(ret);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onError();
                            }
                        }
                    }
                }
            }, null);
	}
	

	/**
	 * 根据url下载文件，并保存到指定的目录中
	 * 
	 * @param fileUrl : url
	 * @param dirPath : 保存到手机上的目录
	 * @param fileName : 保存的文件名
	 * @param propertyNames : 需要设置的http请求头名称
	 * @param propertyValues ： 需要设置的http请求头的值
	 * @param listener : 文件下载监听器
	 * @return
	 */
	public File requestFile(String fileUrl, String dirPath, String fileName, ArrayList propertyNames, ArrayList propertyValues, IDownloadListener listener) {
		// Downloads with HttpURLConnection and 30 second connect and read timeouts, writing to
		// fileName + "_temp" in dirPath and renaming it to fileName when the stream ends. Returns
		// the final File, or null when the SD card check fails, the status is not 200 or 201, or
		// any exception occurs.
		URL url = null;
		File videoFile = null;
		int dataSize = 0;
		long start = new Date().getTime(); 
		// Returns before the try, so no MLogger record is written in this case.
		if (!SDCardUtil.checkSDCardState()) {
			// sd卡不可用
			return null;
		}
		String urlText = null; 
		Map<String,Object> data = new HashMap<String, Object>();
		try {
			Logger.E("downloadFile", fileUrl);
			url = new URL(fileUrl);
			// 获取url 地址
			urlText = getUrlContext(url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("GET");
			
			// 设置请求头part
			if(propertyNames != null && propertyValues != null){
				// Exactly the first two names and values are used. Lists with fewer than two
				// entries throw, and the catch then returns null.
				String part1Key = (String) propertyNames.get(0);
				String part1Value = (String) propertyValues.get(0);
				String part2Key = (String) propertyNames.get(1);
				String part2Value = (String) propertyValues.get(1);

				conn.setRequestProperty(part1Key, part1Value);
				conn.setRequestProperty(part2Key, part2Value);
			}
			
			conn.connect();
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED) {
				return null;
			}
			// getContentLength is -1 when the server sends no length; that value is added to
			// dataSize and passed as the total to downloadProgress.
			int fileSize = conn.getContentLength();
			dataSize += fileSize;

 
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Writing under a temporary name keeps a partly downloaded file from appearing under
			// the final name.
			File tempFile = new File(dir, fileName + "_temp");

			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(tempFile);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Listener calls come in order: downloadStart once, downloadProgress after each chunk
			// with the running total, and downloadEnd after the rename.
			if(listener != null){
				listener.downloadStart();
			}
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				fos.flush();
				total += len;
				if(listener != null){
					listener.downloadProgress(total, fileSize);
				}
 			}
			fos.close();
			conn.disconnect();
			videoFile = new File(dir, fileName);
			tempFile.renameTo(videoFile);
			

			if(listener != null){
				listener.downloadEnd();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path past the SD card check, including non-2xx and exception returns,
			// always with the success flag true.
			MLogger.http(this.mContext, urlText, new Date().getTime() - start, dataSize, true, data);
		}
		return videoFile;
	}
	
	/**
	 * 上传CDN文件本地路径
	 * */
	private String getLocalFilePath(String path) {
		// Builds path/feed/yyyy/MM/dd/ from the current date. The trailing separator lets the
		// caller append the UUID directly.
		String callDate = DateUtil.format(DateUtil.currentDate(), "yyyy/MM/dd");
		String saveFilePath = path + File.separator + "feed" + File.separator + callDate + File.separator;
		return saveFilePath;
	}
	
	/**
	 * 获取urlContext
	 * @param url
	 * @return
	 */
	public static String getUrlContext(URL url) {
		// Strips context prefixes so logs show a short path, e.g. "/cydetia_mobile/feed/list" gives
		// "feed/list"; any "mobile/" anywhere in the path is also removed.
		return url.getPath().replace("/cydetia_mobile/", "").replace("mobile/", "");
	}
	
	/**
	 * 获取urlContext
	 * @param url
	 * @return
	 */
	public static String getUrlContext(URI url) {
		// Same stripping as the URL overload, applied to the URI of an OkHttp request.
		return url.getPath().replace("/cydetia_mobile/", "").replace("mobile/", "");
	}
	
}
