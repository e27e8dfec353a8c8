/*
 * Pages through assets for picture upload by POST, with optional department, category and sort
 * filters from setParam, and marks every returned asset as usable. Only the unfiltered query
 * reports a cache file name, so filtered results do not use the default list's cache name.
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
import com.belbemex.asset.app.entity.AssetEntity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.parser.AssetListParser;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadPicListModel extends BaseListModel<AssetEntity> {
	private long deptId;
	private long categoryId;
	private String sort;

	public void setParam(long deptid, long categoryid, String sort) {
		this.deptId = deptid;
		this.categoryId = categoryid;
		this.sort = sort;
	}

	private static final String CACHEFILE_NAME = "uploadpiclist.json";

	public UploadPicListModel(ITaskContext context) {
		super(context);
	}

	@Override
	protected String getCacheFileName() {
		// Example: deptId 4 makes the query non-default and the name null, while no filters give
		// uploadpiclist.json.
		return isDefaultQuery() ? CACHEFILE_NAME : null;
	}

	protected boolean isDefaultQuery() {
		// Zero or negative ids and a null or empty sort all count as no filter, matching the
		// checks in getPageData.
		return deptId <= 0 && categoryId <= 0 && TextUtils.isEmpty(sort);
	}

	@Override

	public IParser<ArrayList<AssetEntity>> createParser() {
		return new AssetListParser();
	}

	/**
	 * getPageData below builds its own POST to API_UPLOADPICLIST and does not call this method.
	 */
	@Override
	protected String getUrl() {
		return null;
	}

	@Override
	protected void getPageData(Callback<ArrayList<AssetEntity>> listener) {
		String posturl = ApiConstant.get().API_UPLOADPICLIST();

		Entity<ArrayList<AssetEntity>> item = new Entity<ArrayList<AssetEntity>>();
		item.setBaseUrl(posturl);
		item.setParser(getParser());
		item.setContext(getContext());

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("pageIndex", mPageIndex);
		map.put("pageSize", 12);

		// The company is sent inside the body, not in the URL.
		map.put("company", UserEntity.get().getCompany());

		// Each filter is added only when set, the same rule that isDefaultQuery uses.
		if (deptId > 0) {
			map.put("DeptId", deptId);
		}
		if (categoryId > 0) {
			map.put("CategoryId", categoryId);
		}
		if (!TextUtils.isEmpty(sort)) {
			map.put("SortDirection", 0);
			map.put("SortField", sort);
		}

		item.setHttpType(HttpType.Post);
		item.setPostData(map);
		item.setPostType(PostType.TEXT);

		// After the base parse, the proxy sets canusing on every parsed asset; a null result is
		// returned as is.
		CallbackProxy<AssetEntity> proxy = new CallbackProxy<AssetEntity>(this,
				listener) {
			@Override
			public ArrayList<AssetEntity> onProcessData(
					Entity<ArrayList<AssetEntity>> item, String result) {
				ArrayList<AssetEntity> data = super.onProcessData(item, result);
				if (data != null) {
					for (int i = 0; i < data.size(); i++) {
						data.get(i).canusing = true;
					}
					return data;
				}
				return data;
			}

		};

		ITask task = HttpFactory.get().createHttp(item, proxy);
		task.excute();
	}
}
