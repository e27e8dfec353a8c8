/*
 * Shows the pictures whose URLs come in the intent one at a time, starting at the given index, and
 * steps through them on a tap or a horizontal fling. BaseActivity reads the arguments in
 * onQueryArguments before the views are found, so the first showPicture call in onFindView already
 * has mUrls. Every move goes through showPicture, which is the only place mIndex, the counter text
 * and the image change once the screen is up.
 */
package com.belbemex.asset.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaren.framework.activity.BaseActivity;
import com.bralaren.framework.cache.image.ImageFetcher;
import com.belbemex.asset.R;

/**
 * Full-screen pictures ("intent_url", from "intent_index" on). A swipe or a tap on the right/left
 * half goes to the next/previous picture; the float layer shows "n/m".
 */
public class ZoomImageActivity extends BaseActivity {

	private String[] mUrls;
	private int mIndex;
	private ImageView imgPicture;
	private TextView tvFloat;
	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoomimage);
	}

	@Override
	protected void onQueryArguments(Intent intent) {
		super.onQueryArguments(intent);
		mUrls = intent.getStringArrayExtra("intent_url");
		mIndex = intent.getIntExtra("intent_index", 0);
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		imgPicture = (ImageView) findViewById(R.id.zoomimageview_imageview);
		tvFloat = (TextView) findViewById(R.id.zoomimageview_floatlayer);
		showPicture(mIndex);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// The listener's result on the down event decides whether the view gets the rest
				// of the gesture, so returning true here is what lets taps and flings reach the
				// methods below.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Integer half width: on a view 1080 px wide, a tap at x = 300 is left of 540 and
				// asks for mIndex - 1, while a tap at x = 700 asks for mIndex + 1.
				showPicture(e.getX() < imgPicture.getWidth() / 2 ? mIndex - 1 : mIndex + 1);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only flings that are mostly horizontal count. A negative velocityX (finger
				// moving left) goes forward and a positive one goes back.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					showPicture(velocityX < 0 ? mIndex + 1 : mIndex - 1);
				}
				return true;
			}
		});
		imgPicture.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	/** Out-of-range indexes (before the first, after the last) keep the current picture. */
	private void showPicture(int index) {
		if (index < 0 || index >= mUrls.length) {
			return;
		}
		mIndex = index;
		// The counter is 1-based, so index 0 of 5 URLs reads "1/5".
		tvFloat.setText((index + 1) + "/" + mUrls.length);
		ImageFetcher.get().loadImage(mUrls[index], imgPicture);
	}
}
