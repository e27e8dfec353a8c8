/*
 * Builds every server endpoint URL by appending a fixed path to one base address held by a lazily
 * created singleton. The base is read from Preference when the singleton is first built.
 * setBaseUrl replaces and persists it, so all later getter calls see the change at once.
 */
package com.belbemex.asset.app.context;

import com.belbemex.asset.app.Preference;

public class ApiConstant {
    public static final String API_BASE_DEFAULT = "http://inventory.example/";
    private String API_BASE = "";

    private static ApiConstant mInstance = null;
    private static final byte[] mLock = new byte[0];
    /**
     * Creation is guarded by mLock, so concurrent first calls still share one instance.
     */
    public static final ApiConstant get(){
        synchronized (mLock) {
            if(mInstance == null){
                mInstance = new ApiConstant();
            }
            return mInstance;
        }
    }

    private ApiConstant(){
        // Reads the stored address once. Later changes reach this field only through setBaseUrl.
        API_BASE = Preference.getServerUrl();
    }

    /**
     * Stores the url exactly as given, with no slash or scheme added here, so callers must pass a
     * base that ends in "/".
     */
    public void setBaseUrl(String url){
        Preference.setServerUrl(url);
        API_BASE = url;
    }

    public String API_BASE_IMAGE(){
        return API_BASE + "images/";
    }

    public String API_LOGIN(){
        return API_BASE + "api/login";
    }

    public String API_VERSION(){
        return API_BASE + "api/version/android";
    }

    public String API_PUSH(){
        return API_BASE + "api/push";
    }

    public String API_FEEDBACK(){
        return API_BASE + "api/feedback";
    }

    public String API_MESSAGE(){
        return API_BASE + "api/message";
    }

    public String API_POSTPIC(){
        return API_BASE + "api/picture";
    }

    public String API_REMOVEPIC(){
        // Paths that end in "/" are prefixes, and the caller appends an identifier to them.
        return API_BASE + "api/picture/";
    }

    public String API_COMMONDATA(){
        return API_BASE + "api/searchparameter";
    }

    public String API_UPLOADPICLIST(){
        return API_BASE + "api/upload";
    }

    public String API_MYASSETLIST(){
        return API_BASE + "api/myasset";
    }

    public String API_ASSETSCAN(){
        return API_BASE + "api/scanasset/";
    }

    public String API_ASSETDETAIL(){
        return API_BASE + "api/assetdetail/";
    }

    public String API_ASSETUSING(){
        return API_BASE + "api/using/";
    }

    public String API_CHECKLOGLIST(){
        return API_BASE + "api/assetdetail/";
    }

    public String API_ASSETLIST(){
        return API_BASE + "api/select";
    }

    public String API_PLAN(){
        return API_BASE + "api/inventoryplan";
    }

    public String API_CHECKLIST(){
        return API_BASE + "api/inventory";
    }

    public String API_CHECKSCAN(){
        return API_BASE + "api/scaninventory/";
    }

    public String API_CHECKDETAIL(){
        return API_BASE + "api/inventory/";
    }

    public String API_CHECKPOST(){
        return API_BASE + "api/submitInventory";
    }

    public String API_CHECKCONFIRM(){
        return API_BASE + "api/confirmInventory";
    }

    public String API_COMPNAYLIST(){
        return API_BASE + "api/company";
    }
}
