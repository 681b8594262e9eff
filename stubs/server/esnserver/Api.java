// Stands in for the app's company server (not to be had): helpers shared by the handler groups: the
// signed-in person, the reply envelopes (MReturnData/MReturnObject/MPageObject) and the views of a person.
package esnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static esnserver.Store.s;

class Api {

	static final String TIME = "yyyy-MM-dd HH:mm:ss.SSS";

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	/** A time sent by the app (text or epoch millis) as comparable text. */
	static String time(String t) {
		if (t != null && t.matches("\\d{10,}")) {
			return new SimpleDateFormat(TIME).format(new Date(Long.parseLong(t)));
		}
		return t;
	}

	/** The person named by the request's access token; 401/1003 when the token is unknown or expired. */
	static JsonObject me(EsnServer s, Req r) {
		if (r.person != null) {
			return r.person;
		}
		String token = r.token();
		JsonObject t = s.store.get("tokens", "access_token", token);
		if (t == null || t.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
			throw ApiError.unauthorized();
		}
		JsonObject p = s.store.get("persons", "pID", s(t, "personID"));
		if (p == null) {
			throw ApiError.unauthorized();
		}
		r.person = p;
		return p;
	}

	/** The person of the token when one is sent, else null (endpoints open to guests). */
	static JsonObject meOrNull(EsnServer s, Req r) {
		return r.token() == null ? null : me(s, r);
	}

	/** The community the request names, else the person's current one. */
	static String cid(EsnServer s, Req r) {
		String c = r.p("communityID", r.p("companyID"));
		if (c == null && r.person != null) {
			c = s(r.person, "cID");
		}
		if (c == null) {
			List<JsonObject> all = s.store.all("communities");
			c = all.isEmpty() ? null : s(all.get(0), "cID");
		}
		return c;
	}

	/** MReturnData / MReturnObject: {success, failType, message, content}. */
	static Map<String, Object> ok(Object content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", true);
		m.put("failType", 0);
		m.put("message", "");
		m.put("content", content);
		return m;
	}

	static Map<String, Object> fail(int failType, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", false);
		m.put("failType", failType);
		m.put("message", message);
		return m;
	}

	/** MPageObject of the rows: page (from 1) and count as the caller asks. */
	static Map<String, Object> page(List<?> rows, Req r) {
		return page(rows, r.i("page", 1), r.i("count", r.i("pageSize", 20)));
	}

	static Map<String, Object> page(List<?> rows, int page, int count) {
		if (page < 1) {
			page = 1;
		}
		if (count < 1) {
			count = 20;
		}
		int from = Math.min(rows.size(), (page - 1) * count);
		int to = Math.min(rows.size(), from + count);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("content", new ArrayList<>(rows.subList(from, to)));
		m.put("totalNumber", (long) rows.size());
		m.put("totalPage", (rows.size() + count - 1) / count);
		m.put("queryTime", now());
		return m;
	}

	/** An HTML page of the given title and body. */
	static EsnServer.Reply html(int status, String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
		return new EsnServer.Reply(status, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	static String esc(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v == null) {
				continue;
			}
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}

	static boolean has(JsonObject row, String arrayField, String value) {
		JsonElement e = row.get(arrayField);
		if (e == null || !e.isJsonArray() || value == null) {
			return false;
		}
		for (JsonElement x : e.getAsJsonArray()) {
			if (value.equals(x.getAsString())) {
				return true;
			}
		}
		return false;
	}

	static JsonArray arr(JsonObject row, String field) {
		JsonElement e = row.get(field);
		if (e == null || !e.isJsonArray()) {
			JsonArray a = new JsonArray();
			row.add(field, a);
			return a;
		}
		return e.getAsJsonArray();
	}

	static void addTo(JsonObject row, String field, String value) {
		if (!has(row, field, value)) {
			arr(row, field).add(value);
		}
	}

	static void removeFrom(JsonObject row, String field, String value) {
		JsonArray a = arr(row, field);
		for (int i = a.size() - 1; i >= 0; i--) {
			if (a.get(i).getAsString().equals(value)) {
				a.remove(i);
			}
		}
	}

	static JsonObject person(EsnServer s, String pID) {
		return s.store.get("persons", "pID", pID);
	}

	static String name(EsnServer s, String pID) {
		return s(person(s, pID), "pName");
	}

	/** MContactPerson. */
	static JsonObject contact(JsonObject p) {
		return obj("pID", s(p, "pID"), "pName", s(p, "pName"), "logo", s(p, "logo"), "com", s(p, "company"),
				"dep", s(p, "dep"), "pos", s(p, "pos"), "jm", s(p, "jm"), "py", s(p, "py"));
	}

	/** MPersonBasic. */
	static JsonObject basic(JsonObject p) {
		JsonObject b = contact(p);
		b.remove("com");
		b.addProperty("sex", Store.n(p, "sex", 0));
		b.addProperty("birth", s(p, "birth"));
		b.addProperty("desc", s(p, "desc"));
		b.add("rTypes", p.has("rTypes") ? p.get("rTypes") : new JsonArray());
		return b;
	}

	/** MPersonCard. */
	static JsonObject card(JsonObject p) {
		return obj("pID", s(p, "pID"), "pName", s(p, "pName"), "cID", s(p, "cID"), "phone", s(p, "phone"),
				"mobile", s(p, "mobile"), "email", s(p, "email"), "web", s(p, "web"), "addr", s(p, "addr"),
				"company", s(p, "company"), "dep", s(p, "dep"), "pos", s(p, "pos"));
	}

	/** MActionPerson. */
	static JsonObject actor(EsnServer s, String pID) {
		return obj("personID", pID, "personName", name(s, pID));
	}
}
