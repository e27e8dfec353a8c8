/*
 * Helpers shared by the list tests, built on a recursive view walk (collect) rather than on ids
 * alone, since several tab fragments can hold views with the same id at once. Lookups prefer the
 * shown view. row and footer read what the adapter builds. drag and scrollToEnd make synthetic
 * touch streams. layout wraps a root requestLayout in settle calls so that positions set by
 * setSelection are applied before views are read.
 */
package com.belbemex.asset.app.list;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belbemex.asset.AppTest;
import com.belbemex.asset.R;
import com.belbemex.asset.app.activity.MainActivity;

import com.belbemex.asset.app.view.MainBar;

import org.robolectric.RuntimeEnvironment;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the list screens' tests: find lists and their rows, scroll. */
public abstract class ListTest extends AppTest
{
	/** Taps a tab of the main screen's bar (the plan tab's own bar uses the same ids). */
	protected static void mainTab(MainActivity main, int id) throws Exception
	{
		// Only the first bar found is tapped, so the main bar must come before the plan tab's own
		// bar in tree order.
		List<MainBar> bars = new ArrayList<>();
		collect(main.getWindow().getDecorView(), MainBar.class, bars);
		bars.get(0).findViewById(id).performClick();
		settle();
	}

	/** The shown view with this id (fragments of other tabs may hold the same ids). */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V shown(Activity activity, int id)
	{
		List<View> all = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), View.class, all);
		for (View v : all)
			if (v.getId() == id && v.isShown())
				return (V) v;
		// Names the missing id in the failure message.
		throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
	}

	/** Taps a filter bar and returns the list of the condition popup it opens. */
	protected static ListView openFilter(Activity activity, int id)
	{
		shown(activity, id).performClick();
		// Takes the popup the application showed last, so the tap must open one; the assertion
		// catches a tap that did not.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView();
	}

	/** The choices of a condition popup, the marked one in [brackets]. */
	protected static List<String> choices(ListView choices)
	{
		// The marked choice differs only by its text colour, condition_focus_fg.
		int marked = RuntimeEnvironment.getApplication().getColor(R.color.condition_focus_fg);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < choices.getAdapter().getCount(); i++)
		{
			// Each row is built fresh by the adapter with no recycled view, and its first child is
			// read as the label.
			TextView text = (TextView) ((ViewGroup) choices.getAdapter().getView(i, null, choices)).getChildAt(0);
			out.add(text.getCurrentTextColor() == marked ? "[" + text.getText() + "]" : text.getText().toString());
		}
		return out;
	}

	protected static void pick(ListView choices, String text)
	{
		// Tries the plain text, then the bracketed form, so the currently marked choice can be
		// picked too.
		int at = choices(choices).indexOf(text);
		if (at < 0)
			at = choices(choices).indexOf("[" + text + "]");
		assertTrue(text, at >= 0);
		// performItemClick reaches the list's item click listener as a tap would.
		choices.performItemClick(choices.getAdapter().getView(at, null, choices), at, at);
	}

	protected List<Map<String, Object>> assets(Predicate<Map<String, Object>> filter)
	{
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : server.rows("Assets"))
			if (filter.test(a))
				out.add(a);
		return out;
	}

	protected static long num(Map<String, Object> row, String key)
	{
		// A missing key gives 0; widening to long lets Integer and Long values compare alike.
		return row.get(key) == null ? 0 : ((Number) row.get(key)).longValue();
	}

	/** The ListView inside a LoadingListView (the shown one, if several). */
	protected static ListView listIn(View loadingList)
	{
		List<ListView> found = new ArrayList<>();
		collect(loadingList, ListView.class, found);
		for (ListView list : found)
			if (list.isShown())
				return list;
		// With no shown list it falls back to the first one; an empty tree throws
		// IndexOutOfBoundsException.
		return found.get(0);
	}

	protected static <V extends View> void collect(View view, Class<V> cls, List<V> out)
	{
		// Depth-first pre-order, so results follow tree order and a matching group comes before
		// its children.
		if (cls.isInstance(view))
			out.add(cls.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), cls, out);
	}

	/** The shown texts of a view tree, in order. */
	protected static List<String> texts(View view)
	{
		List<TextView> views = new ArrayList<>();
		collect(view, TextView.class, views);
		List<String> out = new ArrayList<>();
		for (TextView t : views)
			if (t.isShown() && t.length() > 0)
				out.add(t.getText().toString());
		return out;
	}

	/** Number of data rows the list's adapter holds (footer left out). */
	protected static int rows(ListView list)
	{
		// The list's own count leaves out the paging footer, which getAdapter().getCount()
		// includes.
		return ((com.bralaren.framework.widget.adapterview.MListView<?>) list).getAdapterCount();
	}

	/** The row at this adapter position, as laid out on screen. */
	protected static View row(ListView list, int position) throws Exception
	{
		list.setSelection(position);
		layout(list);
		// Child index is the position less the first visible one: position 5 with first visible 3
		// gives child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Whether the state view of this class (BlankView, ErrorView, LoadingView) is shown over the list. */
	protected static <V extends View> boolean showing(View loadingList, Class<V> state)
	{
		List<V> found = new ArrayList<>();
		collect(loadingList, state, found);
		// Checks only the first state view of that class; if there is none it throws.
		return found.get(0).isShown();
	}

	/** The paging bar's text, or null while it is hidden. */
	protected static String footer(ListView list)
	{
		// Takes the adapter's last item as the paging bar.
		View bar = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return bar.getVisibility() != View.VISIBLE ? null
				: ((TextView) bar.findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	/** A finger drags the list up at its end and lets go slowly (no fling), as a user scrolls to the end. */
	protected static void scrollToEnd(ListView list) throws Exception
	{
		list.setSelection(list.getCount() - 1);
		layout(list);
		drag(list, 0.8f, 0.2f);
		settle();
	}

	protected static void drag(View view, float fromFraction, float toFraction) throws Exception
	{
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// Fractions are of the view's height, so 0.8 to 0.2 moves the finger up and scrolls toward
		// the end.
		float from = view.getHeight() * fromFraction;
		float to = view.getHeight() * toFraction;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		int steps = 10;
		for (int i = 1; i <= steps; i++)
		{
			// Ten moves 100 ms apart and a 300 ms pause before the lift keep the speed low, so the
			// up event starts no fling.
			SystemClock.sleep(100);
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / steps, 0));
		}
		SystemClock.sleep(300);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
	}

	protected static void layout(View view) throws Exception
	{
		settle();
		view.getRootView().requestLayout();
		settle();
	}
}
