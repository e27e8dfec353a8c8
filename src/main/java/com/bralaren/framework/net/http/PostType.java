/*
 * Selects Entity's body builder; null falls through to TEXT encoding.
 */
package com.bralaren.framework.net.http;

/**
 * Body format of a POST/PUT: TEXT is x-www-form-urlencoded, MULTIPART is form-data with a boundary,
 * BYTES sends the byte[]/Uri values as they are.
 */
public enum PostType
{
	TEXT, MULTIPART, BYTES
}
