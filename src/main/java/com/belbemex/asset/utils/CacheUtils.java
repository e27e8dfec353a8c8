/*
 * Holds one shared constant, the string "json", named as a JSON cache folder.
 */
package com.belbemex.asset.utils;

public class CacheUtils {

	public static final String CACHE_FOLDER_JSON = "json";

}
