/*
 * Supplies the photo chooser's layout and the request code that callers such as PhotoActivity
 * match in onActivityResult.
 */
package com.belbemex.asset.activity;

import com.belbemex.asset.R;

public class PhotoChooserActivity extends com.bralaren.framework.activity.PhotoChooserActivity {

	public static final int REQUESTCODE_PHOTOCHOOSER = 1001;
	
	@Override
	protected int getContentViewResId() {
		return R.layout.activity_photochooser;
	}
	
}
