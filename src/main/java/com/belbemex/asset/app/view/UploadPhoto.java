/*
 * Grid of photo slots inside a scroll view that picks photos, uploads each one for the assetId and
 * planId given to setParam, and can delete uploaded ones. setMaxPhotoNum must run first; it builds
 * that many PhotoChooser slots laid out three per row. Tapping an empty slot records its index and
 * starts PhotoChooserActivity for a result, and the host must pass the returned Uri to
 * uploadPhoto, which forwards it to the slot that asked. Each slot keeps its uploaded
 * PictureEntity as the tag of its image view, and getPhotoEntitys collects those tags.
 */
package com.belbemex.asset.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.fragment.BaseFragment;
import com.bralaren.framework.manager.WindowManager;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.utils.ImageUtils;
import com.bralaren.framework.utils.UnitUtils;
import com.bralaren.framework.widget.base.MImageView;
import com.bralaren.framework.widget.base.MProgressBar;
import com.bralaren.framework.widget.base.MRelativeLayout;
import com.bralaren.framework.widget.base.MScrollView;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.PhotoChooserActivity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.app.model.CommonModel;

import java.util.ArrayList;

/**
 * 上传图片
 */
public class UploadPhoto extends MScrollView {

	private long assetId;

	/**
	 * Both ids go with every postPicture call, so they should be set before any upload starts.
	 */
	public void setParam(long assetId, long planId) {
		this.assetId = assetId;
		this.planId = planId;
	}

	private long planId;
	private PhotoChooser[] uvChoosers;
	private int mPhotoSize;
	private int mPhotoSpace;
	private Context mContext;
	private MRelativeLayout rlRoot;
	/**
	 * Index of the slot that last asked for a photo; it defaults to 0, and uploadPhoto ignores
	 * values outside the slot array.
	 */
	private int mPhotoIndex;

	public UploadPhoto(Context context) {
		super(context);

	}

	public UploadPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void initializeView(Context context) {
		super.initializeView(context);
		mContext = context;

		int padding = UnitUtils.dip2pix(mContext, 12);
		int padding2 = UnitUtils.dip2pix(mContext, 2);
		rlRoot = new MRelativeLayout(mContext);
		rlRoot.setPadding(padding, padding2, padding2, padding);
		addView(rlRoot);
		mPhotoSpace = UnitUtils.dip2pix(mContext, 2);
		// Three photos plus two gaps fill the screen width minus twice the 12 dp padding; with a
		// 1080 px screen, 36 px padding and 6 px gaps, each photo is (1080 - 72 - 12) / 3 = 332
		// px.
		mPhotoSize = (int) ((WindowManager.get().getScreenWidth() - padding
				* 2 - mPhotoSpace * 2) / 3f);

	}

