/*
 * Base screen that belongs to ActivityManager for its lifetime, runs the argument, view and
 * listener hooks in a fixed order, and cancels the network tasks registered against it. Subclasses
 * call setContentView in their own onCreate after super, so the arguments are already read by the
 * time onFindView runs.
 */
package com.bralaren.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bralaren.framework.manager.ActivityManager;
import com.bralaren.framework.net.ITask;
import com.bralaren.framework.net.ITaskContext;

import java.util.ArrayList;

/**
 * Screen base: onQueryArguments(getIntent()) runs in onCreate, onFindView() and onBindListener() run once
 * right after the first setContentView; registered tasks are cancelled when the screen is destroyed.
 */
public class BaseActivity extends Activity implements ITaskContext
{
	private final ArrayList<ITask> mTasks = new ArrayList<ITask>();
	private boolean mViewFound;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityManager.get().addActivity(this);
		onQueryArguments(getIntent());
	}

	protected void onQueryArguments(Intent intent)
	{
	}

	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
		// onContentChanged fires on every setContentView. The flag limits find and bind to the
		// first layout, so a second layout gets no fresh lookups.
		if (!mViewFound)
		{
			mViewFound = true;
			onFindView();
			onBindListener();
		}
	}

	protected void onFindView()
	{
	}

	protected void onBindListener()
	{
	}

	public void showToastMessage(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void performBackKeyClicked()
	{
		onBackPressed();
	}

	@Override
	public void registTask(ITask task)
	{
		synchronized (mTasks)
		{
			mTasks.add(task);
		}
	}

	@Override
	public void unregistTask(ITask task)
	{
		synchronized (mTasks)
		{
			mTasks.remove(task);
		}
	}

	@Override
	protected void onDestroy()
	{
		ArrayList<ITask> tasks;
		synchronized (mTasks)
		{
			// The tasks are copied and cleared under the lock but cancelled outside it, so a
			// cancel that calls unregistTask never changes the list being iterated.
			tasks = new ArrayList<ITask>(mTasks);
			mTasks.clear();
		}
		for (ITask task : tasks)
		{
			task.cancel();
		}
		ActivityManager.get().removeActivity(this);
		super.onDestroy();
	}
}
