/*
 * Checks the upload-picture list of assets free to claim. It checks the 8 rows of the first load,
 * and that a category pick narrows them to 3. It checks that a sort pick changes the first row. It
 * checks that a row opens the asset detail with the asset's id and claim allowed. Finally it
 * checks that a department pick keeps the category and sort, and that a department with no match
 * shows the blank state with zero rows.
 */
package com.belbemex.asset.app.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.asset.DetailActivity;
import com.belbemex.asset.app.activity.asset.UploadPicActivity;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.widget.BlankView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The assets free to claim, department, category and sort filters, a row opens the asset detail. */
public class UploadPicTest extends ListTest
{
	@Test
	public void uploadPicList() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		settle();
		shown(main, R.id.rluploadpic).performClick();
		final Activity upload = follow(main);
		assertTrue(upload instanceof UploadPicActivity);
		final View lst = shown(upload, R.id.lstasset);
		final ListView list = listIn(lst);
		waitFor(() -> rows(list) == 8);
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("复印一体机", "ZC-0006", "闲置")));

		pick(openFilter(upload, R.id.tvcategory), "电脑");
		waitFor(() -> rows(list) == 3);
		assertTrue(texts(row(list, 0)).contains("ZC-0009"));
		ListView choices = openFilter(upload, R.id.tvsort);
		assertEquals(Arrays.asList("购置日期", "资产编号", "资产名称", "使用部门"), choices(choices));
		pick(choices, "购置日期");
		// Waiting for ZC-0025 on top shows the sort took effect, with the row count unchanged.
		waitFor(() -> rows(list) == 3 && texts(row(list, 0)).contains("ZC-0025"));

		// A row opens the asset detail with its id, claim allowed.
		row(list, 0).performClick();
		// Reads the started intent instead of following it into the detail.
		Intent detail = shadowOf(upload).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// 25 is the id of ZC-0025, the row tapped.
		assertEquals(25L, detail.getLongExtra(ContextConstant.ASSET_ID, 0));
		assertTrue(detail.getBooleanExtra(ContextConstant.ASSET_USING, false));

		// The department keeps the category and the sort.
		pick(openFilter(upload, R.id.tvdept), "采购部");
		// Same three rows and the same first row, so the category and sort survived the department
		// pick.
		waitFor(() -> rows(list) == 3 && texts(row(list, 0)).contains("ZC-0025"));
		pick(openFilter(upload, R.id.tvdept), "技术部");
		waitFor(() -> showing(lst, BlankView.class));
		assertEquals(0, rows(list));
	}
}
