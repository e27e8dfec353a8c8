/*
 * Sets up each Robolectric test of the app. It starts an AssetServer, points ApiConstant's base
 * URL at it and clears two singletons, then stops the server after the test. The static helpers
 * start and drive screens by view id and follow the activity one screen launched. waitFor and
 * settle pump the main looper while requests finish on other threads.
 */
package com.belbemex.asset;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belbemex.asset.app.activity.LoginActivity;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.stubserver.AssetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the asset server replacement on 127.0.0.1, the app pointed at it, a clean user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	protected AssetServer server;
	protected String base;

	@Before
	public void startServer() throws Exception
	{
		// The port is read back from the server rather than fixed, and base is built from it.
		server = AssetServer.start(0);
		base = "http://127.0.0.1:" + server.getPort() + "/";
		ApiConstant.get().setBaseUrl(base);
		forgetSingleton(UserEntity.class);
		forgetSingleton(CommonModel.class);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/** The app's process singletons would outlive Robolectric's reset; a new start reads them again. */
	protected static void forgetSingleton(Class<?> cls) throws Exception
	{
		// Works only for a static field named mInstance. With a null target, an instance field
		// would throw instead.
		Field field = cls.getDeclaredField("mInstance");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds (requests run on background threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// Gives a 15-second deadline. The looper is idled before each check so that posted results
		// reach the UI first.
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static void settle() throws Exception
	{
		// Ten rounds of 20 ms sleep and idle, about 200 ms in all, for work that has no condition
		// to wait on.
		for (int i = 0; i < 10; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static <A extends Activity> A start(Class<A> cls, Intent intent)
	{
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through the login screen and returns the main screen it opens. */
	protected static MainActivity logIn(String user, String password) throws Exception
	{
		final Activity login = start(LoginActivity.class, new Intent());
		type(login, R.id.tvuser, user);
		type(login, R.id.tvpsd, password);
		click(login, R.id.btnlogin);
		// Login is done once its activity finishes. The intent it started then becomes the next
		// screen, and the cast fails if that screen is not MainActivity.
		waitFor(login::isFinishing);
		return (MainActivity) follow(login);
	}

	/** Starts the activity that `from` started last, as the system would. */
	protected static Activity follow(Activity from) throws Exception
	{
		// Takes the next intent from the shadow's record of started activities, so repeated calls
		// move through them in turn.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	protected static String lastToast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(int resId)
	{
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	protected static void type(Activity activity, int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id)
	{
		View view = activity.findViewById(id);
		// performClick would also fire a hidden view's listener, so visibility is asserted first.
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
	}
}
