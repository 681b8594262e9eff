// Stands in for the app's company server (not to be had): one request, with the parameters the app sends
// as query (GET), JSON body or form (POST) or multipart fields (uploads), merged into one map.
package esnserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {

	/** One file part of a multipart upload. */
	public static class Part {
		public String name;
		public String fileName;
		public String contentType;
		public byte[] data;
	}

	final HttpExchange ex;
	final String method;
	final String path;
	final Map<String, String> params = new HashMap<>();
	JsonObject json = new JsonObject();
	final List<Part> files = new ArrayList<>();
	/** The person the access token names (set by {@link Api#me}). */
	JsonObject person;

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		this.method = ex.getRequestMethod();
		this.path = ex.getRequestURI().getPath();
		parseQuery(ex.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type.toLowerCase();
		if (body.length == 0) {
			return;
		}
		if (type.startsWith("multipart/")) {
			parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
		} else if (type.contains("x-www-form-urlencoded")) {
			parseQuery(new String(body, StandardCharsets.UTF_8), params);
		} else {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				json = JsonParser.parseString(text).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : json.entrySet()) {
					if (e.getValue().isJsonPrimitive()) {
						params.put(e.getKey(), e.getValue().getAsString());
					}
				}
			} else {
				parseQuery(text, params);
			}
		}
	}

	/** A parameter, null when absent; the app sends absent values as "" or "null" too. */
	public String p(String name) {
		String v = params.get(name);
		if (v == null || v.isEmpty() || "null".equals(v)) {
			return null;
		}
		return v;
	}

	public String p(String name, String def) {
		String v = p(name);
		return v == null ? def : v;
	}

	public int i(String name, int def) {
		String v = p(name);
		if (v == null) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A nested JSON value of the body (e.g. "feedUpload"); a string holding JSON is parsed. */
	public JsonObject obj(String name) {
		JsonElement e = json.get(name);
		if (e == null) {
			String v = p(name);
			if (v != null && v.startsWith("{")) {
				return JsonParser.parseString(v).getAsJsonObject();
			}
			return null;
		}
		if (e.isJsonObject()) {
			return e.getAsJsonObject();
		}
		if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) {
			return JsonParser.parseString(e.getAsString()).getAsJsonObject();
		}
		return null;
	}

	public JsonElement el(String name) {
		JsonElement e = json.get(name);
		if (e != null && e.isJsonPrimitive()) {
			String s = e.getAsString().trim();
			if (s.startsWith("[") || s.startsWith("{")) {
				return JsonParser.parseString(s);
			}
		}
		if (e == null && p(name) != null) {
			String s = p(name).trim();
			if (s.startsWith("[") || s.startsWith("{")) {
				return JsonParser.parseString(s);
			}
		}
		return e;
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** The access token: parameter, else "Authorization: Bearer". */
	public String token() {
		String t = p("access_token");
		if (t == null) {
			String auth = header("Authorization");
			if (auth != null && auth.startsWith("Bearer ")) {
				t = auth.substring(7).trim();
			}
		}
		return t;
	}

	static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// the app leaves some values unencoded (e.g. "%" in text): keep them as sent
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Splits a multipart body at "--boundary" lines; each part is headers, blank line, data. */
	private void parseMultipart(byte[] body, String contentType) {
		String boundary = null;
		for (String s : contentType.split(";")) {
			s = s.trim();
			if (s.toLowerCase().startsWith("boundary=")) {
				boundary = s.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			int end = next < 0 ? body.length : next;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > end) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = end;
			if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
				dataEnd -= 2;
			}
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
			if (fileName != null) {
				Part part = new Part();
				part.name = name;
				part.fileName = fileName;
				part.data = data;
				for (String line : head.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						part.contentType = line.substring(13).trim();
					}
				}
				files.add(part);
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = 0;
		while ((i = head.indexOf(key + "=\"", i)) >= 0) {
			// "name=" must not be the tail of "filename="
			if (i == 0 || !Character.isLetter(head.charAt(i - 1))) {
				int s = i + key.length() + 2;
				int e = head.indexOf('"', s);
				return e < 0 ? null : head.substring(s, e);
			}
			i++;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
