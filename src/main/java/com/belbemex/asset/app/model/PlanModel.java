/*
 * Pages through plans split into ended and open lists by the isend flag from setParam. That flag
 * drives the URL, the cache file name, and a value stamped on every parsed plan.
 */
package com.belbemex.asset.app.model;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.PlanEntity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.parser.PlanParser;

import java.util.ArrayList;

public class PlanModel extends BaseListModel<PlanEntity>{
	private static final String CACHEFILE_NAME="plan_%s.json";
	
	private boolean isend;
	
	/**
	 * Call before loading; the URL and the cache name both read this value on each request.
	 */
	public void setParam(boolean isend)
	{
		this.isend=isend;
	}
	
	public PlanModel(ITaskContext context) {
		super(context);
	}

	@Override
	protected String getCacheFileName() {
		// Ended plans use plan_1.json and open plans use plan_0.json, so the two lists are cached
		// under separate names.
		return String.format(CACHEFILE_NAME, isend?1:0);
	}

	@Override
	public IParser<ArrayList<PlanEntity>> createParser() {
		return new PlanParser();
	}

	@Override
	protected String getUrl() {
		StringBuilder url=new StringBuilder();
		url.append(ApiConstant.get().API_PLAN()).append("?pageindex=").append(mPageIndex).append("&pagesize=").append(12)
		.append("&isend=").append(isend?"true":"false").append("&company=").append(UserEntity.get().getCompany());
		return url.toString();
	}
	
	@Override
	protected CallbackProxy<PlanEntity> getCallBackProxy(Callback<ArrayList<PlanEntity>> listener) {
		// Copies isend onto each parsed plan so that each item records which list it came from; a
		// null parse result passes through unchanged.
		return new CallbackProxy<PlanEntity>(this,listener)
		{
			@Override
			public java.util.ArrayList<PlanEntity> onProcessData(Entity<ArrayList<PlanEntity>> item, String result) {
				ArrayList<PlanEntity> data=super.onProcessData(item, result);
				if(data!=null)
				{
					for (int i = 0; i < data.size(); i++) {
						data.get(i).isend=isend;
					}
				}
				return data;
			};
		};
	}

}
