/*
 * Runs BaseHttpProvider.requestGet against a local JDK HttpServer on a free loopback port. For any
 * path the handler echoes the raw query string back as the body, so a test can read exactly what
 * was sent. It answers /fail with 400 and error code 2006, and /expired with 401 and error code
 * 1003, to show how error bodies become exceptions. A fresh server and provider are made before
 * each test, and the server is stopped after it.
 */
package com.cydetia.mobile.android.framework.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.Exception.UnAuthorizedException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpProviderTest {

	private HttpServer server;
	private String base;
	private BaseHttpProvider provider;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			int status = 200;
			String body = exchange.getRequestURI().getRawQuery();
			if (path.equals("/fail")) {
				status = 400;
				body = "{\"errorCode\":2006,\"errorMessage\":\"gone\",\"errorStack\":\"file deleted\"}";
			} else if (path.equals("/expired")) {
				status = 401;
				body = "{\"errorCode\":1003,\"errorMessage\":\"token expired\"}";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// Sending the exact length lets the client read the body to its end. Closing the
			// stream completes the exchange.
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Application app = RuntimeEnvironment.getApplication();
		// The empty braces make an anonymous subclass, so the provider can be created directly
		// with the application.
		provider = new BaseHttpProvider(app) {
		};
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getSendsTheCommonParametersAndTheCallersOnes() {
		AccessToken token = new AccessToken();
		token.setAccess_token("tok1");
		// The token is kept before the request so that the provider adds it to the query as
		// access_token.
		AccessTokenKeeper.keep(token);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", "a b");
		String query = provider.requestGet(base + "/echo", params, null, null, 20);
		// Either encoding of the space is accepted: the + of form encoding or %20.
		assertTrue(query, query.contains("name=a+b") || query.contains("name=a%20b"));
		assertTrue(query, query.contains("version=1.0"));
		assertTrue(query, query.contains("access_token=tok1"));
		assertTrue(query, query.contains("deviceType="));
	}

	@Test
	public void anErrorReplyBecomesAppExceptionAnd1003BecomesUnAuthorized() {
		// The first call must raise a plain AppException carrying the HTTP status 400 and the
		// body's errorCode 2006. The second call must raise UnAuthorizedException with status 401.
		try {
			provider.requestGet(base + "/fail", null, null, null, 20);
			fail();
		} catch (UnAuthorizedException e) {
			fail("not an authorization error");
		} catch (AppException e) {
			assertEquals(400, e.getResponseCode());
			assertEquals(2006, e.getErrorCode());
		}
		try {
			provider.requestGet(base + "/expired", null, null, null, 20);
			fail();
		} catch (UnAuthorizedException e) {
			assertEquals(401, e.getResponseCode());
		}
	}
}
