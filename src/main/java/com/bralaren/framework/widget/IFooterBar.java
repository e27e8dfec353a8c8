/*
 * The contract a list's paging footer meets: toggle its visibility, show loading, or show that
 * everything has loaded.
 */
package com.bralaren.framework.widget;

/**
 * Paging bar of a list; implementations are Views.
 */
public interface IFooterBar
{
	public void setVisibility(int visibility);

	public void showLoading();

	public void showLoadAll();
}
