/*
 * Runnable that the worker pool orders by priority, wakes before running, and skips when it is no
 * longer valid.
 */
package com.bralaren.framework.net.engine;

/**
 * Unit of work for the ThreadPoolExecutor; a higher priority runs first.
 */
public interface IEngineTask extends Runnable
{
	int getPriority();

	boolean isValid();

	void notifyWake();
}
