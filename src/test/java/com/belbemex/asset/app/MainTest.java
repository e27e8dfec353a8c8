/*
 * Checks the main screen after a real login: lookup data that fails while the server is down and
 * loads and caches once it returns, switching between the four tabs, choosing a tab from a new
 * intent, the update offer for a newer server version, the index entries that open other screens,
 * the host screen's back button, and leaving with two back presses. It also pins down the sign
 * convention of StringUtils.compareVersion, which the update offer relies on.
 */
package com.belbemex.asset.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.HostActivity;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.ScanActivity;
import com.belbemex.asset.app.activity.asset.MyAssetActivity;
import com.belbemex.asset.app.activity.asset.UploadPicActivity;
import com.belbemex.asset.app.activity.user.MessageActivity;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.CommonEntity;
import com.belbemex.asset.app.fragment.IndexFragment;
import com.belbemex.asset.app.fragment.PlanFragment;
import com.belbemex.asset.app.fragment.QueryFragment;
import com.belbemex.asset.app.fragment.SetFragment;
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.stubserver.AssetServer;
import com.bralaren.framework.utils.FileUtils;
import com.bralaren.framework.utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends LoggedIn
{
	/**
	 * The lookup data cache path, relative to the cache directory FileUtils reads from.
	 */
	private static final String CACHE = "json" + File.separator + "commondata.json";

	@Test
	public void tabsLookupDataAndNewVersion() throws Exception
	{
		Intent toMain = shadowOf(logInForm("zhangsan", "123456")).getNextStartedActivity();
		// The server goes away: the lookup data fails and is not cached.
		server.stop();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		MainActivity main = controller.get();
		assertEquals(IndexFragment.class, shownTab(main));
		// Waiting for the failed request to end means the null checks below do not pass merely
		// because the answer is still pending.
		idle(main);
		CommonModel common = CommonModel.get(main);
		assertNull(common.commonEntity);
		assertNull(FileUtils.getStringFromCachePath(CACHE));

		// Back again (announcing 1.0.2): the next resume loads and caches it, and later ones keep it.
		server = AssetServer.start(0);
		server.setVersion("1.0.2");
		ApiConstant.get().setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
		// Pausing and resuming makes the screen request the still-missing data again.
		controller.pause().resume();
		idle(main);
		CommonEntity data = common.commonEntity;
		assertEquals("全部部门", data.depts.get(0).name);
		assertTrue(FileUtils.getStringFromCachePath(CACHE).contains("技术部"));
		controller.pause().resume();
		idle(main);
		// The same object after another resume shows the loaded data is kept, not replaced by a
		// new fetch.
		assertSame(data, common.commonEntity);
		// No update offer appears on these resumes; the offer is checked on a fresh start below.
		assertNull(shownDialog());

		// The four tabs, then a new intent's "index".
		tab(main, R.id.tab02);
		assertEquals(QueryFragment.class, shownTab(main));
		tab(main, R.id.tab03);
		assertEquals(PlanFragment.class, shownTab(main));
		tab(main, R.id.tab04);
		assertEquals(SetFragment.class, shownTab(main));
		tab(main, R.id.tab01);
		assertEquals(IndexFragment.class, shownTab(main));
		// The extra index 2 selects the third tab, PlanFragment, so the index follows the tab
		// order from zero.
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("index", 2));
		settle();
		assertEquals(PlanFragment.class, shownTab(main));

		// A start now offers 1.0.2 for download.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		// The version check answers asynchronously, so the dialog is polled for.
		waitFor(() -> shownDialog() != null);
		Dialog dialog = shownDialog();
		assertEquals(again.getString(R.string.checkversion_new, "1.0.2", "修复已知问题，提升盘点速度"), dialogText(dialog));
		// The left button accepts the offer and opens a VIEW intent for the download address on
		// the same server.
		dialog.findViewById(R.id.btnleft).performClick();
		Intent download = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:" + server.getPort() + "/download/asset.apk", download.getDataString());

		// The same version or an older one offers nothing.
		for (String version : new String[] { "1.0.1", "1.0.0" })
		{
			server.setVersion(version);
			MainActivity third = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
			// Each start waits for its version request to finish, so the missing dialog is not
			// merely a late one.
			idle(third);
			assertNull(shownDialog());
		}
	}

	@Test
	public void indexEntriesOpenTheirScreens() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		int[] entries = { R.id.rlscanasset, R.id.rlscancheck, R.id.rlmyasset, R.id.rluploadpic, R.id.rlmsg };
		Class<?>[] screens = { ScanActivity.class, ScanActivity.class, MyAssetActivity.class, UploadPicActivity.class,
				MessageActivity.class };
		for (int i = 0; i < entries.length; i++)
		{
			click(main, entries[i]);
			// peek leaves the intent in place, so follow can still start the screen from it.
			Intent next = shadowOf(main).peekNextStartedActivity();
			// The two scan entries open the same ScanActivity and differ only by the extra index,
			// 0 and 1.
			if (i < 2)
				assertEquals(i, next.getIntExtra("index", -1));
			Activity screen = follow(main);
			assertEquals(screens[i], screen.getClass());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void hostOpensAndItsBackCloses() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		Activity host = start(HostActivity.class, new Intent(main, HostActivity.class));
		settle();
		assertFalse(host.isFinishing());
		// tvleft is the host screen's back control; one tap finishes it.
		click(host, R.id.tvleft);
		assertTrue(host.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception
	{
		MainActivity main = logIn("zhangsan", "123456");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed and only warns with a toast.
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals(string(R.string.confirmexitapp), lastToast());
		assertFalse(main.isFinishing());

		// More than 2 s later the press only warns again.
		ShadowToast.reset();
		// The sleep exceeds the two-second window, so this press counts as a first press again.
		Thread.sleep(2100);
		main.dispatchKeyEvent(back);
		assertEquals(string(R.string.confirmexitapp), lastToast());
		assertFalse(main.isFinishing());

		// A second press 1 s later, within 2 s, finishes and exits the process (trapped here).
		ShadowToast.reset();
		Thread.sleep(1000);
		// Only exit is blocked: checkExit throws so System.exit cannot end the test JVM, and the
		// empty checkPermission allows everything else, including putting the old manager back.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			main.dispatchKeyEvent(back);
			// Reached only if the press returned without trying to exit.
			throw new AssertionError("did not exit");
		}
		catch (SecurityException e)
		{
			// The screen asks for exit status 0.
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			// The previous manager is restored even when the assertion fails, so later tests run
			// unaffected.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		// The exiting press shows no toast, as the toasts were reset just before it.
		assertNull(lastToast());
	}

	@Test
	public void compareVersionSaysWhenTheOtherIsNewer()
	{
		assertTrue(StringUtils.compareVersion("1.0.1", "1.0.2") > 0);
		assertTrue(StringUtils.compareVersion("1.0.1", "1.1") > 0);
		assertTrue(StringUtils.compareVersion("1.0.1", "2") > 0);
		assertTrue(StringUtils.compareVersion("1.0.9", "1.0.10") > 0);
		assertEquals(0, StringUtils.compareVersion("1.0.1", "1.0.1"));
		assertEquals(0, StringUtils.compareVersion("1.0.1", "1.0.1.0"));
		assertTrue(StringUtils.compareVersion("1.0.1", "1.0.0") < 0);
		assertTrue(StringUtils.compareVersion("1.0.1", "1.0") < 0);
		assertTrue(StringUtils.compareVersion("1.0.10", "1.0.9") < 0);
		assertTrue(StringUtils.compareVersion("1.0.1", "0.9.9") < 0);
	}
}
