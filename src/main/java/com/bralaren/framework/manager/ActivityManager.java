/*
 * Process-wide, lazily created registry of live activities, kept in the order they were added and
 * without duplicates. popupAllActivityBeforeThis uses that order to finish everything beneath an
 * activity of a given class.
 */
package com.bralaren.framework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities in creation order (BaseActivity adds itself in onCreate and removes
 * itself in onDestroy).
 */
public class ActivityManager {

	private static ActivityManager mInstance;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized ActivityManager get() {
		if (mInstance == null)
			mInstance = new ActivityManager();
		return mInstance;
	}

	private ActivityManager() {
	}

	public void addActivity(Activity activity) {
		// A second add of the same activity is ignored, so each activity appears once.
		if (!mActivities.contains(activity))
			mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every activity below the newest live activity of the given class.
	 */
	public void popupAllActivityBeforeThis(Class<? extends Activity> cls) {
		// Scans from the newest. With [A, B, C, B] and class B, index 3 matches and A, B and C are
		// finished; with no match nothing happens.
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			if (cls.isInstance(mActivities.get(i))) {
				// Loops over a copy, so removals from mActivities during the loop cannot disturb
				// it.
				for (Activity activity : new ArrayList<Activity>(mActivities.subList(0, i))) {
					if (!activity.isFinishing())
						activity.finish();
				}
				return;
			}
		}
	}
}
