/*
 * Builds a UserEntity from the login result: user code, password, real name and company. The
 * parser only ever clears mIsOk and never sets it. A login therefore counts as failed when the
 * result object is missing or the user code is empty, even if readCode reported success.
 */
package com.belbemex.asset.app.parser;

import android.text.TextUtils;

import com.belbemex.asset.app.entity.UserEntity;

import org.json.JSONObject;

/**
 * 登录请求解析
 *
 */
public class LoginParser extends BaseJsonParser<UserEntity> {

    public static final String TAG_ID = "UserCode";
    public static final String TAG_PSD = "Password";
    public static final String TAG_NAME = "RealName";
    public static final String TAG_COMPANY = "Company";

    @Override
    public UserEntity parseData(String jsonOrigin) {
        UserEntity entity = new UserEntity();
        try {
            JSONObject json = asJSONObject(jsonOrigin);
            JSONObject jsonResult = readCode(json);
            if (jsonResult != null) {
                entity.id = getString(jsonResult, TAG_ID);
                entity.password = getString(jsonResult, TAG_PSD);
                entity.name = getString(jsonResult, TAG_NAME);
                entity.company = getString(jsonResult, TAG_COMPANY);
                // A result without a UserCode still yields an entity with the other fields filled,
                // but it is marked as not ok.
                if (TextUtils.isEmpty(entity.id)) {
                    mIsOk = false;
                }
            } else {
                mIsOk = false;
            }
        } catch (Exception e) {
            // An exception leaves mIsOk as it was before the failure.
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getNextCuror() {
        return null;
    }

}
