/*
 * Walks the login screen from the launcher. It checks the form's labels, then the toasts for empty
 * fields, a rejected password, a remembered login that the next start repeats by itself, a login
 * without remembering, and the server-address screen. Each stage starts a fresh LoginActivity.
 * Between stages the UserEntity singleton is forgotten, so what was stored, not what is held in
 * memory, decides what the new screen sees.
 */
package com.belbemex.asset.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.LoginActivity;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.set.ServerUrlActivity;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.UserEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest
{
	private Activity launch()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the launcher intent through the package manager proves the manifest sends the
		// launcher to LoginActivity before the screen is started directly.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		assertEquals(LoginActivity.class.getName(), name);
		return start(LoginActivity.class, launcher);
	}

	@Test
	public void launcherShowsTheLoginForm() throws Exception
	{
		Activity login = launch();
		settle();
		assertEquals(string(R.string.login_user), ((TextView) login.findViewById(R.id.tvuser)).getHint().toString());
		assertEquals(string(R.string.login_psd), ((TextView) login.findViewById(R.id.tvpsd)).getHint().toString());
		assertEquals(string(R.string.login_remeber), ((CheckBox) login.findViewById(R.id.chkremeber)).getText().toString());
		assertEquals(string(R.string.login_btn), ((TextView) login.findViewById(R.id.btnlogin)).getText().toString());
		assertEquals(string(R.string.serverurl), ((TextView) login.findViewById(R.id.tvserver)).getText().toString());
		assertTrue(login.findViewById(R.id.btnlogin).isShown());
	}

	@Test
	public void logInRememberedAndServerUrl() throws Exception
	{
		final Activity login = launch();
		settle();
		click(login, R.id.btnlogin);
		// The user name is checked before the password: with both fields empty only the user-name
		// toast shows, and filling the user name moves on to the password toast.
		assertEquals(string(R.string.emptyusername), lastToast());
		type(login, R.id.tvuser, "zhangsan");
		click(login, R.id.btnlogin);
		assertEquals(string(R.string.emptypassword), lastToast());

		type(login, R.id.tvpsd, "wrong");
		click(login, R.id.btnlogin);
		// A wrong password waits for both the error toast and the button shown again; after that,
		// no next screen may have been started.
		waitFor(() -> string(R.string.login_err).equals(lastToast()) && login.findViewById(R.id.btnlogin).isShown());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.tvpsd, "123456");
		((CheckBox) login.findViewById(R.id.chkremeber)).setChecked(true);
		click(login, R.id.btnlogin);
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A successful login leaves the typed user name as the singleton's id.
		assertEquals("zhangsan", UserEntity.get().id);

		// The next start fills both fields and logs in by itself.
		forgetSingleton(UserEntity.class);
		final Activity again = start(LoginActivity.class, new Intent());
		assertEquals("zhangsan", ((TextView) again.findViewById(R.id.tvuser)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.tvpsd)).getText().toString());
		// Nothing is clicked here: the screen finishes on its own after filling the fields.
		waitFor(again::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// Without "remember" nothing is stored.
		UserEntity.get().logout();
		final Activity third = start(LoginActivity.class, new Intent());
		type(third, R.id.tvuser, "zhangsan");
		type(third, R.id.tvpsd, "123456");
		click(third, R.id.btnlogin);
		waitFor(third::isFinishing);
		forgetSingleton(UserEntity.class);
		// Rebuilt from storage, the singleton is not logged in, so a login with the box unchecked
		// left nothing behind.
		assertFalse(UserEntity.get().isLogin());

		// The server-URL link.
		Activity fourth = start(LoginActivity.class, new Intent());
		settle();
		click(fourth, R.id.tvserver);
		Activity serverUrl = follow(fourth);
		assertTrue(serverUrl instanceof ServerUrlActivity);
		// A lone space counts as empty: the save is refused with a toast and the field takes focus
		// again.
		type(serverUrl, R.id.tvcontent, " ");
		click(serverUrl, R.id.btnpost);
		assertEquals("请输入服务器地址", lastToast());
		assertTrue(serverUrl.findViewById(R.id.tvcontent).hasFocus());
		// Only host and port are typed, yet the saved value must equal base and the login endpoint
		// must be base plus api/login.
		type(serverUrl, R.id.tvcontent, "127.0.0.1:" + server.getPort());
		click(serverUrl, R.id.btnpost);
		assertTrue(serverUrl.isFinishing());
		assertEquals(base, Preference.getServerUrl());
		assertEquals(base + "api/login", ApiConstant.get().API_LOGIN());
	}
}
