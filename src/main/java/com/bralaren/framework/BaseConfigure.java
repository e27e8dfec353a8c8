/*
 * Returned by BaseApplication.getBaseConfigure(); each getter is a plain on/off flag.
 */
package com.bralaren.framework;

/**
 * Application switches read by the framework: debug mode and whether logs are stored.
 */
public interface BaseConfigure
{
	boolean getIsDebug();

	boolean getIsStorageLog();

	boolean getIsStorageDBLog();
}
