/*
 * Reads the TotalCount number from the result object and returns it as an Integer.
 */
package com.belbemex.asset.app.parser;

import org.json.JSONObject;

/**
 * 列表数量请求解析
 *
 */
public class ListCountParser extends BaseJsonParser<Integer> {

    public static final String TAG_TOTAL = "TotalCount";

    @Override
    public Integer parseData(String jsonOrigin) {
        // Zero is returned when there is no result or parsing fails, so those cases cannot be told
        // apart from a real count of zero.
        int entity = 0;
        try {
            JSONObject json = asJSONObject(jsonOrigin);
            JSONObject jo = readCode(json);
            if (jo != null) {
                entity = getInt(jo, TAG_TOTAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getNextCuror() {
        return null;
    }

}
