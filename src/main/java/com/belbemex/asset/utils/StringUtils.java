/*
 * Provides string helpers for list grouping keys, API URLs, image URLs and date display. Methods
 * named AspNet take seconds and multiply by 1000. parseDateStamp takes milliseconds and picks a
 * format relative to the device's current day. getTimeStamp parses text into milliseconds by
 * trying two patterns. The date helpers return "" or 0 on bad input and do not throw.
 */
package com.belbemex.asset.utils;

import android.text.TextUtils;

import com.belbemex.asset.app.context.ApiConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Index keys for a grouped list: "@", then A–Z, then "#", the bucket getAlpha uses for
	 * anything not starting with a Latin letter. getContactGroupKeys returns this same array, so a
	 * caller that changes it changes it for everyone.
	 */
	private static String[] GROUP_LETTERS = new String[] { "@", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public static String[] getContactGroupKeys() {
		return GROUP_LETTERS;
	}

	/**
	 * Takes the first non-blank character and uppercases it if it is a Latin letter. For example "
	 * bob" gives "B", "张三" gives "#", and null or blank gives "#".
	 */
	public static String getAlpha(String str) {
		String sortKey;
		if (str == null) {
			sortKey = "#";
		} else {
			if (str.trim().length() == 0) {
				sortKey = "#";
			} else {
				char c = str.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(c + "").matches()) {
					sortKey = (c + "").toUpperCase();
				} else {
					sortKey = "#";
				}
			}
		}
		return sortKey;
	}

	public static String appendHttpParam(String apiUrl) {
		// The version parameter is added only when the URL is non-empty and its parsed query has
		// no "v" key, so calling this twice adds it once.
		if (!TextUtils.isEmpty(apiUrl) && !com.bralaren.framework.utils.StringUtils.parseUrl(apiUrl).containsKey("v")) {
			apiUrl += "&v=1.0.1";
		}
		return apiUrl;
	}

	public static String getImage(String thumb) {
		// Any value starting with "http" (https included) is returned unchanged; other non-empty
		// values get the image base prefixed, and null or "" pass through.
		if (!TextUtils.isEmpty(thumb) && !thumb.startsWith("http")) {
			thumb = ApiConstant.get().API_BASE_IMAGE() + thumb;
		}
		return thumb;
	}

	public static String parseDateString(String date) {
		return parseDateStamp(getTimeStamp(date));
	}

	public static String parseAspNetDateStamp(long timestamp) {
		return parseDateStamp(timestamp * 1000);
	}

	public static String parseAspNetShortDateStamp(long timestamp) {
		if (timestamp <= 0) {
			return "";
		} else {
			// SimpleDateFormat uses the device's default time zone, so the same stamp can show a
			// different day on other devices.
			return new SimpleDateFormat("yyyy-MM-dd").format(timestamp * 1000);
		}
	}

	public static String parseAspNetTimeStamp(long timestamp) {
		if (timestamp <= 0) {
			return "";
		} else {
			return new SimpleDateFormat("HH:mm").format(timestamp * 1000);
		}
	}

	public static String parseAspNetDateStampChina(long timestamp) {
		if (timestamp <= 0) {
			return "";
		} else {
			return new SimpleDateFormat("MM月dd日").format(timestamp * 1000);
		}
	}

	/**
	 * Takes milliseconds. The calendar starts at midnight tomorrow and steps back through today,
	 * yesterday and the first of the year, and the first boundary the stamp reaches sets the
	 * format. For example, 14:30 yesterday gives "昨天  14:30", and a non-positive stamp gives "".
	 */
	public static String parseDateStamp(long timestamp) {
		String timeStr = "";
		try {
			if (timestamp > 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				calendar.add(Calendar.DAY_OF_MONTH, 1);// 明天
				if (timestamp >= calendar.getTimeInMillis()) {
					timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timestamp);
				} else {
					calendar.add(Calendar.DAY_OF_MONTH, -1);// 今天
					if (timestamp >= calendar.getTimeInMillis()) {
						timeStr = "今天  " + new SimpleDateFormat("HH:mm").format(timestamp);
					} else {
						calendar.add(Calendar.DAY_OF_MONTH, -1);// 昨天
						if (timestamp >= calendar.getTimeInMillis()) {
							timeStr = "昨天  " + new SimpleDateFormat("HH:mm").format(timestamp);
						} else {
							// The calendar is at yesterday's midnight at this point; setting
							// DAY_OF_YEAR to 1 moves it to the first day of that year.
							calendar.set(Calendar.DAY_OF_YEAR, 1);// 今年
							if (timestamp >= calendar.getTimeInMillis()) {
								timeStr = new SimpleDateFormat("MM-dd HH:mm").format(timestamp);
							} else {
								timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timestamp);
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}
		return timeStr;
	}

	/**
	 * A failed parse returns 0, so a result of 0 or less triggers the slash-separated pattern.
	 */
	public static long getTimeStamp(String time) {
		long value = getTimeStamp(time, "yyyy-MM-dd HH:mm:ss");
		if (value <= 0) {
			value = getTimeStamp(time, "yyyy/MM/dd HH:mm:ss");
		}
		return value;
	}

	/**
	 * Any failure, including null text, returns 0 and does not throw.
	 */
	public static long getTimeStamp(String time, String format) {
		long result = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date date = sdf.parse(time);
			result = date.getTime();
		} catch (Exception e) {
		}
		return result;
	}

	public static String wrapHTML(String body) {
		StringBuilder sb = new StringBuilder();
		// The body is inserted verbatim with no escaping.
		sb.append("<html><head></head><body>").append(body).append("</body></html>");
		return sb.toString();
	}

}
