// Stand-in for the XG push SDK (closed source, not served by any registry): the callback of XGPushManager.
package com.tencent.android.tpush;

public interface XGIOperateCallback
{
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
