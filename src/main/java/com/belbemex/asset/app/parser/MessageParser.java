/*
 * Parses the message list into MessageEntity items, one for each array element from readListCode:
 * id, description text, a numeric business type and a creation time. The time is read as a long
 * and passed through StringUtils.parseAspNetDateStamp. The entity therefore holds what that helper
 * returns, not the raw number.
 */
package com.belbemex.asset.app.parser;

import com.belbemex.asset.app.entity.MessageEntity;
import com.belbemex.asset.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表请求解析
 *
 */
public class MessageParser extends BaseJsonParser<ArrayList<MessageEntity>> {

    public static final String TAG_ID = "BusinessId";
    public static final String TAG_TYPE = "BusinessType";
    public static final String TAG_CONTENT = "Description";
    public static final String TAG_TIME = "CreateAt";

    @Override
    public ArrayList<MessageEntity> parseData(String jsonOrigin) {
        ArrayList<MessageEntity> entity = new ArrayList<>();
        try {
            JSONObject json = asJSONObject(jsonOrigin);
            JSONArray ja = readListCode(json);
            if (ja != null) {
                // Elements are kept in array order. An element that is not an object throws and
                // ends the loop, so only the messages before it are kept.
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    MessageEntity e = new MessageEntity();
                    e.id = getLong(jo, TAG_ID);
                    e.content = getString(jo, TAG_CONTENT);
                    e.type = getInt(jo, TAG_TYPE);
                    e.time = StringUtils.parseAspNetDateStamp(getLong(jo, TAG_TIME));
                    entity.add(e);
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the messages parsed so far are returned.
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getNextCuror() {
        return null;
    }

}
