/*
 * Parses a picture upload response into a PictureEntity with an id, a full image URL and a small
 * image URL. Unlike the other parsers here, it reads these fields from the top-level object and
 * does not go through readCode.
 */
package com.belbemex.asset.app.parser;

import android.text.TextUtils;

import com.belbemex.asset.app.entity.PictureEntity;

import org.json.JSONObject;

/**
 * 图片上传请求解析
 *
 */
public class PostPictureParser extends BaseJsonParser<PictureEntity> {

    public static final String TAG_ID = "PicId";
    public static final String TAG_PIC_PIC = "ImageUrl";
    public static final String TAG_PIC_PIC_S = "ImageUrl_S";

    @Override
    public PictureEntity parseData(String jsonOrigin) {
        PictureEntity entity = new PictureEntity();
        try {
            JSONObject json = asJSONObject(jsonOrigin);
            if (json != null) {
                entity.id = getLong(json, TAG_ID);
                entity.pic_s = getString(json, TAG_PIC_PIC_S);
                entity.pic = getString(json, TAG_PIC_PIC);
                // mIsOk is only raised here, never cleared. For example, an id of 0 or either URL
                // empty leaves mIsOk at whatever value it held before.
                if (entity.id > 0 && !TextUtils.isEmpty(entity.pic) && !TextUtils.isEmpty(entity.pic_s)) {
                    mIsOk = true;
                }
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
