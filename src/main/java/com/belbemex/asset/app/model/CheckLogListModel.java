/*
 * Pages through the check log of one asset, fixed at construction, by building a GET URL from the
 * asset id and the current page index.
 */
package com.belbemex.asset.app.model;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.CheckLogEntity;
import com.belbemex.asset.app.parser.CheckLogListParser;

import java.util.ArrayList;

public class CheckLogListModel extends BaseListModel<CheckLogEntity>{
	private long assetId;
	
	public CheckLogListModel(ITaskContext context,long assetid) {
		super(context);
		this.assetId=assetid;
	}

	@Override
	public IParser<ArrayList<CheckLogEntity>> createParser() {
		return new CheckLogListParser();
	}

	@Override
	protected String getUrl() {
		StringBuilder url=new StringBuilder();
		// Example: asset 9 on page 1 gives the endpoint followed by 9?pageindex=1&pagesize=12.
		url.append(ApiConstant.get().API_CHECKLOGLIST()).append(assetId).append("?pageindex=").append(mPageIndex).append("&pagesize=").append(12);
		return url.toString();
	}

	
}
