/*
 * Checks the company picker reached from the title bar. The test first narrows the query tab to
 * one department, which leaves state that a switch should reset. It then opens the picker from the
 * plan tab and checks which row is marked. A tap on the current company must change nothing, while
 * a tap on the other company must store it and reload the plan list. That tap must also reload the
 * lookup data in CommonModel and the query tab's count and department choices.
 */
package com.belbemex.asset.app.list;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.belbemex.asset.R;
import com.belbemex.asset.app.Preference;
import com.belbemex.asset.app.activity.CompanyActivity;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.model.CommonModel;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company switch from the title bar of the query and plan tabs. */
public class CompanyTest extends ListTest
{
	@Test
	public void switchCompany() throws Exception
	{
		final MainActivity main = logIn("zhangsan", "123456");
		mainTab(main, R.id.tab02);
		View lst = shown(main, R.id.lstasset);
		final View header = ((View) lst.getParent()).findViewById(R.id.lstheader);
		final ListView assets = listIn(lst);
		waitFor(() -> header.isShown() && rows(assets) == 12);
		// Filtering to 技术部 leaves 4 rows, a count the later tap on the current company uses to
		// show that nothing reloaded.
		pick(openFilter(main, R.id.tvdept), "技术部");
		waitFor(() -> header.isShown() && rows(assets) == 4);
		shown(main, R.id.tvleft).performClick();
		assertEquals(CompanyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		mainTab(main, R.id.tab03);
		final ListView plans = listIn(shown(main, R.id.container));
		waitFor(() -> texts(plans).contains("2025年度资产盘点"));

		// From the plan tab's title bar: the companies, the current one marked.
		shown(main, R.id.tvleft).performClick();
		final Activity companies = follow(main);
		assertTrue(companies instanceof CompanyActivity);
		final ListView list = listIn(companies.getWindow().getDecorView());
		waitFor(() -> rows(list) == 2);
		View current = row(list, 0);
		assertEquals(Arrays.asList("总公司"), texts(current));
		// The row's second child is its mark; only the current company shows it.
		assertEquals(View.VISIBLE, ((android.view.ViewGroup) current).getChildAt(1).getVisibility());
		View other = row(list, 1);
		assertEquals(Arrays.asList("华东分公司"), texts(other));
		assertEquals(View.GONE, ((android.view.ViewGroup) other).getChildAt(1).getVisibility());

		// A tap on the current company changes nothing.
		current.performClick();
		settle();
		assertFalse(companies.isFinishing());
		// Still the filtered 4 rows, so the department filter survived the tap.
		assertEquals(4, rows(assets));

		// Another one: stored, lookup data reloaded, the lists reload for it, and the screen closes.
		other.performClick();
		assertTrue(companies.isFinishing());
		assertEquals("2", Preference.getCompany());
		waitFor(() -> texts(plans).contains("华东分公司季度盘点"));
		// The lookup data reloads asynchronously after the switch, so it must be waited for before
		// its departments are read.
		waitFor(() -> CommonModel.get(null).commonEntity != null);
		assertEquals("综合部", CommonModel.get(null).commonEntity.depts.get(1).name);
		mainTab(main, R.id.tab02);
		waitFor(() -> header.isShown() && rows(assets) == 4);
		assertEquals("共 4 件资产", texts(header).get(0));
		// 全部部门 is marked again, so the old department filter was dropped, and the choices now come
		// from the new company's lookup data.
		assertEquals(Arrays.asList("[全部部门]", "综合部", "销售部"), choices(openFilter(main, R.id.tvdept)));
	}
}
