/*
 * Process-wide base application that hands itself out through get() and turns every uncaught
 * exception into a saved report before the platform's own handling runs. onCreate wraps the
 * previous default handler. A crash writes the trace with device details to a file, shows a toast
 * from a helper thread, passes the path and text to the subclass's upload hook, waits three
 * seconds and then forwards to the old handler. exit() removes the wrapper and shuts down the
 * request pool.
 */
package com.bralaren.framework;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.bralaren.framework.net.engine.ThreadPoolExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Process-wide application. Installs a crash handler that stores the stack trace in a file, toasts
 * getCrashToastText() and hands the file and text to uploadCrashLog before the default handler runs.
 */
public abstract class BaseApplication extends Application
{
	protected static BaseApplication instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static BaseApplication get()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The earlier handler is kept before being replaced, so handleCrash can pass the crash on
		// and exit() can put it back.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable ex)
			{
				handleCrash(thread, ex);
			}
		});
	}

	/**
	 * Drops queued requests and puts the previous crash handler back.
	 */
	public void exit()
	{
		ThreadPoolExecutor.get().shutdown();
		Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
	}

	public abstract BaseConfigure getBaseConfigure();

	public abstract String getCrashToastText();

	public abstract void uploadCrashLog(String filePath, String crashInfo);

	public abstract void sendLocalBroadcast(Intent intent);

	public abstract void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter);

	public abstract void unregisterLocalReceiver(BroadcastReceiver receiver);

	private void handleCrash(Thread thread, Throwable ex)
	{
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// The report is a header such as "time: <millis>\ndevice: <manufacturer> <model>\nsdk:
		// <level>\nthread: main\n", followed by the full stack trace.
		String info = "time: " + System.currentTimeMillis() + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nsdk: " + Build.VERSION.SDK_INT + "\nthread: " + thread.getName() + "\n" + trace;
		// path stays null if the write fails, and uploadCrashLog is still called with the null
		// path and the text.
		String path = null;
		try
		{
			File dir = new File(getFilesDir(), "crash");
			dir.mkdirs();
			// A millisecond timestamp names each file, so a new crash does not overwrite an
			// earlier log.
			File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
			FileOutputStream out = new FileOutputStream(file);
			out.write(info.getBytes("UTF-8"));
			out.close();
			path = file.getAbsolutePath();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The crashed thread may be the main one, so the toast gets a looper of its own.
		Thread toast = new Thread()
		{
			@Override
			public void run()
			{
				Looper.prepare();
				Toast.makeText(BaseApplication.this, getCrashToastText(), Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		};
		// As a daemon, the toast thread never keeps the process alive once the default handler
		// ends it.
		toast.setDaemon(true);
		toast.start();
		uploadCrashLog(path, info);
		// The pause gives the toast time to appear and the upload hook time to start before the
		// default handler, which on Android normally kills the process.
		SystemClock.sleep(3000);
		// If no handler was installed before, nothing runs after the pause and the crashed thread
		// simply ends.
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}
