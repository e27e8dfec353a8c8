/*
 * Singleton loader bound to the application context. loadImage runs on the main thread: it works
 * out a target size, tries the memory cache under a key made of the URL and that size, records the
 * URL the view now wants and queues a job. The job waits while paused, checks that the view still
 * wants that URL, fetches from disk or network, decodes and caches the bitmap, then posts back to
 * the main thread for a final check before setting it. mWanted is the shared state that lets
 * outdated jobs drop out when a view is reused for another URL.
 */
package com.bralaren.framework.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralaren.framework.BaseApplication;
import com.bralaren.framework.utils.ImageUtils;
import com.bralaren.framework.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from http(s) URLs into ImageViews: memory LruCache (decoded at the view's size),
 * then the disk cache getCacheDir()/images, then a download on its own small thread pool. The
 * bitmap is set on the main thread only if the view still wants that URL. While paused
 * (setPauseWork(true), e.g. a list flinging) downloads wait.
 */
public class ImageFetcher {

	private static final String TAG = ImageFetcher.class.getSimpleName();

	private static ImageFetcher mInstance;

	private final Context mContext;
	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskDir;
	private final DisplayMetrics mMetrics;
	/**
	 * Three daemon threads: at most three fetches run at once, and queued jobs never keep the
	 * process alive.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// the URL each view waits for
	private final Map<ImageView, String> mWanted = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * mPauseWork is only read or written while holding mPauseLock, and setPauseWork(false) wakes
	 * every waiting job.
	 */
	private final Object mPauseLock = new Object();
	private boolean mPauseWork = false;

	public static synchronized ImageFetcher get() {
		if (mInstance == null)
			mInstance = new ImageFetcher(BaseApplication.get());
		return mInstance;
	}

	private ImageFetcher(Context context) {
		mContext = context;
		// The budget is an eighth of the maximum heap, counted in bytes because sizeOf returns
		// byte counts. For example, a 256 MB heap allows 32 MB of bitmaps, and a 1080x1920
		// ARGB_8888 bitmap takes about 8 MB of that.
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mDiskDir = new File(context.getCacheDir(), "images");
		mMetrics = context.getResources().getDisplayMetrics();
	}

	public void setPauseWork(boolean pause) {
		synchronized (mPauseLock) {
			mPauseWork = pause;
			if (!pause)
				mPauseLock.notifyAll();
		}
	}

	public void loadImage(String url, ImageView view) {
		loadImage(url, view, 0, 0);
	}

	/**
	 * Call on the main thread. A resource id of 0 means no placeholder (the view is cleared while
	 * loading, left as is on error).
	 */
	public void loadImage(final String url, ImageView view, int loadingResId,
			final int errorResId) {
		if (TextUtils.isEmpty(url)) {
			// The pending want is dropped, so a job still running for the view's old URL will not
			// overwrite it.
			mWanted.remove(view);
			if (errorResId != 0)
				view.setImageResource(errorResId);
			return;
		}
		final int width = targetSize(view.getWidth(), view.getLayoutParams(), true);
		final int height = targetSize(view.getHeight(), view.getLayoutParams(), false);
		// The size is part of the key (for example "<url>#540x960"), so the same URL decoded for
		// another size is a separate cache entry.
		final String key = url + "#" + width + "x" + height;
		Bitmap cached = mMemoryCache.get(key);
		if (cached != null) {
			mWanted.remove(view);
			view.setImageBitmap(cached);
			return;
		}
		// If this URL is already loading for this view, a repeated call starts no second job and
		// leaves the current placeholder in place.
		if (url.equals(mWanted.get(view)))
			return;
		mWanted.put(view, url);
		if (loadingResId != 0)
			view.setImageResource(loadingResId);
		else
			view.setImageDrawable(null);
		// The job holds only a weak reference, so a queued download does not keep a finished
		// screen's view alive.
		final WeakReference<ImageView> ref = new WeakReference<ImageView>(view);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				waitIfPaused();
				ImageView target = ref.get();
				// The job is skipped if the view was collected or asked for another URL while it
				// waited.
				if (target == null || !url.equals(mWanted.get(target)))
					return;
				final Bitmap bitmap = fetch(url, key, width, height);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageView target = ref.get();
						// The check runs again on the main thread because loadImage may have
						// pointed the view at another URL during the fetch; only the most recently
						// requested URL is drawn.
						if (target == null || !url.equals(mWanted.get(target)))
							return;
						// The entry is removed first, so a later loadImage with the same URL is
						// not mistaken for a load still in progress.
						mWanted.remove(target);
						if (bitmap != null)
							target.setImageBitmap(bitmap);
						else if (errorResId != 0)
							target.setImageResource(errorResId);
					}
				});
			}
		});
	}

	/**
	 * The order is measured size, then fixed layout size, then screen size. For example, a view
	 * that is not laid out yet with width MATCH_PARENT (-1) falls through to the screen width,
	 * while a fixed width of 200 gives 200.
	 */
	private int targetSize(int measured, ViewGroup.LayoutParams params, boolean width) {
		if (measured > 0)
			return measured;
		int fixed = params == null ? 0 : (width ? params.width : params.height);
		if (fixed > 0)
			return fixed;
		return width ? mMetrics.widthPixels : mMetrics.heightPixels;
	}

	private void waitIfPaused() {
		synchronized (mPauseLock) {
			while (mPauseWork) {
				try {
					mPauseLock.wait();
				} catch (InterruptedException e) {
					// The interrupt flag is restored and the wait abandoned, so the job goes on
					// loading even though work is paused.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private Bitmap fetch(String url, String key, int width, int height) {
		// The disk copy is stored full size under the URL's digest, while the memory cache holds
		// one decode per target size.
		File file = new File(mDiskDir, md5(url));
		if (!file.isFile() && !download(url, file))
			return null;
		Bitmap bitmap = ImageUtils.uri2Bitmap(mContext, Uri.fromFile(file), width, height);
		if (bitmap != null)
			mMemoryCache.put(key, bitmap);
		else
			file.delete();
		return bitmap;
	}

	private boolean download(String url, File file) {
		if (!mDiskDir.isDirectory() && !mDiskDir.mkdirs())
			return false;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any status other than 200 fails the load without touching the disk.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.error(TAG, "load " + url + " response code " + conn.getResponseCode());
				return false;
			}
			// The download goes to a temp file in the same folder and is then renamed, so a
			// half-written file never appears under the name that fetch checks with isFile.
			tmp = File.createTempFile("img", ".tmp", mDiskDir);
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			// out is set to null after the explicit close, so the finally block does not close it
			// twice; a failing close goes to the catch instead.
			out = null;
			return tmp.renameTo(file);
		} catch (IOException | ClassCastException e) {
			LogUtils.error(TAG, e);
			return false;
		} finally {
			close(in);
			close(out);
			// After a successful rename the temp file no longer exists, so this only removes what
			// a failed copy or rename left behind.
			if (tmp != null && tmp.exists())
				tmp.delete();
			if (conn != null)
				conn.disconnect();
		}
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// %032x pads with leading zeros, so a digest whose first bytes are zero still gives a
			// 32-character name.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | IOException e) {
			// If the digest cannot be made, the decimal hashCode of the URL is used as the file
			// name instead.
			return String.valueOf(s.hashCode());
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
