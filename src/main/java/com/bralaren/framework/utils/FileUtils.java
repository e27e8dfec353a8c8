/*
 * Reads and writes UTF-8 text files under the app cache directory, and deletes file trees. Reads
 * return null and writes return false on failure, logging the exception through LogUtils. close()
 * is the quiet-close helper that ImageUtils and LogUtils also call.
 */
package com.bralaren.framework.utils;

import android.content.Context;

import com.bralaren.framework.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写，缓存目录下的相对路径
 */
public class FileUtils {

	private static final String TAG = FileUtils.class.getSimpleName();

	/**
	 * @return the app's cache directory (absolute path)
	 */
	public static String getCachePath() {
		return BaseApplication.get().getCacheDir().getAbsolutePath();
	}

	/**
	 * @return the UTF-8 content of getCachePath()/relPath, or null when it cannot be read
	 */
	public static String getStringFromCachePath(String relPath) {
		File file = new File(getCachePath(), relPath);
		// A missing path or a directory returns null before any stream is opened.
		if (!file.isFile())
			return null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogUtils.error(TAG, e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Writes content (UTF-8) to getCachePath()/relPath, creating its folders; the file is replaced
	 * whole, so a reader never sees half of it.
	 */
	public static boolean saveString2CachePath(String content, String relPath) {
		File file = new File(getCachePath(), relPath);
		File parent = file.getParentFile();
		// The folders are created only when absent; if mkdirs fails, nothing is written.
		if (!parent.isDirectory() && !parent.mkdirs())
			return false;
		OutputStream out = null;
		File tmp = null;
		try {
			// The temp file sits in the target's own folder, so the rename stays within one
			// filesystem.
			tmp = File.createTempFile(file.getName(), ".tmp", parent);
			out = new FileOutputStream(tmp);
			out.write(content.getBytes("UTF-8"));
			// Closing before the rename flushes every byte; setting out to null stops the finally
			// block from closing it a second time.
			out.close();
			out = null;
			return tmp.renameTo(file);
		} catch (IOException e) {
			LogUtils.error(TAG, e);
			return false;
		} finally {
			close(out);
			// After a successful rename the temp path no longer exists, so this deletes only a
			// temp file left by a failed write or rename.
			if (tmp != null && tmp.exists())
				tmp.delete();
		}
	}

	/**
	 * Deletes a file or a folder with everything in it.
	 */
	public static void removeFolder(Context context, String path) {
		delete(new File(path));
	}

	/**
	 * listFiles returns null for a plain file, so files go straight to delete; children are
	 * removed first because File.delete fails on a non-empty directory.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Package-private so the other utils classes can share it; a null stream is ignored.
	 */
	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
