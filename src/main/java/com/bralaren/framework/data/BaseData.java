/*
 * Serializable root class for data entities; it holds no state beyond a fixed serialVersionUID.
 */
package com.bralaren.framework.data;

import java.io.Serializable;

/**
 * Common base of data entities. Their public fields are what data-binding views read.
 */
public class BaseData implements Serializable
{
	private static final long serialVersionUID = 1L;
}
