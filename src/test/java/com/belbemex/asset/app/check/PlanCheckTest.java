/*
 * Tests the plan lists on the main screen and the check list of one plan: tabs, filters, caching,
 * and reloading after a detail save. The static helpers do the view work and are also used by
 * CheckDetailTest. visibleList finds the first shown ListView by depth-first search, rows reads
 * each item's public name field through reflection, and texts collects every shown non-empty text.
 * tapRow scrolls to a row and clicks its child view. pick and current drive the ConditionView
 * popups through the shadow application's latest popup window. Lists load asynchronously, so every
 * check on rows waits in waitFor.
 */
package com.belbemex.asset.app.check;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.check.CheckActivity;
import com.belbemex.asset.app.activity.check.DetailActivity;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.view.ConditionView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlanCheckTest extends AppTest
{
	/** Names of the loaded rows of the visible list under root. */
	static List<String> rows(View root) throws Exception
	{
		ListView list = visibleList(root);
		List<String> names = new ArrayList<>();
		// When no list is shown the result is empty rather than an error, so waitFor can poll
		// before the list exists.
		for (int i = 0; list != null && i < list.getCount(); i++)
		{
			// Null items are skipped. Any other item must have a public name field, or the
			// reflective read throws.
			Object item = list.getItemAtPosition(i);
			if (item != null)
				names.add((String) item.getClass().getField("name").get(item));
		}
		return names;
	}

	static ListView visibleList(View view)
	{
		// A hidden view cuts off its whole subtree, so lists on inactive tabs are never found.
		if (!view.isShown())
			return null;
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				ListView found = visibleList(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Every shown, non-empty text under view. */
	static List<String> texts(View view)
	{
		List<String> all = new ArrayList<>();
		// isShown is true only when the view and all of its ancestors are visible.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			all.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return all;
	}

	/** The checked and unchecked counts that the shown row of plan 2025年度资产盘点 ends with. */
	static String counts(View plans)
	{
		List<String> all = texts(plans);
		int at = all.indexOf("2025年度资产盘点");
		// The plan's texts follow its name in layout order, and the fourth and fifth entries after
		// the name are the two counts. For example, [3, 17] means 3 checked and 17 unchecked. A
		// plan that is not shown gives an empty string.
		return at < 0 ? "" : all.subList(at + 4, at + 6).toString();
	}

	/** Scrolls to the row named name and taps it. */
	static void tapRow(View root, String name) throws Exception
	{
		int position = rows(root).indexOf(name);
		assertTrue("no row " + name + " in " + rows(root), position >= 0);
		ListView list = visibleList(root);
		// Adapter positions from rows exclude header views, while setSelection and the child
		// indices count them.
		position += list.getHeaderViewsCount();
		list.setSelection(position);
		settle();
		// After scrolling, the child index is the list position minus the first visible position;
		// for example, position 7 with first visible 5 gives child 2.
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
	}

	@Test
	public void plansListedInTwoTabsAndOpenTheirChecks() throws Exception
	{
		final Activity main = logIn("zhangsan", "123456");
		click(main, R.id.tab03);
		final View root = main.getWindow().getDecorView();
		// tab03 opens the plans tab. The later tab02 click switches between that tab's own two
		// lists.
		waitFor(() -> rows(root).size() == 2);
		assertEquals("[库房设备抽盘, 2025年度资产盘点]", rows(root).toString());
		click(main, R.id.tab02);
		waitFor(() -> rows(root).size() == 1);
		assertEquals("[2024年度资产盘点]", rows(root).toString());
		tapRow(root, "2024年度资产盘点");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CheckActivity.class.getName(), next.getComponent().getClassName());
		// CheckActivity receives the plan as planid and planname extras.
		assertEquals(2L, next.getLongExtra("planid", 0));
		assertEquals("2024年度资产盘点", next.getStringExtra("planname"));

		// Both tabs are cached: with the server gone a new start still lists them.
		server.stop();
		// A fresh MainActivity with the server stopped must still list both tabs from the cache.
		final Activity again = start(MainActivity.class, new Intent());
		click(again, R.id.tab03);
		final View againRoot = again.getWindow().getDecorView();
		waitFor(() -> rows(againRoot).size() == 2);
		click(again, R.id.tab02);
		waitFor(() -> rows(againRoot).size() == 1);
	}

	/** Opens the plan's check screen from the plans tab. */
	static Activity openPlan(Activity main, String plan) throws Exception
	{
		click(main, R.id.tab03);
		final View root = main.getWindow().getDecorView();
		waitFor(() -> rows(root).contains(plan));
		tapRow(root, plan);
		return follow(main);
	}

	/** Picks the entry named value in the condition popup that the filter label opens. */
	static void pick(Activity activity, int label, String value)
	{
		click(activity, label);
		// Clicking the label shows the popup. Every entry equal to value is clicked, and a click
		// must close the popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		for (int i = 0; i < list.getCount(); i++)
			if (value.equals(((ConditionView.DropdownEntity) list.getItemAtPosition(i)).value))
				list.performItemClick(null, i, i);
		// A value the popup does not offer leaves it showing, and the test fails here.
		assertFalse(popup.isShowing());
	}

	@Test
	public void checkListTabsFilterAndReloadAfterSave() throws Exception
	{
		final Activity main = logIn("zhangsan", "123456");
		final View plans = main.getWindow().getDecorView();
		final Activity check = openPlan(main, "2025年度资产盘点");
		// plans holds the main screen's decor view, so its counts can still be read after the
		// check screen has opened.
		assertEquals("[3, 17]", counts(plans));
		assertTrue(check instanceof CheckActivity);
		final View root = check.getWindow().getDecorView();
		assertEquals("2025年度资产盘点", ((TextView) check.findViewById(R.id.tvtitle)).getText().toString());
		waitFor(() -> rows(root).size() == 12);
		assertEquals("路由器", rows(root).get(0));
		click(check, R.id.tab02);
		waitFor(() -> rows(root).size() == 3);
		assertEquals("[笔记本电脑, 激光打印机, 办公桌]", rows(root).toString());
		click(check, R.id.tab01);
		waitFor(() -> rows(root).size() == 12);

		// The department filter narrows the unchecked list to three rows.
		pick(check, R.id.tvdept, "技术部");
		waitFor(() -> rows(root).size() == 3);
		assertEquals("[台式电脑, 文件柜, 会议桌]", rows(root).toString());
		tapRow(root, "台式电脑");
		ShadowActivity.IntentForResult opened = shadowOf(check).getNextStartedActivityForResult();
		assertEquals(DetailActivity.class.getName(), opened.intent.getComponent().getClassName());
		// 105 is the record id of 台式电脑, and the request code marks the result that comes back to
		// this list.
		assertEquals(105L, opened.intent.getLongExtra("checkid", 0));
		assertEquals(ContextConstant.REQUESTCODE_CHECKDETAIL, opened.requestCode);

		// The detail screen saves the record; back on the list both built tabs reload.
		final Activity detail = start(DetailActivity.class, opened.intent);
		waitFor(() -> detail.findViewById(R.id.tvright).isShown());
		CheckDetailTest.chooseStatus(detail, "正常");
		click(detail, R.id.tvright);
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The result is handed back by hand. 台式电脑 then leaves the unchecked tab, which still keeps
		// the department filter, and appears on the checked tab.
		shadowOf(check).receiveResult(opened.intent, Activity.RESULT_OK, null);
		waitFor(() -> rows(root).size() == 2);
		assertEquals("[文件柜, 会议桌]", rows(root).toString());
		click(check, R.id.tab02);
		waitFor(() -> rows(root).contains("台式电脑"));

		// Switching the plans tab's tabs shows the plan's new counts without a pull-down.
		click(main, R.id.tab02);
		click(main, R.id.tab01);
		waitFor(() -> counts(plans).equals("[4, 16]"));
	}

	@Test
	public void eachFilterKeepsItsOwnChoice() throws Exception
	{
		logIn("zhangsan", "123456");
		// The screen is started directly with planid 1 and no planname extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckActivity.class).putExtra("planid", 1L);
		final Activity check = start(CheckActivity.class, intent);
		final View root = check.getWindow().getDecorView();
		waitFor(() -> rows(root).size() == 12);
		// The filters combine. The category keeps seven rows, sorting by purchase date reorders
		// those same seven, and the department then narrows them to one.
		pick(check, R.id.tvcategory, "电脑");
		waitFor(() -> rows(root).toString().equals("[台式电脑, 显示器, 显示器, 笔记本电脑, 笔记本电脑, 笔记本电脑, 台式电脑]"));
		pick(check, R.id.tvsort, "购置日期");
		waitFor(() -> rows(root).toString().equals("[笔记本电脑, 台式电脑, 笔记本电脑, 显示器, 显示器, 台式电脑, 笔记本电脑]"));
		pick(check, R.id.tvdept, "技术部");
		waitFor(() -> rows(root).toString().equals("[台式电脑]"));

		// Each popup opens on its own filter's current choice.
		assertEquals("技术部", current(check, R.id.tvdept));
		assertEquals("电脑", current(check, R.id.tvcategory));
		assertEquals("购置日期", current(check, R.id.tvsort));
		// Choosing all departments clears only that filter, so the category and sort choices stay.
		pick(check, R.id.tvdept, "全部部门");
		waitFor(() -> rows(root).toString().equals("[笔记本电脑, 台式电脑, 笔记本电脑, 显示器, 显示器, 台式电脑, 笔记本电脑]"));
	}

	/** The highlighted entry of the popup the label opens; the popup is then closed untouched. */
	static String current(Activity activity, int label)
	{
		click(activity, label);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		String value = null;
		for (int i = 0; i < list.getCount(); i++)
		{
			ConditionView.DropdownEntity entity = (ConditionView.DropdownEntity) list.getItemAtPosition(i);
			// The highlighted entry has item view type 1. If several matched, the last would win;
			// if none matched, the result is null.
			if (entity.getItemViewType() == 1)
				value = entity.value;
		}
		// The popup is dismissed without a click, so no filter changes.
		popup.dismiss();
		return value;
	}
}
