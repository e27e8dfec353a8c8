/*
 * Turns a list of strings into TextView rows for the dropdown and menu popups. The row at the
 * selected index gets bold text and the selected background colour. A selected index outside the
 * list, such as -1, highlights nothing.
 */
package com.bralaren.framework.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralaren.framework.R;

import java.util.List;

/**
 * Rows of plain text for the popup lists; the selected row is highlighted.
 */
class TextListAdapter extends BaseAdapter
{
	private final Context mContext;
	private final List<String> mItems;
	private final int mSelected;

	TextListAdapter(Context context, List<String> items, int selected)
	{
		mContext = context;
		mItems = items;
		mSelected = selected;
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused as they come. Only new rows get padding and text colour, since
		// those are the same for every position.
		TextView row = (TextView) convertView;
		if (row == null)
		{
			Resources res = mContext.getResources();
			int padding = res.getDimensionPixelSize(R.dimen.fw_popup_item_padding);
			row = new TextView(mContext);
			row.setPadding(padding, padding, padding, padding);
			row.setTextColor(res.getColor(R.color.fw_popup_fg));
		}
		// Typeface and background are set on every call, not only for new rows, because a recycled
		// row may have been the highlighted one.
		boolean selected = position == mSelected;
		row.setText(mItems.get(position));
		row.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		row.setBackgroundColor(selected ? mContext.getResources().getColor(R.color.fw_popup_selected_bg) : Color.TRANSPARENT);
		return row;
	}
}
