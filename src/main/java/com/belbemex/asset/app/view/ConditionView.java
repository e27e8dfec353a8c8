/*
 * Shows a dropdown popup under an anchor view so the user can pick one key from a list of
 * key/value entries. setDataSource stores the condition index and the current key, fills the list,
 * scrolls to the matching entry and shows the popup. A row tap writes that row's key into mKey and
 * dismisses, after which callers read getKey and getIndex. DropdownEntity is an inner class, so it
 * compares its own key with mKey to choose between the two row layouts.
 */
package com.belbemex.asset.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.bralaren.framework.data.BaseData;
import com.bralaren.framework.data.IListItem;
import com.bralaren.framework.widget.adapterview.MListView;
import com.belbemex.asset.R;

import java.util.ArrayList;

public class ConditionView extends PopupWindow {

	protected MyListView mListView;
	protected Context mContext;
	/**
	 * Holds the default passed to setDataSource until a row click overwrites it.
	 */
	protected String mKey;
	/**
	 * Stored unchanged from setDataSource and only handed back through getIndex.
	 */
	protected int mIndex;

	public int getIndex() {
		return mIndex;
	}

	public String getKey() {
		return mKey;
	}

	public ConditionView(Context context) {
		super(context);

		mContext = context;

		initializeView();
	}

	private void initializeView() {
		mListView = new MyListView(mContext);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DropdownEntity entity = mListView.getDataSource()
						.get(position);
				mKey = entity.key;

				dismiss();
			}
		});

		setContentView(mListView);
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.floatlayer));
		// Focusable lets the popup receive key events, such as back, while it is shown.
		setFocusable(true);
	}

	public void setDataSource(int index, ArrayList<DropdownEntity> data,
			String defKey, View anchor, int width, int height) {
		mKey = defKey;
		mIndex = index;
		mListView.setDataSource(data);
		// Falls back to the first row when no default key is given or none matches; for keys a, b,
		// c with defKey b, position becomes 1.
		int position = 0;
		if (!TextUtils.isEmpty(mKey)) {
			for (int i = 0; i < data.size(); i++) {
				if (mKey.equals(data.get(i).key)) {
					position = i;
					break;
				}
			}
		}
		mListView.setSelection(position);

		setWidth(width);
		setHeight(height);
		showAsDropDown(anchor);
	}

	protected class MyListView extends MListView<DropdownEntity> {

		public MyListView(Context context) {

			super(context);
			setCacheColorHint(Color.TRANSPARENT); // 防止拖动背景变黑色
			setSelector(new ColorDrawable(Color.TRANSPARENT)); // 点击item时无背景色
			setFadingEdgeLength(0);
			setHorizontalScrollBarEnabled(false);
			setVerticalScrollBarEnabled(true);
		}

		@Override
		protected boolean enabledLoadNextPage() {
			return false;
		}

		/**
		 * Type 1 is the entry whose key equals mKey, drawn with the second layout, and type 0 is
		 * every other entry.
		 */
		@Override
		protected int getViewTypeCount() {
			return 2;

		}

		@Override
		protected int getLayoutResId(int position, DropdownEntity data,
				int viewtype) {
			return (viewtype == 1) ? R.layout.view_condition_listitem2
					: R.layout.view_condition_listitem;
		}

		@Override
		protected int getListViewType() {
			return LISTVIEW_TYPE_DATABINDING;
		}

	}

	public class DropdownEntity extends BaseData implements IListItem {
		private static final long serialVersionUID = 6578562201677412083L;
		public String key;
		public String value;

		public DropdownEntity(String key, String value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public int getItemViewType() {
			// A null key never matches, so an entry without a key always uses the normal layout,
			// and the result follows mKey at the time the list asks.
			if (key != null && key.equals(mKey))
				return 1;
			else
				return 0;

		}
	}

}
