/*
 * Lists companies from the company-list endpoint, parses them with CompanyParser and reports
 * company.json as its cache file name.
 */
package com.belbemex.asset.app.model;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.CompanyEntity;
import com.belbemex.asset.app.parser.CompanyParser;

import java.util.ArrayList;

public class CompanyModel extends BaseListModel<CompanyEntity>{
	private static final String CACHEFILE_NAME="company.json";
	
	public CompanyModel(ITaskContext context) {
		super(context);
	}

	@Override
	protected String getCacheFileName() {
		return CACHEFILE_NAME;
	}

	@Override
	public IParser<ArrayList<CompanyEntity>> createParser() {
		return new CompanyParser();
	}

	@Override
	protected String getUrl() {
		// The URL has no page or company parameters, unlike the other list models.
		return ApiConstant.get().API_COMPNAYLIST();
	}
	

}
