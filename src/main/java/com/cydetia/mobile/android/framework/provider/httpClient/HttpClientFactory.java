/*
 * Hands out cached OkHttp clients: one default client with configured timeouts and one per
 * explicit timeout value. All clients share a single in-memory CookieJar backed by a static list,
 * so a session cookie received by one client is sent by all of them. getSession reads JSESSIONID
 * from that list and removeSession empties it. The getters lock on the class, and the cookie list
 * is guarded by its own monitor.
 */
package com.cydetia.mobile.android.framework.provider.httpClient;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.constant.BaseConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * OkHttpClient工厂: 按超时时间缓存客户端, 所有客户端共用一个Cookie存储(保持服务器Session)
 */
public class HttpClientFactory {

	private static final String SESSION_COOKIE = "JSESSIONID";

	/**
	 * 默认超时时间(秒), 配置app.conn.timeout / app.so.timeout 未设置时使用
	 */
	private static final int DEFAULT_TIMEOUT = 20;

	/**
	 * Filled by getInstance(int), one client per distinct timeout; entries are never removed.
	 */
	private static final Map<Integer, OkHttpClient> clients = new HashMap<Integer, OkHttpClient>();

	private static OkHttpClient defaultClient;

	/**
	 * 已接收的Cookie, 按名称+域名+路径唯一
	 */
	private static final List<Cookie> cookies = new ArrayList<Cookie>();

	private static final CookieJar cookieJar = new CookieJar() {
		@Override
		public void saveFromResponse(HttpUrl url, List<Cookie> list) {
			// The jar is called from OkHttp request threads while getSession and removeSession
			// read the same list, hence the lock.
			synchronized (cookies) {
				for (Cookie cookie : list) {
					Iterator<Cookie> it = cookies.iterator();
					while (it.hasNext()) {
						Cookie old = it.next();
						// A new cookie replaces any stored one with the same name, domain and
						// path, so a renewed JSESSIONID does not sit beside the old value.
						if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
							it.remove();
						}
					}
					cookies.add(cookie);
				}
			}
		}

		@Override
		public List<Cookie> loadForRequest(HttpUrl url) {
			List<Cookie> result = new ArrayList<Cookie>();
			long now = System.currentTimeMillis();
			synchronized (cookies) {
				Iterator<Cookie> it = cookies.iterator();
				while (it.hasNext()) {
					Cookie cookie = it.next();
					// Expired cookies are pruned lazily during lookup, not when they are stored.
					if (cookie.expiresAt() < now) {
						it.remove();
					} else if (cookie.matches(url)) {
						result.add(cookie);
					}
				}
			}
			return result;
		}
	};

	/**
	 * 获取默认超时时间的客户端(连接超时 app.conn.timeout, 读写超时 app.so.timeout, 单位秒)
	 */
	public static synchronized OkHttpClient getInstance() {
		if (defaultClient == null) {
			int connTimeout = BaseConfiguration.getInt(BaseConstant.APP_CONN_TIMEOUT, DEFAULT_TIMEOUT);
			int soTimeout = BaseConfiguration.getInt(BaseConstant.APP_SO_TIMEOUT, DEFAULT_TIMEOUT);
			defaultClient = build(connTimeout, soTimeout);
		}
		return defaultClient;
	}

	/**
	 * 获取指定超时时间的客户端
	 * 
	 * @param timeoutSeconds 连接及读写超时(秒)
	 */
	public static synchronized OkHttpClient getInstance(int timeoutSeconds) {
		OkHttpClient client = clients.get(timeoutSeconds);
		if (client == null) {
			// Uses the same value for connect, read and write. For example, getInstance(60) builds
			// a 60-second client once and reuses it afterwards.
			client = build(timeoutSeconds, timeoutSeconds);
			clients.put(timeoutSeconds, client);
		}
		return client;
	}

	private static OkHttpClient build(int connTimeout, int soTimeout) {
		return new OkHttpClient.Builder()
				.connectTimeout(connTimeout, TimeUnit.SECONDS)
				.readTimeout(soTimeout, TimeUnit.SECONDS)
				.writeTimeout(soTimeout, TimeUnit.SECONDS)
				.cookieJar(cookieJar)
				.build();
	}

	/**
	 * 获取服务器Session(JSESSIONID), 没有时返回null
	 */
	public static String getSession() {
		synchronized (cookies) {
			// Returns the first JSESSIONID stored, whatever its domain or path, without checking
			// its expiry.
			for (Cookie cookie : cookies) {
				if (SESSION_COOKIE.equals(cookie.name())) {
					return cookie.value();
				}
			}
		}
		return null;
	}

	/**
	 * 清除Session(注销、切换账号时)
	 */
	public static void removeSession() {
		synchronized (cookies) {
			// Clears every cookie, not only JSESSIONID; clients already built stay usable but send
			// no cookies.
			cookies.clear();
		}
	}
}
