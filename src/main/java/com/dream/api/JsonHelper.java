/*
 * Parses only the first value with JSONTokener, so "{} extra" still counts as valid, while a bare
 * number, a string or malformed text gives false.
 */
package com.dream.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHelper {

	/**
	 * True when the text is a JSON object or array.
	 */
	public static boolean validateJson(String json) {
		if (json == null) {
			return false;
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			return value instanceof JSONObject || value instanceof JSONArray;
		} catch (JSONException e) {
			return false;
		}
	}
}
