/*
 * Stacks a refresh header above the MListView that the subclass returns from createMListView,
 * inside a vertical LinearLayout. A touch is intercepted only when it drags down with the list at
 * its top, and the whole layout then scrolls by half the drag. On release the layout either snaps
 * back, or locks the header open and asks the list for its first page. InternalListView, an
 * MListView tied to this outer instance, closes the header again from onEndLoad. While the header
 * is refreshing, no new pull can start.
 */
package com.bralaren.framework.widget.pulltorefresh.adapterview.widthmode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.framework.R;
import com.bralaren.framework.widget.adapterview.withmode.MListView;

/**
 * The list of createMListView under a header that is hidden above the top. When the list is at its
 * top, pulling down shows the header; letting go once it is fully shown reloads the first page, and
 * the header stays shown until that load ends.
 */
public abstract class PullToRefreshListView<T> extends LinearLayout
{
	public static final int PULL_MODE_DISABLED = 0;
	public static final int PULL_MODE_PULL_DOWN = 1;

	private View mHeaderProgress;
	private TextView mHeaderText;
	private int mHeaderHeight;
	private int mTouchSlop;
	private MListView<T> mListView;
	private float mInitialY;
	private int mPull;
	private boolean mIsBeingDragged;
	/**
	 * True from showRefreshing until onRefreshComplete. While it is set, every touch passes
	 * straight to the list.
	 */
	private boolean mRefreshing;

	public PullToRefreshListView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderProgress = header.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView)header.findViewById(R.id.pull_to_refresh_text);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.widget_pull_to_refresh_header_height);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(header);
		// A negative top padding of one header height keeps the header above the visible area
		// until the layout is scrolled down.
		setPadding(0, -mHeaderHeight, 0, 0);
		mListView = createMListView(context, null);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected int getPullMode()
	{
		return PULL_MODE_PULL_DOWN;
	}

	protected abstract MListView<T> createMListView(Context context, AttributeSet attrs);

	public MListView<T> getRefreshableView()
	{
		return mListView;
	}

	private boolean isReadyForPull()
	{
		// An empty list counts as being at its top, so a pull still works with nothing loaded.
		if(mListView.getCount() == 0)
		{
			return true;
		}
		View first = mListView.getChildAt(0);
		// At the top only when row 0 is the first visible row and its top has not moved above the
		// list's top padding.
		return mListView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= mListView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(getPullMode() == PULL_MODE_DISABLED || mRefreshing)
		{
			return false;
		}
		switch(ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The move must go down by more than the touch slop, so taps and small jitters still
			// reach the list. Upward moves never start a pull.
			if(!mIsBeingDragged && ev.getY() - mInitialY > mTouchSlop && isReadyForPull())
			{
				mIsBeingDragged = true;
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(!mIsBeingDragged)
		{
			return false;
		}
		switch(ev.getActionMasked())
		{
		case MotionEvent.ACTION_MOVE:
			// Half the drag, never negative. For example, with a header 60 px high, a 130 px drag
			// gives a pull of 65, enough to show the release label.
			mPull = Math.max(0, (int)((ev.getY() - mInitialY) / 2));
			scrollTo(0, -mPull);
			mHeaderText.setText(mPull >= mHeaderHeight ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pulldown_label);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if(mPull >= mHeaderHeight)
			{
				// The header is locked fully open before the first page is requested. onEndLoad in
				// InternalListView closes it again.
				showRefreshing();
				mListView.getFirstPage();
			}
			else
			{
				scrollTo(0, 0);
			}
			mPull = 0;
			break;
		default:
			break;
		}
		return true;
	}

	private void showRefreshing()
	{
		mRefreshing = true;
		scrollTo(0, -mHeaderHeight);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	private void onRefreshComplete()
	{
		mRefreshing = false;
		scrollTo(0, 0);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.pull_to_refresh_pulldown_label);
	}

	/**
	 * The list inside: it ends the header's refreshing state when a load ends.
	 */
	public abstract class InternalListView extends MListView<T>
	{
		public InternalListView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		protected boolean getAlwaysShowHeaderOnRefresh()
		{
			return false;
		}

		@Override
		protected void onBeginLoad(boolean isFirst)
		{
			super.onBeginLoad(isFirst);
			// Lets a subclass show the header for any first-page load, not only one started by a
			// pull.
			if(isFirst && getAlwaysShowHeaderOnRefresh())
			{
				showRefreshing();
			}
		}

		@Override
		protected void onEndLoad(boolean isLast)
		{
			super.onEndLoad(isLast);
			// Only a header that is refreshing is closed, so other loads leave the scroll position
			// alone.
			if(mRefreshing)
			{
				onRefreshComplete();
			}
		}
	}
}
