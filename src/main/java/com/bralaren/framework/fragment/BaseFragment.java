/*
 * Fragment base that builds its view in a fixed order: getContentView, optional fragment link for
 * IView content, wrapping, then onFindView and onBindListener. It also owns the network tasks
 * started for it: tasks register and unregister themselves through ITaskContext, and onDestroy
 * cancels every task still registered.
 */
package com.bralaren.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bralaren.framework.net.ITask;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.widget.base.IView;

import java.util.ArrayList;

/**
 * Fragment base: onCreateView takes getContentView(...), then calls onFindView(root) and onBindListener();
 * registered tasks are cancelled when the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment implements ITaskContext, IFragment
{
	/**
	 * Every access synchronizes on the list itself.
	 */
	private final ArrayList<ITask> mTasks = new ArrayList<ITask>();

	protected abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View content = getContentView(inflater, container, savedInstanceState);
		// The link is set before onFindView, so the content view can use it while subclasses wire
		// it up.
		if (content instanceof IView)
		{
			((IView) content).setFragment(this);
		}
		// Android gets the wrapped view, but onFindView gets the bare content, so view lookups
		// search the content only. Wrapping first means LoadingFragment's frame exists before the
		// subclass hooks run.
		View root = wrapContentView(content);
		onFindView(content);
		onBindListener();
		return root;
	}

	/** The view returned to Android for the content; LoadingFragment puts its state views around it. */
	View wrapContentView(View content)
	{
		return content;
	}

	protected void onFindView(View rootView)
	{
	}

	protected void onBindListener()
	{
	}

	public void showToastMessage(String message)
	{
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	public void showToastMessage(int resId)
	{
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	public void performBackKeyClicked()
	{
		getActivity().onBackPressed();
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
	public void onDestroy()
	{
		ArrayList<ITask> tasks;
		synchronized (mTasks)
		{
			// Cancelling works on a copy taken under the lock, so a cancel that calls unregistTask
			// does not change the list being looped over.
			tasks = new ArrayList<ITask>(mTasks);
			mTasks.clear();
		}
		for (ITask task : tasks)
		{
			task.cancel();
		}
		// Tasks are cancelled before the platform's teardown, while the fragment still exists.
		super.onDestroy();
	}
}
