/*
 * Posts a Weibo status, with an optional picture, by writing a multipart/form-data body by hand
 * over HttpURLConnection. The token given to the constructor supplies access_token for every
 * upload. Each call opens, writes, reads and disconnects its own connection. The result reaches
 * the RequestListener on the calling thread: onComplete with the response body, or
 * onWeiboException.
 */
package com.cydetia.view.share.sina;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Weibo statuses API over HTTP, for sharing when the Weibo client is not installed. Calls block:
 * run them off the main thread.
 */
public class StatusesAPI {

	private static final String API_SERVER = "https://api.weibo.com/2/statuses";

	/**
	 * Opens each part and, with "--" after it, ends the body; it must match the boundary named in
	 * the Content-Type header.
	 */
	private static final String BOUNDARY = "----WeiboStatusesBoundary";

	private Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.mAccessToken = accessToken;
	}

	/**
	 * 发布一条微博并上传图片 (statuses/upload). lat and lon may be null.
	 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		// LinkedHashMap keeps the parts in insertion order: token, status, then lat and long when
		// they are given.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", mAccessToken.getToken());
		params.put("status", content);
		if (lat != null) {
			params.put("lat", lat);
		}
		if (lon != null) {
			// The form field is named long, while the parameter is lon.
			params.put("long", lon);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(API_SERVER + "/upload.json").openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Allows 20 s to connect and 20 s per read; a timeout throws and ends in
			// onWeiboException.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text part is a boundary line, a Content-Disposition line with the field
				// name, a blank line, the UTF-8 value and a CRLF.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n")
						.getBytes("UTF-8"));
				out.write(entry.getValue().getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
			if (bitmap != null) {
				ByteArrayOutputStream image = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect; the whole image is held
				// in memory before it is written.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.png\"\r\n"
						+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
				out.write(image.toByteArray());
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary with its trailing "--" ends the multipart body, and the stream
			// is closed before getResponseCode reads the answer.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// For codes of 400 and up the body is in the error stream; getErrorStream can return
			// null, and then the body stays empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				in.close();
			}
			String response = body.toString("UTF-8");
			// Only 200 counts as success; any other code, including other 2xx codes, passes the
			// body on as the exception message.
			if (code == HttpURLConnection.HTTP_OK) {
				listener.onComplete(response);
			} else {
				listener.onWeiboException(new WeiboException(response));
			}
		} catch (Exception e) {
			// Network and encoding errors arrive here, and only their message is kept.
			listener.onWeiboException(new WeiboException(e.getMessage()));
		} finally {
			// Runs after success and failure alike, so the connection is released whichever
			// listener method ran.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
