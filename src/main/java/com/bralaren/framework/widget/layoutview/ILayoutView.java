/*
 * Contract for a view that receives its one data item through setDataSource.
 */
package com.bralaren.framework.widget.layoutview;

/**
 * A view that inflates its own layout and shows one data item.
 */
public interface ILayoutView<T>
{
	public void setDataSource(T t);
}
