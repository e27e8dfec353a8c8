/*
 * Plain ListView that only stores its Context for subclasses to use.
 */
package com.bralaren.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Base ListView of the framework lists; mContext is set before any subclass constructor body runs.
 * attrs may be null.
 */
public class MListView extends ListView
{
	/**
	 * Set by both constructors to the context given to super.
	 */
	protected Context mContext;

	public MListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public MListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}
}
