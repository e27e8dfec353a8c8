/*
 * Parses a list of inventory-check items into CheckEntity objects. readListCode extracts
 * Result.List, and each element supplies the same asset fields as the asset list plus a check id
 * and a check result. Parsing stops at the first exception, keeping the records already added.
 */
package com.belbemex.asset.app.parser;

import com.belbemex.asset.app.entity.CheckEntity;
import com.belbemex.asset.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckListParser extends BaseJsonParser<ArrayList<CheckEntity>> {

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

	/**
	 * The check result is read as an integer code, unlike the status, which is read as a name
	 * string.
	 */
	public static final String TAG_CHECKID = "InventoryId";
	public static final String TAG_CHECKSTATUS = "CheckResult";

	@Override
	public ArrayList<CheckEntity> parseData(final String jsonOrigin) {
		ArrayList<CheckEntity> entity = new ArrayList<CheckEntity>();
		try {
			final JSONObject json = asJSONObject(jsonOrigin);
			// Null for a non-200 code or a missing List, which yields an empty list.
			final JSONArray ja = readListCode(json);
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					// A non-object element throws. The catch ends the loop, and earlier records
					// remain.
					final JSONObject jo = ja.getJSONObject(i);
					final CheckEntity e = new CheckEntity();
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

					e.checkid = getLong(jo, TAG_CHECKID);
					e.checkstatus = getInt(jo, TAG_CHECKSTATUS);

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
		// The response is not read for a cursor, so the next-page value is always null.
		return null;
	}

}