	public void setMaxPhotoNum(int max) {
		// Replaces any earlier slots, so photos already uploaded into old slots no longer appear
		// in getPhotoEntitys.
		uvChoosers = new PhotoChooser[max];
		rlRoot.removeAllViews();
		for (int i = 0; i < max; i++) {
			final int index = i;
			uvChoosers[i] = new PhotoChooser(mContext);
			uvChoosers[i].setActionListener(new IActionListener() {

				@Override
				public void onPickPhoto() {
					mPhotoIndex = index;
					if (mContext instanceof Activity) {
						Activity activity = ((Activity) mContext);
						Intent intent = new Intent(activity,
								PhotoChooserActivity.class);
						intent.putExtra("crop", false);
						// 压缩开关
						intent.putExtra("compress", true);
						// 目标大小（Byte）
						intent.putExtra("compressfilesize", 1024 * 512);
						// When a BaseFragment hosts this view it starts the chooser, so the
						// fragment's own result callback receives the photo; otherwise the
						// activity does.
						if (getFragment() != null
								&& getFragment() instanceof BaseFragment) {
							BaseFragment fragment = (BaseFragment) getFragment();
							fragment.startActivityForResult(intent, PhotoChooserActivity.REQUESTCODE_PHOTOCHOOSER);
						} else {
							activity.startActivityForResult(intent, PhotoChooserActivity.REQUESTCODE_PHOTOCHOOSER);
						}
					}
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mPhotoSize, mPhotoSize);
			// Slots are placed row by row, slot i at column i % 3 and row i / 3, so slot 4 lands
			// in column 1 of the second row.
			params.leftMargin = (mPhotoSpace + mPhotoSize) * (i % 3);
			params.topMargin = (mPhotoSpace + mPhotoSize) * (i / 3);
			rlRoot.addView(uvChoosers[i], params);

		}

	}

	public void uploadPhoto(Uri uri) {
		// Requires setMaxPhotoNum to have run, since uvChoosers is null before that.
		if (mPhotoIndex >= 0 && mPhotoIndex < uvChoosers.length)
			uvChoosers[mPhotoIndex].uploadPhoto(uri);
	}

	public interface IActionListener {
		public void onPickPhoto();
	}

	public ArrayList<PictureEntity> getPhotoEntitys() {
		ArrayList<PictureEntity> list = new ArrayList<PictureEntity>();
		if (uvChoosers != null) {
			// Empty slots have no tag and are skipped, so the list keeps slot order without gaps.
			for (int i = 0; i < uvChoosers.length; i++) {
				PictureEntity entity = uvChoosers[i].getPhotoEntity();
				if (entity != null) {
					list.add(entity);
				}
			}
			return list;
		} else
			return list;

	}

	public class PhotoChooser extends MRelativeLayout {
		private IActionListener mActionListener;

		public void setActionListener(IActionListener actionListener) {
			mActionListener = actionListener;
		}

		private CommonModel mModel;
		private MImageView imgPic;
		private MImageView imgDel;
		private MProgressBar prgBusy;

		public PhotoChooser(Context context) {
			super(context);
			initilizeLayout(context);
			onBindListener();
		}

		private void initilizeLayout(Context context) {
			LayoutInflater.from(mContext).inflate(R.layout.view_uploadphoto,
					this, true);
			imgPic = (MImageView) findViewById(R.id.imgpic);
			imgDel = (MImageView) findViewById(R.id.imgdel);
			prgBusy = (MProgressBar) findViewById(R.id.prgbusy);
		}

		private void onBindListener() {
			imgPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A pick starts only when the slot is idle and empty; an uploaded photo's tag
					// blocks picking again until reset clears it.
					if (prgBusy.getVisibility() != View.VISIBLE
							&& imgPic.getTag() == null
							&& mActionListener != null)
						mActionListener.onPickPhoto();
				}
			});

			imgDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removePhoto();
				}
			});
		}

		// 上传图片
		private void uploadPhoto(final Uri uri) {
			// The busy state is shown before the request, and every callback path hides it again.
			prgBusy.setVisibility(View.VISIBLE);
			imgPic.setBackgroundResource(R.drawable.default_loading);
			// One model per slot is created lazily and shared by upload and delete.
			if (mModel == null) {
				ITaskContext taskContext = (mContext instanceof ITaskContext) ? (ITaskContext) mContext
						: null;
				mModel = new CommonModel(taskContext);
			}
			mModel.postPicture(assetId, planId, uri,
					new Callback<PictureEntity>() {
						@Override
						public void onFinish(Entity<PictureEntity> entity) {
							IParser<PictureEntity> parser = entity.getParser();
							// Success needs both the parser's OK flag and parsed data; if either
							// is missing, control falls through to the failure toast and the add
							// image comes back.
							if (parser.getIsOk()) {
								PictureEntity picentity = entity
										.getParsedData();
								if (picentity != null) {
									prgBusy.setVisibility(View.GONE);
									imgDel.setVisibility(View.VISIBLE);
									imgPic.setBackgroundDrawable(null);
									// The preview is decoded from the picked Uri at slot size
									// rather than fetched from the server.
									imgPic.setImageBitmap(ImageUtils.uri2Bitmap(
											getContext(), uri, mPhotoSize,
											mPhotoSize));
									// The tag marks the slot as filled and is what getPhotoId and
									// getPhotoEntity read.
									imgPic.setTag(picentity);
									return;
								}
							}
							Toast.makeText(mContext,
									"\u4e0a\u4f20\u56fe\u7247\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
							prgBusy.setVisibility(View.GONE);
							imgPic.setBackgroundResource(R.drawable.photochooser_add);
						}

						@Override
						public void onError(Entity<PictureEntity> entity) {
							// A status of -2 suppresses the toast, but the slot returns to the add
							// image either way.
							if (entity.getEntityStatus() != -2)
								Toast.makeText(mContext,
										"\u4e0a\u4f20\u56fe\u7247\u5931\u8d25",
										Toast.LENGTH_SHORT).show();
							imgPic.setBackgroundResource(R.drawable.photochooser_add);
							prgBusy.setVisibility(View.GONE);
						}
					});

		}

		private void removePhoto() {
			// An empty slot has id 0, so the toast is shown and no server call is made.
			if (getPhotoId() <= 0) {
				Toast.makeText(mContext, "\u56fe\u7247id\u9519\u8bef",
						Toast.LENGTH_SHORT).show();
			} else {
				imgDel.setVisibility(View.GONE);
				prgBusy.setVisibility(View.VISIBLE);
				if (mModel == null) {
					ITaskContext taskContext = (mContext instanceof ITaskContext) ? (ITaskContext) mContext
							: null;
					mModel = new CommonModel(taskContext);
				}
				mModel.removePicture(getPhotoId(), new Callback<String>() {
					@Override
					public void onFinish(Entity<String> entity) {
						IParser<String> parser = entity.getParser();
						if (parser.getIsOk()) {
							// reset clears the tag, so the slot can be picked again and is left
							// out of getPhotoEntitys.
							reset();
						} else {
							Toast.makeText(mContext, "\u5220\u9664\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT).show();
							imgDel.setVisibility(View.VISIBLE);
							prgBusy.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(Entity<String> entity) {
						if (entity.getEntityStatus() != -2)
							Toast.makeText(mContext,
									"\u4e0a\u4f20\u56fe\u7247\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
						imgDel.setVisibility(View.VISIBLE);
						prgBusy.setVisibility(View.GONE);
					}
				});
			}

		}

		/**
		 * Returns 0 when the slot has no tag or its tag is not a PictureEntity.
		 */
		public long getPhotoId() {
			if (imgPic.getTag() != null) {
				Object object = imgPic.getTag();
				if (object instanceof PictureEntity) {
					PictureEntity entity = (PictureEntity) object;
					return entity.id;
				}
			}
			return 0;
		}

		public PictureEntity getPhotoEntity() {
			if (imgPic.getTag() != null) {
				Object object = imgPic.getTag();
				if (object instanceof PictureEntity) {
					return (PictureEntity) object;
				}
			}
			return null;
		}

		/**
		 * Restores the empty-slot look, and clearing the tag is what lets the slot be picked
		 * again.
		 */
		public void reset() {
			imgDel.setVisibility(View.GONE);
			prgBusy.setVisibility(View.GONE);
			imgPic.setTag(null);
			imgPic.setImageDrawable(null);
			imgPic.setBackgroundResource(R.drawable.photochooser_add);

		}
	}
}
