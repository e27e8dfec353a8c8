/*
 * Sends the settings-screen requests: a version check parsed into a VersionEntity, a push on/off
 * switch tied to this device, and a feedback text. Each builds a fresh Entity, wraps the listener
 * in a CallbackProxy and starts the task at once. The two posts read their replies with the
 * model's own StringParser.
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
import com.bralaren.framework.utils.DeviceUtils;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.VersionEntity;
import com.belbemex.asset.app.parser.StringParser;
import com.belbemex.asset.app.parser.VersionParser;

import java.util.HashMap;

public class SetModel extends BaseModel<String>{
	
	public SetModel(ITaskContext context) {
		super(context);
	}
	
	public void checkVersion(final Callback<VersionEntity> listener)
	{
		String url=ApiConstant.get().API_VERSION();
		Entity<VersionEntity> item=new Entity<VersionEntity>();
		item.setContext(getContext());
		item.setBaseUrl(url);
		
		item.setHttpType(HttpType.Get);
		// The model's parser yields a String, so the version reply needs its own VersionParser.
		item.setParser(new VersionParser());
		
		CallbackProxy<VersionEntity> proxy=new CallbackProxy<VersionEntity>(listener);
		
		ITask task=HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}
	
	public void updatePushStatus(boolean push,final Callback<String> listener)
	{
		String posturl=ApiConstant.get().API_PUSH();
		Entity<String> item=new Entity<String>();
		item.setContext(getContext());
		item.setBaseUrl(posturl);
		
		HashMap<String, Object> map=new HashMap<String, Object>();
		// The device is identified by its IMEI from DeviceUtils, with BusinessType fixed to
		// android.
		map.put("KeyCode", DeviceUtils.getIMEI());
		map.put("BusinessType", "android");
		// Turning push off sends -1, not 0; turning it on sends 1.
		map.put("Status", push?1:-1);
		
		item.setPostType(PostType.TEXT);
		item.setPostData(map);
		item.setHttpType(HttpType.Post);
		// Replies are read by the model's shared parser, which is the StringParser from
		// createParser.
		item.setParser(getParser());
		
		CallbackProxy<String> proxy=new CallbackProxy<String>(listener);
		
		ITask task=HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}
	
	public void addFeedback(String text,final Callback<String> listener)
	{
		String posturl=ApiConstant.get().API_FEEDBACK();
		Entity<String> item=new Entity<String>();
		item.setContext(getContext());
		item.setBaseUrl(posturl);
		
		HashMap<String, Object> map=new HashMap<String, Object>();
		// The text is the only field posted; no company or device id is sent with it.
		map.put("Content", text);
		
		item.setPostType(PostType.TEXT);
		item.setPostData(map);
		item.setHttpType(HttpType.Post);
		item.setParser(getParser());
		
		CallbackProxy<String> proxy=new CallbackProxy<String>(listener);
		
		ITask task=HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}

	@Override
	protected IParser<String> createParser() {
		return new StringParser();
	}
}
