/*
 * Lets the user add up to six photos for an asset or a plan. The ids come from intent extras, and
 * the screen closes at once when neither is positive. Chooser results are decoded to a Uri and
 * handed to UploadPhoto. When the screen finishes, any uploaded pictures go back to the caller
 * under "uploadpictures" with RESULT_OK.
 */
package com.belbemex.asset.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bralaren.framework.activity.BaseActivity;
import com.belbemex.asset.R;
import com.belbemex.asset.activity.PhotoChooserActivity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.app.view.UploadPhoto;
import com.belbemex.asset.widget.TitleBar;

import java.util.ArrayList;

public class PhotoActivity extends BaseActivity {

	private TitleBar titleBar;
	private UploadPhoto uvUpload;
	private long assetId;
	private long planId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
	}
	
	@Override
	protected void onQueryArguments(Intent intent) {
		super.onQueryArguments(intent);
		assetId = intent.getLongExtra("assetid", 0);
		planId = intent.getLongExtra("planid", 0);
		// At least one of the two ids must be positive; for example, assetid 0 with planid 12 is
		// accepted.
		if(assetId <= 0 && planId <= 0) {
			finish();
		}
	}
	
	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		uvUpload = (UploadPhoto) findViewById(R.id.uvupload);
		// The ids are passed on here because onQueryArguments has already read them before the
		// view lookup.
		uvUpload.setParam(assetId, planId);
		uvUpload.setMaxPhotoNum(6);
	}
	
	
	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back goes through finish(), so the uploaded list is still returned to the caller.
			finish();
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	// onActivityResult handle all photo return
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PhotoChooserActivity.REQUESTCODE_PHOTOCHOOSER:
			// The chooser reports a picked photo with RESULT_FIRST_USER rather than RESULT_OK, so
			// only that code leads to an upload.
			if(resultCode == Activity.RESULT_FIRST_USER) {
				Uri imageUri = PhotoChooserActivity.decodeUri(this, data);
				uvUpload.uploadPhoto(imageUri);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		ArrayList<PictureEntity> list = uvUpload.getPhotoEntitys();
		// When nothing was uploaded no result is set, so the caller receives the default
		// RESULT_CANCELED.
		if(list != null && list.size() > 0) {
			Intent data = new Intent();
			data.putExtra("uploadpictures", list);
			setResult(Activity.RESULT_OK, data);
		}
		super.finish();
	}

}
