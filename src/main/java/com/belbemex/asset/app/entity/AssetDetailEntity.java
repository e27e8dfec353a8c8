/*
 * Carries one asset's full detail record: identity, descriptive fields, amounts and times, plus
 * its history logs and picture list. It has only public fields and no logic; other code fills and
 * reads them.
 */
package com.belbemex.asset.app.entity;

import com.bralaren.framework.data.BaseData;

import java.util.ArrayList;

public class AssetDetailEntity extends BaseData {
    private static final long serialVersionUID = 1908525070401997830L;
    public long id;
    public String name;
    /**
     * Both lists stay null unless something assigns them, since nothing here initialises them.
     */
    public ArrayList<AssetLogEntity> logs;
    public ArrayList<PictureEntity> pics;

    public String no;
    public String k2no;
    public String type;
    public String unit;
    public String model;
    public int    count;
    public float  total;
    public String category;
    public String source;
    public float  price;
    public String receiveTime;
    public String location;
    public String usingDept;
    public String buyDept;
    public String usingUser;
    public String createUser;
    public String status;
    public String principal;
    public String memo;
    public String buyTime;
    public String brand;
    public String serviceTime;
    public String costName;
    public String supplyName;
}
