/*
 * Drives DetailActivity end to end against the AssetServer that AppTest starts. openFromList logs
 * in, opens a list from the main screen, scrolls to the row with a given asset number and taps it.
 * The tests then check the shown texts, the claim action, the history and stocktake tabs, the
 * picture strip and opening by number. Texts come only from shown views, so a collapsed section or
 * a hidden button counts as absent. Server rows are read back to confirm what the screen changed.
 */
package com.belbemex.asset.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.ZoomImageActivity;
import com.belbemex.asset.app.activity.PhotoActivity;
import com.belbemex.asset.app.activity.asset.DetailActivity;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.AssetEntity;
import com.belbemex.asset.widget.BlankView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The asset detail, opened from a row of the upload-pic list (claimable assets) or by a scanned code. */
public class AssetDetailTest extends AppTest
{
	static <V extends View> List<V> views(View root, Class<V> cls)
	{
		List<V> out = new ArrayList<V>();
		// isShown also checks every ancestor, and a subtree that is not shown is never searched.
		if (root.isShown() && cls.isInstance(root))
			out.add(cls.cast(root));
		if (root.isShown() && root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
		return out;
	}

	static List<String> texts(View root)
	{
		List<String> out = new ArrayList<String>();
		for (TextView tv : views(root, TextView.class))
			out.add(tv.getText().toString());
		return out;
	}

	static List<String> texts(Activity activity)
	{
		return texts(activity.getWindow().getDecorView());
	}

	/** Logs zhangsan in from the launcher, opens a list from the index tab (`entry`) and taps the row of asset `no`. */
	static DetailActivity openFromList(int entry, String no) throws Exception
	{
		Activity main = logIn("zhangsan", "123456");
		settle();
		click(main, entry);
		final Activity list = follow(main);
		// The lookup is repeated on each check because at first no shown ListView may exist inside
		// lstasset.
		waitFor(() -> !views(list.findViewById(R.id.lstasset), ListView.class).isEmpty()
				&& views(list.findViewById(R.id.lstasset), ListView.class).get(0).getCount() > 1);
		ListView rows = views(list.findViewById(R.id.lstasset), ListView.class).get(0);
		// setSelection scrolls the matching row into view, and settle then lets the list lay it
		// out so the row is among the touchables.
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItemAtPosition(i) instanceof AssetEntity && no.equals(((AssetEntity) rows.getItemAtPosition(i)).no))
				rows.setSelection(i);
		settle();
		// The row is found by its text rather than its position, and every touchable whose texts
		// include the number is clicked.
		for (View row : rows.getTouchables())
			if (texts(row).contains(no))
				row.performClick();
		final DetailActivity detail = (DetailActivity) follow(list);
		waitFor(() -> texts(detail).contains(no));
		return detail;
	}

