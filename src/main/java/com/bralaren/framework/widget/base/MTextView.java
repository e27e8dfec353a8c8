/*
 * A TextView whose text, click listener, background, text color and visibility come from binding
 * expressions held in a ViewProxy. It can also report its uncapped and capped heights to a
 * listener while measuring. Each constructor creates and registers the proxy, and the two XML
 * constructors then read binding expressions from the DataContext attributes. setDataContext hands
 * the data to the proxy and applies each bound value. Before Jelly Bean the class keeps its own
 * copy of the line or pixel limit so that getMaxLines and getMaxHeight can report it; detaching
 * from the window unregisters the proxy.
 */
package com.bralaren.framework.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.TextView;

import com.bralaren.framework.R;
import com.bralaren.framework.data.IDataContext;
import com.bralaren.framework.fragment.IFragment;
import com.bralaren.framework.manager.ThemeHelper;
import com.bralaren.framework.utils.OSUtils;

public class MTextView extends TextView implements IDataContext, IView
{
	public interface IMeasureListener
	{
		public void onMeasured(int originalHeight, int collapseHeight);
	}

	protected IMeasureListener mMeasureListener;

	public void setMeasureListener(IMeasureListener l)
	{
		mMeasureListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (mMeasureListener != null)
		{
			// The current limit is saved, and the line cap is lifted so the first measure gives
			// the full text height.
			int maxline = getMaxLines();
			int maxheight = getMaxHeight();
			setMaxLines(Integer.MAX_VALUE);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int originalHeight = getMeasuredHeight();
			// A limit given in pixels (getMaxLines -1) is put back as that height.
			if (maxline == -1)
				setMaxHeight(maxheight);
			else
				setMaxLines(maxline);
			// Measuring again under the restored limit gives the collapsed height; a listener
			// could compare, say, 400 against 120 to decide whether to offer expansion.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int collapseHeight = getMeasuredHeight();
			mMeasureListener.onMeasured(originalHeight, collapseHeight);
			// The second, capped measurement is the size the view keeps.
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
		}
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Values for mMaxMode, telling whether mMaximum counts lines or pixels.
	 */
	protected static final int LINES = 1;
	protected static final int PIXELS = 2;
	// No initializers: before Jelly Bean the super constructor already calls the setters below for
	// the inflated attributes, and an initializer would run after it and wipe what they recorded.
	// Mode 0 means no limit was set.
	protected int mMaximum;
	protected int mMaxMode;

	@RemotableViewMethod
	public void setHeight(int pixels)
	{
		super.setHeight(pixels);
		if (!OSUtils.hasJellyBean())
		{
			mMaximum = pixels;
			mMaxMode = PIXELS;
		}
	}

	@RemotableViewMethod
	public void setMaxHeight(int maxHeight)
	{
		super.setMaxHeight(maxHeight);
		if (!OSUtils.hasJellyBean())
		{
			mMaximum = maxHeight;
			mMaxMode = PIXELS;
		}
	}

	@RemotableViewMethod
	public void setLines(int lines)
	{
		super.setLines(lines);
		if (!OSUtils.hasJellyBean())
		{
			mMaximum = lines;
			mMaxMode = LINES;
		}
	}

	@RemotableViewMethod
	public void setMaxLines(int maxlines)
	{
		super.setMaxLines(maxlines);
		if (!OSUtils.hasJellyBean())
		{
			mMaximum = maxlines;
			mMaxMode = LINES;
		}
	}

	@Override
	public int getMaxLines()
	{
		// Before Jelly Bean a line limit of 3 returns 3, a pixel limit returns -1 so onMeasure
		// restores it through setMaxHeight, and mode 0 returns Integer.MAX_VALUE.
		return OSUtils.hasJellyBean() ? super.getMaxLines() : (mMaxMode == LINES ? mMaximum : mMaxMode == PIXELS ? -1 : Integer.MAX_VALUE);
	}

	/** The pixel limit, or -1 when the limit is in lines; before Jelly Bean from the same copy. */
	@Override
	public int getMaxHeight()
	{
		return OSUtils.hasJellyBean() ? super.getMaxHeight() : (mMaxMode == PIXELS ? mMaximum : -1);
	}

	protected void initializeView(Context context)
	{
		// This runs only after the super constructor, so mProxy is still null while TextView sets
		// itself up.
		mProxy = new ViewProxy(context, this);
		mProxy.registerView();
	}

	public MTextView(Context context)
	{
		super(context);
		initializeView(context);
	}

	public MTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeView(context);
		initializeAttr(attrs, 0);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeView(context);
		initializeAttr(attrs, defStyle);
	}

