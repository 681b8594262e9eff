/*
 * Obtains and renews OAuth access tokens, and fetches an OpenToken, from an authorization host
 * over HTTP. The password login, activation and refresh grants each build a parameter map and hand
 * it to requestToken. requestToken adds app, locale and device fields and posts everything as a
 * form to the host's token path, with Basic client credentials when both are configured. It then
 * logs the call and parses the JSON reply into an AccessToken. The OpenToken lookup instead goes
 * through the inherited requestGet with the same client credentials and timeout, and throws e3000
 * when the reply is blank.
 */
package com.cydetia.mobile.android.framework.provider.oauth.impl;

import android.content.Context;
import android.os.Build;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.Exception.NetWorkNoFoundException;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 授权服务器访问: 令牌地址 &lt;authHost&gt;/oauth/token, 客户端凭证(oauth.user/oauth.pass)以Basic方式发送;
 * OpenToken地址 &lt;authHost&gt;/oauth/openid
 */
public class OauthProviderImpl extends BaseHttpProvider implements OauthProvider {

	private static final String TOKEN_PATH = "/oauth/token";

	private static final String OPENID_PATH = "/oauth/openid";

	/**
	 * One timeout value shared by the token POST, which passes it to HttpClientFactory, and the
	 * openid GET, which passes it to requestGet.
	 */
	private static final int TIMEOUT = 20;

	public OauthProviderImpl(Context context) {
		super(context);
	}

	@Override
	public AccessToken tokenAccessToken(String userName, String password, String tenantId, String authHost) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("grant_type", "password");
		params.put("username", userName);
		params.put("password", password);
		// tenantId is added only when non-empty; requestToken also drops any null or blank value,
		// so an empty tenant never reaches the form.
		if (StringUtil.isNotEmpty(tenantId)) {
			params.put("tenantId", tenantId);
		}
		return requestToken(authHost, params);
	}

	@Override
	public AccessToken activate(String userName, String password, String authHost, String tenantId, String openID, String wxLogin, boolean vCodeLogin) throws AppException {
		// Unlike the password login, every field here is put unconditionally. Null or blank ones,
		// such as a missing openID, are dropped later in requestToken.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("grant_type", "password");
		params.put("username", userName);
		params.put("password", password);
		params.put("tenantId", tenantId);
		params.put("openid", openID);
		params.put("wxLogin", wxLogin);
		// vCodeLogin is sent as the text "true" or "false"; wxLogin goes as its own toString.
		params.put("vcodeLogin", String.valueOf(vCodeLogin));
		return requestToken(authHost, params);
	}

	@Override
	public OpenToken oauth(String token, String personID, String clientID, String authHost) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", token);
		params.put("personID", personID);
		params.put("clientID", clientID);
		// Goes through the inherited requestGet rather than requestToken, so none of the device
		// fields are added. The client user and password are passed along with the shared timeout.
		String result = requestGet(authHost + OPENID_PATH, params, BaseConfiguration.getAuthUser(), BaseConfiguration.getAuthPass(), TIMEOUT);
		// A blank body is turned into e3000 before any JSON parsing is tried.
		if (StringUtil.isBlank(result)) {
			throw new AppException(ErrorCode.e3000, "open token is empty");
		}
		return JSONUtil.parseJSON(result, OpenToken.class);
	}

	@Override
	public AccessToken refresh(String refreshToken, String authHost) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the grant type and the refresh token are set here; requestToken adds the common app
		// and device fields.
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refreshToken);
		return requestToken(authHost, params);
	}

	/**
	 * 请求令牌, 返回 {access_token, refresh_token, expires_in(秒), iamCode}。
	 * 以POST表单发送(带其他请求也带的version、customID、locale和设备字段), 密码和refresh_token不出现在URL里
	 */
	private AccessToken requestToken(String authHost, Map<String, Object> params) throws AppException {
		// A null host and a missing network both end in NetWorkNoFoundException before any field
		// is gathered or any request is built.
		if (authHost == null || !NetUtil.checkNet(mContext)) {
			throw new NetWorkNoFoundException();
		}
		// Copies the caller's map, so it is not changed. The five common fields are added after
		// the caller's entries; a caller key with the same name as a common field is overwritten.
		Map<String, Object> fields = new LinkedHashMap<String, Object>(params);
		fields.put("version", PhoneUtil.getAppVersion(mContext));
		fields.put("customID", BaseConfiguration.getCustomID(mContext));
		fields.put("locale", CacheAppData.read(mContext, "language"));
		fields.put("deviceType", Build.MODEL);
		fields.put("deviceID", NetworkUtil.getDeviceId(mContext));
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, Object> entry : fields.entrySet()) {
			// Skips null values and values whose text is blank, e.g. a locale that was never
			// cached, so no empty form field is sent.
			if (entry.getValue() != null && StringUtil.isNotBlank(entry.getValue().toString())) {
				form.add(entry.getKey(), entry.getValue().toString());
			}
		}
		// 与其他请求一样计入请求统计
		String urlText = null;
		// These start as null, false and 0 so the finally block can log even when building or
		// sending fails. A failure before the URL is read logs a null URL with size 0.
		boolean isSuccess = false;
		long dataSize = 0;
		long start = new Date().getTime();
		Map<String, Object> data = new HashMap<String, Object>();
		String result;
		try {
			Response response;
			try {
				Request.Builder request = new Request.Builder().url(authHost + TOKEN_PATH);
				// The Authorization header is set only when both the client user and the client
				// password are non-empty; otherwise the form is posted without client
				// authentication.
				if (StringUtil.isNotEmpty(BaseConfiguration.getAuthUser()) && StringUtil.isNotEmpty(BaseConfiguration.getAuthPass())) {
					request.header("Authorization", Credentials.basic(BaseConfiguration.getAuthUser(), BaseConfiguration.getAuthPass()));
				}
				Request post = request.post(form.build()).build();
				urlText = getUrlContext(post.url().uri());
				response = HttpClientFactory.getInstance(TIMEOUT).newCall(post).execute();
				// The body's reported content length is kept only for the HTTP log below.
				dataSize = response.body().contentLength();
			} catch (IOException e) {
				// I/O failures during the call become e3006. Anything else thrown while building
				// or sending, such as OkHttp rejecting a malformed URL, becomes e8001.
				throw new AppException(ErrorCode.e3006, e);
			} catch (Exception e) {
				throw new AppException(ErrorCode.e8001, e);
			}
			// Any 5xx status throws AppException(500) before the body is read; isSuccess is still
			// false, so the log records a failure.
			if (response.code() >= 500 && response.code() < 600) {
				throw new AppException(500);
			}
			// Only 200 and 201 count as success for the log. Other non-5xx statuses, e.g. 400 or
			// 401, still have their body read and parsed below; a body without an access_token
			// then ends in e3000.
			isSuccess = response.code() == 200 || response.code() == 201;
			result = getResData(response, data);
		} finally {
			// Runs on every exit, including the throws above, so each attempt is logged with its
			// elapsed milliseconds and the data map filled by getResData.
			MLogger.http(mContext, urlText, new Date().getTime() - start, dataSize, isSuccess, data);
		}
		// A blank body yields null instead of being parsed. The check below then treats a missing
		// object and an empty access_token alike, both throwing e3000.
		AccessToken token = StringUtil.isBlank(result) ? null : JSONUtil.parseJSON(result, AccessToken.class);
		if (token == null || StringUtil.isEmpty(token.getAccess_token())) {
			throw new AppException(ErrorCode.e3000, "access token is empty");
		}
		return token;
	}
}
