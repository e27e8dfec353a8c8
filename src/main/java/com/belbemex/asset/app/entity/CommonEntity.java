/*
 * Bundles the lookup lists shared across screens: sort options, categories, departments, asset
 * statuses and check statuses. Each list holds a small nested type with key/value or id/name
 * fields.
 */
package com.belbemex.asset.app.entity;

import com.bralaren.framework.data.BaseData;

import java.util.ArrayList;

public class CommonEntity extends BaseData {
    private static final long serialVersionUID = -526812288085338675L;

    public ArrayList<SortEntity> sorts;
    public ArrayList<CategoryEntity> categorys;
    public ArrayList<DeptEntity> depts;
    public ArrayList<AssetStatusEntity> assetstatuses;
    public ArrayList<CheckStatusEntity> checkstatuses;

    /**
     * Sort options use string keys, unlike the two status types below, which use int keys.
     */
    public static class SortEntity extends BaseData {
        private static final long serialVersionUID = -5329053357573379016L;
        public String key;
        public String value;
    }

    public static class CategoryEntity extends BaseData {
        private static final long serialVersionUID = 4509869590315850463L;
        public long id;
        public String name;
    }

    public static class DeptEntity extends BaseData {
        private static final long serialVersionUID = 6041599502068615331L;
        public long id;
        public String name;
    }

    /**
     * Asset and check statuses have the same shape but are separate types, so a list of one cannot
     * hold the other.
     */
    public static class AssetStatusEntity extends BaseData {
        private static final long serialVersionUID = -6352571303904088309L;
        public int key;
        public String value;
    }

    public static class CheckStatusEntity extends BaseData {
        private static final long serialVersionUID = 1920228160707494472L;
        public int key;
        public String value;
    }
}
