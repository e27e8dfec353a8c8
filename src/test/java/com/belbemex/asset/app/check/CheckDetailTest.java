/*
 * Tests the check detail screen of an inventory plan: its status dropdown, saving and confirming a
 * record, which records are read-only, and the photo strip. The static helpers are shared with
 * PlanCheckTest. openCheck reaches a detail through login, the plan list and a row tap, while
 * detail starts DetailActivity directly with a checkid or checkno extra. statusChoices opens the
 * dropdown with a real touch and reads its popup, which stays showing, so chooseStatus can click
 * the matching entry in that same popup. Outcomes are read back from view texts, toasts, the
 * activity result and the server's Records and Pics rows.
 */
package com.belbemex.asset.app.check;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.R;
import com.belbemex.asset.app.PhotoUploadTest;
import com.belbemex.asset.app.activity.PhotoActivity;
import com.belbemex.asset.app.activity.check.DetailActivity;
import com.belbemex.asset.app.context.ContextConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.belbemex.asset.app.AssetDetailTest.strip;
import static com.belbemex.asset.app.check.PlanCheckTest.openPlan;
import static com.belbemex.asset.app.check.PlanCheckTest.rows;
import static com.belbemex.asset.app.check.PlanCheckTest.tapRow;
import static com.belbemex.asset.app.check.PlanCheckTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckDetailTest extends AppTest
{
	/** Opens the check detail of a row of the plan's checked (or unchecked) tab. */
	static Activity openCheck(String user, String password, String plan, boolean checked, String row) throws Exception
	{
		Activity check = openPlan(logIn(user, password), plan);
		final View root = check.getWindow().getDecorView();
		if (checked)
			click(check, R.id.tab02);
		waitFor(() -> rows(root).contains(row));
		tapRow(root, row);
		final Activity detail = follow(check);
		assertTrue(detail instanceof DetailActivity);
		// The memo view shows only once the record has loaded.
		waitFor(() -> detail.findViewById(R.id.tvmemo).isShown());
		return detail;
	}

	/** The entries of the status dropdown's popup (opened by a tap), which stays open. */
	static List<String> statusChoices(Activity detail) throws Exception
	{
		// A touch is used rather than performClick, so a disabled dropdown opens nothing. The list
		// is then read from the latest popup the shadow application recorded.
		tap(detail.findViewById(R.id.lstcheckstatus));
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> values = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			values.add(String.valueOf(list.getItemAtPosition(i)));
		return values;
	}

	/** Picks a status in the dropdown's popup. */
	static void chooseStatus(Activity detail, String value) throws Exception
	{
		// statusChoices leaves the popup showing, so the item click below lands in the list just
		// read.
		int position = statusChoices(detail).indexOf(value);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(null, position, position);
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void confirmASubmittedCheck() throws Exception
	{
		final Activity detail = openCheck("admin", "admin123", "2025年度资产盘点", true, "笔记本电脑");
		View root = detail.getWindow().getDecorView();
		assertTrue(texts(root).containsAll(Arrays.asList("笔记本电脑", "ZC-0001", "ThinkPad X1", "联想", "技术部")));
		assertEquals("正常", text(detail, R.id.lstcheckstatus));
		assertEquals("完好", text(detail, R.id.tvmemo));
		assertEquals("确认", text(detail, R.id.tvright));

		// Confirming a submitted record offers four statuses, without 未盘点.
		assertEquals("[正常, 盘亏, 盘盈, 损坏]", statusChoices(detail).toString());
		chooseStatus(detail, "盘亏");
		assertEquals("盘亏", text(detail, R.id.lstcheckstatus));
		type(detail, R.id.tvmemo, "未找到实物");
		click(detail, R.id.tvright);
		waitFor(detail::isFinishing);
		assertEquals("确认盘点成功", lastToast());
		// Confirming finishes with RESULT_OK, which the check list uses to reload, as
		// PlanCheckTest shows.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Map<String, Object> record = null;
		// Record 101 is the row opened above. The 盘亏 choice is stored as CheckResult 2, and the
		// typed memo is stored as CheckDescription.
		for (Map<String, Object> r : server.rows("Records"))
			if (((Number) r.get("InventoryId")).longValue() == 101)
				record = r;
		assertEquals(Boolean.TRUE, record.get("Confirmed"));
		assertEquals(2L, ((Number) record.get("CheckResult")).longValue());
		assertEquals("未找到实物", record.get("CheckDescription"));
	}

	/** The check detail of a record, started as the list or the scanner starts it. */
	static Activity detail(String extra, Object value) throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		// A Long value goes in as a long extra and anything else as a String extra, matching
		// checkid and checkno.
		if (value instanceof Long)
			intent.putExtra(extra, (long) (Long) value);
		else
			intent.putExtra(extra, (String) value);
		final Activity detail = start(DetailActivity.class, intent);
		// The wait ends on either a loaded record or the blank state, so the helper also serves
		// codes that have no record.
		waitFor(() -> detail.findViewById(R.id.tvmemo).isShown() || texts(detail.getWindow().getDecorView()).contains("暂无数据"));
		return detail;
	}

	/** A finger's tap on the view (unlike performClick, a disabled view ignores it). */
	static void tap(View view) throws Exception
	{
		// A DOWN and then an UP at the same point, 50 ms apart, form a tap. A disabled view takes
		// both events without clicking.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
	}

	@Test
	public void statusChoicesOfferNotCheckedOnlyWhenSubmitting() throws Exception
	{
		logIn("zhangsan", "123456");
		// A submitted record zhangsan may still change but not confirm: every status, its own chosen.
		Activity submitted = detail("checkid", 101L);
		// For this user the button reads 保存 rather than 确认, and the list also offers 未盘点.
		assertEquals("保存", text(submitted, R.id.tvright));
		assertEquals("正常", text(submitted, R.id.lstcheckstatus));
		assertEquals("[未盘点, 正常, 盘亏, 盘盈, 损坏]", statusChoices(submitted).toString());
		// An unchecked record starts on 未盘点, which the server refuses to take as a result.
		Activity unchecked = detail("checkid", 105L);
		assertEquals("未盘点", text(unchecked, R.id.lstcheckstatus));
		// Saving while the status is still 未盘点 shows a toast and keeps the screen open.
		click(unchecked, R.id.tvright);
		waitFor(() -> "请选择盘点状态".equals(lastToast()));
		assertFalse(unchecked.isFinishing());
	}

	@Test
	public void recordIsEditableOnlyWhileItMayBeCheckedOrConfirmed() throws Exception
	{
		logIn("zhangsan", "123456");
		Activity open = detail("checkid", 105L);
		assertEquals("保存", text(open, R.id.tvright));
		assertTrue(open.findViewById(R.id.tvmemo).isEnabled());
		assertTrue(open.findViewById(R.id.lstpic).isShown());
		// An open record offers all five statuses.
		assertEquals(5, statusChoices(open).size());

		// Confirmed (102) or in an ended plan (201): read-only, no button, no photo actions.
		for (long id : new long[] { 102, 201 })
		{
			Activity closed = detail("checkid", id);
			assertFalse(closed.findViewById(R.id.tvright).isShown());
			assertFalse(closed.findViewById(R.id.tvmemo).isEnabled());
			assertFalse(closed.findViewById(R.id.lstcheckstatus).isEnabled());
			assertFalse(closed.findViewById(R.id.lstpic).isShown());
			// The latest popup must be the same one after the tap as before it, which shows the
			// disabled dropdown opened nothing.
			PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			tap(closed.findViewById(R.id.lstcheckstatus));
			assertTrue(before == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		}

		// A scanned code without a record in an open plan (Code 204) shows the blank state.
		Activity none = detail("checkno", "ZC-0032");
		assertTrue(texts(none.getWindow().getDecorView()).contains("暂无数据"));
		assertFalse(none.findViewById(R.id.tvright).isShown());
	}

	@Test
	public void photoStripUploadsForThePlanAndDeletes() throws Exception
	{
		logIn("zhangsan", "123456");
		// A picture for asset 1 is uploaded before the screen opens, so the strip starts with one
		// entry.
		long old = PhotoUploadTest.post(1, 1, "old.png").getParsedData().id;
		Activity detail = detail("checkid", 101L);
		assertEquals(1, strip(detail).size());

		// The add icon opens PhotoActivity for the record's asset and plan; its upload is a check picture (type 3).
		((ViewGroup) ((ViewGroup) detail.findViewById(R.id.lstpic)).getChildAt(0)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult add = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ContextConstant.REQUESTCODE_UPLOADPHOTO, add.requestCode);
		// The intent handed out by the detail is started unchanged, so its extras reach
		// PhotoActivity.
		PhotoActivity photo = start(PhotoActivity.class, add.intent);
		PhotoUploadTest.pick(photo, 0, false, PhotoUploadTest.png("check.png", 300, 200));
		// The new upload is the second Pics row, and it carries the record's asset and plan.
		Map<String, Object> pic = server.rows("Pics").get(1);
		assertEquals("3", pic.get("BusinessType"));
		assertEquals(1L, ((Number) pic.get("AssetId")).longValue());
		assertEquals(1L, ((Number) pic.get("PlanId")).longValue());
		photo.finish();
		// The photo's result code and intent are passed back to the detail by hand, and settle
		// then lets the strip refresh.
		shadowOf(detail).receiveResult(add.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		settle();
		assertEquals(2, strip(detail).size());

		// The handed-back picture is first: deleting the first removes it on the server and from the strip.
		strip(detail).get(0).findViewById(R.id.imgdel).performClick();
		waitFor(() -> string(R.string.delpicture_succ).equals(lastToast()));
		assertEquals(1, strip(detail).size());
		assertEquals(1, server.rows("Pics").size());
		assertEquals(old, ((Number) server.rows("Pics").get(0).get("PicId")).longValue());
	}
}
