package com.bralaren.framework.manager;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Applies a resource to a view by its id, following the current theme: under a theme other than
 * "default" a resource named "<theme>_<name>" of the same type (e.g. night_widget_errorview_desc)
 * is used in its place when it exists.
 */
public class ThemeHelper {

	public static final String DEFAULT = "default";

	private static String mTheme = DEFAULT;

	public static String getTheme() {
		return mTheme;
	}

	public static void setTheme(String theme) {
		mTheme = theme;
	}

	private static int themed(Context context, int resId) {
		if (resId == 0 || DEFAULT.equals(mTheme))
			return resId;
		Resources res = context.getResources();
		int id = res.getIdentifier(mTheme + "_" + res.getResourceEntryName(resId),
				res.getResourceTypeName(resId), res.getResourcePackageName(resId));
		return id != 0 ? id : resId;
	}

	public static void setBackgroundResourceID(View view, int resId) {
		view.setBackgroundResource(themed(view.getContext(), resId));
	}

	/**
	 * @param colorResId a colour or a colour state list
	 */
	public static void setTextColor(TextView view, int colorResId) {
		Context context = view.getContext();
		view.setTextColor(context.getResources()
				.getColorStateList(themed(context, colorResId), context.getTheme()));
	}

	public static void setImageDrawable(ImageView view, int drawableResId) {
		view.setImageResource(themed(view.getContext(), drawableResId));
	}

	public static void setIndeterminateDrawable(ProgressBar view, int drawableResId) {
		Context context = view.getContext();
		view.setIndeterminateDrawable(context.getResources()
				.getDrawable(themed(context, drawableResId), context.getTheme()));
	}
}
