/*
 * Parses the inventory plan list into PlanEntity items: id, name, creator, start and end times,
 * and two counts. Start and end are read as longs and passed through
 * StringUtils.parseAspNetShortDateStamp, the short variant, whereas messages use
 * parseAspNetDateStamp. The checked and unchecked counts come as ints straight from CheckCount and
 * NoCheckCount, and no relation between them is checked.
 */
package com.belbemex.asset.app.parser;

import com.belbemex.asset.app.entity.PlanEntity;
import com.belbemex.asset.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 盘点计划列表请求解析
 *
 */
public class PlanParser extends BaseJsonParser<ArrayList<PlanEntity>> {

    public static final String TAG_ID = "PlanId";
    public static final String TAG_NAME = "Name";
    public static final String TAG_STARTTIME = "StartTime";
    public static final String TAG_ENDTIME = "EndTime";
    public static final String TAG_USER = "CreateUser";
    public static final String TAG_CHECKNUM = "CheckCount";
    public static final String TAG_UNCHECKNUM = "NoCheckCount";

    @Override
    public ArrayList<PlanEntity> parseData(String jsonOrigin) {
        ArrayList<PlanEntity> entity = new ArrayList<>();
        try {
            JSONObject json = asJSONObject(jsonOrigin);
            // The array comes from readListCode, as for messages, while the company list uses
            // readResultListCode.
            JSONArray ja = readListCode(json);
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    PlanEntity e = new PlanEntity();
                    e.id = getLong(jo, TAG_ID);
                    e.name = getString(jo, TAG_NAME);
                    e.starttime = StringUtils.parseAspNetShortDateStamp(getLong(jo, TAG_STARTTIME));
                    e.endtime = StringUtils.parseAspNetShortDateStamp(getLong(jo, TAG_ENDTIME));
                    e.user = getString(jo, TAG_USER);
                    e.checknum = getInt(jo, TAG_CHECKNUM);
                    e.unchecknum = getInt(jo, TAG_UNCHECKNUM);
                    entity.add(e);
                }
            }
        } catch (Exception e) {
            // On an exception, the plans added before it are still returned.
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getNextCuror() {
        return null;
    }

}
