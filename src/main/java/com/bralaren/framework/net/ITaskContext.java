/*
 * Lets requests register with their owner, so the owner's teardown can cancel them in one place.
 */
package com.bralaren.framework.net;

/**
 * Owner of running tasks (an activity or fragment): it cancels the tasks registered with it when it
 * goes away.
 */
public interface ITaskContext
{
	void registTask(ITask task);

	void unregistTask(ITask task);
}
