/*
 * Picker screen whose camera, album and cancel buttons come from the subclass's layout. The camera
 * path has the photo written to a file this screen names itself and keeps that File across
 * recreation. The album path uses the Uri the picker returns. onActivityResult turns either result
 * into a Uri, optionally compresses it, sets the result and finishes.
 */
package com.bralaren.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.bralaren.framework.R;
import com.bralaren.framework.utils.ImageUtils;

import java.io.File;

/**
 * Lets the user take a photo or pick one from the album. With the "compress" extra the picture is
 * re-encoded as JPEG of at most "compressfilesize" bytes (ImageUtils.compress) into a cache file. The picture's Uri is
 * returned with result code 1 (RESULT_FIRST_USER); decodeUri reads it back.
 */
public abstract class PhotoChooserActivity extends BaseActivity
{
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;
	private File mCameraFile;

	protected abstract int getContentViewResId();

	public static Uri decodeUri(Context context, Intent data)
	{
		// The result intent carries the Uri through setData, so reading getData() is all that
		// decoding needs.
		return data.getData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// If the screen was recreated while the camera app ran, the saved File is the only way the
		// result can find the photo.
		if (savedInstanceState != null)
		{
			mCameraFile = (File) savedInstanceState.getSerializable("camerafile");
		}
		setContentView(getContentViewResId());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable("camerafile", mCameraFile);
	}

	@Override
	protected void onBindListener()
	{
		super.onBindListener();
		findViewById(R.id.photochooser_camera).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A timestamped name gives each shot its own file in the picture folder.
				mCameraFile = new File(getPictureDir(), "camera_" + System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		findViewById(R.id.photochooser_album).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// If no app handles ACTION_PICK on the media store, the generic GET_CONTENT
				// chooser for images is used instead.
				if (intent.resolveActivity(getPackageManager()) == null)
				{
					intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
				}
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		});
		findViewById(R.id.photochooser_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or unrelated result returns without finishing, so the chooser stays open for
		// another try.
		if (resultCode != RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM))
		{
			return;
		}
		// When EXTRA_OUTPUT was given, the camera's result intent may carry no data, so the Uri is
		// built from the saved file instead.
		Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(mCameraFile) : data.getData();
		if (getIntent().getBooleanExtra("compress", false))
		{
			// The size limit defaults to 0 when the extra is missing. A null return from compress
			// leads to finishing without a result.
			uri = ImageUtils.compress(this, uri, getIntent().getIntExtra("compressfilesize", 0));
		}
		// Without a Uri the screen finishes with no result set, so the caller receives
		// RESULT_CANCELED.
		if (uri != null)
		{
			setResult(RESULT_FIRST_USER, new Intent().setData(uri));
		}
		finish();
	}

	private File getPictureDir()
	{
		// The external cache is used when getExternalCacheDir() returns one; otherwise the
		// internal cache is used.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File pictures = new File(dir, "photochooser");
		pictures.mkdirs();
		return pictures;
	}
}
