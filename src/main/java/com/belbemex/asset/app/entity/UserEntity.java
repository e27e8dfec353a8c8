/*
 * Holds the signed-in user as a singleton loaded from Preference on first access. login copies
 * another entity's fields and can persist them. logout blanks and persists the fields, deletes the
 * cached json folder and resets CommonModel. getCompany prefers the separately stored company
 * choice over the user's own.
 */
package com.belbemex.asset.app.entity;

import android.text.TextUtils;

import com.bralaren.framework.data.BaseData;
import com.bralaren.framework.utils.FileUtils;
import com.belbemex.asset.Application;
import com.belbemex.asset.app.Preference;
import com.belbemex.asset.app.model.CommonModel;

import java.io.File;

public class UserEntity extends BaseData {
    private static final long serialVersionUID = -7255486381224629144L;

    public String id;
    public String password;
    public String name;
    public String company;

    private static UserEntity mInstance = null;
    private static final byte[] mLock = new byte[0];
    public static final UserEntity get(){
        synchronized (mLock) {
            if(mInstance == null){
                mInstance = Preference.getUserEntity();
            }
            return mInstance;
        }
    }

    public String getCompany(){
        String value = Preference.getCompany();
        // Falls back to the user's company field only when no company is stored, so a choice made
        // through CompanyEntity takes precedence.
        if(TextUtils.isEmpty(value)){
            value = company;
        }
        return value;
    }

    public boolean isLogin(){
        // Both id and password must be non-empty. logout sets them to "", so this becomes false.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(password);
    }

    public void login(UserEntity user, boolean remeber){
        this.id = user.id;
        this.password = user.password;
        this.name = user.name;
        this.company = user.company;

        // Without remeber, the login lives only in this in-memory instance.
        if(remeber){
            Preference.setUserEntity(this);
        }
    }

    public void logout(){
        this.id = "";
        this.password = "";
        this.name = "";
        this.company = "";

        Preference.setUserEntity(this);

        FileUtils.removeFolder(
                Application.get(),
                FileUtils.getCachePath() + File.separator + "json");

        CommonModel.get(null).reset();
    }

    public void save(){
        Preference.setUserEntity(this);
    }
}
