/*
 * App-wide base for paged list models built on the framework list model. Page numbering starts at
 * 1, paging is by index rather than cursor, and a subclass that names a cache file gets its first
 * page stored under json/ and replayed on later loads. Its CallbackProxy adds login headers to
 * each connection, shows a toast for failures with status -2, and saves the raw first-page reply
 * before the framework parses it.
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
import java.util.ArrayList;

public abstract class BaseListModel<T> extends com.bralaren.framework.data.model.BaseListModel<T> {

    protected String getCacheFilePath(){
        // An empty or null name yields null, which both getCacheData and CallbackProxy treat as no
        // caching; the name assetlist.json becomes json/assetlist.json.
        return TextUtils.isEmpty(getCacheFileName())?null:"json"+File.separator+getCacheFileName();
    }
    @Override
    protected boolean isCursorMode() {
        return false;
    }

    protected String getCacheFileName(){
        return null;
    }
    @Override
    protected int getFirstPageIndex() {
        return 1;
    }

    @Override
    public boolean getCacheData(Callback<ArrayList<T>> callback) {
        super.getCacheData(callback);
        if(!TextUtils.isEmpty(getCacheFileName())){
            String json= FileUtils.getStringFromCachePath(getCacheFilePath());
            if (!TextUtils.isEmpty(json)) {
                Entity<ArrayList<T>> entity = new Entity<ArrayList<T>>();
                // The cached text is parsed with the same parser as live replies, so the file must
                // hold a raw server reply as saved by onProcessData.
                entity.setParsedData(getParser().parseData(json));
                callback.onFinish(entity);
            }
        }
        return true;
    }
    public BaseListModel(ITaskContext context) {
        super(context);
    }

    @Override
    protected CallbackProxy<T> getCallBackProxy(Callback<ArrayList<T>> c) {
        return new CallbackProxy<T>(this, c);
    }

    public static class CallbackProxy<T> extends com.bralaren.framework.data.model.BaseListModel.CallbackProxy<T> {
        /**
         * Accepting only this app's BaseListModel is what lets onProcessData cast mModel back to
         * it.
         */
        public CallbackProxy(BaseListModel<T> model, Callback<ArrayList<T>> callback) {
            super(model, callback);
        }


        @Override
        public void onError(Entity<ArrayList<T>> entity) {
            if(entity.getEntityStatus()== -2){
                Toast.makeText(Application.get(), R.string.network_invalid, Toast.LENGTH_SHORT).show();
            }
            super.onError(entity);
        }

        @Override
        public void onBeginConnection(HttpURLConnection connection) {
            super.onBeginConnection(connection);
            // Requests from a logged-out user go out without the auth and version headers.
            if(UserEntity.get().isLogin()){
                connection.addRequestProperty("Custom-Auth-Name", UserEntity.get().id);
                connection.addRequestProperty("Custom-Auth-Key", UserEntity.get().password);
                connection.addRequestProperty("v", ContextConstant.VERSION);
            }
        }
        @Override
        public ArrayList<T> onProcessData(Entity<ArrayList<T>> entity, String result) {
            // Only the first page is written, so the cache holds the start of the list and later
            // pages never overwrite it.
            if(getPageType()==PageType.FirstPage) {
                String cacheFile = ((BaseListModel)mModel).getCacheFilePath();
                if(!TextUtils.isEmpty(cacheFile)) {
                    FileUtils.saveString2CachePath(result, cacheFile);
                }
            }
            return super.onProcessData(entity, result);
        }
    }
}
