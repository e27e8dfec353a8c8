/*
 * Row view for one check log entry. The entry is bound to the content block through its data
 * context. The picture strip and its separator are shown only when the entry has pictures.
 */
package com.belbemex.asset.app.view.asset.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralaren.framework.widget.base.MView;
import com.bralaren.framework.widget.layoutview.MRelativeLayout;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.CheckLogEntity;
import com.belbemex.asset.app.view.PicListView;

public class CheckLogListItem extends MRelativeLayout<CheckLogEntity> {
	private com.bralaren.framework.widget.base.MRelativeLayout rlContent;
	private MView uvSepPic;
	private PicListView lstPicture;
	
	public CheckLogListItem(Context context) {
		super(context);
	}

	public CheckLogListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_checklog_listitem;
	}

	@Override
	protected void onFindView() {
		rlContent = (com.bralaren.framework.widget.base.MRelativeLayout)findViewById(R.id.rlcontent);
		uvSepPic = (MView)findViewById(R.id.uvseppic);
		lstPicture = (PicListView)findViewById(R.id.lstpic);
	}

	@Override
	protected void onBindListener() {
	}

	@Override
	public void onApplyTheme(String theme) {
	}

	@Override
	protected void onApplyData() {
		rlContent.setDataContext(mDataItem);
		// Null or empty pics hide both the separator and the strip. Both branches set visibility
		// explicitly, so binding new data always leaves the row in the right state, whatever it
		// showed before.
		if (mDataItem.pics != null && mDataItem.pics.size() > 0) {
			uvSepPic.setVisibility(View.VISIBLE);
			lstPicture.setVisibility(View.VISIBLE);
			lstPicture.setDataSource(mDataItem.pics);
		} else {
			uvSepPic.setVisibility(View.GONE);
			lstPicture.setVisibility(View.GONE);
		}
	}
}
