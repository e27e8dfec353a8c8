/*
 * Parses the company list into CompanyEntity items and marks the one currently chosen. The chosen
 * id is the stored preference, or the logged-in user's company when that preference is empty. Each
 * item's selected field holds View.VISIBLE for a match and View.GONE otherwise, ready to use as a
 * view visibility.
 */
package com.belbemex.asset.app.parser;

import android.text.TextUtils;
import android.view.View;

import com.belbemex.asset.app.Preference;
import com.belbemex.asset.app.entity.CompanyEntity;
import com.belbemex.asset.app.entity.UserEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公司列表请求解析
 *
 */
public class CompanyParser extends BaseJsonParser<ArrayList<CompanyEntity>> {

    public static final String TAG_ID = "Companyid";
    public static final String TAG_NAME = "Name";

    @Override
    public ArrayList<CompanyEntity> parseData(String jsonOrigin) {
        ArrayList<CompanyEntity> entity = new ArrayList<>();
        try {
            final String companyid = Preference.getCompany();
            // Example: with no stored company and a user company of "A", only the item whose
            // Companyid equals "A" gets VISIBLE.
            final String selectedCompanyId = TextUtils.isEmpty(companyid) ? UserEntity.get().company : companyid;
            JSONObject json = asJSONObject(jsonOrigin);
            JSONArray ja = readResultListCode(json);
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    CompanyEntity e = new CompanyEntity();
                    e.id = getString(jo, TAG_ID);
                    e.name = getString(jo, TAG_NAME);
                    e.selected = e.id.equals(selectedCompanyId) ? View.VISIBLE : View.GONE;
                    entity.add(e);
                }
            }
        } catch (Exception e) {
            // On an exception, the companies added before it are still returned.
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public String getNextCuror() {
        return null;
    }

}
