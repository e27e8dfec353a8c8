/*
 * Image view bound to a data context through a ViewProxy, which fetches its picture, background,
 * visibility and click listener from the object's fields each time the context is set.
 */
package com.bralaren.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bralaren.framework.R;
import com.bralaren.framework.cache.image.ImageFetcher;
import com.bralaren.framework.data.IDataContext;
import com.bralaren.framework.fragment.IFragment;

/**
 * binding_imgsrc takes an Integer drawable resource or a String URL, loaded by ImageFetcher.
 */
public class MImageView extends ImageView implements IDataContext, IView
{
	protected ViewProxy mProxy;

	public MImageView(Context context)
	{
		super(context);
		initializeView(context);
	}

	public MImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeView(context);
		mProxy.readBindings(attrs, 0, ViewProxy.BACKGROUND, ViewProxy.IMGSRC, ViewProxy.VISIBILITY, ViewProxy.ONCLICK);
		// A bound image starts blank instead of showing the layout's src before data arrives.
		if (mProxy.hasBindingValue(ViewProxy.IMGSRC))
			setImageDrawable(null);
	}

	protected void initializeView(Context context)
	{
		mProxy = new ViewProxy(context, this);
		mProxy.registerView();
	}

	/**
	 * Shows the loading image until the picture arrives, the error image when it fails or when
	 * there is no URL.
	 */
	protected void loadImage(String url)
	{
		ImageFetcher.get().loadImage(url, this, R.drawable.default_loading, R.drawable.default_error);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Releases the data object; the last image stays shown.
		mProxy.unregisterView();
		super.onDetachedFromWindow();
	}

	@Override
	public void setBindingValue(int property, String value)
	{
		mProxy.setBindingValue(property, value);
	}

	@Override
	public void setDataContext(Object data)
	{
		mProxy.setDataContext(data);
		try
		{
			// Background, visibility and click come first; if one of them throws, the picture is
			// not updated.
			mProxy.applyViewBindings();
			if (mProxy.hasBindingValue(ViewProxy.IMGSRC))
			{
				Object imgsrc = mProxy.getBindingValue(ViewProxy.IMGSRC);
				// An Integer is taken as a resource ID; any other non-null value goes to loadImage
				// as String.valueOf(value), and null is passed on as null.
				if (imgsrc instanceof Integer)
					setImageResource((Integer) imgsrc);
				else
					loadImage(imgsrc == null ? null : String.valueOf(imgsrc));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public Object getDataContext()
	{
		return mProxy.getDataContext();
	}

	@Override
	public void setFragment(IFragment fragment)
	{
		mProxy.setFragment(fragment);
	}

	@Override
	public IFragment getFragment()
	{
		return mProxy.getFragment();
	}
}
