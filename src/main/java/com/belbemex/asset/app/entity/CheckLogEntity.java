/*
 * One check history record: when it happened, what it was, its status and who did it, with
 * attached pictures.
 */
package com.belbemex.asset.app.entity;

import com.bralaren.framework.data.BaseData;

import java.util.ArrayList;

public class CheckLogEntity extends BaseData {
    private static final long serialVersionUID = -2834928288507626359L;
    public String time;
    public String name;
    public String status;
    public String user;

    public ArrayList<PictureEntity> pics;
}
