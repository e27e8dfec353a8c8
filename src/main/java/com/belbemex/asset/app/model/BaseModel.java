/*
 * App-wide base for single-result models: a subclass that names a cache file has each reply saved
 * under json/ and can replay it through getCacheData. CallbackProxy wraps the caller's callback
 * and adds login headers, a network toast for status -2 and the cache write. The cache write needs
 * the two-argument constructor so the proxy knows its model.
 */
package com.belbemex.asset.app.model;

import android.text.TextUtils;
import android.widget.Toast;

import com.bralaren.framework.data.model.PageType;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.utils.FileUtils;
import com.belbemex.asset.Application;
import com.belbemex.asset.R;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.UserEntity;

import java.io.File;
import java.net.HttpURLConnection;

public abstract class BaseModel<T> extends com.bralaren.framework.data.model.BaseModel<T>{


    protected String getCacheFilePath(){
        // A null or empty name means no cache path, and so no reads or writes.
        return TextUtils.isEmpty(getCacheFileName())?null:"json"+File.separator+getCacheFileName();
    }
    protected String getCacheFileName(){
        return null;
    }

    public BaseModel(ITaskContext context) {
        super(context);
    }

    public boolean getCacheData(Callback<T> callback) {
        // The page type is set before any read, so a callback can tell a cached result from a live
        // one; true is returned even when no file exists.
        callback.setPageType(PageType.CachePage);
        if(!TextUtils.isEmpty(getCacheFilePath())){
            String json= FileUtils.getStringFromCachePath(getCacheFilePath());
            if (!TextUtils.isEmpty(json)) {
                Entity<T> entity = new Entity<T>();
                entity.setParsedData(getParser().parseData(json));
                callback.onFinish(entity);
            }
        }
        return true;
    }



    public static class CallbackProxy<T> extends com.bralaren.framework.data.model.BaseModel.CallbackProxy<T>{
        /**
         * Null when the one-argument constructor is used, which turns off cache writing in
         * onProcessData.
         */
        protected com.belbemex.asset.app.model.BaseModel<T> mModel;
        public CallbackProxy(Callback<T> callback) {
            super(callback);
        }
        public CallbackProxy(BaseModel<T> model, Callback<T> callback) {
            super(callback);
            this.mModel=model;
        }
        @Override
        public void onBeginConnection(HttpURLConnection connection) {
            super.onBeginConnection(connection);
            // Headers are added only while logged in, and only after the framework's own
            // connection setup.
            if(UserEntity.get().isLogin()){
                connection.addRequestProperty("Custom-Auth-Name", UserEntity.get().id);
                connection.addRequestProperty("Custom-Auth-Key", UserEntity.get().password);
                connection.addRequestProperty("v", ContextConstant.VERSION);
            }
        }

        @Override
        public void onError(Entity<T> entity) {
            if(entity.getEntityStatus()== -2){
                Toast.makeText(Application.get(), R.string.network_invalid, Toast.LENGTH_SHORT).show();
            }
            super.onError(entity);
        }
        @Override
        public T onProcessData(Entity<T> entity, String result) {
            // Unlike the list proxy, this saves every successful reply rather than just a first
            // page, since there are no pages.
            if(mModel!=null) {
                String cacheFile = mModel.getCacheFilePath();
                if(!TextUtils.isEmpty(cacheFile)) {
                    FileUtils.saveString2CachePath(result, cacheFile);
                }
            }
            return super.onProcessData(entity, result);
        }
    }
}
