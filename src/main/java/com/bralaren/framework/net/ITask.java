/*
 * A request that can be queued normally or at the front, and cancelled.
 */
package com.bralaren.framework.net;

/**
 * A request that can be queued on the engine and cancelled.
 */
public interface ITask
{
	void excute();

	void executeUrgent();

	void cancel();
}
