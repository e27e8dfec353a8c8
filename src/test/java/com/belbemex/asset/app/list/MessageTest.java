/*
 * Opens the message list from the main screen and checks that the user's own message comes first.
 * It also checks paging: 12 rows on the first page, then 14 after the second page, which is short
 * and so ends paging with the load-all bar.
 */
package com.belbemex.asset.app.list;

import android.app.Activity;
import android.widget.ListView;

import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.user.MessageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The paged message list. */
public class MessageTest extends ListTest
{
	@Test
	public void messages() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		settle();
		shown(main, R.id.rlmsg).performClick();
		final Activity messages = follow(main);
		assertTrue(messages instanceof MessageActivity);
		final ListView list = listIn(messages.getWindow().getDecorView());
		waitFor(() -> rows(list) == 12);
		// Newest first: zhangsan's own message, then the company's.
		assertEquals("您名下的资产 ZC-0001 请于本周内完成盘点", texts(row(list, 0)).get(0));
		scrollToEnd(list);
		// 14 is 12 plus 2, fewer than a page.
		waitFor(() -> rows(list) == 14);
		assertEquals(string(R.string.pull_up_refresh_loadall_label), footer(list));
	}
}
