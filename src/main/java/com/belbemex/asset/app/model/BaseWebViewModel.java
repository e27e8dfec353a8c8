/*
 * Base for models whose data, an IWebViewEntity, comes from the URL a subclass returns from
 * getUrl. getWebViewData first offers cached data, but only when the device has no network. It
 * then always starts a live request whose raw reply refreshes the cache.
 */
package com.belbemex.asset.app.model;

import android.text.TextUtils;

import com.bralaren.framework.data.model.PageType;
import com.bralaren.framework.net.ITask;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.net.http.HttpFactory;
import com.bralaren.framework.utils.FileUtils;
import com.bralaren.framework.utils.HttpUtils;
import com.belbemex.asset.Application;
import com.belbemex.asset.app.entity.IWebViewEntity;

public abstract class BaseWebViewModel<T extends IWebViewEntity> extends BaseModel<T> {

    public BaseWebViewModel(ITaskContext context) {
        super(context);
    }


    @Override
    public boolean getCacheData(Callback<T> callback) {
        callback.setPageType(PageType.CachePage);
        // Cached data is delivered only when offline; with a connection the caller waits for the
        // live reply.
        if ((!TextUtils.isEmpty(getCacheFilePath())) && !HttpUtils.isNetWorkConnected(Application.get())) {
            String json = FileUtils.getStringFromCachePath(getCacheFilePath());
            if (!TextUtils.isEmpty(json)) {
                Entity<T> entity = new Entity<T>();
                entity.setParsedData(getParser().parseData(json));
                callback.onFinish(entity);
            }
        }
        return true;
    }

    public void getWebViewData(Callback<T> callback) {
        // The clone receives the CachePage type and any cached result, leaving the original
        // callback free to be marked FirstPage for the live request. getCacheData here always
        // returns true, so the request always runs.
        if (getCacheData(callback.clone())) {
            callback.setPageType(PageType.FirstPage);
            Entity<T> entity = new Entity<T>();
            entity.setContext(getContext());
            entity.setBaseUrl(getUrl());
            entity.setParser(getParser());
            // The one-argument proxy has no model, so the cache write is done in this override
            // instead of by BaseModel.CallbackProxy.
            CallbackProxy<T> c = new CallbackProxy<T>(callback) {
                @Override
                public T onProcessData(Entity<T> entity, String result) {
                    if (!TextUtils.isEmpty(getCacheFilePath())) {
                        FileUtils.saveString2CachePath(result, getCacheFilePath());
                    }
                    return super.onProcessData(entity, result);
                }
            };
            ITask task = HttpFactory.get().createHttp(entity, c);
            task.excute();
        }
    }

    protected abstract String getUrl();
}
