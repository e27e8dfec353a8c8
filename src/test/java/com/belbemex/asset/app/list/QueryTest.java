/*
 * Walks the query tab. It checks the count header, the first row's fields and paging up to 26
 * rows, then applies the filters one after another. Each check recomputes the expected count from
 * the server's Assets table with the same conditions, so it follows the seed data rather than
 * fixed numbers. Later filters must keep earlier ones. Picking the current value again must leave
 * the very same data source object. The keyword search adds the text box's value to the filters.
 */
package com.belbemex.asset.app.list;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.entity.AssetEntity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The query tab's asset list, its four filters, the keyword search and paging. */
public class QueryTest extends ListTest
{
	@Test
	public void queryTab() throws Exception
	{
		final MainActivity main = logIn("zhangsan", "123456");
		mainTab(main, R.id.tab02);
		View lst = shown(main, R.id.lstasset);
		final View header = ((View) lst.getParent()).findViewById(R.id.lstheader);
		final ListView list = listIn(lst);
		waitFor(() -> header.isShown() && rows(list) == 12);
		// The header shows the server total of 26 while only the first 12 rows are loaded.
		assertEquals("共 26 件资产", texts(header).get(0));
		assertTrue(texts(list).containsAll(Arrays.asList("笔记本电脑", "ZC-0001", "在用", "ThinkPad X1", "联想", "技术部", "总部2楼203")));

		// Scrolling to the end loads the next page, until the last.
		scrollToEnd(list);
		waitFor(() -> rows(list) == 24);
		// Page two leaves 2 more to load, so the footer stays hidden.
		assertEquals(null, footer(list));
		scrollToEnd(list);
		waitFor(() -> rows(list) == 26);
		assertEquals(string(R.string.pull_up_refresh_loadall_label), footer(list));
		// A scroll after the last page asks for nothing, so the count stays 26.
		scrollToEnd(list);
		settle();
		assertEquals(26, rows(list));

		// Department: the lookup data with the current choice marked; a pick reloads.
		ListView choices = openFilter(main, R.id.tvdept);
		assertEquals(Arrays.asList("[全部部门]", "行政部", "财务部", "技术部", "采购部"), choices(choices));
		pick(choices, "技术部");
		waitFor(() -> header.isShown());
		// Expected rows: company 1 assets in UsingDeptId 3, matching what the 技术部 pick must send.
		int tech = assets(a -> "1".equals(a.get("Company")) && num(a, "UsingDeptId") == 3).size();
		assertEquals("共 " + tech + " 件资产", texts(header).get(0));
		assertEquals(tech, rows(list));

		// Status, category and sort keep the other filters.
		choices = openFilter(main, R.id.tvstatus);
		assertEquals(Arrays.asList("[全部状态]", "在用", "闲置", "维修中", "报废"), choices(choices));
		pick(choices, "在用");
		waitFor(() -> header.isShown());
		choices = openFilter(main, R.id.tvcategory);
		assertEquals("[全部类别]", choices(choices).get(0));
		pick(choices, "电脑");
		waitFor(() -> header.isShown());
		// All four conditions together, so the status and category picks kept the department.
		List<?> expected = assets(a -> "1".equals(a.get("Company")) && num(a, "UsingDeptId") == 3 && num(a, "Status") == 1
				&& num(a, "CategoryId") == 1);
		assertEquals("共 " + expected.size() + " 件资产", texts(header).get(0));
		choices = openFilter(main, R.id.tvsort);
		assertEquals(Arrays.asList("购置日期", "资产编号", "资产名称", "使用部门"), choices(choices));
		pick(choices, "资产名称");
		waitFor(() -> header.isShown());
		assertEquals("共 " + expected.size() + " 件资产", texts(header).get(0));
		assertEquals("台式电脑", ((AssetEntity) list.getAdapter().getItem(0)).name);
		assertEquals("笔记本电脑", ((AssetEntity) list.getAdapter().getItem(1)).name);

		// Picking the current value does not reload.
		choices = openFilter(main, R.id.tvdept);
		assertEquals("[技术部]", choices(choices).get(3));
		// Kept for an identity check that shows the repeated pick did not reload.
		Object rowsBefore = ((com.bralaren.framework.widget.adapterview.MListView<?>) list).getDataSource();
		pick(choices, "技术部");
		assertTrue(header.isShown());
		settle();
		assertSame(rowsBefore, ((com.bralaren.framework.widget.adapterview.MListView<?>) list).getDataSource());

		// The keyword search: an empty keyword is refused, a keyword is sent with the filters.
		shown(main, R.id.imgquery).performClick();
		assertEquals("请输入搜索的关键字", lastToast());
		((TextView) shown(main, R.id.tvkeyword)).setText("ThinkPad");
		shown(main, R.id.imgquery).performClick();
		// ThinkPad together with the three filters leaves only ZC-0001.
		waitFor(() -> rows(list) == 1);
		assertEquals("ZC-0001", ((AssetEntity) list.getAdapter().getItem(0)).no);
		assertEquals("共 1 件资产", texts(header).get(0));
	}
}
