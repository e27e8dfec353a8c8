/*
 * Loads the asset list page by page as POST requests built from the filters set in setParam. Only
 * the unfiltered query is cached, under assetlist.json, which BaseListModel turns into
 * json/assetlist.json for both reading and saving. On the first page the raw reply is also read by
 * ListCountParser, and the total is reported through IAssetCallback before the normal list parsing
 * and caching run.
 */
package com.belbemex.asset.app.model;

import android.text.TextUtils;

import com.bralaren.framework.data.model.PageType;
import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITask;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.net.http.HttpFactory;
import com.bralaren.framework.net.http.HttpType;
import com.bralaren.framework.net.http.PostType;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.AssetEntity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.parser.AssetListParser;
import com.belbemex.asset.app.parser.ListCountParser;

import java.util.ArrayList;
import java.util.HashMap;

public class AssetListModel  extends BaseListModel<AssetEntity> {

    private static final String CACHEFILE_NAME="assetlist.json";
    /**
     * These filters are read each time a page is requested, so setParam should be called before
     * loading. Zero or negative ids and status, and an empty sort or keyword, mean no filter.
     */
    private long deptId;
    private long categoryId;
    private int status;
    private String sort;
    private String keyword;

    public void setParam(long deptid, long categoryid, int status, String sort, String keyword) {
        this.deptId = deptid;
        this.categoryId = categoryid;
        this.status = status;
        this.sort = sort;
        this.keyword = keyword;
    }
    protected IAssetCallback mAssetCallback;
    public void setAssetCallback(IAssetCallback calback){
        mAssetCallback=calback;
    }

    public AssetListModel(ITaskContext context) {
        super(context);
    }

    /**
     * Filtered queries return null, which turns off both cache reading and saving; for example,
     * setParam(0, 0, 0, null, "pump") has a keyword and is never cached.
     */
    protected String getCacheFileName(){
        return isDefaultQuery()?CACHEFILE_NAME:null;
    }

    protected boolean isDefaultQuery(){
        return deptId<=0&&categoryId<=0&&status<=0
                &&TextUtils.isEmpty(sort)&&TextUtils.isEmpty(keyword);
    }

    @Override
    public IParser<ArrayList<AssetEntity>> createParser() {
        return new AssetListParser();
    }

    @Override
    protected String getUrl() {
        return ApiConstant.get().API_ASSETLIST();
    }

    @Override
    protected void getPageData(Callback<ArrayList<AssetEntity>> c) {
        Entity<ArrayList<AssetEntity>> entity = new Entity<ArrayList<AssetEntity>>();
        entity.setBaseUrl(getUrl());
        entity.setParser(getParser());
        entity.setContext(getContext());

        HashMap<String, Object> param = new HashMap<String, Object>();
        // mPageIndex comes from the framework list model, whose first index BaseListModel sets to
        // 1; the page size is fixed at 12.
        param.put("pageIndex", mPageIndex);
        param.put("pageSize", 12);
        param.put("company", UserEntity.get().getCompany());
        if (deptId > 0) {
            param.put("DeptId", deptId);
        }
        if (categoryId > 0) {
            param.put("CategoryId", categoryId);
        }
        if (status > 0) {
            param.put("Status", status);
        }
        if(!TextUtils.isEmpty(sort)){
            // A sort field is always sent with direction 0.
            param.put("SortDirection",0);
            param.put("SortField",sort);
        }
        if(!TextUtils.isEmpty(keyword)){
            param.put("Keyword",keyword);
        }
        entity.setHttpType(HttpType.Post);
        entity.setPostData(param);
        entity.setPostType(PostType.TEXT);

        CallbackProxy<AssetEntity> callback = getCallBackProxy(c);
        ITask task = HttpFactory.get().createHttp(entity,callback);
        task.excute();
    }
    @Override
    protected CallbackProxy<AssetEntity> getCallBackProxy(Callback<ArrayList<AssetEntity>> c) {
        return new CallbackProxy<AssetEntity>(this,c){
            @Override
            public ArrayList<AssetEntity> onProcessData(Entity<ArrayList<AssetEntity>> entity, String result) {
                // Only the first page drives the count callback, and the extra parse is skipped on
                // later pages or when no listener is set.
                if(getPageType()==PageType.FirstPage&&mAssetCallback!=null){
                    ListCountParser p=new ListCountParser();
                    int count=p.parseData(result);
                    mAssetCallback.onAssetCountReturned(count);
                }
                // super parses the list and, on the first page of a default query, saves the raw
                // reply to the cache file.
                return super.onProcessData(entity, result);
            }
        };
    }


    /**
     * Lets a screen receive the total that arrives with the first page.
     */
    public interface  IAssetCallback {
        void onAssetCountReturned(int count);
    }
}
