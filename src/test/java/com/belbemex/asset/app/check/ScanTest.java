/*
 * Drives the scanner's two entries on the main screen end to end. The test logs in and opens the
 * scanner. It then feeds the scanner's camera one made-up preview frame holding a QR or Code 128
 * symbol, and checks which screen the decoded text opens. frame builds the pixel bytes. show
 * reaches the scanner's camera through its mCamera field and hands the frame over as a preview
 * callback, so show needs the preview already running. Both halves of the test start from the same
 * logged-in main activity.
 */
package com.belbemex.asset.app.check;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.ScanActivity;
import com.belbemex.asset.app.activity.check.DetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static com.belbemex.asset.app.check.PlanCheckTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTest
{
	/** A camera preview frame (NV21) whose Y plane shows code on white. */
	static byte[] frame(Camera.Size size, BitMatrix code)
	{
		// NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so a
		// 640x480 preview needs 640*480*3/2 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so the picture carries no colour; the loop below overwrites only
		// the Y plane.
		Arrays.fill(nv21, (byte) 128);
		// Centres the code; a 240-wide matrix in a 640-wide frame starts at x = 200. A code wider
		// than the frame gets a negative offset, and the bounds test below clips it.
		int left = (size.width - code.getWidth()) / 2;
		int top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
			{
				int cx = x - left;
				int cy = y - top;
				boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
				nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		return nv21;
	}

	/** Plays the camera: hands the scanner's open camera a frame holding code. */
	static void show(Activity scan, BitMatrix code)
	{
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		// Fails early if the scanner never started its preview, rather than handing over a frame
		// that would prove nothing.
		assertTrue(shadowOf(camera).isPreviewing());
		shadowOf(camera).invokePreviewCallback(frame(camera.getParameters().getPreviewSize(), code));
	}

	@Test
	public void scannedCodesOpenTheCheckOrTheAssetDetail() throws Exception
	{
		Activity main = logIn("zhangsan", "123456");
		click(main, R.id.rlscancheck);
		Activity scan = follow(main);
		assertTrue(scan instanceof ScanActivity);
		// The plan-check entry must send the check number onward, shown by the scanner finishing
		// and the detail's checkno extra.
		show(scan, new QRCodeWriter().encode("ZC-0005", BarcodeFormat.QR_CODE, 240, 240));
		assertTrue(scan.isFinishing());
		final Activity detail = follow(scan);
		assertTrue(detail instanceof DetailActivity);
		assertEquals("ZC-0005", detail.getIntent().getStringExtra("checkno"));
		// The asset name appears only once the detail has loaded from the server, hence the wait.
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("台式电脑"));
		assertEquals("保存", ((TextView) detail.findViewById(R.id.tvright)).getText().toString());

		click(main, R.id.rlscanasset);
		scan = follow(main);
		BitMatrix label = new Code128Writer().encode("ZC-0001", BarcodeFormat.CODE_128, 240, 60);
		label.rotate90(); // a label held level on the portrait screen reads along the frame's short side
		show(scan, label);
		assertTrue(scan.isFinishing());
		// Reads the intent the scanner started, so the asset detail is checked without being
		// launched.
		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(com.belbemex.asset.app.activity.asset.DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ZC-0001", next.getStringExtra("assetno"));
	}
}
