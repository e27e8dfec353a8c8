/*
 * Request method of an Entity; only Post turns off retry on error.
 */
package com.bralaren.framework.net.http;

public enum HttpType
{
	Get, Post, Put, Delete
}
