/*
 * Horizontal strip of picture thumbnails with an optional leading add button and a delete button
 * on each picture. setDataSource reuses the children of one horizontal LinearLayout. With
 * showAction on, child 0 is the add item and the pictures follow at offset getActionCount.
 * Children left over from a longer earlier list are hidden rather than removed. Add and delete
 * clicks go to the IAction listener, and a thumbnail tap opens ZoomImageActivity with all
 * full-size URLs and the tapped index. setShowAction has to be called before setDataSource to take
 * effect.
 */
package com.belbemex.asset.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralaren.framework.widget.base.MHorizontalScrollView;
import com.bralaren.framework.widget.base.MImageView;
import com.bralaren.framework.widget.base.MLinearLayout;
import com.bralaren.framework.widget.imageview.MThumbImageView;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.ZoomImageActivity;
import com.belbemex.asset.app.entity.PictureEntity;

import java.util.ArrayList;

public class PicListView extends MHorizontalScrollView {

	public interface IAction {

		public void onDelClicked(View v, int index);

		public void onAddClicked(View v);
	}

	private ArrayList<PictureEntity> mDataItem;
	private MLinearLayout llRoot;

	public void setShowAction(boolean showAction) {
		this.showAction = showAction;
	}

	private boolean showAction;
	private IAction mAction;
	private Context mContext;

	public void setActionListener(IAction actionlistener) {
		mAction = actionlistener;
	}

	public PicListView(Context context) {
		super(context);
	}

	public PicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initializeView(Context context) {
		super.initializeView(context);

		mContext = context;

		setHorizontalScrollBarEnabled(false);

		llRoot = new MLinearLayout(mContext);
		llRoot.setOrientation(LinearLayout.HORIZONTAL);
		addView(llRoot);
	}

	public void setDataSource(ArrayList<PictureEntity> entity) {
		mDataItem = entity;
		scrollTo(0, 0);
		// The strip is hidden only when there is nothing to show, meaning no add button and no
		// pictures, where a null list counts as zero.
		if (!showAction && getPictureCount() < 1) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			addActionListItem();
			addPictureListItem();
			removeListItem();
		}
	}

	private void addActionListItem() {
		if (showAction) {
			// The add item is inflated only while the layout has fewer children than the action
			// count, so repeated calls reuse it at child 0.
			if (llRoot.getChildCount() < getActionCount())
				LayoutInflater.from(mContext).inflate(
						R.layout.view_pic_action_listitem, llRoot, true);

			View imgAdd = llRoot.getChildAt(getActionCount() - 1);
			imgAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAction != null) {
						mAction.onAddClicked(v);
					}
				}
			});

		}
	}

	private void addPictureListItem() {
		for (int index = 0; index < getPictureCount(); index++) {
			// With the add item shown and 2 pictures, children 1 and 2 hold the pictures, and a
			// child is inflated only when that slot does not exist yet.
			if (getActionCount() + index >= llRoot.getChildCount()) {
				LayoutInflater.from(mContext).inflate(
						R.layout.view_pic_listitem, llRoot, true);
			}

			View rootView = llRoot.getChildAt(getActionCount() + index);
			// items hidden by an earlier, shorter data source are reused
			rootView.setVisibility(VISIBLE);
			Holder holder;
			if (rootView.getTag() != null) {
				holder = (Holder) rootView.getTag();
			} else {
				holder = new Holder();
				holder.imgpic = (MThumbImageView) rootView
						.findViewById(R.id.imgpic);

				holder.imgdel = (MImageView) rootView.findViewById(R.id.imgdel);
			}

			PictureEntity entity = mDataItem.get(index);
			holder.imgpic.setImageUrl(entity.pic_s);
			holder.imgpic.setVisibility(VISIBLE);
			// Captured per item so each listener reports its own position in mDataItem.
			final int picindex = index;
			holder.imgpic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContext instanceof Activity) {

						// The URL array is built at click time from the full-size pic field, while
						// the thumbnail shows pic_s.
						String[] urls = new String[mDataItem.size()];
						for (int i = 0; i < mDataItem.size(); i++) {
							urls[i] = mDataItem.get(i).pic;
						}

						Intent intent = new Intent(mContext,
								ZoomImageActivity.class);
						intent.putExtra("intent_url", urls);
						intent.putExtra("intent_index", picindex);
						((Activity) mContext).startActivity(intent);

					}
				}
			});
			holder.imgdel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAction != null)
						mAction.onDelClicked(v, picindex);
				}
			});

			// Without action mode the delete icon is hidden.
			if (!showAction)
				holder.imgdel.setVisibility(GONE);

		}

	}

	private void removeListItem() {

		// Hiding starts just past the children in use; with 1 action item, 2 pictures and 5
		// children, children 3 and 4 are hidden.
		for (int i = getPictureCount() + getActionCount(); i < llRoot
				.getChildCount(); i++) {
			llRoot.getChildAt(i).setVisibility(GONE);
		}
	}

	private int getActionCount() {
		return showAction ? 1 : 0;
	}

	private int getPictureCount() {
		int count = 0;
		if (mDataItem != null)
			count += mDataItem.size();

		return count;
	}

	private class Holder {

		MThumbImageView imgpic;
		MImageView imgdel;
	}

}
