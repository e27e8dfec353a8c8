/*
 * Parses an asset list response into AssetEntity items. readListCode checks the envelope and
 * extracts the array at "Result"."List", and each element becomes one entity with its buy time
 * converted from a short date stamp. An exception stops parsing and returns the items read up to
 * that point.
 */
package com.belbemex.asset.app.parser;

import com.belbemex.asset.app.entity.AssetEntity;
import com.belbemex.asset.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetListParser extends BaseJsonParser<ArrayList<AssetEntity>> {

	public static final String TAG_ID = "AssetId";
	public static final String TAG_NO = "Num";
	public static final String TAG_MODEL = "SpecificationNo";
	public static final String TAG_NAME = "Name";
	public static final String TAG_PIC = "ImageUrl";
	public static final String TAG_STATUS = "StatusName";
	public static final String TAG_BRAND = "BrandName";
	public static final String TAG_USING = "UsingDept";
	public static final String TAG_LOCATION = "Location";
	public static final String TAG_PEOPLE = "PrincipalName";
	public static final String TAG_TIME = "BuyTime";

	@Override
	public ArrayList<AssetEntity> parseData(final String jsonOrigin) {
		ArrayList<AssetEntity> entity = new ArrayList<AssetEntity>();
		try {
			final JSONObject json = asJSONObject(jsonOrigin);
			// Null for any code other than RESPONSECODE_200, or when Result has no "List" array.
			// Either way the method returns an empty list.
			final JSONArray ja = readListCode(json);
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					// getJSONObject throws on a non-object element. The loop then ends through the
					// catch, and the entities already added stay in the result.
					final JSONObject jo = ja.getJSONObject(i);
					final AssetEntity e = new AssetEntity();
					e.id = getLong(jo, TAG_ID);
					e.no = getString(jo, TAG_NO);
					e.name = getString(jo, TAG_NAME);
					e.pic = getString(jo, TAG_PIC);
					e.model = getString(jo, TAG_MODEL);
					e.brand = getString(jo, TAG_BRAND);
					e.using = getString(jo, TAG_USING);
					e.location = getString(jo, TAG_LOCATION);
					e.status = getString(jo, TAG_STATUS);
					e.people = getString(jo, TAG_PEOPLE);
					e.time = StringUtils.parseAspNetShortDateStamp(getLong(jo, TAG_TIME));
					entity.add(e);
				}
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	public String getNextCuror() {
		// No cursor is read from the response, so the next-page value is always null.
		return null;
	}
}
