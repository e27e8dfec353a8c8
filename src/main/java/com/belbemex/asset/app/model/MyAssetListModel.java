/*
 * Reuses the AssetListModel list but requests API_MYASSETLIST for the current user's company, and
 * returns null as its cache file name.
 */
package com.belbemex.asset.app.model;

import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.UserEntity;

public class MyAssetListModel extends AssetListModel{

	public MyAssetListModel(ITaskContext context) {
		super(context);
	}
	
	@Override
	protected String getUrl() {
		StringBuilder url=new StringBuilder();
		url.append(ApiConstant.get().API_MYASSETLIST()).append("?company=").append(UserEntity.get().getCompany());
		return url.toString();
	}

	@Override
	protected String getCacheFileName() {
		return null;
	}

}
