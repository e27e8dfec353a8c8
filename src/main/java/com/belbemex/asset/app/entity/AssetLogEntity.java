/*
 * One asset history entry with a time, a type and text content.
 */
package com.belbemex.asset.app.entity;

import com.bralaren.framework.data.BaseData;

public class AssetLogEntity extends BaseData {
    private static final long serialVersionUID = -1498923445544970980L;
    public String time;
    public String type;
    public String content;
}
