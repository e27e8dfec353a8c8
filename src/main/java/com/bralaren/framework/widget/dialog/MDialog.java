/*
 * Builds a message dialog: AlertDlgBuilder only records settings, and create passes it to the
 * constructor, which inflates the layout, sizes and places the window and fills each view by id.
 * Any of those views may be absent from a layout given to setLayoutView; missing ones are skipped.
 * Each create call makes a new dialog from the builder's current settings.
 */
package com.bralaren.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaren.framework.R;

/**
 * Alert dialog built by AlertDlgBuilder from a layout holding imgtip (icon), tvtitle, tvcontent
 * (message), btnleft (positive) and btnright (negative). Each button closes the dialog.
 */
public class MDialog extends Dialog
{
	public static class AlertDlgBuilder
	{
		private Context mContext;
		/**
		 * The default layout and centred gravity apply when the setters are not called.
		 */
		private int mLayoutResId = R.layout.widget_mdialog;
		private int mGravity = Gravity.CENTER;
		private int mIconId;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private View.OnClickListener mPositiveListener;
		private String mNegativeText;
		private View.OnClickListener mNegativeListener;

		public AlertDlgBuilder(Context context)
		{
			mContext = context;
		}

		public AlertDlgBuilder setLayoutView(int layoutResId)
		{
			mLayoutResId = layoutResId;
			return this;
		}

		/**
		 * Where the dialog window sits on the screen (Gravity flags); without a horizontal part it
		 * is centred horizontally.
		 */
		public AlertDlgBuilder setGravity(int gravity)
		{
			mGravity = gravity;
			return this;
		}

		public AlertDlgBuilder setIcon(int iconId)
		{
			mIconId = iconId;
			return this;
		}

		public AlertDlgBuilder setTitle(String title)
		{
			mTitle = title;
			return this;
		}

		public AlertDlgBuilder setMessage(String message)
		{
			mMessage = message;
			return this;
		}

		public AlertDlgBuilder setPositiveButton(String text, View.OnClickListener l)
		{
			mPositiveText = text;
			mPositiveListener = l;
			return this;
		}

		public AlertDlgBuilder setNegativeButton(String text, View.OnClickListener l)
		{
			mNegativeText = text;
			mNegativeListener = l;
			return this;
		}

		public MDialog create()
		{
			return new MDialog(this);
		}
	}

	protected MDialog(AlertDlgBuilder builder)
	{
		super(builder.mContext);
		// Must come before setContentView; Android refuses window features once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Inflated without a parent, so the root's own layout size attributes are ignored and the
		// window size set below decides.
		View root = LayoutInflater.from(builder.mContext).inflate(builder.mLayoutResId, null);
		setContentView(root);

		Window window = getWindow();
		window.setBackgroundDrawableResource(R.drawable.fw_popup_bg);
		int gravity = builder.mGravity;
		// For example, Gravity.BOTTOM becomes BOTTOM | CENTER_HORIZONTAL, while Gravity.LEFT |
		// Gravity.TOP stays as given.
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0)
			gravity |= Gravity.CENTER_HORIZONTAL;
		window.setGravity(gravity);
		// 85% of the screen width, e.g. 918 px on a display 1080 px wide; the height follows the
		// content.
		window.setLayout((int) (builder.mContext.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageView imgTip = (ImageView) root.findViewById(R.id.imgtip);
		if (imgTip != null)
		{
			// An icon ID of 0, the default, hides the icon view.
			if (builder.mIconId != 0)
				imgTip.setImageResource(builder.mIconId);
			else
				imgTip.setVisibility(View.GONE);
		}
		setText((TextView) root.findViewById(R.id.tvtitle), builder.mTitle);
		setText((TextView) root.findViewById(R.id.tvcontent), builder.mMessage);
		setButton((TextView) root.findViewById(R.id.btnleft), builder.mPositiveText, builder.mPositiveListener);
		setButton((TextView) root.findViewById(R.id.btnright), builder.mNegativeText, builder.mNegativeListener);
	}

	private void setText(TextView view, String text)
	{
		if (view == null)
			return;
		view.setText(text);
		// Null and empty text both hide the view.
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * A button without text is hidden. A click closes the dialog, then runs the listener, if any.
	 */
	private void setButton(TextView button, String text, final View.OnClickListener l)
	{
		// Hides the button when its text is null or empty; a hidden button still gets its click
		// handler.
		setText(button, text);
		if (button == null)
			return;
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismissed first, so the listener runs with the dialog already closing and
				// receives the clicked button view.
				dismiss();
				if (l != null)
					l.onClick(v);
			}
		});
	}
}
