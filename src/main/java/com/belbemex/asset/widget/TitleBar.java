/*
 * Title bar with a centred title and a left and right slot, each holding an image and a text view,
 * of which one is shown at a time. The attribute constructor sets the initial icons, texts, outer
 * paddings and title from TitleBar styleable attributes. The setters later switch which view of a
 * side is visible. Click listeners go on both views of a side, so the visible one responds.
 */
package com.belbemex.asset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bralaren.framework.manager.ThemeHelper;
import com.bralaren.framework.widget.base.MImageView;
import com.bralaren.framework.widget.base.MTextView;
import com.bralaren.framework.widget.layoutview.MRelativeLayout;
import com.belbemex.asset.R;

public class TitleBar extends MRelativeLayout<Void>
{
	protected MImageView imgLeft;
	protected MImageView imgRight;
	protected MTextView tvTitle;
	protected MTextView tvLeft;
	protected MTextView tvRight;

	/**
	 * Reads no attributes, so the views keep what widget_titlebar defines.
	 */
	public TitleBar(Context context)
	{
		super(context);
	}
	
	public TitleBar(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		// The view fields must already be set when super returns.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.TitleBar);

		// A missing attribute gives 0, which clears the image rather than keeping any drawable
		// from the layout.
		int icon = ta.getResourceId(R.styleable.TitleBar_TitleBar_lefticon,0);
		if(icon != 0)
		{
			ThemeHelper.setImageDrawable(imgLeft,icon);
		}
		else
		{
			imgLeft.setImageDrawable(null);
		}

		String text = ta.getString(R.styleable.TitleBar_TitleBar_lefttext);
		// Non-empty text wins over the icon: the text view is shown and the image hidden even if
		// an icon was set just above.
		if(!TextUtils.isEmpty(text))
		{
			tvLeft.setText(text);
			tvLeft.setVisibility(View.VISIBLE);
			imgLeft.setVisibility(View.GONE);
		}
		else
		{
			tvLeft.setVisibility(View.GONE);
			imgLeft.setVisibility(View.VISIBLE);
		}

		int rightIcon = ta.getResourceId(R.styleable.TitleBar_TitleBar_righticon,0);
		if(rightIcon != 0)
		{
			ThemeHelper.setImageDrawable(imgRight,rightIcon);
		}
		else
		{
			imgRight.setImageDrawable(null);
		}

		String rightText = ta.getString(R.styleable.TitleBar_TitleBar_righttext);
		if(!TextUtils.isEmpty(rightText))
		{
			tvRight.setText(rightText);
			tvRight.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.GONE);
		}
		else
		{
			tvRight.setVisibility(View.GONE);
			imgRight.setVisibility(View.VISIBLE);
		}

		// getDimension yields pixels as a float, and only positive values apply; the cast
		// truncates, so 12.7 becomes 12. Only the outer edge changes: left padding on imgLeft,
		// right padding on imgRight.
		float left = ta.getDimension(R.styleable.TitleBar_TitleBar_paddingLeft,0.0f);
		if(left>0.0f) {
			imgLeft.setPadding((int) left,imgLeft.getPaddingTop(),imgLeft.getPaddingRight(),imgLeft.getPaddingBottom());
		}

		float right = ta.getDimension(R.styleable.TitleBar_TitleBar_paddingRight,0.0f);
		if(right>0.0f) {
			imgRight.setPadding(imgRight.getPaddingLeft(),imgRight.getPaddingTop(),(int)right,imgRight.getPaddingBottom());
		}

		// A missing title attribute gives null here.
		String title = ta.getString(R.styleable.TitleBar_TitleBar_title);
		tvTitle.setText(title);
		// Recycled last, since the TypedArray must not be read afterwards.
		ta.recycle();
	}
	
	protected int getLayoutResId()
	{
		return(R.layout.widget_titlebar);
	}

	protected void onFindView()
	{
		imgLeft = (MImageView)findViewById(R.id.btnleft);
		imgRight = (MImageView)findViewById(R.id.btnright);
		tvTitle = (MTextView)findViewById(R.id.tvtitle);
		tvLeft = (MTextView)findViewById(R.id.tvleft);
		tvRight = (MTextView)findViewById(R.id.tvright);
	}

	protected void onApplyData()
	{
	}

	protected void onBindListener()
	{
	}
	
	public void onApplyTheme(String theme)
	{
	}

	public void setLeftIcon(int icon)
	{
		// A zero icon hides the image and shows the text view without changing its text, which may
		// be empty.
		if(icon != 0)
		{
			imgLeft.setImageResource(icon);
			imgLeft.setVisibility(View.VISIBLE);
			tvLeft.setVisibility(View.GONE);
		}
		else
		{
			imgLeft.setVisibility(View.GONE);
			tvLeft.setVisibility(View.VISIBLE);
		}
	}

	public void setRightIcon(int icon)
	{
		if(icon != 0)
		{
			imgRight.setImageResource(icon);
			imgRight.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
		}
		else
		{
			imgRight.setVisibility(View.GONE);
			tvRight.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftText(String text)
	{
		// Empty or null text hides the text view and shows the image instead; the old text is left
		// in place.
		if(!TextUtils.isEmpty(text))
		{
			tvLeft.setText(text);
			tvLeft.setVisibility(View.VISIBLE);
			imgLeft.setVisibility(View.GONE);
		}
		else
		{
			tvLeft.setVisibility(View.GONE);
			imgLeft.setVisibility(View.VISIBLE);
		}
	}

	public void setRightText(String text)
	{
		if(!TextUtils.isEmpty(text))
		{
			tvRight.setText(text);
			tvRight.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.GONE);
		}
		else
		{
			tvRight.setVisibility(View.GONE);
			imgRight.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String title)
	{
		tvTitle.setText(title);
	}

	public void setLeftIconOnClickListener(OnClickListener listener)
	{
		// Set on both views, so the listener fires whichever one is currently visible.
		imgLeft.setOnClickListener(listener);
		tvLeft.setOnClickListener(listener);
	}

	public void setRightIconOnClickListener(OnClickListener listener)
	{
		imgRight.setOnClickListener(listener);
		tvRight.setOnClickListener(listener);
	}
}
