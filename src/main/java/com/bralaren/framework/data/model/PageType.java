/*
 * Tells callbacks which kind of load a result answers: first page, next page or cached data.
 */
package com.bralaren.framework.data.model;

public enum PageType
{
	FirstPage, NextPage, CachePage
}
