/*
 * Returns only the message text of a response: readCode is called and its returned object
 * discarded, then mMessage is returned. If parsing throws before that assignment, null is
 * returned.
 */
package com.belbemex.asset.app.parser;

import org.json.JSONObject;

/**
 * 只取返回消息文本的请求解析
 *
 */
public class StringParser extends BaseJsonParser<String> {

    @Override
    public String parseData(String jsonOrigin) {
        String entity = null;
        try {
            JSONObject json = asJSONObject(jsonOrigin);
            readCode(json);
            entity = mMessage;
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
