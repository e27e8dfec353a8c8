/*
 * Extends the asset row with inventory check data: plan and check ids, status, permission flags,
 * memo and pictures.
 */
package com.belbemex.asset.app.entity;

import java.util.ArrayList;

public class CheckDetailEntity extends AssetEntity {
    private static final long serialVersionUID = -2743690441263530541L;
    public long planid;
    public ArrayList<PictureEntity> pics;
    public int checkstatus;
    public boolean cancheck;
    public boolean canconfirm;
    public String checkmemo;
    public long checkid;
}
