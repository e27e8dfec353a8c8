/*
 * Static helpers that set a background, text colour, image or progress drawable on a view from a
 * resource id; getTheme always reports "default".
 */
package com.bralaren.framework.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Applies a resource to a view by its id. The app runs in the one theme "default".
 */
public class ThemeHelper {

	public static final String DEFAULT = "default";

	public static String getTheme() {
		return DEFAULT;
	}

	public static void setBackgroundResourceID(View view, int resId) {
		view.setBackgroundResource(resId);
	}

	/**
	 * @param colorResId a colour or a colour state list
	 */
	public static void setTextColor(TextView view, int colorResId) {
		Context context = view.getContext();
		// getColorStateList takes either a plain colour or a selector, resolved with the view
		// context's theme.
		view.setTextColor(context.getResources()
				.getColorStateList(colorResId, context.getTheme()));
	}

	public static void setImageDrawable(ImageView view, int drawableResId) {
		view.setImageResource(drawableResId);
	}

	public static void setIndeterminateDrawable(ProgressBar view, int drawableResId) {
		Context context = view.getContext();
		// The drawable is loaded with the view context's theme, so theme attributes in it resolve.
		view.setIndeterminateDrawable(context.getResources()
				.getDrawable(drawableResId, context.getTheme()));
	}
}
