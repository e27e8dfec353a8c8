/*
 * Gives login-based tests shared helpers built on AppTest's start, settle, type, click and
 * waitFor. logInForm drives the launcher's login screen until it finishes. idle polls the
 * pending-request list of an activity or fragment. tab and shownTab switch and identify
 * main-screen tabs, and shownDialog with dialogText read the confirm dialog on screen.
 */
package com.belbemex.asset.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.LoginActivity;
import com.belbemex.asset.app.view.MainBar;
import com.bralaren.framework.activity.BaseActivity;
import com.bralaren.framework.fragment.BaseFragment;
import com.bralaren.framework.net.ITaskContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Base of the tests that start from the launcher and log in: the main screen they reach, and waits on it. */
public abstract class LoggedIn extends AppTest
{
	/** Launcher, the login form filled and sent; the login screen, once it has finished. */
	protected Activity logInForm(String user, String password) throws Exception
	{
		// The intent matches what the home screen sends, so LoginActivity is started as it would
		// be from the launcher.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity login = start(LoginActivity.class, launcher);
		// Runs pending work so the form is in place before its fields are typed into.
		settle();
		type(login, R.id.tvuser, user);
		type(login, R.id.tvpsd, password);
		click(login, R.id.btnlogin);
		// Login answers asynchronously, and the screen finishing is the sign it accepted the
		// credentials; callers read the next started activity from the returned screen.
		waitFor(login::isFinishing);
		return login;
	}

	/** Waits until every request the activity or fragment started has answered. */
	protected static void idle(final ITaskContext owner) throws Exception
	{
		// mTasks is private, so it is read by reflection; the declaring class is chosen from the
		// owner's type, and any owner that is not a BaseActivity is read through BaseFragment's
		// field.
		Class<?> cls = owner instanceof BaseActivity ? BaseActivity.class : BaseFragment.class;
		Field field = cls.getDeclaredField("mTasks");
		field.setAccessible(true);
		final List<?> tasks = (List<?>) field.get(owner);
		waitFor(() ->
		{
			// The check holds the list's own lock, so it never reads the list halfway through a
			// change made under that lock.
			synchronized (tasks)
			{
				return tasks.isEmpty();
			}
		});
	}

	/** Taps a tab of the main screen. */
	protected static void tab(Activity main, int id) throws Exception
	{
		// the plans tab has a tab bar of its own with the same ids: take MainBar, the screen's last view
		ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		// The last child is cast to MainBar; a layout whose last view is something else fails here
		// with a ClassCastException.
		View tab = ((MainBar) screen.getChildAt(screen.getChildCount() - 1)).findViewById(id);
		// Fails if the tab is hidden, so a test never taps a tab the user could not see.
		assertTrue(tab.isShown());
		tab.performClick();
		settle();
	}

	/** The class of the only tab fragment shown. */
	protected static Class<?> shownTab(Activity main)
	{
		Class<?> shown = null;
		for (android.app.Fragment f : main.getFragmentManager().getFragments())
		{
			if (f.isVisible())
			{
				// A second visible fragment fails the test; with none visible the result is null.
				assertNull("two tabs shown", shown);
				shown = f.getClass();
			}
		}
		return shown;
	}

	/** The confirm dialog on screen (DialogUtils/MDialog), or null. */
	protected static Dialog shownDialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can return a dialog that has been dismissed, so only one still showing
		// counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected static String dialogText(Dialog dialog)
	{
		// The title must be the alert string, so only confirm dialogs built from this layout are
		// read.
		assertEquals(string(R.string.dialog_alert), ((TextView) dialog.findViewById(R.id.tvtitle)).getText().toString());
		return ((TextView) dialog.findViewById(R.id.tvcontent)).getText().toString();
	}
}
