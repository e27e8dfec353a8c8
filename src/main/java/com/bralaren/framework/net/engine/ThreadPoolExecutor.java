/*
 * Lazily created pool of up to three daemon workers sharing one list kept in priority order. The
 * list's monitor guards the queue and the worker and idle counts. execute inserts a task and
 * either wakes an idle worker or starts a new one. Each worker loops on take, which waits up to 30
 * s and then ends the worker if the queue is still empty.
 */
package com.bralaren.framework.net.engine;

import java.util.ArrayList;

/**
 * The framework's worker pool: a priority queue of IEngineTasks served by a few daemon threads.
 */
public class ThreadPoolExecutor
{
	private static final int THREAD_COUNT = 3;
	private static ThreadPoolExecutor mInstance;

	private final ArrayList<IEngineTask> mQueue = new ArrayList<IEngineTask>();
	private int mWorkers = 0;
	private int mIdle = 0;

	public static synchronized ThreadPoolExecutor get()
	{
		if (mInstance == null)
			mInstance = new ThreadPoolExecutor();
		return mInstance;
	}

	public void execute(IEngineTask task)
	{
		execute(task, false);
	}

	/**
	 * An urgent task goes to the head of the queue; others go after every task of the same or a
	 * higher priority.
	 */
	public void execute(IEngineTask task, boolean urgent)
	{
		synchronized (mQueue)
		{
			int index = 0;
			if (!urgent)
			{
				// Example: with queue priorities [5, 3, 3, 1], a new task of priority 3 goes to
				// index 3, after both 3s, so equal priorities keep arrival order.
				while (index < mQueue.size() && mQueue.get(index).getPriority() >= task.getPriority())
					index++;
			}
			mQueue.add(index, task);
			// Wakes one waiting worker; a new thread starts only when queued tasks outnumber idle
			// workers and fewer than three workers exist.
			if (mIdle > 0)
				mQueue.notify();
			if (mQueue.size() > mIdle && mWorkers < THREAD_COUNT)
				startWorker();
		}
	}

	public void remove(IEngineTask task)
	{
		synchronized (mQueue)
		{
			mQueue.remove(task);
		}
	}

	/**
	 * Drops every queued task; running ones finish and their threads end.
	 */
	public void shutdown()
	{
		synchronized (mQueue)
		{
			mQueue.clear();
			mQueue.notifyAll();
		}
	}

	private void startWorker()
	{
		// Counted under the queue lock, since startWorker is only called from inside execute's
		// synchronized block.
		mWorkers++;
		Thread thread = new Thread("engine-" + mWorkers)
		{
			@Override
			public void run()
			{
				IEngineTask task;
				while ((task = take()) != null)
				{
					task.notifyWake();
					// A task that has become invalid since it was queued is dropped without
					// running.
					if (task.isValid())
						task.run();
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Waits up to 30 s for a task; returns null (and the worker ends) when none came.
	 */
	private IEngineTask take()
	{
		synchronized (mQueue)
		{
			if (mQueue.isEmpty())
			{
				mIdle++;
				try
				{
					mQueue.wait(30 * 1000);
				}
				catch (InterruptedException e)
				{
				}
				mIdle--;
			}
			// Checked again after waiting, because another worker may have taken the task or the
			// wait may have timed out. The worker count is decremented under the same lock that
			// execute reads it in.
			if (mQueue.isEmpty())
			{
				mWorkers--;
				return null;
			}
			return mQueue.remove(0);
		}
	}
}
