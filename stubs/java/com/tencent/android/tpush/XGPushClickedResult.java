// Stand-in for the XG push SDK (closed source, not served by any registry): a result type the receiver's callbacks name.
package com.tencent.android.tpush;

public class XGPushClickedResult
{
}
