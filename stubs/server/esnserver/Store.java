// Stands in for the app's company server (not to be had): the in-memory state, a generic JSON store of
// named tables of rows (JsonObject), seeded from seed.json and changed only by requests.
package esnserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	/** Uploaded and seeded file contents by fileID. */
	final Map<String, byte[]> blobs = new HashMap<>();
	private long seq = 1000;

	/** Loads every top-level array of the seed as a table of the same name. */
	static Store load(Reader seed) {
		Store store = new Store();
		JsonObject root = JsonParser.parseReader(seed).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : root.entrySet()) {
			if (e.getValue().isJsonArray()) {
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					store.table(e.getKey()).add(row.getAsJsonObject());
				}
			}
		}
		return store;
	}

	List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** A copy of the rows, safe to sort and page. */
	List<JsonObject> all(String name) {
		return new ArrayList<>(table(name));
	}

	List<JsonObject> where(String name, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : table(name)) {
			if (test.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	List<JsonObject> where(String name, String field, String value) {
		return where(name, r -> value != null && value.equals(s(r, field)));
	}

	JsonObject get(String name, String field, String value) {
		for (JsonObject row : table(name)) {
			if (value != null && value.equals(s(row, field))) {
				return row;
			}
		}
		return null;
	}

	JsonObject add(String name, JsonObject row) {
		table(name).add(row);
		return row;
	}

	boolean remove(String name, JsonObject row) {
		return table(name).remove(row);
	}

	int removeWhere(String name, Predicate<JsonObject> test) {
		List<JsonObject> t = table(name);
		int before = t.size();
		t.removeIf(test);
		return before - t.size();
	}

	String newId(String prefix) {
		return prefix + (++seq);
	}

	/** A field as text, null when absent or JSON null. */
	static String s(JsonObject row, String field) {
		if (row == null) {
			return null;
		}
		JsonElement e = row.get(field);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int n(JsonObject row, String field, int def) {
		String v = s(row, field);
		if (v == null) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