	/** The shown items of the picture strip after its add icon. */
	public static List<View> strip(Activity detail)
	{
		List<View> out = new ArrayList<View>();
		// Child 0 of the strip's inner group is the add icon, so counting starts at 1 and hidden
		// items are left out.
		ViewGroup items = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.lstpic)).getChildAt(0);
		for (int i = 1; i < items.getChildCount(); i++)
			if (items.getChildAt(i).getVisibility() == View.VISIBLE)
				out.add(items.getChildAt(i));
		return out;
	}

	@Test
	public void detailTabsClaimAndPictures() throws Exception
	{
		final DetailActivity detail = openFromList(R.id.rluploadpic, "ZC-0009");
		List<String> shown = texts(detail);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("基本信息", "历史记录", "盘点记录", "ZC-0009", "P2422H", "戴尔", "电脑", "闲置", "赵六")));
		// The extra fields are collapsed at first. tvmore expands them, and a second tap hides
		// them and restores the expand label.
		assertFalse(shown.contains("2022-10-10"));
		click(detail, R.id.tvmore);
		assertTrue(texts(detail).containsAll(Arrays.asList(string(R.string.asset_close), "2022-10-10", "1299.0", "华信科技")));
		click(detail, R.id.tvmore);
		assertEquals(string(R.string.asset_expand), ((TextView) detail.findViewById(R.id.tvmore)).getText().toString());
		assertFalse(texts(detail).contains("2022-10-10"));

		// Claim: its toast, then the title bar's 领用 goes; a later read shows the user and the 领用 log.
		assertEquals("领用", ((TextView) detail.findViewById(R.id.tvright)).getText().toString());
		click(detail, R.id.tvright);
		waitFor(() -> "领用成功".equals(lastToast()));
		assertFalse(detail.findViewById(R.id.tvright).isShown());
		// The claim must have written the logged-in user into UsingUser of row 8 in the server's
		// Assets table.
		assertEquals("zhangsan", server.rows("Assets").get(8).get("UsingUser"));
		detail.findViewById(R.id.tab03).performClick();
		waitFor(() -> texts(detail).containsAll(Arrays.asList("2024年度资产盘点", "正常", "张三")));

		// A picture added through PhotoActivity goes to the front of the strip.
		detail.findViewById(R.id.tab01).performClick();
		settle();
		// A picture is stored for the asset through PhotoUploadTest.post, outside this screen, and
		// its id is kept to tell it apart later. The detail is reopened from the rlmyasset entry
		// so the strip loads it.
		long old = PhotoUploadTest.post(9, 0, "old.png").getParsedData().id;
		detail.finish();
		final DetailActivity again = openFromList(R.id.rlmyasset, "ZC-0009");
		assertTrue(texts(again).containsAll(Arrays.asList("在用", "张三", "技术部")));
		assertFalse(again.findViewById(R.id.tvright).isShown());
		again.findViewById(R.id.tab02).performClick();
		waitFor(() -> texts(again).containsAll(Arrays.asList("领用", "张三领用了该资产")));
		again.findViewById(R.id.tab01).performClick();
		settle();
		assertEquals(1, strip(again).size());
		((ViewGroup) ((ViewGroup) again.findViewById(R.id.lstpic)).getChildAt(0)).getChildAt(0).performClick();
		// The add icon starts PhotoActivity for a result. Robolectric does not deliver results on
		// its own, so the test runs PhotoActivity with that intent, finishes it and passes its
		// result back through receiveResult.
		ShadowActivity.IntentForResult add = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(ContextConstant.REQUESTCODE_UPLOADPHOTO, add.requestCode);
		PhotoActivity photo = start(PhotoActivity.class, add.intent);
		PhotoUploadTest.pick(photo, 0, false, PhotoUploadTest.png("new.png", 300, 200));
		photo.finish();
		shadowOf(again).receiveResult(add.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		settle();
		// The new picture comes first, which leaves the old one at index 1.
		assertEquals(2, strip(again).size());

		// Tapping the old picture opens it full screen; its delete icon removes it on the server, then from the strip.
		strip(again).get(1).findViewById(R.id.imgpic).performClick();
		final ZoomImageActivity zoom = (ZoomImageActivity) follow(again);
		waitFor(() -> ((ImageView) zoom.findViewById(R.id.zoomimageview_imageview)).getDrawable() != null);
		// The counter reads 2/2 because the old picture is the second of two.
		assertEquals("2/2", ((TextView) zoom.findViewById(R.id.zoomimageview_floatlayer)).getText().toString());
		strip(again).get(1).findViewById(R.id.imgdel).performClick();
		waitFor(() -> string(R.string.delpicture_succ).equals(lastToast()));
		assertEquals(1, strip(again).size());
		assertEquals(1, server.rows("Pics").size());
		// The one picture left on the server must not be the old one.
		assertTrue(old != ((Number) server.rows("Pics").get(0).get("PicId")).longValue());
	}

	@Test
	public void scannedCodeLoadsByNumberOrShowsBlank() throws Exception
	{
		// openFromList is used here only to log in. The details below are started directly from an
		// intent that carries assetno.
		openFromList(R.id.rluploadpic, "ZC-0009").finish();
		final DetailActivity byNo = start(DetailActivity.class, new Intent().putExtra("assetno", "K2-1006"));
		waitFor(() -> texts(byNo).contains("复印一体机"));
		assertFalse(byNo.findViewById(R.id.tvright).isShown());
		byNo.findViewById(R.id.tab03).performClick();
		waitFor(() -> texts(byNo).containsAll(Arrays.asList("2024年度资产盘点", "王五")));

		final DetailActivity unknown = start(DetailActivity.class, new Intent().putExtra("assetno", "ZC-9999"));
		// An unknown number shows a BlankView with its description instead of asset texts.
		waitFor(() -> !views(unknown.getWindow().getDecorView(), BlankView.class).isEmpty());
		assertTrue(texts(unknown).contains(string(R.string.widget_blankview_desc)));
	}
}
