/*
 * A release record with a description, version text and download address, shown as a list item of
 * type 0.
 */
package com.belbemex.asset.app.entity;

import com.bralaren.framework.data.BaseData;
import com.bralaren.framework.data.IListItem;

public class VersionEntity extends BaseData implements IListItem {
	private static final long serialVersionUID = -3614977460079447078L;

	public String desc;
	public String version;
	public String download;

	@Override
	public int getItemViewType() {
		return 0;
	}
}
