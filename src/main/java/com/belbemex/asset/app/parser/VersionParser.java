/*
 * Parses a version check result into a VersionEntity with a version number, a description and a
 * download URL.
 */
package com.belbemex.asset.app.parser;

import android.text.TextUtils;

import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.app.entity.VersionEntity;

import org.json.JSONObject;

/**
 * 版本检查请求解析
 *
 */
public class VersionParser extends BaseJsonParser<VersionEntity> {

    public static final String TAG_VERSION = "VersionNum";
    public static final String TAG_DOWNLOAD = "DownLoadUrl";
    public static final String TAG_DESC = "VersionDes";

    @Override
    public VersionEntity parseData(String jsonOrigin) {
        VersionEntity entity = new VersionEntity();
        try {
            JSONObject json = asJSONObject(jsonOrigin);
            JSONObject jsonResult = readCode(json);
            if (jsonResult != null) {
                entity.version = getString(jsonResult, TAG_VERSION);
                entity.desc = getString(jsonResult, TAG_DESC);
                entity.download = getString(jsonResult, TAG_DOWNLOAD);
            }
            // This runs after readCode, so mIsOk reflects this response. A successful response
            // with an empty VersionNum gets ContextConstant.VERSION, while a failed one keeps its
            // empty version.
            if (mIsOk && TextUtils.isEmpty(entity.version)) {
                entity.version = ContextConstant.VERSION;
            }
        } catch (Exception e) {
            // Any exception is printed, and the entity is returned with the fields set so far.
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getNextCuror() {
        return null;
    }

}
