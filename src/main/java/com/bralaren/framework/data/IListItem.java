/*
 * Lets an item choose its own row view type, which ItemAdapter reads.
 */
package com.bralaren.framework.data;

/**
 * A list item that chooses its own row view type.
 */
public interface IListItem
{
	public int getItemViewType();
}
