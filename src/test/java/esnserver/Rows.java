/*
 * Test helpers that read and change the in-process EsnServer's store, reload it from its seed, and
 * send requests as another seeded user. Every store access here holds the lock of s.store, so the
 * steps of one call are not interleaved with other code that locks on the same object.
 */
package esnserver;

import com.google.gson.JsonObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.FileReader;
import java.io.Reader;
import java.util.List;

/** Test support: what the server replacement holds, and its seed state again for the next test. */
public final class Rows {

	/**
	 * These tables are only emptied on reset, not reloaded from the seed.
	 */
	private static final String[] MADE = {"notices", "invites", "devices", "tokens"};

	private Rows() {
	}

	public static List<JsonObject> of(EsnServer s, String table) {
		synchronized (s.store) {
			return s.store.all(table);
		}
	}

	/** Puts the seed's rows back and drops what requests made (the JVM keeps one server). */
	public static void reset(EsnServer s) throws Exception {
		// The seed path comes from the esn.seed system property and otherwise is resolved against
		// the working directory. The file is parsed before the lock is taken, so the lock is held
		// only while the tables are swapped.
		try (Reader in = new FileReader(System.getProperty("esn.seed", "stubs/server/seed.json"))) {
			Store seed = Store.load(in);
			synchronized (s.store) {
				for (String t : MADE) {
					s.store.table(t).clear();
				}
				// Each of these tables is cleared and then refilled with the seed's rows, which
				// puts back rows that earlier requests changed or deleted.
				for (String t : new String[] {"persons", "groups", "feeds", "comments"}) {
					s.store.table(t).clear();
					s.store.table(t).addAll(seed.all(t));
				}
			}
		}
	}

	/** Adds a row to a table, as the company's own staff would. */
	public static void add(EsnServer s, String table, JsonObject row) {
		synchronized (s.store) {
			s.store.add(table, row);
		}
	}

	/** A request another seeded user's app sends (a like, a comment, a friend request...). */
	public static String as(EsnServer s, String user, String path, String... kv) throws Exception {
		OkHttpClient c = new OkHttpClient();
		// A fresh token is fetched on every call, using the password rule user + "123" (for
		// example alice signs in with alice123).
		String token = c.newCall(new Request.Builder().url(s.url() + "/oauth/token").post(new FormBody.Builder()
				.add("username", user).add("password", user + "123").build()).build()).execute().body().string();
		FormBody.Builder b = new FormBody.Builder().add("access_token", new org.json.JSONObject(token).getString("access_token"));
		// kv holds key/value pairs in turn; with an odd count the last key has no value and kv[i +
		// 1] throws.
		for (int i = 0; i < kv.length; i += 2) {
			b.add(kv[i], kv[i + 1]);
		}
		return c.newCall(new Request.Builder().url(s.url() + path).post(b.build()).build()).execute().body().string();
	}

}
