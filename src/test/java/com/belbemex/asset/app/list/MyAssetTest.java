/*
 * Checks my assets with the status and department filters combined. Before login it rewrites two
 * server rows so the filters have something to split: assets 11 and 19 get Status 3, and 19 also
 * moves to UsingDeptId 1. The status pick then leaves 2 rows, and adding 技术部 leaves only ZC-0011.
 * A final department with no match shows the blank state and a count of 0, not the error state.
 */
package com.belbemex.asset.app.list;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.asset.MyAssetActivity;
import com.belbemex.asset.widget.BlankView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My assets with the count header, department and status filters. */
public class MyAssetTest extends ListTest
{
	@Test
	public void myAssets() throws Exception
	{
		for (Map<String, Object> a : server.rows("Assets"))
		{
			// Done before login so the first load already sees the changes.
			if (num(a, "AssetId") == 11)
				a.put("Status", 3L);
			if (num(a, "AssetId") == 19)
			{
				a.put("Status", 3L);
				a.put("UsingDeptId", 1L);
			}
		}
		MainActivity main = logIn("zhangsan", "123456");
		settle();
		shown(main, R.id.rlmyasset).performClick();
		final Activity mine = follow(main);
		assertTrue(mine instanceof MyAssetActivity);
		final View lst = shown(mine, R.id.lstasset);
		final View header = mine.findViewById(R.id.lstheader);
		final ListView list = listIn(lst);
		waitFor(() -> header.isShown() && rows(list) == 4);
		assertEquals("共 4 件资产", texts(header).get(0));

		ListView choices = openFilter(mine, R.id.tvstatus);
		assertEquals("[全部状态]", choices(choices).get(0));
		pick(choices, "维修中");
		waitFor(() -> header.isShown() && rows(list) == 2);
		choices = openFilter(mine, R.id.tvdept);
		assertEquals(Arrays.asList("[全部部门]", "行政部", "财务部", "技术部", "采购部"), choices(choices));
		pick(choices, "技术部");
		waitFor(() -> header.isShown() && rows(list) == 1);
		// Only ZC-0011 remains, so the department pick kept the status filter.
		assertTrue(texts(list).contains("ZC-0011"));

		// No asset left: the count says 0 and the blank state shows.
		pick(openFilter(mine, R.id.tvdept), "采购部");
		waitFor(() -> header.isShown() && showing(lst, BlankView.class));
		assertEquals("共 0 件资产", texts(header).get(0));
		assertEquals(0, rows(list));
	}
}
