// Stand-in for the XG push SDK (closed source, not served by any registry): debug switch of the stand-in.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig
{
	static boolean debug;

	public static void enableDebug(Context context, boolean enable)
	{
		debug = enable;
	}
}
