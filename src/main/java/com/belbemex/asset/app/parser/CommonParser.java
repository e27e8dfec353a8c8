/*
 * Turns one server response into a CommonEntity holding five lookup lists: departments, asset
 * categories, asset statuses, sort options and inventory statuses. parseData creates all five
 * lists before parsing, so a caller gets non-null lists even when the result object is missing or
 * parsing throws part way. Each list is filled from its own array inside the object returned by
 * readCode. An absent or non-array field leaves that list empty. getNextCuror returns null, so no
 * cursor is exposed.
 */
package com.belbemex.asset.app.parser;

import com.belbemex.asset.app.entity.CommonEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 固定列表字段请求解析
 *
 */
public class CommonParser extends BaseJsonParser<CommonEntity> {

    /**
     * Key and Value are the field names inside status and sort entries; in the loops below, the
     * entity's key is read from Value and its value from Key.
     */
    public static final String TAG_KEY = "Key";
    public static final String TAG_VALUE = "Value";

    public static final String TAG_DEPTS = "Depts";
    public static final String TAG_DEPTID = "DeptId";
    public static final String TAG_NAME = "Name";

    public static final String TAG_CATEGORYS = "AssetCategorys";
    public static final String TAG_CATEID = "CateId";

    public static final String TAG_ASSETSTATUS = "Status";

    public static final String TAG_SORT = "Sorts";

    public static final String TAG_CHECKSTATUS = "InventoryStatus";

    @Override
    public CommonEntity parseData(String jsonOrigin) {
        // The lists are created before the try, so an early return or a caught exception still
        // hands back a usable list for every section.
        CommonEntity entity = new CommonEntity();
        entity.depts = new ArrayList<>();
        entity.categorys = new ArrayList<>();
        entity.assetstatuses = new ArrayList<>();
        entity.sorts = new ArrayList<>();
        entity.checkstatuses = new ArrayList<>();
        try {
            JSONObject json = asJSONObject(jsonOrigin);
            JSONObject joresult = readCode(json);
            // With no result object there is nothing to read, and all five lists are returned
            // empty.
            if (joresult == null) {
                return entity;
            }
            JSONArray jadept = null;
            // optJSONArray yields null when the field holds something other than an array, and the
            // null check below then skips that section.
            if (joresult.has(TAG_DEPTS)) {
                jadept = joresult.optJSONArray(TAG_DEPTS);
            }
            if (jadept != null) {
                // getJSONObject throws if an element is not an object; the catch then ends
                // parsing, keeping the entries added so far, earlier sections included.
                for (int i = 0; i < jadept.length(); i++) {
                    CommonEntity.DeptEntity e = new CommonEntity.DeptEntity();
                    e.id = getLong(jadept.getJSONObject(i), TAG_DEPTID);
                    e.name = getString(jadept.getJSONObject(i), TAG_NAME);
                    entity.depts.add(e);
                }
            }
            JSONArray jacategory = null;
            if (joresult.has(TAG_CATEGORYS)) {
                jacategory = joresult.optJSONArray(TAG_CATEGORYS);
            }
            if (jacategory != null) {
                for (int i = 0; i < jacategory.length(); i++) {
                    CommonEntity.CategoryEntity e = new CommonEntity.CategoryEntity();
                    e.id = getLong(jacategory.getJSONObject(i), TAG_CATEID);
                    e.name = getString(jacategory.getJSONObject(i), TAG_NAME);
                    entity.categorys.add(e);
                }
            }
            JSONArray jaassetstatus = null;
            if (joresult.has(TAG_ASSETSTATUS)) {
                jaassetstatus = joresult.optJSONArray(TAG_ASSETSTATUS);
            }
            if (jaassetstatus != null) {
                for (int i = 0; i < jaassetstatus.length(); i++) {
                    CommonEntity.AssetStatusEntity e = new CommonEntity.AssetStatusEntity();
                    // Asset status numbers are read as int from Value, and their labels are read
                    // from Key.
                    e.key = getInt(jaassetstatus.getJSONObject(i), TAG_VALUE);
                    e.value = getString(jaassetstatus.getJSONObject(i), TAG_KEY);
                    entity.assetstatuses.add(e);
                }
            }
            JSONArray jasort = null;
            if (joresult.has(TAG_SORT)) {
                jasort = joresult.optJSONArray(TAG_SORT);
            }
            if (jasort != null) {
                for (int i = 0; i < jasort.length(); i++) {
                    CommonEntity.SortEntity e = new CommonEntity.SortEntity();
                    // Unlike the two status lists, sort keys stay strings, read through getString.
                    e.key = getString(jasort.getJSONObject(i), TAG_VALUE);
                    e.value = getString(jasort.getJSONObject(i), TAG_KEY);
                    entity.sorts.add(e);
                }
            }
            JSONArray jacheckstatus = null;
            if (joresult.has(TAG_CHECKSTATUS)) {
                jacheckstatus = joresult.optJSONArray(TAG_CHECKSTATUS);
            }
            if (jacheckstatus != null) {
                for (int i = 0; i < jacheckstatus.length(); i++) {
                    CommonEntity.CheckStatusEntity e = new CommonEntity.CheckStatusEntity();
                    e.key = getInt(jacheckstatus.getJSONObject(i), TAG_VALUE);
                    e.value = getString(jacheckstatus.getJSONObject(i), TAG_KEY);
                    entity.checkstatuses.add(e);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the partly filled entity is still returned below.
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Always null: this parser reads no cursor field.
     */
    @Override
    public String getNextCuror() {
        return null;
    }

}
