/*
 * Shows the value of the entry whose key is current and, on click, opens a PopupWindow list of
 * every entry value right below the view, as wide as the view. The entries and the current key are
 * the shared state. setDataSource replaces the entries and runs setCurrentKey again. setCurrentKey
 * searches the entries to set both the key and the shown text, and a row picked in the popup goes
 * back through it. The divider and border flags are read only when a popup is built, so changing
 * them affects the next opening only.
 */
package com.bralaren.framework.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralaren.framework.R;

import java.util.ArrayList;

/**
 * Shows the value of the chosen entry; a click opens a popup list of all entries below it, and
 * picking one makes its key the current key.
 */
public class MDropdownList extends TextView
{
	public class DropdownEntity
	{
		public String key;
		public String value;

		public DropdownEntity(String key, String value)
		{
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * Never null, because setDataSource swaps a null argument for an empty list, so the loops
	 * below need no null check. The caller's list itself is kept, not a copy.
	 */
	private ArrayList<DropdownEntity> mDataSource = new ArrayList<DropdownEntity>();
	/**
	 * Null means nothing is chosen. It only ever holds a key that was found among the entries.
	 */
	private String mCurrentKey;
	private boolean mShowListDivider;
	private boolean mHidePopupBorder;

	public MDropdownList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initDropdownList(attrs);
	}

	/**
	 * Defaults: list divider shown, popup with a border, the framework look (background, padding,
	 * text centred vertically) unless the layout sets a background.
	 */
	protected void initDropdownList(AttributeSet attrs)
	{
		mShowListDivider = true;
		mHidePopupBorder = false;
		// A background from the layout counts as a custom look, so padding and gravity are also
		// left as the layout set them.
		if (getBackground() == null)
		{
			int padding = getResources().getDimensionPixelSize(R.dimen.fw_popup_item_padding);
			setBackgroundResource(R.drawable.fw_dropdownlist_bg);
			setGravity(Gravity.CENTER_VERTICAL);
			setPadding(padding, 0, padding, 0);
		}
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPopup();
			}
		});
	}

	public void setShowListDivider(boolean show)
	{
		mShowListDivider = show;
	}

	public void setHidePopupBorder(boolean hide)
	{
		mHidePopupBorder = hide;
	}

	/**
	 * The current key is kept only if the new entries still hold it.
	 */
	public void setDataSource(ArrayList<DropdownEntity> data)
	{
		mDataSource = data != null ? data : new ArrayList<DropdownEntity>();
		setCurrentKey(mCurrentKey);
	}

	/**
	 * A key that no entry has leaves nothing chosen (getCurrentKey returns null).
	 */
	public void setCurrentKey(String key)
	{
		// Cleared first, so a key with no match, null included, leaves both the key and the text
		// empty. When keys repeat, the first entry with an equal key wins.
		mCurrentKey = null;
		setText(null);
		for (DropdownEntity entity : mDataSource)
		{
			if (entity.key != null && entity.key.equals(key))
			{
				mCurrentKey = key;
				setText(entity.value);
				break;
			}
		}
	}

	public String getCurrentKey()
	{
		return mCurrentKey;
	}

	protected void showPopup()
	{
		// With no entries there is nothing to pick, so no popup opens.
		if (mDataSource.isEmpty())
			return;
		ArrayList<String> values = new ArrayList<String>();
		// Stays -1 when the current key is null or missing. TextListAdapter matches -1 against no
		// row, so nothing is highlighted.
		int selected = -1;
		for (int i = 0; i < mDataSource.size(); i++)
		{
			values.add(mDataSource.get(i).value);
			if (mDataSource.get(i).key != null && mDataSource.get(i).key.equals(mCurrentKey))
				selected = i;
		}

		final PopupWindow popup = new PopupWindow(getContext());
		ListView list = new ListView(getContext());
		if (!mShowListDivider)
			list.setDivider(null);
		list.setAdapter(new TextListAdapter(getContext(), values, selected));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				popup.dismiss();
				// The position indexes mDataSource directly because values was built from it in
				// the same order.
				setCurrentKey(mDataSource.get(position).key);
			}
		});
		popup.setContentView(list);
		popup.setWidth(getWidth());
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		// Hiding the border swaps the framed popup drawable for a flat fill in the popup
		// background colour.
		popup.setBackgroundDrawable(mHidePopupBorder ? new ColorDrawable(getResources().getColor(R.color.fw_popup_bg)) : getResources().getDrawable(R.drawable.fw_popup_bg));
		popup.showAsDropDown(this);
	}
}
