/*
 * Shows a paged list of messages with the message list item layout, building a new MessageModel
 * each time the list asks for one.
 */
package com.belbemex.asset.app.view.user;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.data.model.BaseListModel;
import com.bralaren.framework.net.ITaskContext;
import com.belbemex.asset.R;
import com.belbemex.asset.app.entity.MessageEntity;
import com.belbemex.asset.app.model.MessageModel;
import com.belbemex.asset.widget.LoadingListView;

public class MessageListView extends LoadingListView<MessageEntity> {

	public MessageListView(Context context) {
		super(context);
	}

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean enabledLoadNextPage() {
		return true;
	}

	@Override
	protected BaseListModel<MessageEntity> createMode() {
		// The model gets the context only when it is an ITaskContext; otherwise it gets null.
		ITaskContext context = null;
		if (getContext() instanceof ITaskContext) {
			context = (ITaskContext) getContext();
		}
		return new MessageModel(context);
	}

	@Override
	protected int getLayoutResId(int position, MessageEntity t, int itemViewType) {
		return R.layout.view_message_listitem;
	}
}
