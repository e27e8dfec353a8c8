// Stand-in for the XG push SDK (closed source, not served by any registry). There is no push service:
// registering and unregistering succeed at once, and the callback is answered on the main thread.
// Messages are delivered by broadcasting to XGPushBaseReceiver (see there).
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class XGPushManager
{
	private static final String TAG = "XGPush";

	public static void registerPush(Context context, String account)
	{
		registerPush(context, account, null);
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback)
	{
		answer("register " + account, account, callback);
	}

	public static void unregisterPush(Context context, XGIOperateCallback callback)
	{
		answer("unregister", null, callback);
	}

	private static void answer(final String operation, final Object data, final XGIOperateCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if(XGPushConfig.debug)
				{
					Log.d(TAG, operation);
				}
				if(callback != null)
				{
					callback.onSuccess(data, 0);
				}
			}
		});
	}
}
