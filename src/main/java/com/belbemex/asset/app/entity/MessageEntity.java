/*
 * A message list item with an id, type, time and content.
 */
package com.belbemex.asset.app.entity;

import android.view.View;

import com.bralaren.framework.data.BaseData;
import com.bralaren.framework.data.IListItem;

public class MessageEntity extends BaseData implements IListItem {
    private static final long serialVersionUID = -321326077004717096L;
    public long id;
    public int type;
    public String time;
    public String content;

    public View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    @Override
    public int getItemViewType() {
        // Returns 0 for every message, so all messages share one row type.
        return 0;
    }

}
