/*
 * Home fragment with five entries, each of which starts a screen when clicked. The entry views are
 * looked up in onFindView, and all of them share one listener that tells them apart by reference.
 * The two scan entries open the same scanner with a different mode extra, and any view that
 * matches no branch opens the message list.
 */
package com.belbemex.asset.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.bralaren.framework.fragment.BaseFragment;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.ScanActivity;
import com.belbemex.asset.app.activity.asset.MyAssetActivity;
import com.belbemex.asset.app.activity.asset.UploadPicActivity;
import com.belbemex.asset.app.activity.user.MessageActivity;
import com.belbemex.asset.app.context.ContextConstant;

/**
 * 首页: five entries, each opening its screen.
 */
public class IndexFragment extends BaseFragment {

	private View rlScanAsset;
	private View rlScanCheck;
	private View rlMyAsset;
	private View rlUploadPic;
	private View rlMsg;

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing the container with attachToRoot false gives the root its layout params without
		// attaching it; the fragment machinery adds the returned view itself.
		return inflater.inflate(R.layout.fragment_index, container, false);
	}

	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		rlScanAsset = rootView.findViewById(R.id.rlscanasset);
		rlScanCheck = rootView.findViewById(R.id.rlscancheck);
		rlMyAsset = rootView.findViewById(R.id.rlmyasset);
		rlUploadPic = rootView.findViewById(R.id.rluploadpic);
		rlMsg = rootView.findViewById(R.id.rlmsg);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		rlScanAsset.setOnClickListener(mOnClickListener);
		rlScanCheck.setOnClickListener(mOnClickListener);
		rlMyAsset.setOnClickListener(mOnClickListener);
		rlUploadPic.setOnClickListener(mOnClickListener);
		rlMsg.setOnClickListener(mOnClickListener);
	}

	/**
	 * A single listener is shared by all five entries. It is a field initializer, so it already
	 * exists when onBindListener hands it out.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			// The view is compared by reference with the fields, so only the views found in
			// onFindView are recognised.
			if (v == rlScanAsset || v == rlScanCheck) {
				// ScanActivity: 0 scans an asset, 1 scans a check.
				intent = new Intent(getActivity(), ScanActivity.class);
				intent.putExtra(ContextConstant.SCAN_INDEX, v == rlScanAsset ? 0 : 1);
			} else if (v == rlMyAsset) {
				intent = new Intent(getActivity(), MyAssetActivity.class);
			} else if (v == rlUploadPic) {
				intent = new Intent(getActivity(), UploadPicActivity.class);
			} else {
				// Any view that matches no earlier branch ends up here, so an entry bound to this
				// listener without its own branch would open the message list.
				intent = new Intent(getActivity(), MessageActivity.class);
			}
			startActivity(intent);
		}
	};
}