	protected void initializeAttr(AttributeSet attrs, int defStyle)
	{
		// The ViewProxy constants serve as indexes into this array, so they must follow the
		// attribute order of the DataContext styleable.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DataContext, defStyle, 0);

		// When the proxy takes a text binding, the inflated text is cleared and stays empty until
		// setDataContext supplies a value.
		if (mProxy.setBindingValue(ViewProxy.TEXT, typedArray.getString(ViewProxy.TEXT)))
			setText(null);

		if (mProxy.setBindingValue(ViewProxy.ONCLICK, typedArray.getString(ViewProxy.ONCLICK)))
			setOnClickListener(null);

		if (mProxy.setBindingValue(ViewProxy.BACKGROUND, typedArray.getString(ViewProxy.BACKGROUND)))
			setBackgroundResource(0);

		mProxy.setBindingValue(ViewProxy.FORGROUND, typedArray.getString(ViewProxy.FORGROUND));

		mProxy.setBindingValue(ViewProxy.VISIBILITY, typedArray.getString(ViewProxy.VISIBILITY));

		// The TypedArray is recycled once, after every attribute has been read.
		typedArray.recycle();
	}

	protected ViewProxy mProxy;

	@Override
	protected void onDetachedFromWindow()
	{
		// Unregistering happens on every detach, before the superclass runs its own detach
		// handling.
		mProxy.unregisterView();
		super.onDetachedFromWindow();
	}

	@Override
	public void setBindingValue(int property, String value)
	{
		mProxy.setBindingValue(property, value);
	}

	/**
	 * 设置数据上下文
	 */
	public void setDataContext(Object data)
	{
		// The proxy receives the data first, so each getBindingValue below is resolved against
		// this object.
		mProxy.setDataContext(data);

		try
		{
			// Only properties with a binding are touched, so unbound ones keep whatever was set
			// directly.
			if (mProxy.hasBindingValue(ViewProxy.TEXT))
			{
				Object objText = mProxy.getBindingValue(ViewProxy.TEXT);
				if (objText != null)
				{
					if (objText instanceof CharSequence)
						setText((CharSequence) objText);
					else
						setText(String.valueOf(objText));
				}
				else
					setText(null);
			}

			if (mProxy.hasBindingValue(ViewProxy.ONCLICK))
			{
				Object objonclick = mProxy.getBindingValue(ViewProxy.ONCLICK);
				if (objonclick != null && objonclick instanceof OnClickListener)
					setOnClickListener((OnClickListener) objonclick);
				else
					setOnClickListener(null);
			}

			if (mProxy.hasBindingValue(ViewProxy.BACKGROUND))
			{
				Object objbackground = mProxy.getBindingValue(ViewProxy.BACKGROUND);
				// Any value that is not an Integer resource id clears the background.
				if (objbackground != null && objbackground instanceof Integer)
					ThemeHelper.setBackgroundResourceID(this, (Integer) objbackground);
				else
					setBackgroundResource(0);
			}

			if (mProxy.hasBindingValue(ViewProxy.FORGROUND))
			{
				Object objforground = mProxy.getBindingValue(ViewProxy.FORGROUND);
				// There is no fallback here: a null or non-Integer value leaves the previous text
				// color in place.
				if (objforground != null && objforground instanceof Integer)
				{
					ThemeHelper.setTextColor(this, (Integer) objforground);
				}
			}

			if (mProxy.hasBindingValue(ViewProxy.VISIBILITY))
			{
				Object objvisibility = mProxy.getBindingValue(ViewProxy.VISIBILITY);
				// A missing or non-Integer value makes the view visible.
				if (objvisibility != null && objvisibility instanceof Integer)
					setVisibility((Integer) objvisibility);
				else
					setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			// An exception skips every property after the failing one; the properties already
			// applied stay changed.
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
