/*
 * One picture record with two image paths, pic_s and pic, plus a time, a type and an id.
 */
package com.belbemex.asset.app.entity;

import com.bralaren.framework.data.BaseData;

public class PictureEntity extends BaseData {
    private static final long serialVersionUID = -7707752174483472950L;

    public String pic_s;
    public String pic;
    public String time;
    public String type;
    public long id;
}
