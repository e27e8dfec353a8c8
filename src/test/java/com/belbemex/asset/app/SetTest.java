/*
 * Exercises the settings tab of the main screen against the test server: the push switch, the
 * version check, the feedback form, the about screen, logout, and the hidden tap runs on the
 * feedback screen. Each test logs in through the inherited logIn and reaches the tab with
 * settings. Results are read back from toasts, shown dialogs, Preference flags and the server's
 * stored rows. Requests finish asynchronously, so after a click each test calls idle on the
 * fragment or activity that made the request before asserting. Calling server.stop mid-test checks
 * the failure toasts and that local state stays as it was.
 */
package com.belbemex.asset.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.LoginActivity;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.set.AboutActivity;
import com.belbemex.asset.app.activity.set.FeedbackActivity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.fragment.FeedbackFragment;
import com.belbemex.asset.app.fragment.SetFragment;
import com.belbemex.asset.app.model.CommonModel;
import com.bralaren.framework.fragment.BaseFragment;
import com.bralaren.framework.utils.DeviceUtils;
import com.bralaren.framework.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetTest extends LoggedIn
{
	/** The main screen on its settings tab. */
	private SetFragment settings(MainActivity main) throws Exception
	{
		tab(main, R.id.tab04);
		// Tab fragments are tagged by a zero-based index, so the fourth tab button maps to tag
		// tab3.
		return (SetFragment) main.getFragmentManager().findFragmentByTag("tab3");
	}

	private static BaseFragment root(Activity screen) throws Exception
	{
		// settle runs first so that the activity's root fragment has been added before it is
		// looked up by tag.
		settle();
		return (BaseFragment) screen.getFragmentManager().findFragmentByTag("root");
	}

	private Map<String, Object> device()
	{
		// Push registration is stored as a Devices row keyed by the device IMEI. Exactly one row
		// must exist, so repeated toggles update that row rather than adding new ones.
		List<Map<String, Object>> devices = server.rows("Devices");
		assertEquals(1, devices.size());
		assertEquals(DeviceUtils.getIMEI(), devices.get(0).get("KeyCode"));
		return devices.get(0);
	}

	@Test
	public void pushSwitchAndVersionRow() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		SetFragment set = settings(main);
		CheckBox push = main.findViewById(R.id.rdpush);
		assertTrue(push.isChecked());

		// Off: unregistered, posted, kept.
		click(main, R.id.rdpush);
		// The toast, the check box, the Preference flag and the server's Enabled field are all
		// checked only after the request has gone idle.
		idle(set);
		assertEquals(string(R.string.closepush_succ), lastToast());
		assertFalse(push.isChecked());
		assertTrue(push.isShown());
		assertFalse(Preference.getPushOpened());
		assertEquals(false, device().get("Enabled"));

		// On again.
		click(main, R.id.rdpush);
		idle(set);
		assertEquals(string(R.string.openpush_succ), lastToast());
		assertTrue(push.isChecked());
		assertTrue(Preference.getPushOpened());
		assertEquals(true, device().get("Enabled"));

		// The version row: the seed announces the app's own version, then a newer one.
		click(main, R.id.llversion);
		assertEquals(string(R.string.begincheckversion), lastToast());
		idle(set);
		assertEquals(string(R.string.checkversion_succ), lastToast());
		// When the server's version matches the app's, only the success toast shows and no dialog
		// appears.
		assertNull(shownDialog());
		server.setVersion("1.0.3");
		click(main, R.id.llversion);
		idle(set);
		Dialog dialog = shownDialog();
		assertEquals(main.getString(R.string.checkversion_new, "1.0.3", "修复已知问题，提升盘点速度"), dialogText(dialog));
		// The left button of the update dialog starts an ACTION_VIEW activity.
		dialog.findViewById(R.id.btnleft).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

		// Without the server the switch goes back and the choice stays.
		server.stop();
		// With the server stopped, the failed close puts the box back to checked and leaves the
		// preference on.
		click(main, R.id.rdpush);
		idle(set);
		assertEquals(string(R.string.closepush_err), lastToast());
		assertTrue(push.isChecked());
		assertTrue(Preference.getPushOpened());
		click(main, R.id.llversion);
		idle(set);
		assertEquals(string(R.string.checkversion_err), lastToast());
	}

	@Test
	public void feedbackSent() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		settings(main);
		click(main, R.id.llfeedback);
		Activity feedback = follow(main);
		assertTrue(feedback instanceof FeedbackActivity);
		BaseFragment form = root(feedback);
		assertTrue(form instanceof FeedbackFragment);

		// An empty string, and one made only of an ASCII space and an ideographic space, both
		// count as empty. Neither makes a request, so no Feedback row appears.
		for (String blank : new String[] { "", " \u3000 " })
		{
			type(feedback, R.id.tvcontent, blank);
			click(feedback, R.id.btnpost);
			assertEquals(string(R.string.emptycontent), lastToast());
		}
		assertTrue(server.rows("Feedback").isEmpty());

		// Without the server: the error toast, the form stays.
		server.stop();
		type(feedback, R.id.tvcontent, "扫码很快");
		click(feedback, R.id.btnpost);
		idle(form);
		assertEquals(string(R.string.feedback_add_err), lastToast());
		// A failed post keeps the activity open with the post button still shown.
		assertFalse(feedback.isFinishing());
		assertTrue(feedback.findViewById(R.id.btnpost).isShown());
	}

	@Test
	public void feedbackAcceptedClosesTheForm() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		settings(main);
		click(main, R.id.llfeedback);
		Activity feedback = follow(main);
		BaseFragment form = root(feedback);
		// The stored Content keeps the spaces around the text. So the blank check trims the text,
		// but the post sends it as typed.
		type(feedback, R.id.tvcontent, " 希望增加导出功能 ");
		click(feedback, R.id.btnpost);
		idle(form);
		assertTrue(feedback.isFinishing());
		assertEquals("感谢您的反馈", lastToast());
		List<Map<String, Object>> rows = server.rows("Feedback");
		assertEquals(1, rows.size());
		assertEquals(" 希望增加导出功能 ", rows.get(0).get("Content"));
		assertEquals("zhangsan", rows.get(0).get("UserCode"));
	}

	@Test
	public void aboutAndLogout() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		settings(main);
		idle(main);
		// Once the settings tab has loaded, the lookup data is cached as json/commondata.json.
		// Logout below must remove the whole json directory.
		assertNotNull(FileUtils.getStringFromCachePath("json" + File.separator + "commondata.json"));

		click(main, R.id.llaboutus);
		Activity about = follow(main);
		assertTrue(about instanceof AboutActivity);
		assertEquals("资产管理 Android版", ((TextView) about.findViewById(R.id.tvname)).getText().toString());
		assertEquals("版本号：1.0.1", ((TextView) about.findViewById(R.id.tvversion)).getText().toString());

		// Logout asks first; cancel keeps the user.
		click(main, R.id.btnlogout);
		Dialog dialog = shownDialog();
		assertEquals(string(R.string.confirmlogout), dialogText(dialog));
		// In the confirm dialog btnright cancels and btnleft confirms, as the two logout attempts
		// show.
		dialog.findViewById(R.id.btnright).performClick();
		assertNull(shownDialog());
		assertFalse(main.isFinishing());
		assertTrue(UserEntity.get().isLogin());

		click(main, R.id.btnlogout);
		shownDialog().findViewById(R.id.btnleft).performClick();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "json").exists());
		// After forgetSingleton, the next UserEntity.get must still report logged out.
		forgetSingleton(UserEntity.class);
		assertFalse(UserEntity.get().isLogin());

		// A new login in the same process loads the lookup data again: the query tab's filter offers it.
		MainActivity again = logIn("admin", "admin123");
		tab(again, R.id.tab02);
		// The query tab's load must set CommonModel's commonEntity again after the logout.
		waitFor(() -> CommonModel.get(null).commonEntity != null);
		again.getFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.tvdept).performClick();
		ListView depts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Five entries in the department popup show that the reloaded lookup data reached the
		// filter.
		assertEquals(5, depts.getAdapter().getCount());
	}

	@Test
	public void hiddenTapRunsOfThreeSixAndNine() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		settings(main);
		click(main, R.id.llfeedback);
		Activity feedback = follow(main);
		root(feedback);
		ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
		View hack = feedback.findViewById(R.id.btnhack);
		assertTrue(hack.isShown());
		// Earlier toasts are cleared, so lastToast stays null unless a tap run produces one.
		ShadowToast.reset();

		// Two quick taps, a pause, one tap: the run starts again, nothing happens.
		tap(hack, 2);
		// A 600 ms pause breaks the run. The next tap starts a new run and the two earlier taps no
		// longer count.
		Thread.sleep(600);
		tap(hack, 1);
		assertFalse(clipboard.hasPrimaryClip());
		assertNull(lastToast());

		// Two more make a run of 3: the IMEI is copied.
		tap(hack, 2);
		String imei = DeviceUtils.getIMEI();
		assertEquals(imei, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("您手机的IMEI号是：" + imei + "，已复制到粘贴板", lastToast());

		// 6 turns debug and log storage on, 9 off, 10 does nothing.
		tap(hack, 3);
		assertEquals("您手机的DEBUG模式已打开", lastToast());
		assertTrue(Preference.getIsDebug() && Preference.getIsStorageLog() && Preference.getIsStorageDBLog());
		tap(hack, 3);
		assertEquals("您手机的DEBUG模式已关闭", lastToast());
		assertFalse(Preference.getIsDebug() || Preference.getIsStorageLog() || Preference.getIsStorageDBLog());
		ShadowToast.reset();
		// A tenth tap in the same run shows no toast and leaves debug off.
		tap(hack, 1);
		assertNull(lastToast());
		assertFalse(Preference.getIsDebug());
	}

	/**
	 * The clicks come back to back with no delay between them, so they all fall in one run.
	 */
	private static void tap(View view, int times)
	{
		for (int i = 0; i < times; i++)
			view.performClick();
	}
}
