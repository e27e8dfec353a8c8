/*
 * Contract for items that supply a title and content text.
 */
package com.belbemex.asset.app.entity;

public interface IWebViewEntity {
    public abstract String getTitle();
    public abstract String getContent();
}
