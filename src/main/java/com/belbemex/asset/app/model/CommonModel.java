/*
 * Holds shared reference data in one process-wide instance and loads it until a load succeeds, or
 * again after reset. getCommonData first offers cached data, then, when getCacheData returns true,
 * requests fresh data for the user's company from the server. The result sits in the public
 * commonEntity field, and reset clears both it and the loaded flag so the next call reloads. The
 * class also uploads and removes pictures for assets or checks.
 */
package com.belbemex.asset.app.model;

import android.net.Uri;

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
import com.belbemex.asset.app.entity.CommonEntity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.parser.CommonParser;
import com.belbemex.asset.app.parser.PostPictureParser;
import com.belbemex.asset.app.parser.StringParser;

import java.util.HashMap;

public class CommonModel extends BaseModel<CommonEntity>{
	
	private static final String CACHEFILE_NAME="commondata.json";
	public static final int POSTPIC_TYPE_CHECK=3;
	public static final int POSTPIC_TYPE_ASSET=7;
	
	public CommonEntity commonEntity;
	
	private boolean initialized=false;
	
	/**
	 * Created lazily under mLock by get; the context passed on the first call is the one kept for
	 * the instance's lifetime.
	 */
	private static CommonModel mInstance=null;
	private static final byte[] mLock=new byte[0];
	
	public static final CommonModel get(ITaskContext context)
	{
		synchronized (mLock) {
			if(mInstance==null)
			{
				mInstance=new CommonModel(context);
			}
			return mInstance;			
		}
	}
	
	public CommonModel(ITaskContext context) {
		super(context);
	}
	
	public void reset()
	{
		initialized=false;
		commonEntity=null;
	}
	
	@Override
	protected String getCacheFileName() {
		return CACHEFILE_NAME;
	}

	@Override
	protected IParser<CommonEntity> createParser() {
		return new CommonParser();
	}
	
	public void postPicture(long id,long plan,Uri path,Callback<PictureEntity> listener)
	{
		String posturl=ApiConstant.get().API_POSTPIC();
		Entity<PictureEntity> item=new Entity<PictureEntity>();
		item.setContext(getContext());
		item.setBaseUrl(posturl);
		
		HashMap<String, Object> map=new HashMap<String, Object>();
		// BusinessType follows the plan: plan 5 sends 3 (POSTPIC_TYPE_CHECK), and plan 0 or below
		// sends 7 (POSTPIC_TYPE_ASSET).
		map.put("BusinessType", plan>0?POSTPIC_TYPE_CHECK:POSTPIC_TYPE_ASSET);
		map.put("AssetId", id);
		map.put("PlanId", plan);
		map.put("Image",path);
		
		// Multipart, because the body carries the image Uri alongside the ids.
		item.setPostType(PostType.MULTIPART);
		item.setPostData(map);
		item.setHttpType(HttpType.Post);
		item.setParser(new PostPictureParser());
		
		CallbackProxy<PictureEntity> proxy=new CallbackProxy<PictureEntity>(listener);
		
		ITask task=HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}
	
	public void removePicture(long id,Callback<String> listener)
	{
		StringBuilder url=new StringBuilder();
		url.append(ApiConstant.get().API_REMOVEPIC()).append(id);
		
		Entity<String> item=new Entity<String>();
		item.setContext(getContext());
		item.setBaseUrl(url.toString());
		item.setHttpType(HttpType.Get);
		item.setParser(new StringParser());
		
		CallbackProxy<String> proxy=new CallbackProxy<String>(listener);
		
		ITask task=HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}
	
	public void getCommonData(){
		// The flag is set before any request starts, so repeat calls made while a load is running,
		// or after one has succeeded, return at once.
		if(initialized){
			return;
		}
		initialized=true;
		Callback<CommonEntity> listener=new Callback<CommonEntity>(){
			@Override
			public void onFinish(Entity<CommonEntity> item) {
				boolean isok=true;
				// Cached results skip the parser status check; only network results must also pass
				// getIsOk.
				if(getPageType()!=PageType.CachePage){
					isok=CommonModel.this.getParser().getIsOk();
				}
				if(isok){
					CommonEntity data=item.getParsedData();
					if(data!=null){
						commonEntity=data;
						return;
					}
				}
				// A failed check or a null result clears the flag, so a later getCommonData call
				// tries again.
				initialized=false;
			}
			
			@Override
			public void onError(Entity<CommonEntity> item) {
				initialized=false;
			}};
			
			// The cache read gets a clone of the listener, while the original is switched to
			// FirstPage and used for the network request, which is sent only when getCacheData
			// returns true.
			if(getCacheData(listener.clone())){
				listener.setPageType(PageType.FirstPage);
				StringBuilder url=new StringBuilder();
				url.append(ApiConstant.get().API_COMMONDATA()).append("?company=").append(UserEntity.get().getCompany());
				
				Entity<CommonEntity> item=new Entity<CommonEntity>();
				item.setContext(getContext());
				item.setBaseUrl(url.toString());
				item.setParser(getParser());
				
				CallbackProxy<CommonEntity> proxy=new CallbackProxy<CommonEntity>(this,listener);
				
				ITask task=HttpFactory.get().createHttp(item,proxy);
				task.excute();
			}
			
	}
}
