/*
 * Tests three rules of picture upload in isolation. First, the multipart body that Entity builds,
 * where the image stays a Uri until sending. Second, PostPictureParser's rule that an answer is ok
 * only with a nonzero PicId and both image URLs, checked on literal strings and then on real
 * uploads. Third, ImageUtils.compress's size bound, its lower limit, and null for an unreadable
 * source.
 */
package com.belbemex.asset.app;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.asset.app.parser.PostPictureParser;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.net.http.PostType;
import com.bralaren.framework.utils.ImageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules under picture upload: the multipart body, the upload answer's ok rule, the compression bound. */
public class PictureRulesTest extends AppTest
{
	private static byte[] read(Uri uri) throws Exception
	{
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri))
		{
			return in.readAllBytes();
		}
	}

	@Test
	public void multipartBodyHasEveryFieldAndTheUrisBytes() throws Exception
	{
		Uri image = PhotoUploadTest.png("part.png", 50, 40);
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("BusinessType", 7);
		data.put("AssetId", 6L);
		data.put("PlanId", 0L);
		data.put("Image", image);
		Entity<PictureEntity> entity = new Entity<PictureEntity>();
		entity.setPostType(PostType.MULTIPART);
		entity.setPostData(data);

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The parts mix byte arrays with the image Uri itself, which is read only when sent; the
		// declared length must still count the file's bytes.
		for (Object item : entity.getPostBytes())
			body.write(item instanceof Uri ? read((Uri) item) : (byte[]) item);
		assertEquals(body.size(), entity.getContentLength());
		assertTrue(entity.getPostBytes().contains(image));

		// ISO-8859-1 maps each byte to one char, so the PNG's binary bytes survive the string
		// comparison.
		String text = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
		String b = "--" + entity.getBoundary();
		assertFalse(entity.getBoundary().isEmpty());
		assertTrue(text.startsWith(b + "\r\n"));
		assertTrue(text.endsWith("\r\n" + b + "--\r\n"));
		// Six pieces: the empty text before the first boundary, the four parts, and the closing
		// dashes after the last boundary.
		assertEquals(6, text.split(b, -1).length);
		for (String field : new String[] { "BusinessType\"\r\n\r\n7\r\n", "AssetId\"\r\n\r\n6\r\n", "PlanId\"\r\n\r\n0\r\n" })
			assertTrue(text.contains(b + "\r\nContent-Disposition: form-data; name=\"" + field));
		// The file part takes its file name from the Uri and declares image/jpeg, even for this
		// PNG.
		String fileHead = b + "\r\nContent-Disposition: form-data; name=\"Image\"; filename=\"part.png\"\r\nContent-Type: image/jpeg\r\n\r\n";
		int start = text.indexOf(fileHead) + fileHead.length();
		byte[] png = Files.readAllBytes(new File(image.getPath()).toPath());
		// If the header were missing, indexOf's -1 would make start one less than the header's
		// length; this excludes that.
		assertTrue(start > fileHead.length() - 1);
		// The file's bytes appear unchanged, followed by CRLF.
		assertEquals(new String(png, StandardCharsets.ISO_8859_1) + "\r\n", text.substring(start, start + png.length + 2));
	}

	@Test
	public void uploadIsOkOnlyWithAnIdAndBothUrls() throws Exception
	{
		// Each fails one rule: PicId 0, a missing small URL, a missing full URL, a non-200 code,
		// and text that is not JSON.
		String[] notOk = { "{\"Code\":\"200\",\"PicId\":0,\"ImageUrl\":\"u\",\"ImageUrl_S\":\"s\"}",
				"{\"Code\":\"200\",\"PicId\":5,\"ImageUrl\":\"u\"}", "{\"Code\":\"200\",\"PicId\":5,\"ImageUrl_S\":\"s\"}",
				"{\"Code\":\"409\",\"Msg\":\"x\"}", "<html>" };
		for (String answer : notOk)
		{
			PostPictureParser parser = new PostPictureParser();
			parser.parseData(answer);
			assertFalse(answer, parser.getIsOk());
		}
		PostPictureParser parser = new PostPictureParser();
		// An answer with no Code field is still ok when the id and both URLs are present.
		PictureEntity ok = parser.parseData("{\"PicId\":5,\"ImageUrl\":\"u\",\"ImageUrl_S\":\"s\"}");
		assertTrue(parser.getIsOk());
		assertEquals(5, ok.id);
		assertEquals("u", ok.pic);
		assertEquals("s", ok.pic_s);

		// Real answers: a check picture (BusinessType 3) for the open plan 1, an asset picture (7), and
		// a refused one (the record of ended plan 2 is confirmed).
		UserEntity.get().id = "zhangsan";
		UserEntity.get().password = "123456";
		Entity<PictureEntity> check = PhotoUploadTest.post(1, 1, "check.png");
		Entity<PictureEntity> asset = PhotoUploadTest.post(1, 0, "asset.png");
		Entity<PictureEntity> refused = PhotoUploadTest.post(6, 2, "refused.png");
		assertTrue(check.getParser().getIsOk() && asset.getParser().getIsOk());
		assertFalse(refused.getParser().getIsOk());
		// Only two rows: the refused upload added none.
		assertEquals(2, server.rows("Pics").size());
		Map<String, Object> row = server.rows("Pics").get(0);
		// Plan id 1 produced BusinessType 3, and plan 0 produced 7.
		assertEquals("3", row.get("BusinessType"));
		assertEquals(1L, ((Number) row.get("PlanId")).longValue());
		assertEquals(check.getParsedData().id, ((Number) row.get("PicId")).longValue());
		assertEquals("7", server.rows("Pics").get(1).get("BusinessType"));

		// A picture whose file is gone before it is sent: an error, not a request without the picture.
		Uri gone = PhotoUploadTest.png("gone.png", 10, 10);
		// The file is deleted right after being written, so the Uri points at nothing when the
		// upload reads it.
		assertTrue(new File(gone.getPath()).delete());
		final String[] end = new String[1];
		new CommonModel(null).postPicture(1, 0, gone, new Callback<PictureEntity>()
		{
			@Override
			public void onFinish(Entity<PictureEntity> entity)
			{
				end[0] = "finish";
			}

			@Override
			public void onError(Entity<PictureEntity> entity)
			{
				end[0] = "error";
			}
		});
		// Whichever callback runs sets the marker; the test requires onError.
		waitFor(() -> end[0] != null);
		assertEquals("error", end[0]);
		// No request reached the server: the row count is unchanged.
		assertEquals(2, server.rows("Pics").size());
	}

	@Test
	public void compressionKeepsWithinTheBoundDownToItsFloor() throws Exception
	{
		Uri big = PhotoUploadTest.png("big.png", 1000, 800);
		// A 100 KB bound on a large random image gives a JPEG within it, with width reduced below
		// 1000.
		Uri within = ImageUtils.compress(RuntimeEnvironment.getApplication(), big, 100 * 1024);
		byte[] jpeg = read(within);
		assertTrue(jpeg.length <= 100 * 1024 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
		assertTrue(size(within).outWidth < 1000);

		Uri small = PhotoUploadTest.png("small.png", 300, 200);
		// An image already within 512 KB keeps its full width of 300.
		assertEquals(300, size(ImageUtils.compress(RuntimeEnvironment.getApplication(), small, 512 * 1024)).outWidth);

		// A bound no picture can meet stops at the floor (quality 40, 200 px) instead of looping.
		BitmapFactory.Options floor = size(ImageUtils.compress(RuntimeEnvironment.getApplication(), big, 1));
		// With a one-byte bound, compression stops at its limit; the width ends above 100 and at
		// most 200.
		assertTrue(floor.outWidth <= 200 && floor.outWidth > 100);
		// An unreadable source gives null instead of an error.
		assertSame(null, ImageUtils.compress(RuntimeEnvironment.getApplication(), Uri.fromFile(new File("/nonexistent.png")), 1024));
	}

	private static BitmapFactory.Options size(Uri uri) throws Exception
	{
		assertNotNull(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image's dimensions are decoded, not its pixels.
		options.inJustDecodeBounds = true;
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri))
		{
			BitmapFactory.decodeStream(in, null, options);
		}
		return options;
	}
}
