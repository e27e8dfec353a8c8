/*
 * Drives PhotoActivity's six picture slots end to end. png writes test images, and post uploads
 * one through CommonModel. MediaProvider answers the media scan the camera path triggers. pick
 * plays the photo chooser and the gallery or camera behind it, then hands results back by hand.
 * The test uploads from camera and album, deletes one picture and checks what reaches the detail
 * screen. MediaProvider must be registered before a camera pick, because pick reads the file path
 * it recorded.
 */
package com.belbemex.asset.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.PhotoChooserActivity;
import com.belbemex.asset.app.activity.PhotoActivity;
import com.belbemex.asset.app.activity.asset.DetailActivity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.app.model.CommonModel;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PhotoActivity's six slots, each picking through the photo chooser, uploading and deleting. */
public class PhotoUploadTest extends AppTest
{
	/** A PNG of random pixels (hard to compress) written where the gallery or camera app would keep it. */
	public static Uri png(String name, int w, int h) throws Exception
	{
		// The seed is the name's hash, so a name always gives the same image. Random pixels barely
		// compress, so 1400 by 1000 stays well above 512 KB as a PNG.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(name.hashCode());
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, random.nextInt(0x1000000));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(img, "png", file);
		return Uri.fromFile(file);
	}

	/** Uploads a picture through CommonModel.postPicture; returns what the parser made of the answer. */
	public static Entity<PictureEntity> post(long asset, long plan, String name) throws Exception
	{
		final List<Entity<PictureEntity>> done = new ArrayList<Entity<PictureEntity>>();
		// The callback only collects the answer; waitFor polls until onFinish has run once.
		new CommonModel(null).postPicture(asset, plan, png(name, 60, 40), new Callback<PictureEntity>()
		{
			@Override
			public void onFinish(Entity<PictureEntity> entity)
			{
				done.add(entity);
			}
		});
		waitFor(() -> !done.isEmpty());
		return done.get(0);
	}

	/** The device's media provider: it scans the camera's file:// output (targetSdk 22) into a content Uri of that file. */
	public static class MediaProvider extends ContentProvider
	{
		/**
		 * Shared with pick: the file the camera is told to write, set when the chooser's scan call
		 * arrives.
		 */
		static File scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			// The argument is taken as a file path and remembered. The answer is always the
			// content Uri with id 1 under EXTRA_STREAM.
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
			return out;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		/**
		 * The remaining provider operations return null or 0; only call is used by the chooser's
		 * camera path.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	static View slot(Activity photo, int index)
	{
		// The slots are the children, in order, of the first child of uvupload.
		return ((ViewGroup) ((ViewGroup) photo.findViewById(R.id.uvupload)).getChildAt(0)).getChildAt(index);
	}

	/** Taps a slot, picks `image` in the chooser from the album or the camera (played here), and waits for the upload. */
	public static void pick(Activity photo, int index, boolean camera, Uri image) throws Exception
	{
		final ImageView pic = slot(photo, index).findViewById(R.id.imgpic);
		pic.performClick();
		// Tapping an empty picture starts the chooser for a result, with the chooser's own request
		// code.
		ShadowActivity.IntentForResult chooserStart = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(PhotoChooserActivity.REQUESTCODE_PHOTOCHOOSER, chooserStart.requestCode);
		Activity chooser = start(PhotoChooserActivity.class, chooserStart.intent);
		click(chooser, camera ? R.id.photochooser_camera : R.id.photochooser_album);
		ShadowActivity.IntentForResult app = shadowOf(chooser).getNextStartedActivityForResult();
		if (camera)
		{
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.intent.getAction());
			assertEquals(MediaStore.AUTHORITY, ((Uri) app.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
			// The chooser's output Uri under the MediaStore authority has already reached
			// MediaProvider.call, so scanned holds the target file. The image is copied there, and
			// RESULT_OK comes with no data, because the output location was given in the request.
			Files.copy(new File(image.getPath()).toPath(), MediaProvider.scanned.toPath(), StandardCopyOption.REPLACE_EXISTING);
			shadowOf(chooser).receiveResult(app.intent, Activity.RESULT_OK, null);
		}
		else
		{
			assertEquals("image/*", app.intent.getType());
			// The album path returns the picked image as the result's data Uri.
			shadowOf(chooser).receiveResult(app.intent, Activity.RESULT_OK, new Intent().setData(image));
		}
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(chooser).getResultCode());
		// The chooser answers with RESULT_FIRST_USER, and that result is passed to PhotoActivity
		// by hand, under the intent it started.
		shadowOf(photo).receiveResult(chooserStart.intent, Activity.RESULT_FIRST_USER, shadowOf(chooser).getResultIntent());
		// A slot's tag is set to its PictureEntity once the upload has answered, so the tag marks
		// the end of the pick.
		waitFor(() -> pic.getTag() != null);
	}

	@Test
	public void sixSlotsPickUploadDeleteAndHandBack() throws Exception
	{
		// Registers the provider under MediaStore's authority so the camera path's scan call
		// reaches it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		DetailActivity detail = AssetDetailTest.openFromList(R.id.rluploadpic, "ZC-0006");
		((ViewGroup) ((ViewGroup) detail.findViewById(R.id.lstpic)).getChildAt(0)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult add = shadowOf(detail).getNextStartedActivityForResult();
		final PhotoActivity photo = start(PhotoActivity.class, add.intent);
		assertEquals(6, ((ViewGroup) ((ViewGroup) photo.findViewById(R.id.uvupload)).getChildAt(0)).getChildCount());

		// The camera's picture is too big for the 512 KB bound: the uploaded copy is a JPEG within it.
		pick(photo, 0, true, png("camera.png", 1400, 1000));
		// The source file exceeds 512 KB, so the upload must have been compressed to fit.
		assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png").length() > 1024 * 512);
		Map<String, Object> first = server.rows("Pics").get(0);
		// An asset picture carries BusinessType 7 and the asset's id, 6.
		assertEquals("7", first.get("BusinessType"));
		assertEquals(6L, ((Number) first.get("AssetId")).longValue());
		PictureEntity shown = (PictureEntity) slot(photo, 0).findViewById(R.id.imgpic).getTag();
		byte[] uploaded;
		try (InputStream in = new URL(shown.pic).openStream())
		{
			uploaded = in.readAllBytes();
		}
		// The downloaded copy is within 512 KB and starts with 0xFF 0xD8, the JPEG start marker.
		assertTrue(uploaded.length <= 1024 * 512 && (uploaded[0] & 0xff) == 0xff && (uploaded[1] & 0xff) == 0xd8);
		assertNotNull(((ImageView) slot(photo, 0).findViewById(R.id.imgpic)).getDrawable());
		assertTrue(slot(photo, 0).findViewById(R.id.imgdel).isShown());

		pick(photo, 1, false, png("album.png", 300, 200));
		assertEquals(2, server.rows("Pics").size());

		// Deleting slot 0 removes its picture on the server and empties the slot.
		slot(photo, 0).findViewById(R.id.imgdel).performClick();
		// Deletion answers asynchronously; the slot's tag goes back to null when it is done.
		waitFor(() -> slot(photo, 0).findViewById(R.id.imgpic).getTag() == null);
		assertEquals(1, server.rows("Pics").size());
		assertFalse(slot(photo, 0).findViewById(R.id.imgdel).isShown());

		// Leaving hands the uploaded picture back to the detail screen's strip.
		photo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(photo.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		ArrayList<?> back = (ArrayList<?>) shadowOf(photo).getResultIntent().getSerializableExtra("uploadpictures");
		assertEquals(1, back.size());
		// The one row left on the server is slot 1's picture, the same one handed back.
		assertEquals(((Number) server.rows("Pics").get(0).get("PicId")).longValue(), ((PictureEntity) back.get(0)).id);
		// The result is passed to the detail screen by hand; its strip then shows the one picture.
		shadowOf(detail).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
		settle();
		assertEquals(1, AssetDetailTest.strip(detail).size());
	}
}
