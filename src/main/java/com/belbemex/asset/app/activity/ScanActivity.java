/*
 * Scans a barcode and opens the matching detail screen. The "index" extra picks the scan bar's
 * starting tab, and the tab selected when decoding ends decides the target: tab 1 opens a check
 * detail with "checkno", any other tab opens an asset detail with "assetno". The scanner always
 * closes after one decode.
 */
package com.belbemex.asset.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.Result;
import com.bralaren.framework.activity.ZXingCaptureActivity;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.check.DetailActivity;
import com.belbemex.asset.app.view.ScanBar;
import com.belbemex.asset.widget.TitleBar;

public class ScanActivity extends ZXingCaptureActivity {

	private TitleBar titleBar;
	private ScanBar scanBar;
	private int index;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_scan;
	}
	
	@Override
	protected void onQueryArguments(Intent intent) {
		super.onQueryArguments(intent);
		index = intent.getIntExtra("index", 0);
	}
	
	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		scanBar = (ScanBar) findViewById(R.id.bar_navi);
		
		// The tab is set from the extra before listeners are bound, so the bar opens on the tab
		// the caller asked for.
		scanBar.setTabIndex(index);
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
	protected void onDecodeFinish(Result result, Bitmap barcode) {
		String code = result.getText();
		if(TextUtils.isEmpty(code)) {
			showToastMessage("扫描失败,请重新进入扫描页面");
		} else {
			if(scanBar.getTabIndex() == 1) {
				Intent intent = new Intent(this, DetailActivity.class);
				intent.putExtra("checkno", code);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, com.belbemex.asset.app.activity.asset.DetailActivity.class);
				intent.putExtra("assetno", code);
				startActivity(intent);
			}
		}
		// Finishing here in every case, even after an empty result, means each scan needs the scan
		// page to be opened again, which is what the toast tells the user.
		finish();
	}
	
}
