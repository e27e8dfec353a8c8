/*
 * Issues single-asset GET requests: detail by id, lookup by scanned number within the user's
 * company, and a using call whose reply is parsed as a plain string. Each method builds an Entity,
 * wraps the caller's callback in a BaseModel.CallbackProxy and runs the HttpFactory task at once,
 * so results arrive only through the callback.
 */
package com.belbemex.asset.app.model;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITask;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.net.http.HttpFactory;
import com.bralaren.framework.net.http.HttpType;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.AssetDetailEntity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.parser.AssetDetailParser;
import com.belbemex.asset.app.parser.StringParser;

public class AssetDetailModel extends BaseModel<AssetDetailEntity> {

    public AssetDetailModel(ITaskContext context) {
        super(context);
    }

    @Override
    protected IParser<AssetDetailEntity> createParser() {
        return new AssetDetailParser();
    }

    /**
     * The id is appended straight to the detail endpoint; id 42 requests API_ASSETDETAIL()
     * followed by "42".
     */
    public void getAsset(long id, Callback<AssetDetailEntity> c) {
        StringBuilder url = new StringBuilder();
        url.append(ApiConstant.get().API_ASSETDETAIL()).append(id);

        Entity<AssetDetailEntity> entity = new Entity<AssetDetailEntity>();
        entity.setContext(getContext());
        entity.setBaseUrl(url.toString());
        entity.setHttpType(HttpType.Get);
        entity.setParser(getParser());

        // The one-argument proxy leaves mModel null, so replies get the login headers and network
        // toast but are never written to a cache file.
        CallbackProxy<AssetDetailEntity> callback = new CallbackProxy<AssetDetailEntity>(c);
        ITask task = HttpFactory.get().createHttp(entity, callback);
        task.excute();
    }

    public void scanAsset(String no,Callback<AssetDetailEntity> c) {
        StringBuilder url = new StringBuilder();
        // The number is appended as given, followed by ?company= and the logged-in user's company,
        // so the lookup is scoped to that company.
        url.append(ApiConstant.get().API_ASSETSCAN()).append(no).append("?company=").append(UserEntity.get().getCompany());

        Entity<AssetDetailEntity> entity = new Entity<AssetDetailEntity>();
        entity.setContext(getContext());
        entity.setBaseUrl(url.toString());
        entity.setHttpType(HttpType.Get);
        entity.setParser(getParser());

        CallbackProxy<AssetDetailEntity> callback = new CallbackProxy<AssetDetailEntity>(c);
        ITask task = HttpFactory.get().createHttp(entity, callback);
        task.excute();
    }
    public void usingAsset(long id, Callback<String> c){
        StringBuilder url = new StringBuilder();
        url.append(ApiConstant.get().API_ASSETUSING()).append(id);

        Entity<String> entity = new Entity<String>();
        entity.setContext(getContext());
        entity.setBaseUrl(url.toString());
        entity.setHttpType(HttpType.Get);
        // A fresh StringParser is used instead of getParser(), because this reply is not an asset
        // detail.
        entity.setParser(new StringParser());

        CallbackProxy<String> callback = new CallbackProxy<String>(c);
        ITask task = HttpFactory.get().createHttp(entity, callback);
        task.excute();
    }
}
