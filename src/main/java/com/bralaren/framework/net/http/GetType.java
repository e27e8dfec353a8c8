package com.bralaren.framework.net.http;

/**
 * TEXT responses are decoded and parsed; BYTES responses are kept raw (Entity.getResponseData).
 */
public enum GetType
{
	TEXT, BYTES
}
