/*
 * Checks two framework classes the app screens rely on. The first test shows that
 * ThreadPoolExecutor gives queued tasks separate workers rather than running them one after
 * another. The second shows that MTextView's measure listener leaves a pixel max height in place.
 * The pool test reads the private mQueue and mIdle fields by reflection, to know when a worker is
 * waiting and to queue two tasks while holding the queue's lock.
 */
package com.belbemex.asset.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;

import com.bralaren.framework.net.engine.IEngineTask;
import com.bralaren.framework.net.engine.ThreadPoolExecutor;
import com.bralaren.framework.widget.base.MTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Framework rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest
{
	/**
	 * Wraps a body as a task that is always valid, has priority 5 and does nothing on wake.
	 */
	private static IEngineTask task(final Runnable body)
	{
		return new IEngineTask()
		{
			public int getPriority()
			{
				return 5;
			}

			public boolean isValid()
			{
				return true;
			}

			public void notifyWake()
			{
			}

			public void run()
			{
				body.run();
			}
		};
	}

	/** Requests run side by side: two queued at once while one worker waits get a worker each. */
	@Test
	public void poolRunsQueuedRequestsSideBySide() throws Exception
	{
		ThreadPoolExecutor pool = new ThreadPoolExecutor();
		Field queueField = ThreadPoolExecutor.class.getDeclaredField("mQueue");
		Field idleField = ThreadPoolExecutor.class.getDeclaredField("mIdle");
		queueField.setAccessible(true);
		idleField.setAccessible(true);
		Object queue = queueField.get(pool);
		CountDownLatch first = new CountDownLatch(1);
		pool.execute(task(first::countDown));
		// Running one task first starts a worker. The loop then waits until that worker counts as
		// idle, reading mIdle under the queue's lock.
		assertTrue(first.await(5, TimeUnit.SECONDS));
		while (true)
		{
			synchronized (queue)
			{
				if (idleField.getInt(pool) == 1)
					break;
			}
			Thread.sleep(5);
		}
		final CountDownLatch second = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicBoolean together = new AtomicBoolean();
		// Held so the waiting worker cannot take the first task before the second is queued.
		synchronized (queue)
		{
			pool.execute(task(() -> {
				try
				{
					// If the pool ran the tasks one at a time, this would wait out the full 5
					// seconds with the second task still queued, and together would end false.
					together.set(second.await(5, TimeUnit.SECONDS));
				}
				catch (InterruptedException e)
				{
				}
				done.countDown();
			}));
			pool.execute(task(second::countDown));
		}
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue("the second request waited for the first to end", together.get());
	}

	/** A text view limited in pixels keeps that limit when a measure listener takes its full and collapsed heights. */
	@Test
	public void measureListenerKeepsAPixelHeightLimit()
	{
		MTextView text = new MTextView(RuntimeEnvironment.getApplication());
		text.setText("1\n2\n3\n4\n5\n6\n7\n8");
		// Eight lines are taller than 30 px at a width of 400. The full height must exceed the
		// limit while the collapsed height equals it, and the limit itself must be unchanged
		// afterwards.
		text.setMaxHeight(30);
		final int[] heights = new int[2];
		text.setMeasureListener((original, collapsed) -> {
			heights[0] = original;
			heights[1] = collapsed;
		});
		text.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertTrue(heights[0] > 30);
		assertEquals(30, heights[1]);
		assertEquals(30, text.getMaxHeight());
	}
}
