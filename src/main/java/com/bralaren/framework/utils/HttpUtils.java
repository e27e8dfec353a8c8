/*
 * Answers connectivity questions from the system ConnectivityManager, and prepares
 * HttpURLConnection objects with fixed timeout and cache settings. Each network check fetches the
 * active NetworkInfo afresh, so the answer reflects the moment of the call.
 */
package com.bralaren.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络相关
 */
public class HttpUtils {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active; both callers check for that.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * True when the active network is a mobile network of a 2G kind (GPRS, EDGE, CDMA, 1xRTT, iDEN).
	 */
	public static boolean isNetWork2G(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Wi-Fi, disconnected and absent networks all count as not 2G.
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE)
			return false;
		// Every subtype not listed here, including 3G and LTE kinds, returns false.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Opens (does not connect) a connection. A text response may come gzipped (the caller decodes
	 * it); a stream response is asked for as is.
	 */
	public static HttpURLConnection createHttpConnection(String url, boolean isStream)
			throws IOException {
		// openConnection does no network I/O; the connection is made later, by the caller.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoInput(true);
		conn.setUseCaches(false);
		// Redirects are followed within the same protocol by HttpURLConnection.
		conn.setInstanceFollowRedirects(true);
		// 15 seconds apply to the connect, and separately to each blocking read.
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(15 * 1000);
		// Setting Accept-Encoding by hand means the body arrives exactly as the server sent it,
		// gzipped or plain.
		conn.setRequestProperty("Accept-Encoding", isStream ? "identity" : "gzip");
		return conn;
	}
}
