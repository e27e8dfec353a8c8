/*
 * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating, so
 * 10 dp at density 2.75 gives 28 pixels.
 */
package com.bralaren.framework.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UnitUtils {

	public static int dip2pix(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
