/*
 * Contract for a view that takes a data object as its context and sets bound properties from
 * string values.
 */
package com.bralaren.framework.data;

/**
 * A view whose binding attributes read public fields of the object given with setDataContext.
 */
public interface IDataContext
{
	public void setBindingValue(int property, String value);

	public void setDataContext(Object data);

	public Object getDataContext();
}
