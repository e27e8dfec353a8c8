/*
 * Holds, for one widget, the field name bound to each of its properties, the data context object
 * and the fragment. Widgets call registerView, then readBindings with their layout attributes, and
 * on each setDataContext store the object and call applyViewBindings and applyTextBindings, which
 * read each bound value through getBindingValue. dispatchDataContext carries one object down a
 * view tree, and getFragment walks up it.
 */
package com.bralaren.framework.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralaren.framework.R;
import com.bralaren.framework.data.IDataContext;
import com.bralaren.framework.fragment.IFragment;
import com.bralaren.framework.manager.ThemeHelper;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

/**
 * Binding engine of the M-widgets. A binding attribute (R.styleable.DataContext) names a public field
 * of the data context object, or a dotted path of fields; the value is read by reflection.
 */
public class ViewProxy
{
	/**
	 * Each constant is both an index into mBindings and the attribute index read from
	 * R.styleable.DataContext in readBindings, so it must match that attribute's position.
	 */
	public static final int BACKGROUND = 0;
	public static final int FORGROUND = 1;
	public static final int TEXT = 2;
	public static final int IMGSRC = 3;
	public static final int ISCHECKED = 4;
	public static final int VISIBILITY = 9;
	public static final int ONCLICK = 10;

	/**
	 * Size of mBindings; it must exceed the largest property constant, here ONCLICK at 10.
	 */
	private static final int PROPERTY_COUNT = 12;
	/**
	 * One or more Java identifiers joined by dots: "title" and "user.name" match, while "",
	 * "user..name" and "1st" do not.
	 */
	private static final Pattern BINDING = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	private final Context mContext;
	private final View mOwner;
	private String[] mBindings;
	private Object mDataContext;
	private IFragment mFragment;

	public ViewProxy(Context context, View owner)
	{
		mContext = context;
		mOwner = owner;
	}

	/**
	 * Starts the owner with an empty binding table.
	 */
	public void registerView()
	{
		// A second call wipes every binding read so far.
		mBindings = new String[PROPERTY_COUNT];
	}

	/**
	 * The owner left its window: the bound object is released, what it showed stays.
	 */
	public void unregisterView()
	{
		mDataContext = null;
	}

	/**
	 * Returns true when value names a field (and is then kept as the binding of the property);
	 * otherwise the property has no binding.
	 */
	public boolean setBindingValue(int property, String value)
	{
		// Trimmed first, so " user.name " is stored as "user.name"; a value that does not match
		// clears any earlier binding.
		String name = value == null ? null : value.trim();
		boolean binding = name != null && BINDING.matcher(name).matches();
		mBindings[property] = binding ? name : null;
		return binding;
	}

	public boolean hasBindingValue(int property)
	{
		return mBindings[property] != null;
	}

	/**
	 * The bound field's value, null without a data context. A field that does not exist throws
	 * IllegalArgumentException naming it.
	 */
	public Object getBindingValue(int property)
	{
		String name = mBindings[property];
		Object value = mDataContext;
		// An unbound property gives null even with a data context set.
		if (name == null)
			return null;
		for (String part : name.split("\\."))
		{
			if (value == null)
				return null;
			try
			{
				// getField finds public fields only, inherited ones included; for "user.name" the
				// first step reads user from the data context and the second reads name from that
				// object, and a null user ends the walk with null.
				Field field = value.getClass().getField(part);
				field.setAccessible(true);
				value = field.get(value);
			}
			catch (NoSuchFieldException | IllegalAccessException e)
			{
				// value is the object the lookup failed on and is never null here.
				throw new IllegalArgumentException("binding \"" + name + "\" on " + value.getClass().getName(), e);
			}
		}
		return value;
	}

	public void setDataContext(Object data)
	{
		mDataContext = data;
	}

	public Object getDataContext()
	{
		return mDataContext;
	}

	public void setFragment(IFragment fragment)
	{
		mFragment = fragment;
	}

	/**
	 * The fragment set on the owner, else the one of its nearest parent IView.
	 */
	public IFragment getFragment()
	{
		if (mFragment != null)
			return mFragment;
		for (ViewParent parent = mOwner.getParent(); parent != null; parent = parent.getParent())
		{
			// That view's getFragment checks its own field and then looks further up, so the first
			// fragment set on the way to the root wins.
			if (parent instanceof IView)
				return ((IView) parent).getFragment();
		}
		return null;
	}

	/**
	 * Reads the given DataContext attributes; a bound background replaces the static one.
	 */
	void readBindings(AttributeSet attrs, int defStyle, int... properties)
	{
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.DataContext, defStyle, 0);
		for (int property : properties)
			setBindingValue(property, typedArray.getString(property));
		// A TypedArray must be recycled after use.
		typedArray.recycle();
		if (hasBindingValue(BACKGROUND))
			mOwner.setBackgroundResource(0);
	}

	/**
	 * Background (Integer resource), visibility (Integer, else VISIBLE) and onclick (OnClickListener,
	 * else none), as MTextView applies them.
	 */
	void applyViewBindings()
	{
		if (hasBindingValue(BACKGROUND))
		{
			Object background = getBindingValue(BACKGROUND);
			if (background instanceof Integer)
				ThemeHelper.setBackgroundResourceID(mOwner, (Integer) background);
			else
				mOwner.setBackgroundResource(0);
		}
		if (hasBindingValue(VISIBILITY))
		{
			Object visibility = getBindingValue(VISIBILITY);
			// For example, a field holding View.GONE hides the owner, while null or a non-Integer
			// shows it.
			mOwner.setVisibility(visibility instanceof Integer ? (Integer) visibility : View.VISIBLE);
		}
		if (hasBindingValue(ONCLICK))
		{
			Object onclick = getBindingValue(ONCLICK);
			// Any other value removes the listener.
			mOwner.setOnClickListener(onclick instanceof OnClickListener ? (OnClickListener) onclick : null);
		}
	}

	/**
	 * Text (any value, shown as a string; null clears) and foreground (Integer color resource).
	 */
	void applyTextBindings(TextView view)
	{
		if (hasBindingValue(TEXT))
		{
			Object text = getBindingValue(TEXT);
			// For example, an Integer 42 is shown as "42"; a CharSequence is set as it is.
			view.setText(text == null || text instanceof CharSequence ? (CharSequence) text : String.valueOf(text));
		}
		if (hasBindingValue(FORGROUND))
		{
			Object forground = getBindingValue(FORGROUND);
			if (forground instanceof Integer)
				ThemeHelper.setTextColor(view, (Integer) forground);
		}
	}

	/**
	 * Gives data to every IDataContext below parent; other ViewGroups are descended, lists are not
	 * (their rows are bound by their adapter).
	 */
	public static void dispatchDataContext(ViewGroup parent, Object data)
	{
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			if (child instanceof IDataContext)
				((IDataContext) child).setDataContext(data);
			else if (child instanceof ViewGroup && !(child instanceof AdapterView))
				dispatchDataContext((ViewGroup) child, data);
		}
	}
}
