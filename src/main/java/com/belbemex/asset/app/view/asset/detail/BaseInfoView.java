/*
 * Scrollable basic-info page for one asset. Bound data goes to the layout fields through the data
 * context and to the picture list. A toggle shows or hides the extra details block. The picture
 * list's actions either open PhotoActivity to add photos or delete one picture on the server. The
 * add result goes back to the hosting activity through startActivityForResult with the upload
 * request code, not to this view. A delete shows the host's loading state and calls the model; on
 * success it removes the picture locally and rebinds the list.
 */
package com.belbemex.asset.app.view.asset.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.widget.base.MRelativeLayout;
import com.bralaren.framework.widget.base.MTextView;
import com.bralaren.framework.widget.layoutview.MScrollView;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.LoadingActivity2;
import com.belbemex.asset.app.activity.PhotoActivity;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.AssetDetailEntity;
import com.belbemex.asset.app.model.CommonModel;
import com.belbemex.asset.app.parser.StringParser;
import com.belbemex.asset.app.view.PicListView;

public class BaseInfoView extends MScrollView<AssetDetailEntity> {
	private MTextView tvMore;  // 显示详细信息
	private MRelativeLayout rlMore;
	private PicListView lstPicture;
	
	/**
	 * Created lazily on the first delete. It uses the context as the task context when that
	 * context implements ITaskContext, otherwise null.
	 */
	private CommonModel mModel;  
	
	public BaseInfoView(Context context) {
		super(context);
	}
	
	public BaseInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.view_assetdetail_baseinfo;
	}
	
	@Override
	protected void onFindView() {
		tvMore = (MTextView)findViewById(R.id.tvmore);
		rlMore = (MRelativeLayout)findViewById(R.id.rlmore);
		lstPicture = (PicListView)findViewById(R.id.lstpic);
		// Turns on the add and delete actions, which are wired in onBindListener.
		lstPicture.setShowAction(true);
	}
	
	@Override
	protected void onBindListener() {
		tvMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current visibility of the block drives the toggle, so the label always
				// matches it: visible becomes gone with the expand text, and the reverse.
				if (rlMore.getVisibility() == View.VISIBLE) {
					rlMore.setVisibility(View.GONE);
					tvMore.setText(R.string.asset_expand);
				} else {
					rlMore.setVisibility(View.VISIBLE);
					tvMore.setText(R.string.asset_close);
				}
			}
		});
		lstPicture.setActionListener(new PicListView.IAction() {
			@Override
			public void onDelClicked(View v, int index) {
				deletePicture(index);
			}
			
			@Override
			public void onAddClicked(View v) {
				Intent intent = new Intent(mContext, PhotoActivity.class);
				// Passes the bound asset's id under "assetid", so mDataItem must already be set
				// when add is pressed.
				intent.putExtra("assetid", mDataItem.id);
				((Activity)mContext).startActivityForResult(intent, ContextConstant.REQUESTCODE_UPLOADPHOTO);
			}
		});
	}

	@Override
	public void onApplyTheme(String theme) {
		
	}

	@Override
	protected void onApplyData() {
		// Binds the whole entity to the layout fields, then hands the picture list to the list
		// view on its own.
		setDataContext(mDataItem);
		lstPicture.setDataSource(mDataItem.pics);
	}
	
	private void deletePicture(final int index) {
		if (mModel == null) {
			ITaskContext context = (mContext instanceof ITaskContext) ? (ITaskContext)mContext : null;
			mModel = new CommonModel(context);
		}
		// Missing data or an out-of-range index does nothing, with no request and no loading
		// state; for example, index 3 with three pictures is ignored.
		if (mDataItem != null && mDataItem.pics != null && index >= 0 && index < mDataItem.pics.size()) {
			((LoadingActivity2)mContext).gotoLoading();
			mModel.removePicture(mDataItem.pics.get(index).id, new Callback<String>() {
				@Override
				public void onFinish(Entity<String> entity) {
					((LoadingActivity2)mContext).gotoSuccessful();
					StringParser parser = (StringParser)entity.getParser();
					String msg = parser.getMessage();
					// A message from the server, when present, is shown instead of the default
					// success or failure text.
					if (parser.getIsOk()) {
						if (TextUtils.isEmpty(msg)) 
							msg = getResources().getString(R.string.delpicture_succ);
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						// Removes the picture at the index captured at click time, then rebinds
						// the list so the view matches the data.
						mDataItem.pics.remove(index);
						lstPicture.setDataSource(mDataItem.pics);
					} else {
						if (!TextUtils.isEmpty(msg))
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mContext, R.string.delpicture_err, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onError(Entity<String> entity) {
					((LoadingActivity2)mContext).gotoSuccessful();
					// The loading state is cleared on every error; the toast is skipped only when
					// the status is -2.
					if (entity.getEntityStatus() != -2)
						Toast.makeText(mContext, R.string.delpicture_err, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
