/*
 * Gson adapter that writes a Timestamp as its epoch milliseconds in a JSON string and reads it
 * back; null and unparseable input both become null.
 */
package com.cydetia.view.share.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;

public class TimestampAdapter implements JsonSerializer<Timestamp>,
		JsonDeserializer<Timestamp> {

	@Override
	public Timestamp deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		if (json == null)
			return null;
		Timestamp timestamp = null;
		try {
			// getAsLong also parses numeric strings, so "1500" becomes 1500 ms. The empty string
			// written for a null Timestamp throws here, so it reads back as null.
			timestamp = new Timestamp(json.getAsLong());
		} catch (Exception e) {
			// not a numeric timestamp: yield null
		}
		return timestamp;
	}

	@Override
	public JsonElement serialize(Timestamp src, Type typeOfSrc,
			JsonSerializationContext context) {
		String timeString = null;
		if (src != null) {
			timeString = String.valueOf(src.getTime());
		} else {
			timeString = "";
		}
		return new JsonPrimitive(timeString);
	}

}
