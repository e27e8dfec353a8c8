/*
 * Loads a thumbnail into an MImageView from a URL through loadImage, and switches the default
 * FIT_CENTER scaling to CENTER_CROP so the picture fills the view.
 */
package com.bralaren.framework.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.widget.base.MImageView;

/**
 * A picture thumbnail: loaded from its URL, cropped to fill the view unless the layout sets a
 * scale type.
 */
public class MThumbImageView extends MImageView
{
	public MThumbImageView(Context context)
	{
		super(context);
		initializeThumb();
	}

	public MThumbImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeThumb();
	}

	private void initializeThumb()
	{
		// FIT_CENTER is ImageView's default, so it is treated as unset. Even an explicit fitCenter
		// in the layout becomes CENTER_CROP.
		if (getScaleType() == ScaleType.FIT_CENTER)
			setScaleType(ScaleType.CENTER_CROP);
	}

	public void setImageUrl(String url)
	{
		loadImage(url);
	}
}
