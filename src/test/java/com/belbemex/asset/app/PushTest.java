/*
 * Drives the app's push receiver with broadcasts that carry a title, content and a JSON
 * custom_content, then checks the posted notifications through Robolectric's notification manager
 * shadow. As the tests assert, a Msg notification has id 1 and an Inventory notification has id 2.
 * Tapping a notification fires its content PendingIntent and starts the activity that intent
 * names. The second test covers three cases: replacing a type's notification, ignoring unknown or
 * malformed custom content, and posting nothing once the user has logged out.
 */
package com.belbemex.asset.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.user.MessageActivity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.fragment.PlanFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends LoggedIn
{
	/**
	 * This is the Robolectric application, through which the broadcasts, system services and the
	 * queue of started activities all pass.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Plays the push service: a pass-through message as the stand-in delivers it. */
	private void deliver(String title, String content, String custom) throws Exception
	{
		// setPackage makes the broadcast explicit to this app's own receiver. settle runs before
		// the caller reads any notifications.
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("title", title).putExtra("content", content).putExtra("custom_content", custom));
		settle();
	}

	private ShadowNotificationManager notifications()
	{
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Taps the notification and starts the screen it asks for. */
	private Activity tap(Notification notification) throws Exception
	{
		// Firing the PendingIntent records a launch in the shadow application. The recorded intent
		// is turned back into its Activity class and started with that same intent, so its extras
		// reach the new screen.
		notification.contentIntent.send();
		Intent next = shadowOf(app).getNextStartedActivity();
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	@Test
	public void messagesOpenTheirScreens() throws Exception
	{
		logIn("zhangsan", "123456");
		deliver("新消息", "盘点计划已发布", "{\"Type\":\"Msg\"}");
		// A Msg notification is read from id 1; the Inventory one below is read from id 2.
		Notification msg = notifications().getNotification(1);
		assertEquals("新消息", msg.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("盘点计划已发布", msg.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(tap(msg) instanceof MessageActivity);

		deliver("盘点", "请开始盘点", "{\"Type\":\"Inventory\"}");
		// An Inventory message leads to the main screen, which must then show the plan tab.
		Activity main = tap(notifications().getNotification(2));
		assertTrue(main instanceof MainActivity);
		settle();
		assertEquals(PlanFragment.class, shownTab(main));
	}

	@Test
	public void onlyKnownTypesForALoggedInUser() throws Exception
	{
		logIn("zhangsan", "123456");
		// Another message of a type replaces its notification.
		deliver("一", "1", "{\"Type\":\"Msg\"}");
		// A second Msg reuses id 1 even with an Id in its custom content, so the count stays at 1
		// and the title is the latest one.
		deliver("二", "2", "{\"Type\":\"Msg\",\"Id\":7}");
		assertEquals(1, notifications().size());
		assertEquals("二", notifications().getNotification(1).extras.getString(Notification.EXTRA_TITLE));

		// Each of these must post nothing: an unknown type, an empty type, no type, broken JSON,
		// an empty string and null.
		for (String custom : new String[] { "{\"Type\":\"Asset\"}", "{\"Type\":\"\"}", "{}", "{Type:", "", null })
			deliver("其他", "x", custom);
		assertEquals(1, notifications().size());

		// After logout, even a known type posts nothing.
		UserEntity.get().logout();
		assertFalse(UserEntity.get().isLogin());
		deliver("盘点", "请开始盘点", "{\"Type\":\"Inventory\"}");
		assertEquals(1, notifications().size());
	}
}
