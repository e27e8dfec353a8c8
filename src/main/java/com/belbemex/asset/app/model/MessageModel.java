/*
 * Pages through the user's messages. Each request URL combines the message endpoint, the current
 * page index, a page size of 12 and the current user's company, and MessageParser turns the reply
 * into items.
 */
package com.belbemex.asset.app.model;

import com.bralaren.framework.data.parser.IParser;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.app.entity.MessageEntity;
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.parser.MessageParser;

import java.util.ArrayList;

public class MessageModel extends BaseListModel<MessageEntity>{
	
	private static final String CACHEFILE_NAME="message.json";
	
	public MessageModel(ITaskContext context) {
		super(context);
	}

	@Override
	protected String getCacheFileName() {
		return CACHEFILE_NAME;
	}

	@Override
	public IParser<ArrayList<MessageEntity>> createParser() {
		return new MessageParser();
	}

	@Override
	protected String getUrl() {
		StringBuilder url=new StringBuilder();
		// Example: page 2 for company X gives ?pageindex=2&pagesize=12&company=X after the
		// endpoint.
		url.append(ApiConstant.get().API_MESSAGE()).append("?pageindex=").append(mPageIndex).append("&pagesize=").append(12)
		.append("&company=").append(UserEntity.get().getCompany());
		return url.toString();
	}

	
}
