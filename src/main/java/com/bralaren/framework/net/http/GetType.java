/*
 * Response handling mode of an Entity, returned by its getGetType().
 */
package com.bralaren.framework.net.http;

/**
 * TEXT responses are decoded and parsed; BYTES responses are kept raw.
 */
public enum GetType
{
	TEXT, BYTES
}
