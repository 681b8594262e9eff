// Stands in for the app's company server (not to be had): a small HTTP server on the loopback with an
// in-memory state, answering the endpoints the app's providers call, in the envelopes the app parses.
package esnserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EsnServer {

	/**
	 * Paths not kept as R.string values: configfile.properties (mobile.synch.basic, which the app also
	 * builds as host + "/web/basic/synch", mobile.upgrade.host, mobile.log.host) and the OAuth paths
	 * OauthProviderImpl appends to oauth.host.
	 */
	static final String OAUTH_TOKEN = "/oauth/token";
	static final String OAUTH_OPENID = "/oauth/openid";
	static final String SYNCH_BASIC = "/web/basic/synch";
	static final String UPGRADE = "/mobile/version/check";
	static final String LOG_UPLOAD = "/mobile/log/upload";
	/** The short links (webShort): a path under it is one link. */
	static final String SHORT = "/s/";

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A reply that is not JSON (file bytes, html). */
	static class Reply {
		final int status;
		final String type;
		final byte[] data;

		Reply(int status, String type, byte[] data) {
			this.status = status;
			this.type = type;
			this.data = data;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final Store store;
	final Map<String, String> paths;
	private final Map<String, Handler> routes = new HashMap<>();
	/** Keys handled here that have no path in the app's resources. */
	final List<String> missingKeys = new ArrayList<>();
	private final HttpServer http;
	private final ExecutorService pool;
	private final String url;

	private EsnServer(int port, Store store, Map<String, String> paths) throws IOException {
		this.store = store;
		this.paths = paths;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		pool = Executors.newFixedThreadPool(8);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		url = "http://127.0.0.1:" + http.getAddress().getPort();
		Auth.register(this);
		Communities.register(this);
		Persons.register(this);
		Groups.register(this);
		Feeds.register(this);
		Notices.register(this);
		Portal.register(this);
		Payments.register(this);
		Cards.register(this);
		Signs.register(this);
		Uploads.register(this);
		http.start();
	}

	/** Starts on the given port (0: a free one) with the seed and the app's resource paths. */
	public static EsnServer start(int port) throws Exception {
		File res = new File(System.getProperty("esn.res", "src/main/res/values"));
		File seed = new File(System.getProperty("esn.seed", "stubs/server/seed.json"));
		try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
			return new EsnServer(port, Store.load(in), Paths.load(res));
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base URL, e.g. http://127.0.0.1:8090 (mobile.host, oauth.host and web.host). */
	public String url() {
		return url;
	}

	/** The live rows of a table of the in-memory state (tests read and change them). */
	public List<JsonObject> table(String name) {
		return store.table(name);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Registers a handler under the path of the R.string key (less the "?" some paths end in for the query the app appends). */
	void on(String key, Handler h) {
		String path = paths.get(key);
		if (path == null) {
			missingKeys.add(key);
			return;
		}
		routes.put(path.replaceFirst("\\?$", ""), h);
	}

	/** Registers a handler under a fixed path (oauth, synch and upgrade hosts). */
	void onPath(String path, Handler h) {
		routes.put(path, h);
	}

	/** Keys with a path that no handler serves. */
	List<String> unservedKeys() {
		List<String> out = new ArrayList<>();
		for (Map.Entry<String, String> e : paths.entrySet()) {
			if (!routes.containsKey(e.getValue()) && e.getValue().startsWith("/mobile/")) {
				out.add(e.getKey());
			}
		}
		return new ArrayList<>(new TreeSet<>(out));
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Handler h = routes.get(path.startsWith(SHORT) ? SHORT : path);
			Object result;
			int status = 200;
			try {
				if (h == null) {
					throw ApiError.notFound("path " + path);
				}
				Req r = new Req(ex);
				synchronized (store) {
					result = h.handle(r);
				}
			} catch (ApiError e) {
				status = e.status;
				Map<String, Object> err = new HashMap<>();
				err.put("errorCode", e.code);
				err.put("errorMessage", e.getMessage());
				err.put("errorStack", e.getMessage());
				result = err;
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				Map<String, Object> err = new HashMap<>();
				err.put("errorCode", 500);
				err.put("errorMessage", String.valueOf(e));
				err.put("errorStack", String.valueOf(e));
				result = err;
			}
			if (result instanceof Reply) {
				Reply reply = (Reply) result;
				send(ex, reply.status, reply.type, reply.data);
			} else {
				String text;
				if (result == null) {
					text = "{}";
				} else if (result instanceof String) {
					text = (String) result;
				} else if (result instanceof JsonElement) {
					text = GSON.toJson((JsonElement) result);
				} else {
					text = GSON.toJson(result);
				}
				send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
	}
}
