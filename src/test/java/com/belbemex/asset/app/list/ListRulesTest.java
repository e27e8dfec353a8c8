/*
 * Tests the shared list behaviour through real screens and directly through the parsers. Failure
 * is simulated by rewriting a user's Password in the server's Users table, so requests with the
 * logged-in credentials fail until it is put back. Each test restores it before expecting success.
 * paging walks the busy, failed, last-page and first-page-error states. cachePageAndPullDown
 * relies on the message list's stored first page. listEnvelope feeds JSON straight to the parsers.
 * rowBindingAndMarkedChoice first posts a picture so that one row has an image to load.
 */
package com.belbemex.asset.app.list;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.entity.AssetEntity;
import com.belbemex.asset.app.entity.CompanyEntity;
import com.belbemex.asset.app.parser.AssetListParser;
import com.belbemex.asset.app.parser.CompanyParser;
import com.belbemex.asset.app.parser.ListCountParser;
import com.belbemex.asset.widget.ErrorView;
import com.bralaren.framework.widget.pulltorefresh.adapterview.widthmode.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list machinery the list screens rest on: paging, load states, the cache page, the envelope, row binding. */
public class ListRulesTest extends ListTest
{
	/**
	 * Edits every Users row with this UserCode in place; an unknown user changes nothing.
	 */
	private void password(String user, String password)
	{
		for (Map<String, Object> u : server.rows("Users"))
			if (user.equals(u.get("UserCode")))
				u.put("Password", password);
	}

	/**
	 * Scrolls only and leaves the drag to the caller, so a test can read the footer between drags.
	 */
	private static void toEnd(ListView list) throws Exception
	{
		list.setSelection(list.getCount() - 1);
		layout(list);
	}

	@Test
	public void paging() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		mainTab(main, R.id.tab02);
		final ListView list = listIn(shown(main, R.id.lstasset));
		waitFor(() -> rows(list) == 12);

		// Busy: a second scroll to the end while the next page loads asks for nothing more.
		toEnd(list);
		// The first drag starts loading page two; the footer shows the load-more label at once,
		// before any response.
		drag(list, 0.8f, 0.2f);
		assertEquals(string(R.string.pull_to_refresh_loadmore_label), footer(list));
		// A second drag while busy must not ask for a third page: after settling the count stays
		// 24, two pages of 12.
		drag(list, 0.8f, 0.2f);
		waitFor(() -> rows(list) == 24);
		settle();
		assertEquals(24, rows(list));
		// A hidden footer means more pages may follow.
		assertNull(footer(list));

		// A later page that fails: a toast, the rows stay, and the same page is asked again next time.
		password("zhangsan", "changed");
		// The page-three request fails with the changed password; the 24 rows stay and the list
		// stays shown instead of switching to the error state.
		scrollToEnd(list);
		waitFor(() -> string(R.string.get_data_err).equals(lastToast()));
		assertEquals(24, rows(list));
		assertTrue(list.isShown());
		password("zhangsan", "123456");
		scrollToEnd(list);
		// The retry asks for page three again: 24 plus the 2 remaining of 26, with item 24 being
		// ZC-0025, so no page was skipped.
		waitFor(() -> rows(list) == 26);
		assertEquals("ZC-0025", ((AssetEntity) list.getAdapter().getItem(24)).no);

		// The last page (shorter than a page) ends paging: the load-all bar, and no more requests.
		assertEquals(string(R.string.pull_up_refresh_loadall_label), footer(list));
		toEnd(list);
		drag(list, 0.8f, 0.2f);
		assertEquals(string(R.string.pull_up_refresh_loadall_label), footer(list));

