/*
 * Loads one asset's details and shows them in three switchable tabs: basic info, history logs and
 * check logs. setParam supplies the id or the number. onApplyData starts the request, showing
 * loading first and then the blank, error or loaded state. The loaded entity is kept in mEntity
 * and pushed into whichever tab views already exist; tabs built later read mEntity when they are
 * created, so loading and tab switching can happen in either order. AddPhotos lets the host merge
 * newly added pictures into the kept entity.
 */
package com.belbemex.asset.app.view.asset.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.widget.BaseSwitchTabView;
import com.belbemex.asset.R;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.AssetDetailEntity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.app.model.AssetDetailModel;
import com.belbemex.asset.widget.LoadingLayout;

import java.util.ArrayList;

public class DetailView extends LoadingLayout {
	private long assetId;
	private String assetNo;
	private AssetDetailModel mModel;
	/**
	 * Last successfully loaded asset. It stays null until a load succeeds and is shared with the
	 * inner tab view.
	 */
	private AssetDetailEntity mEntity;
	private DetailTabView mDetailTabView;
	
	public void setParam(long id, String no) {
		assetId = id;
		assetNo = no;
	}
	
	public DetailView(Context context) {
		super(context);
	}
	
	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View getLayoutView() {
		// Built once and reused, so the tab state survives repeated calls.
		if (mDetailTabView == null) {
			mDetailTabView = new DetailTabView(mContext);
		}
		return mDetailTabView;
	}

	@Override
	protected int getLayoutResId() {
		// No layout resource; the content is the tab view from getLayoutView.
		return 0;
	}
	
	@Override
	public void onApplyData() {
		getAsset();
	}
	
	private void getAsset() {
		if (mModel == null) {
			ITaskContext context = (mContext instanceof ITaskContext) ? (ITaskContext)mContext : null; 
			mModel = new AssetDetailModel(context);
		}
		Callback<AssetDetailEntity> callback = new Callback<AssetDetailEntity>() {
			@Override
			public void onFinish(Entity<AssetDetailEntity> entity) {
				final IParser<AssetDetailEntity> parser = entity.getParser(); 
				if (parser.getIsOk()) {
					// An OK response carrying code 204 goes to the blank state instead of reading
					// parsed data.
					if (parser.getCode().equals(ContextConstant.RESPONSECODE_204)) {
						gotoBlank();
					} else {
						mEntity = entity.getParsedData();
						if (mEntity != null) {
							setDataSource(mEntity);
							gotoSuccessful();
						} else {
							gotoError();
						}
					}
				} else {
					gotoError();
				}
			}
			@Override
			public void onError(Entity<AssetDetailEntity> entity) {
				gotoError();
			}
		};
		gotoLoading();
		// A positive id loads by id. Zero or a negative id looks the asset up by its number
		// instead; for example, setParam(0, "A-17") uses scanAsset.
		if (assetId > 0) {
			mModel.getAsset(assetId, callback);
		} else {
			mModel.scanAsset(assetNo, callback);
		}
	}
	
	private void setDataSource(AssetDetailEntity mEntity) {
		this.mEntity = mEntity;
		// Tabs not created yet are skipped here; getTabView fills them from mEntity when they are
		// built.
		if (this.mEntity == null) return;
		if (mDetailTabView.mBaseInfo != null) {
			mDetailTabView.mBaseInfo.setDataSource(this.mEntity);
		}
		if (mDetailTabView.mLogListView != null) {
			mDetailTabView.mLogListView.setDataSource(this.mEntity.logs);
		}
		if (mDetailTabView.mCheckLogListView != null) {
			// The check log list gets its id from the loaded entity, not from assetId, which is 0
			// when the lookup was by number.
			mDetailTabView.mCheckLogListView.setParam(this.mEntity.id);
			mDetailTabView.mCheckLogListView.onApplyData();
		}
	}
	
	public void AddPhotos(ArrayList<PictureEntity> list) {
		if (mEntity != null) {
			if (mEntity.pics == null)
				mEntity.pics = new ArrayList<PictureEntity>();
			// New pictures go to the front of the list; nothing happens if no asset has loaded
			// yet.
			mEntity.pics.addAll(0, list);
			mDetailTabView.refreshBaseInfo();
		}
	}
	
	// 详细信息选项卡
	public class DetailTabView extends BaseSwitchTabView {
		protected BaseInfoView mBaseInfo;  // 基本信息
		protected LogListView mLogListView;  // 历史内容
		protected CheckLogListView mCheckLogListView;  // 盘点记录

		public DetailTabView(Context context) {
			super(context);
		}
		
		public DetailTabView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		@Override
		protected int getLayoutResId() {
			return R.layout.view_assetdetail;
		}

		@Override
		protected void onBindListener() {
		}

		@Override
		public void onApplyTheme(String theme) {
		}

		@Override
		protected int getTabContainerResID() {
			return R.id.container;
		}

		@Override
		protected int getTabBarResID() {
			return R.id.bar_navi;
		}

		@Override
		protected int getTabCount() {
			return 3;
		}

		@Override
		protected View getTabView(int index) {
			// Each tab view is created once and cached in its field. Index 0 gives basic info,
			// index 1 gives history, and any other index gives the check logs.
			ViewGroup view = null;
			switch(index) {
			case 0:
				if (mBaseInfo == null) {
					mBaseInfo = new BaseInfoView(mContext);
				}
				if (mEntity != null){
					mBaseInfo.setDataSource(mEntity);
				}
				view = mBaseInfo;
				break;
			case 1:
				if (mLogListView == null) {
					mLogListView = new LogListView(mContext);
				}
				if (mEntity != null) {
					mLogListView.setDataSource(mEntity.logs);
				}
				view = mLogListView;
				break;
			default:
				if (mCheckLogListView == null) {
					mCheckLogListView = new CheckLogListView(mContext);
				}
				if (mEntity != null) {
					mCheckLogListView.setParam(mEntity.id);
				}
				// Called every time this tab view is requested, so the check logs reload on each
				// request.
				mCheckLogListView.onApplyData();
				view = mCheckLogListView;
				break;
			}
			return view;
		}
		
		private void refreshBaseInfo() {
			if (mBaseInfo != null) {
				mBaseInfo.setDataSource(mEntity);
			}
		}
	}
}
