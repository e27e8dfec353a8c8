/*
 * Turns a response string into T, then reports that response's ok flag, code, message and
 * next-page cursor.
 */
package com.bralaren.framework.data.parser;

public interface IParser<T>
{
	T parseData(String json);

	boolean getIsOk();

	String getCode();

	String getMessage();

	/**
	 * Cursor of the next page, for lists paged by cursor.
	 */
	String getNextCuror();
}
