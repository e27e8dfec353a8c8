/*
 * Sends log lines to Logcat and, when the application's BaseConfigure allows, appends them to a
 * per-day file in the cache directory. Each call looks up the configuration again through
 * BaseApplication, so before the application exists errors reach Logcat only.
 */
package com.bralaren.framework.utils;

import android.util.Log;

import com.bralaren.framework.BaseApplication;
import com.bralaren.framework.BaseConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging: info only in debug mode, errors always; with getIsStorageLog() every logged line is
 * also appended to getCachePath()/log/yyyyMMdd.log.
 */
public class LogUtils {

	public static void info(String tag, String msg) {
		BaseConfigure configure = getConfigure();
		// Without a configuration, info is dropped entirely.
		if (configure == null || !configure.getIsDebug())
			return;
		Log.i(tag, msg);
		store(configure, "I", tag, msg);
	}

	public static void error(String tag, String msg) {
		// String.valueOf makes a null message print as null.
		Log.e(tag, String.valueOf(msg));
		// Errors are stored whatever the debug flag, as long as storage is on.
		store(getConfigure(), "E", tag, msg);
	}

	public static void error(String tag, Throwable t) {
		error(tag, Log.getStackTraceString(t));
	}

	private static BaseConfigure getConfigure() {
		BaseApplication app = BaseApplication.get();
		return app == null ? null : app.getBaseConfigure();
	}

	/**
	 * synchronized so lines from different threads do not interleave in the file.
	 */
	private static synchronized void store(BaseConfigure configure, String level, String tag,
			String msg) {
		if (configure == null || !configure.getIsStorageLog())
			return;
		Date now = new Date();
		// The day in the file name follows the device's default time zone, so a new file starts at
		// local midnight.
		File file = new File(FileUtils.getCachePath(), "log" + File.separator
				+ new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			// Append mode keeps the earlier lines of the same day.
			out = new FileOutputStream(file, true);
			String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
					+ level + "/" + tag + ": " + msg + "\n";
			out.write(line.getBytes("UTF-8"));
		} catch (IOException e) {
			// Logs through Log directly; going through error() here would call store again.
			Log.e(LogUtils.class.getSimpleName(), "store log failed", e);
		} finally {
			FileUtils.close(out);
		}
	}
}