		// A first page that fails with nothing shown: the error state; a tap on it loads again.
		password("zhangsan", "changed");
		mainTab(main, R.id.tab01);
		// The upload list opens with the password still wrong, so its first page fails with
		// nothing to show.
		shown(main, R.id.rluploadpic).performClick();
		Activity upload = follow(main);
		final View lst = shown(upload, R.id.lstasset);
		waitFor(() -> showing(lst, ErrorView.class));
		password("zhangsan", "123456");
		ArrayList<ErrorView> error = new ArrayList<>();
		collect(lst, ErrorView.class, error);
		// The error view takes the tap for a retry; the password is restored first so the reload
		// brings 8 rows.
		error.get(0).performClick();
		final ListView free = listIn(lst);
		waitFor(() -> rows(free) == 8 && free.isShown());
	}

	@Test
	public void cachePageAndPullDown() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		mainTab(main, R.id.tab02);
		final ListView query = listIn(shown(main, R.id.lstasset));
		// Lets the query tab store its first page, which my assets must later not reuse.
		waitFor(() -> rows(query) == 12);
		mainTab(main, R.id.tab01);
		shown(main, R.id.rlmsg).performClick();
		Activity first = follow(main);
		final ListView list = listIn(first.getWindow().getDecorView());
		waitFor(() -> rows(list) == 12);
		// Remembers the newest message, which the server change below makes stale.
		String newest = texts(row(list, 0)).get(0);
		first.finish();

		// The next opening shows the cached first page; a failed network page leaves it with a toast.
		for (Map<String, Object> m : server.rows("Messages"))
			if (newest.equals(m.get("Description")))
				m.put("Description", "已更新的消息");
		password("zhangsan", "changed");
		shown(main, R.id.rlmsg).performClick();
		Activity second = follow(main);
		final ListView cached = listIn(second.getWindow().getDecorView());
		// The 12 rows are present at once, before any response, so they come from the stored page.
		assertEquals(12, rows(cached));
		waitFor(() -> string(R.string.get_data_err).equals(lastToast()));
		assertEquals(newest, texts(row(cached, 0)).get(0));
		assertTrue(cached.isShown());
		// My assets never show the query tab's cached page.
		shown(main, R.id.rlmyasset).performClick();
		View mine = shown(follow(main), R.id.lstasset);
		// With the password wrong, my assets shows the error state and no rows, so the query tab's
		// stored rows were not borrowed.
		waitFor(() -> showing(mine, ErrorView.class));
		assertEquals(0, rows(listIn(mine)));

		// Pull-down reloads the first page from the network.
		password("zhangsan", "123456");
		ArrayList<PullToRefreshListView> pull = new ArrayList<>();
		collect(second.getWindow().getDecorView(), PullToRefreshListView.class, pull);
		// The pull-down is only taken at the list's top, so the first row is laid out before the
		// drag from 10% to 90% of the height.
		cached.setSelection(0);
		layout(cached);
		drag(pull.get(0), 0.1f, 0.9f);
		assertTrue(texts(pull.get(0)).contains(string(R.string.pull_to_refresh_refreshing_label)));
		waitFor(() -> "已更新的消息".equals(texts(row(cached, 0)).get(0)));
		assertFalse(texts(pull.get(0)).contains(string(R.string.pull_to_refresh_refreshing_label)));
	}

	@Test
	public void listEnvelope()
	{
		AssetListParser assets = new AssetListParser();
		// The envelope is Code, Msg and Result; rows come from Result.List, and Code 200 makes
		// getIsOk true.
		ArrayList<AssetEntity> list = assets.parseData("{\"Code\":\"200\",\"Msg\":\"\",\"Result\":{\"TotalCount\":1,\"List\":"
				+ "[{\"AssetId\":7,\"Num\":\"ZC-0007\",\"Name\":\"会议桌\",\"ImageUrl\":\"\"}]}}");
		assertTrue(assets.getIsOk());
		assertEquals(Arrays.asList(7L, "ZC-0007", "会议桌"), Arrays.asList(list.get(0).id, list.get(0).no, list.get(0).name));
		// ListCountParser reads Result.TotalCount from the same envelope.
		assertEquals(1, (int) new ListCountParser().parseData("{\"Code\":\"200\",\"Result\":{\"TotalCount\":1,\"List\":[]}}"));
		// Without List, and 204: no rows, but ok (the blank state, not the error state).
		assertEquals(0, assets.parseData("{\"Code\":\"200\",\"Msg\":\"\",\"Result\":{\"TotalCount\":0}}").size());
		assertTrue(assets.getIsOk());
		assertEquals(0, assets.parseData("{\"Code\":\"204\",\"Msg\":\"无数据\"}").size());
		assertTrue(assets.getIsOk());
		// Any other code gives no rows, getIsOk false and the server's Msg as the message.
		assertEquals(0, assets.parseData("{\"Code\":\"500\",\"Msg\":\"出错\"}").size());
		assertFalse(assets.getIsOk());
		assertEquals("出错", assets.getMessage());
		// Result itself the list (readResultListCode), the current company marked.
		CompanyParser companies = new CompanyParser();
		ArrayList<CompanyEntity> c = companies.parseData("{\"Code\":\"200\",\"Result\":[{\"Companyid\":\"1\",\"Name\":\"总公司\"},"
				+ "{\"Companyid\":\"2\",\"Name\":\"华东分公司\"}]}");
		assertTrue(companies.getIsOk());
		assertEquals(2, c.size());
		// selected holds a View visibility; the second company is not the current one, so it is
		// GONE.
		assertEquals(View.GONE, c.get(1).selected);
		companies.parseData("{\"Code\":\"204\"}");
		assertTrue(companies.getIsOk());
	}

	/** Posts a picture of the asset to the server as an outside client would; returns its width. */
	private int postPicture(long assetId) throws Exception
	{
		// The picture's width, 40, is what the row's loaded bitmap is later compared with.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "api/picture").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Custom-Auth-Name", "zhangsan");
		conn.setRequestProperty("Custom-Auth-Key", "123456");
		// Hand-built multipart body with boundary XX: an AssetId field, then the Image file part,
		// closed by --XX--.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		try (OutputStream out = conn.getOutputStream())
		{
			out.write(("--XX\r\nContent-Disposition: form-data; name=\"AssetId\"\r\n\r\n" + assetId
					+ "\r\n--XX\r\nContent-Disposition: form-data; name=\"Image\"; filename=\"a.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(png.toByteArray());
			out.write("\r\n--XX--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// A non-200 reply fails here, before any screen is opened.
		assertEquals(200, conn.getResponseCode());
		return image.getWidth();
	}

	@Test
	public void rowBindingAndMarkedChoice() throws Exception
	{
		// The upload list's first row, ZC-0006, must show this picture, so asset 6 gets it before
		// login.
		final int width = postPicture(6);
		MainActivity main = logIn("zhangsan", "123456");
		settle();
		shown(main, R.id.rluploadpic).performClick();
		Activity upload = follow(main);
		final ListView list = listIn(shown(upload, R.id.lstasset));
		waitFor(() -> rows(list) == 8);

		// Each bound field of the row, and the picture loaded from its URL.
		View row = row(list, 0);
		assertEquals(Arrays.asList("复印一体机", "ZC-0006", "闲置", "iR 2625", "佳能"), texts(row).subList(0, 5));
		final ImageView pic = row.findViewById(R.id.imgpic);
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == width);
		// A row without a picture shows the error image.
		ImageView none = row(list, 1).findViewById(R.id.imgpic);
		// getCreatedFromResId tells which drawable resource the image came from.
		assertEquals(R.drawable.default_error, shadowOf(none.getDrawable()).getCreatedFromResId());

		// The marked choice follows the current value; dismissing without a pick keeps it and does not reload.
		ListView choices = openFilter(upload, R.id.tvcategory);
		assertEquals(Arrays.asList("[全部类别]", "电脑", "打印机", "办公家具", "网络设备"), choices(choices));
		// Keeps the data source so that an identity check can show whether dismissing reloaded.
		Object shownRows = ((com.bralaren.framework.widget.adapterview.MListView<?>) list).getDataSource();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		settle();
		assertTrue(shownRows == ((com.bralaren.framework.widget.adapterview.MListView<?>) list).getDataSource());
		pick(openFilter(upload, R.id.tvcategory), "打印机");
		waitFor(() -> rows(list) == 2);
		// After the pick the mark moves from 全部类别 to 打印机.
		assertEquals(Arrays.asList("全部类别", "电脑", "[打印机]", "办公家具", "网络设备"), choices(openFilter(upload, R.id.tvcategory)));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		// No sort chosen yet: nothing marked.
		assertEquals(Arrays.asList("购置日期", "资产编号", "资产名称", "使用部门"), choices(openFilter(upload, R.id.tvsort)));
	}
}
