/*
 * Stacks a content view and up to three state views in one FrameLayout, showing at most one state
 * view at a time. The constructors build everything through the abstract getters. showState keeps
 * mState and the visibilities in step, and onAttachedToWindow reads mState to tell whether a load
 * is already under way.
 */
package com.bralaren.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Content (getLayoutResId() inflated, or getLayoutView() when that is 0) under the loading, error
 * and blank views, switched by the goto methods. A tap on the error view reloads through
 * onApplyData(). The first time the layout is attached to a window it starts onApplyData() itself,
 * unless a state was already entered (a load already started by its host).
 */
public abstract class MLoadingLayout extends FrameLayout
{
	private static final int STATE_NONE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_SUCCESSFUL = 2;
	private static final int STATE_ERROR = 3;
	private static final int STATE_BLANK = 4;

	protected Context mContext;
	protected View mContentView;
	protected View mLoadingView;
	protected View mErrorView;
	protected View mBlankView;
	/**
	 * Starts at STATE_NONE, and leaves it only through a goto method.
	 */
	private int mState;
	/**
	 * Keeps the first-attach load from running again when the view is detached and attached again.
	 */
	private boolean mAttached;

	public MLoadingLayout(Context context)
	{
		super(context);
		// Runs from the super constructor chain, so subclass getters are called before the
		// subclass's own fields are initialized and must not depend on them.
		initializeLayout(context);
	}

	public MLoadingLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeLayout(context);
	}

	public MLoadingLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeLayout(context);
	}

	private void initializeLayout(Context context)
	{
		mContext = context;
		int resid = getLayoutResId();
		// A subclass returning 0 here must override getLayoutView to return a view, since addView
		// needs one.
		mContentView = (resid != 0) ? LayoutInflater.from(context).inflate(resid, this, false) : getLayoutView();
		// The content is added first, so the state views added after it are drawn over it.
		addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadingView = addStateView(getLoadingView());
		mErrorView = addStateView(getErrorView());
		mBlankView = addStateView(getBlankView());
		onBindListener();
	}

	private View addStateView(View view)
	{
		// A null state view is simply absent; showState skips it as well.
		if(view != null)
		{
			view.setVisibility(View.GONE);
			addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return view;
	}

	protected void onBindListener()
	{
		if(mErrorView != null)
		{
			mErrorView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onApplyData();
				}
			});
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(!mAttached)
		{
			mAttached = true;
			if(mState == STATE_NONE)
			{
				onApplyData();
			}
		}
	}

	/**
	 * Returning false keeps the content visible beneath the loading view; error and blank always
	 * hide it.
	 */
	protected boolean hideContentOnAction()
	{
		return true;
	}

	public void gotoLoading()
	{
		showState(STATE_LOADING, mLoadingView, !hideContentOnAction());
	}

	public void gotoSuccessful()
	{
		// Passing no state view hides all three state views.
		showState(STATE_SUCCESSFUL, null, true);
	}

	public void gotoError()
	{
		showState(STATE_ERROR, mErrorView, false);
	}

	public void gotoBlank()
	{
		showState(STATE_BLANK, mBlankView, false);
	}

	private void showState(int state, View stateView, boolean showContent)
	{
		mState = state;
		// INVISIBLE keeps the content's layout space while it is hidden.
		mContentView.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
		View[] views = { mLoadingView, mErrorView, mBlankView };
		for(View view : views)
		{
			if(view != null)
			{
				view.setVisibility(view == stateView ? View.VISIBLE : View.GONE);
			}
		}
	}

	protected View getLayoutView()
	{
		return null;
	}

	protected abstract int getLayoutResId();

	protected abstract View getLoadingView();

	protected abstract View getErrorView();

	protected abstract View getBlankView();

	public abstract void onApplyData();
}
