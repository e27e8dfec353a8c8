/*
 * Camera scanner that opens the camera in onResume, releases it in onPause, and tries to decode
 * every preview frame until one succeeds. The camera and the preview surface can become ready in
 * either order, so onResume and surfaceCreated each attach the display when the other side is
 * already there. After the first decode, mDecoded stops further frames and keeps onResume from
 * reopening the camera. The result and a thumbnail of the decoded frame then go to the subclass.
 */
package com.bralaren.framework.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bralaren.framework.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Barcode/QR scanner: shows the camera preview in the SurfaceView R.id.preview_view of getLayoutResId(),
 * decodes every preview frame (NV21) with zxing and hands the first result to onDecodeFinish.
 */
public abstract class ZXingCaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback
{
	private final MultiFormatReader mReader = new MultiFormatReader();
	private Camera mCamera;
	private Camera.Size mPreviewSize;
	private SurfaceHolder mHolder;
	private boolean mSurfaceReady;
	private boolean mDecoded;
	private boolean mPortrait;

	protected abstract int getLayoutResId();

	protected abstract void onDecodeFinish(Result result, Bitmap barcode);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Once a code is read, coming back to the screen leaves the camera closed.
		if (mDecoded)
		{
			return;
		}
		try
		{
			// If open() fails it throws a RuntimeException; the toast is shown and mCamera stays
			// null, so onPause and surfaceCreated skip it.
			mCamera = Camera.open();
		}
		catch (RuntimeException e)
		{
			showToastMessage(getString(R.string.fw_zxing_camera_error));
			return;
		}
		// The preview size is read once. Frames arrive at this size, and onPreviewFrame relies on
		// it for width and height.
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		mPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (mPortrait)
		{
			// Only the on-screen display is turned; frames still arrive unrotated, which is why
			// onPreviewFrame rotates them itself.
			mCamera.setDisplayOrientation(90);
		}
		if (mSurfaceReady)
		{
			setPreviewDisplay();
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	@Override
	protected void onPause()
	{
		releaseCamera();
		super.onPause();
	}

	private void releaseCamera()
	{
		if (mCamera != null)
		{
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void setPreviewDisplay()
	{
		try
		{
			mCamera.setPreviewDisplay(mHolder);
		}
		catch (IOException e)
		{
			showToastMessage(getString(R.string.fw_zxing_camera_error));
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (mDecoded)
		{
			return;
		}
		int width = mPreviewSize.width;
		int height = mPreviewSize.height;
		if (mPortrait)
		{
			// the preview shows the frame turned by 90 degrees: turn its Y plane alike, so codes read as the user sees them
			byte[] turned = new byte[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					turned[x * height + height - 1 - y] = data[y * width + x];
			data = turned;
			width = height;
			height = mPreviewSize.width;
		}
		// Only the luminance bytes are read, so the chroma bytes after them in the NV21 buffer are
		// ignored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result;
		try
		{
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		}
		catch (ReaderException e)
		{
			return;
		}
		finally
		{
			// The reader is reset after every frame, whether or not that frame decoded.
			mReader.reset();
		}
		// The flag is set before the camera is released, so frames that are still queued return at
		// once.
		mDecoded = true;
		releaseCamera();
		// The thumbnail is rendered from the same luminance source, so it is a greyscale,
		// scaled-down copy of the frame that was decoded.
		int[] pixels = source.renderThumbnail();
		Bitmap barcode = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		onDecodeFinish(result, barcode);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mSurfaceReady = true;
		if (mCamera != null)
		{
			setPreviewDisplay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Clearing the flag makes the next onResume wait for surfaceCreated before it attaches the
		// display.
		mSurfaceReady = false;
	}
}
