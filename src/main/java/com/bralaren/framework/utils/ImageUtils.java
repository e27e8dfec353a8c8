/*
 * Turns pictures behind content Uris into bitmaps without loading them at full size, and shrinks
 * them into JPEG files under a byte limit. uri2Bitmap reads the stream twice, once for the
 * dimensions only and once for the pixels, with calculateInSampleSize in between. compress builds
 * on uri2Bitmap, re-encodes in memory until the limit or the floor is met, then writes the bytes
 * to a new cache file.
 */
package com.bralaren.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding pictures at a bounded size, and compressing them to a size bound.
 */
public class ImageUtils {

	private static final String TAG = ImageUtils.class.getSimpleName();
	// compress: decode bound, smallest side it shrinks to, lowest JPEG quality
	private static final int MAX_SIDE = 1600;
	private static final int MIN_SIDE = 200;
	private static final int MIN_QUALITY = 40;

	/**
	 * Decodes the picture at uri, sampled down (by powers of two) to about reqWidth x reqHeight.
	 *
	 * @return the bitmap, or null when it cannot be read or decoded
	 */
	public static Bitmap uri2Bitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		decode(context, uri, options);
		// outWidth stays non-positive when the stream could not be opened or decoded.
		if (options.outWidth <= 0)
			return null;
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// A fresh stream is opened because the first pass consumed the previous one.
		return decode(context, uri, options);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | OutOfMemoryError e) {
			LogUtils.error(TAG, e);
			return null;
		} finally {
			FileUtils.close(in);
		}
	}

	/**
	 * The largest power of two that keeps both decoded sides at least the requested size
	 * (a requested side &lt;= 0 is not bounded).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Example: a 4000x3000 picture with 1000x1000 requested: 2000x1500 passes, but 1000x750
		// fails the height, so the result is 2.
		int sample = 1;
		if (reqWidth <= 0 && reqHeight <= 0)
			return sample;
		while ((reqWidth <= 0 || options.outWidth / (sample * 2) >= reqWidth)
				&& (reqHeight <= 0 || options.outHeight / (sample * 2) >= reqHeight)) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Compresses the picture at source into a JPEG of at most maxBytes: lowers the quality first,
	 * then the size, until it fits. The file is written under getCachePath()/compress.
	 *
	 * @return the Uri of the compressed file, or null when the picture cannot be read or written
	 */
	public static Uri compress(Context context, Uri source, int maxBytes) {
		Bitmap bitmap = uri2Bitmap(context, source, MAX_SIDE, MAX_SIDE);
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality steps 90, 80, 70, 60, 50, 40; only at 40 does each further round scale the
		// bitmap by 3/4 instead.
		int quality = 90;
		while (true) {
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			// Stops when the bytes fit, or when quality is at its floor and the longer side is at
			// most 200 pixels; in that case the result may still exceed maxBytes.
			if (out.size() <= maxBytes || (quality <= MIN_QUALITY
					&& Math.max(bitmap.getWidth(), bitmap.getHeight()) <= MIN_SIDE))
				break;
			if (quality > MIN_QUALITY) {
				quality -= 10;
			} else {
				// Example: a 1600-pixel side goes 1200, 900, 675, 506, 379, 284, 213, 159, then
				// stops on the side floor if it still does not fit.
				Bitmap smaller = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4,
						bitmap.getHeight() * 3 / 4, true);
				// The old bitmap is recycled only after the scaled copy exists.
				bitmap.recycle();
				bitmap = smaller;
			}
		}
		// The encoded bytes are already held in out, so the bitmap is no longer needed.
		bitmap.recycle();
		File dir = new File(FileUtils.getCachePath(), "compress");
		dir.mkdirs();
		File file;
		OutputStream os = null;
		try {
			// createTempFile picks a new name on each call, so earlier results in the folder are
			// kept.
			file = File.createTempFile("photo", ".jpg", dir);
			os = new FileOutputStream(file);
			out.writeTo(os);
		} catch (IOException e) {
			LogUtils.error(TAG, e);
			return null;
		} finally {
			FileUtils.close(os);
		}
		return Uri.fromFile(file);
	}

}
