/*
 * Reads one JSONObject value as a string, treating a missing key and JSON null alike.
 */
package com.bralaren.framework.utils;

import org.json.JSONObject;

/**
 * JSON读取
 */
public class JsonUtils {

	/**
	 * @return the value of key as a string, or null when the key is missing or JSON null
	 */
	public static String getString(String key, JSONObject o) {
		// isNull is true for both a missing key and JSON null, so neither reaches optString, which
		// would give an empty string or the text null.
		if (o == null || o.isNull(key))
			return null;
		return o.optString(key);
	}
}
