/*
 * Receives callbacks from the Tencent XG push SDK and turns pass-through text messages into local
 * notifications. Registration and unregistration results only show a toast when the error code is
 * nonzero, and the tag, click and show callbacks do nothing. A text message is handled only while
 * the user is logged in. The "Type" value in its custom JSON picks a target activity and a slot
 * index, and addNotification then posts a notification whose tap opens that activity. The index
 * serves as both the PendingIntent request code and the notification id, so a newer message of the
 * same type replaces the older one.
 */
package com.belbemex.asset.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralaren.framework.utils.JsonUtils;
import com.bralaren.framework.utils.LogUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.MainActivity;
import com.belbemex.asset.app.activity.user.MessageActivity;
import com.belbemex.asset.app.entity.UserEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {

	private static final String TAG = XGPushReceiver.class.getSimpleName();

	/**
	 * The value under this key is compared by exact, case-sensitive equals against the two
	 * constants below; any other value is logged and dropped.
	 */
	private static final String KEY_TYPE = "Type";
	private static final String KEY_TYPE_MSG = "Msg";
	private static final String KEY_TYPE_INVENTORY = "Inventory";

	/**
	 * 注册结果返回
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		// Zero means success and stays silent; only failures reach the user, as a long toast that
		// includes the code.
		if (errorCode != 0) {
			Toast.makeText(context, "打开推送失败，错误码：" + errorCode, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 取消注册结果返回
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		if (errorCode != 0) {
			Toast.makeText(context, "关闭推送失败，错误码：" + errorCode, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 收到透传消息，按类型生成通知
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (context == null || message == null) {
			return;
		}
		// Messages that arrive while logged out are discarded, not queued, so the user never sees
		// them after logging in.
		if (!UserEntity.get().isLogin()) {
			return;
		}
		String customContent = message.getCustomContent();
		// 判断是否存在自定义键值对
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject o = new JSONObject(customContent);
				String type = JsonUtils.getString(KEY_TYPE, o);
				// TextUtils.isEmpty treats both null and "" as empty, so either one stops handling
				// here.
				if (TextUtils.isEmpty(type)) {
					LogUtils.error(TAG, "push type is null");
					return;
				}
				Intent intent = null;
				int index = 0;
				// "Msg" maps to slot 1 and opens MessageActivity; "Inventory" maps to slot 2 and
				// opens MainActivity with the extra "index" = 2.
				if (type.equals(KEY_TYPE_MSG)) {
					index = 1;
					intent = new Intent(context, MessageActivity.class);
				} else if (type.equals(KEY_TYPE_INVENTORY)) {
					index = 2;
					intent = new Intent(context, MainActivity.class);
					intent.putExtra("index", 2);
				} else {
					LogUtils.error(TAG, "push type is " + type + ", but url is unsupported");
					return;
				}
				if (intent != null) {
					// setFlags replaces any earlier flags. With SINGLE_TOP, an activity already at
					// the top of its task receives the intent through onNewIntent and no second
					// instance is created.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					addNotification(context, index, message.getTitle(), message.getContent(), intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtils.error(TAG, e);
			}
		}
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {

	}

	/**
	 * 设置tag结果返回
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {

	}

	/**
	 * 删除tag结果返回
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	/**
	 * Posts a notification for the given intent; index is both the request code and the
	 * notification id. FLAG_UPDATE_CURRENT makes a repeated index refresh the existing
	 * PendingIntent's extras. Any exception, such as a failed system service lookup, is logged and
	 * swallowed.
	 */
	protected void addNotification(Context context, int index, String title, String content, Intent intent) {
		try {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = null;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon).setTicker(title).setWhen(System.currentTimeMillis())
					.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).build();
			// Plain assignment overwrites any flags the builder set; AUTO_CANCEL removes the
			// notification when it is tapped, and DEFAULT_ALL turns on the default sound,
			// vibration and lights.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			// Reusing the id per type means notifications replace each other within a type and do
			// not stack.
			notificationManager.notify(index, notification);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error(TAG, e);
		}
	}
}
