/*
 * String helpers for version comparison, whitespace stripping, clipboard copy and query-string
 * parsing. compareVersion uses leadingNumber to read the digit prefix of each dotted segment. The
 * other helpers stand alone, and use BaseApplication as the context where one is needed.
 */
package com.bralaren.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralaren.framework.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * Compares dotted versions segment by segment as numbers.
	 *
	 * @return &gt; 0 when other is newer than current, &lt; 0 when older, 0 when equal
	 */
	public static int compareVersion(String current, String other) {
		// An empty or null version gives no segments, so it compares as all zeros.
		String[] a = TextUtils.isEmpty(current) ? new String[0] : current.trim().split("\\.");
		String[] b = TextUtils.isEmpty(other) ? new String[0] : other.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Missing segments count as 0, so 1.2 equals 1.2.0.
			long x = i < a.length ? leadingNumber(a[i]) : 0;
			long y = i < b.length ? leadingNumber(b[i]) : 0;
			if (x != y)
				return y > x ? 1 : -1;
		}
		return 0;
	}

	private static long leadingNumber(String segment) {
		int end = 0;
		// Reads at most 18 digits, which always fit in a long; 3beta reads as 3, and beta reads as
		// 0.
		while (end < segment.length() && end < 18 && Character.isDigit(segment.charAt(end)))
			end++;
		return end == 0 ? 0 : Long.parseLong(segment.substring(0, end));
	}

	/**
	 * @return s without any whitespace (including full-width and no-break spaces)
	 */
	public static String replaceSpaceChars(String s) {
		if (s == null)
			return null;
		// Java's \s matches only ASCII whitespace, so no-break space and ideographic space are
		// listed as well.
		return s.replaceAll("[\\s\\u00A0\\u3000]+", "");
	}

	/**
	 * Copies text to the clipboard and toasts toastMsg (call on the main thread).
	 */
	public static void copyToClipboard(String text, String toastMsg) {
		Context context = BaseApplication.get();
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip gets no label, only the plain text.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
		if (!TextUtils.isEmpty(toastMsg))
			Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return the URL's query parameters, decoded, in their order (the last value wins)
	 */
	public static Map<String, String> parseUrl(String url) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// A URL without ? yields an empty map.
		int start = url.indexOf('?');
		if (start < 0)
			return params;
		// The #fragment is cut off the query.
		int end = url.indexOf('#', start);
		String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			// A pair without = maps the key to an empty string.
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			// A repeated key keeps its first position in the LinkedHashMap, but takes the later
			// value.
			params.put(Uri.decode(key), Uri.decode(value));
		}
		return params;
	}
}
