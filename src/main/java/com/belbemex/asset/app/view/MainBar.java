/*
 * Four-tab bar whose tabs are tab01 to tab04 of its layout, restyled by the MTabBar base through
 * focusChildView and unfocusChildView with each tab's index and view. Each tab must be a ViewGroup
 * whose first child is a TextView. A state change swaps the background colour, the text colour and
 * an index-specific top icon.
 */
package com.belbemex.asset.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaren.framework.widget.MTabBar;
import com.belbemex.asset.R;

public class MainBar extends MTabBar {


	public MainBar(Context context) {
		super(context);
	}

	public MainBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_main_bar;
	}

	@Override
	protected int[] getChildViewResIDs() {
		return new int[] { R.id.tab01, R.id.tab02, R.id.tab03, R.id.tab04 };
	}

	@Override
	protected void focusChildView(int index, View v) {
		int topresid = 0;
		// An index outside 0 to 3 leaves topresid at 0, which clears the top drawable instead of
		// failing.
		switch (index) {
		case 0:
			topresid = R.drawable.mainbar_index_focus;
			break;
		case 1:
			topresid = R.drawable.mainbar_query_focus;
			break;
		case 2:
			topresid = R.drawable.mainbar_check_focus;
			break;
		case 3:
			topresid = R.drawable.mainbar_set_focus;
			break;
		default:
			break;
		}

		v.setBackgroundResource(R.color.mainbar_focus_bg);

		// The casts assume the tab layout keeps the TextView as child 0 of each tab.
		TextView tv = (TextView) ((ViewGroup) v).getChildAt(0);
		tv.setTextColor(getResources().getColor(R.color.mainbar_focus_fg));
		tv.setCompoundDrawablesWithIntrinsicBounds(0, topresid, 0, 0);

	}

	@Override
	protected void unfocusChildView(int index, View v) {
		int topresid = 0;
		// Mirrors focusChildView with the unfocused icon set, so both switches must list the same
		// four indexes in the same order.
		switch (index) {
		case 0:
			topresid = R.drawable.mainbar_index;
			break;
		case 1:
			topresid = R.drawable.mainbar_query;
			break;
		case 2:
			topresid = R.drawable.mainbar_check;
			break;
		case 3:
			topresid = R.drawable.mainbar_set;
			break;
		default:
			break;
		}

		v.setBackgroundResource(R.color.mainbar_unfocus_bg);
		TextView tv = (TextView) ((ViewGroup) v).getChildAt(0);
		tv.setTextColor(getResources().getColor(R.color.mainbar_unfocus_fg));
		tv.setCompoundDrawablesWithIntrinsicBounds(0, topresid, 0, 0);

	}

}
