/*
 * Shows a PopupWindow holding a list of menu item titles, built through MenuBuilder. The builder
 * gathers the context, the items and the listener, then passes itself to the protected
 * constructor. The constructor copies the titles into a TextListAdapter with no row highlighted. A
 * tapped row dismisses the popup before the listener receives the menu, the position and the
 * MenuItem at that position in the builder's list.
 */
package com.bralaren.framework.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralaren.framework.R;

import java.util.ArrayList;

/**
 * A popup list of menu items, shown like a PopupWindow (setWidth, showAsDropDown). A tap closes it
 * and tells the listener which item was chosen.
 */
public class MPopupMenu extends PopupWindow
{
	public interface IMenuItemClickListener
	{
		public void onMenuItemClick(MPopupMenu menu, int position, MenuItem item);
	}

	public static class MenuItem
	{
		public String title;

		public MenuItem(String title)
		{
			this.title = title;
		}
	}

	public static class MenuBuilder
	{
		private Context mContext;
		private IMenuItemClickListener mListener;
		private ArrayList<MenuItem> mDataSource = new ArrayList<MenuItem>();

		public MenuBuilder(Context context)
		{
			mContext = context;
		}

		public MenuBuilder setMenuItemClickListener(IMenuItemClickListener l)
		{
			mListener = l;
			return this;
		}

		public MenuBuilder setDataSource(ArrayList<MenuItem> data)
		{
			// The list is held, not copied. Titles are taken from it once at create, but the
			// chosen MenuItem is looked up in it again at tap time, so later changes show up in
			// callbacks and not in the rows.
			mDataSource = data;
			return this;
		}

		public MPopupMenu create()
		{
			return new MPopupMenu(this);
		}
	}

	protected MPopupMenu(final MenuBuilder builder)
	{
		super(builder.mContext);
		ArrayList<String> titles = new ArrayList<String>();
		for (MenuItem item : builder.mDataSource)
			titles.add(item.title);

		ListView list = new ListView(builder.mContext);
		// -1 matches no position, so no row is highlighted.
		list.setAdapter(new TextListAdapter(builder.mContext, titles, -1));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dismiss();
				if (builder.mListener != null)
					builder.mListener.onMenuItemClick(MPopupMenu.this, position, builder.mDataSource.get(position));
			}
		});
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(builder.mContext.getResources().getDrawable(R.drawable.fw_popup_bg));
	}
}
