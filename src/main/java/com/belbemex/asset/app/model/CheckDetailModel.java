/*
 * Sends the check-record requests. Two GETs fetch one record as a CheckDetailEntity, by numeric id
 * or by scanned code. Two POSTs submit a status and a remark for a record and read back a plain
 * string. Each call builds a fresh Entity with the context, URL, HTTP method and parser, wraps the
 * caller's listener in a CallbackProxy, and starts the task from HttpFactory at once. Results
 * arrive only through the listener; nothing is returned or kept on the model.
 */
package com.belbemex.asset.app.model;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITask;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.net.http.HttpFactory;
import com.bralaren.framework.net.http.HttpType;
import com.bralaren.framework.net.http.PostType;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.CheckDetailEntity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.parser.CheckDetailParser;
import com.belbemex.asset.app.parser.StringParser;

import java.util.HashMap;

public class CheckDetailModel extends BaseModel<CheckDetailEntity>{
	
	public CheckDetailModel(ITaskContext context) {
		super(context);
	}

	@Override
	protected IParser<CheckDetailEntity> createParser() {
		return new CheckDetailParser();
	}
	
	public void getCheck(long id,Callback<CheckDetailEntity> listener){
		StringBuilder url=new StringBuilder();
		// The id is appended directly after the endpoint with no separator, so id 42 gives the
		// endpoint string followed by 42.
		url.append(ApiConstant.get().API_CHECKDETAIL()).append(id);
		
		Entity<CheckDetailEntity> item=new Entity<CheckDetailEntity>();
		item.setContext(getContext());
		item.setBaseUrl(url.toString());
		item.setHttpType(HttpType.Get);
		item.setParser(getParser());
		
		CallbackProxy<CheckDetailEntity> proxy=new CallbackProxy<CheckDetailEntity>(listener);
		
		ITask task= HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}
	
	public void scanCheck(String code,Callback<CheckDetailEntity> listener){
		StringBuilder url=new StringBuilder();
		// The scanned code is appended as given, followed by the current user's company as a query
		// parameter; for example, code A7 with company X gives the endpoint, then A7?company=X.
		url.append(ApiConstant.get().API_CHECKSCAN()).append(code).append("?company=").append(UserEntity.get().getCompany());
		
		Entity<CheckDetailEntity> item=new Entity<CheckDetailEntity>();
		item.setContext(getContext());
		item.setBaseUrl(url.toString());
		item.setHttpType(HttpType.Get);
		item.setParser(getParser());
		
		CallbackProxy<CheckDetailEntity> proxy=new CallbackProxy<CheckDetailEntity>(listener);
		
		ITask task= HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}
	
	
	
	/**
	 * Posts InventoryId, Status and Remark as a TEXT body, and a new StringParser reads the reply,
	 * unlike the GETs above, which use the model's CheckDetailParser.
	 */
	public void postCheck(long id, int status,String remark,
			Callback<String> listener) {
		String posturl=ApiConstant.get().API_CHECKPOST();
		Entity<String> item=new Entity<String>();
		item.setContext(getContext());
		item.setBaseUrl(posturl);
		
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("InventoryId", id);
		map.put("Status", status);
		map.put("Remark", remark);
		
		item.setPostData(map);
		item.setPostType(PostType.TEXT);
		item.setHttpType(HttpType.Post);
		item.setParser(new StringParser());
		
		CallbackProxy<String> proxy=new CallbackProxy<String>(listener);
		
		ITask task= HttpFactory.get().createHttp(item, proxy);
		task.excute();
		
	}
	
	/**
	 * Sends the same three fields as postCheck but to the confirm endpoint, so a change to the
	 * body shape usually belongs in both methods.
	 */
	public void confirmCheck(long id, int status, String remark,
			Callback<String> listener) {
		String posturl=ApiConstant.get().API_CHECKCONFIRM();
		Entity<String> item=new Entity<String>();
		item.setContext(getContext());
		item.setBaseUrl(posturl);
		
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("InventoryId", id);
		map.put("Status", status);
		map.put("Remark", remark);
		
		item.setPostData(map);
		item.setPostType(PostType.TEXT);
		item.setHttpType(HttpType.Post);
		item.setParser(new StringParser());
		
		CallbackProxy<String> proxy=new CallbackProxy<String>(listener);
		
		ITask task= HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}
	

}
