/*
 * Sends a login request as a text POST of user code and password to the login API. When the parser
 * reports success, it stores the parsed user, with the given id and password set on it, through
 * UserEntity.get().login. Only then does it hand the entity on through the proxy to the caller's
 * callback.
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
import com.belbemex.asset.app.entity.UserEntity;
import com.belbemex.asset.app.parser.LoginParser;

import java.util.HashMap;

public class UserModel extends BaseModel<UserEntity> {

	public UserModel(ITaskContext context) {
		super(context);
	}

	/**
	 * The remeber flag is passed unchanged to UserEntity.get().login, and only after a successful
	 * parse.
	 */
	public void login(final String id, final String password, final boolean remeber,
			final boolean auto, Callback<UserEntity> c) {
		String api = ApiConstant.get().API_LOGIN();

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("UserCode", id);
		param.put("Password", password);

		Entity<UserEntity> mEntity = new Entity<UserEntity>();
		mEntity.setContext(getContext());
		mEntity.setBaseUrl(api);
		mEntity.setHttpType(HttpType.Post);
		mEntity.setPostData(param);
		mEntity.setPostType(PostType.TEXT);
		mEntity.setParser(getParser());

		// The proxy stores the user before calling super.onFinish, so anything reached through the
		// proxy already sees the stored login. A failed parse skips storing but still calls
		// super.onFinish.
		CallbackProxy<UserEntity> callback = new CallbackProxy<UserEntity>(c) {
			@Override
			public void onFinish(Entity<UserEntity> entity) {
				IParser<UserEntity> parser = entity.getParser();
				if (parser.getIsOk()) {
					UserEntity user = entity.getParsedData();
					// The credentials come from the method arguments, not from the response, and
					// are set on the parsed user before it is saved.
					user.id = id;
					user.password = password;
					UserEntity.get().login(user, remeber);
				}
				super.onFinish(entity);
			}
		};
		// The task is created and executed at once, and the outcome arrives later through
		// callback.onFinish.
		final ITask task = HttpFactory.get().createHttp(mEntity, callback);
		task.excute();
	}

	@Override
	protected IParser<UserEntity> createParser() {
		return new LoginParser();
	}
}
