/*
 * Loads pages of CheckEntity items by POST rather than by URL, so getPageData builds each request
 * body from the current page index and the filters stored by setParam.
 */
package com.belbemex.asset.app.model;

import android.text.TextUtils;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITask;
import com.bralaren.framework.net.ITaskContext;
import com.bralaren.framework.net.http.Callback;
import com.bralaren.framework.net.http.Entity;
import com.bralaren.framework.net.http.HttpFactory;
import com.bralaren.framework.net.http.HttpType;
import com.bralaren.framework.net.http.PostType;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.CheckEntity;
import com.belbemex.asset.app.parser.CheckListParser;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckListModel extends BaseListModel<CheckEntity> {
	private boolean ischeck;
	private long planId;
	private long deptId;
	private long categoryId;
	private String sort;

	/**
	 * Stores the filters that every later getPageData call reads; call it before loading, since
	 * assigning them does not start a request by itself.
	 */
	public void setParam(boolean ischeck, long planid, long deptid,
			long categoryid, String sort) {
		this.ischeck = ischeck;
		this.planId = planid;
		this.deptId = deptid;
		this.categoryId = categoryid;
		this.sort = sort;
	}

	public CheckListModel(ITaskContext context) {
		super(context);
	}

	@Override
	public IParser<ArrayList<CheckEntity>> createParser() {
		return new CheckListParser();
	}

	/**
	 * getPageData below builds its request from API_CHECKLIST and does not call this method.
	 */
	@Override
	protected String getUrl() {
		return null;
	}

	@Override
	protected void getPageData(Callback<ArrayList<CheckEntity>> listener) {
		Entity<ArrayList<CheckEntity>> item = new Entity<ArrayList<CheckEntity>>();
		item.setBaseUrl(ApiConstant.get().API_CHECKLIST());
		item.setParser(getParser());
		item.setContext(getContext());

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("pageIndex", mPageIndex);
		map.put("pageSize", 12);
		// The flag is sent as the string True or False, not as a boolean.
		map.put("IsCheck", ischeck ? "True" : "False");
		map.put("PlanId", planId);

		// Filters are sent only when positive, so 0 or a negative id means no department or
		// category filter.
		if (deptId > 0) {
			map.put("DeptId", deptId);
		}
		if (categoryId > 0) {
			map.put("CategoryId", categoryId);
		}
		// A non-empty sort adds SortField together with a fixed SortDirection of 0.
		if (!TextUtils.isEmpty(sort)) {
			map.put("SortDirection", 0);
			map.put("SortField", sort);
		}

		item.setHttpType(HttpType.Post);
		item.setPostData(map);
		item.setPostType(PostType.TEXT);

		CallbackProxy<CheckEntity> proxy = getCallBackProxy(listener);

		ITask task = HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}
}
