/*
 * Parses the detail response for one inventory-check item into CheckDetailEntity. Once readCode
 * accepts the envelope, asset and check fields come from the "Detail" object inside Result, and
 * pictures come from a "Pics" array beside it. Exceptions are caught and printed, so a partly
 * filled entity can come back.
 */
package com.belbemex.asset.app.parser;

import com.belbemex.asset.app.entity.CheckDetailEntity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckDetailParser extends BaseJsonParser<CheckDetailEntity> {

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
	public static final String TAG_PLANID = "PlanId";
	public static final String TAG_CHECKID = "InventoryId";
	public static final String TAG_CHECKSTATUS = "CheckResult";
	public static final String TAG_CHECKMEMO = "CheckDescription";
	public static final String TAG_CANCHECK = "IsCanCheck";
	public static final String TAG_CANCONFIRM = "IsCanConfirm";

	public static final String TAG_PICS = "Pics";
	public static final String TAG_PIC_TIME = "CreateAt";
	public static final String TAG_PIC_TYPE = "BusinessType";
	public static final String TAG_PIC_ID = "PicId";
	public static final String TAG_PIC_PIC = "ImageUrl";
	public static final String TAG_PIC_PIC_S = "ImageUrl_S";
	public static final String TAG_DETAIL = "Detail";

	@Override
	public CheckDetailEntity parseData(final String jsonOrigin) {
		CheckDetailEntity entity = new CheckDetailEntity();
		try {
			final JSONObject json = asJSONObject(jsonOrigin);
			// A null Result, meaning any code except RESPONSECODE_200, leaves the entity
			// untouched, including a pics list that is never created.
			final JSONObject jo = readCode(json);
			if (jo != null) {
				if (jo.has(TAG_DETAIL)) {
					// getJSONObject throws if "Detail" is not an object. Control then jumps to the
					// catch, so pictures are not parsed either.
					final JSONObject jodetail = jo.getJSONObject(TAG_DETAIL);
					entity.id = getLong(jodetail, TAG_ID);
					entity.no = getString(jodetail, TAG_NO);
					entity.name = getString(jodetail, TAG_NAME);
					entity.pic = getString(jodetail, TAG_PIC);
					entity.model = getString(jodetail, TAG_MODEL);
					entity.brand = getString(jodetail, TAG_BRAND);
					entity.using = getString(jodetail, TAG_USING);
					entity.location = getString(jodetail, TAG_LOCATION);
					entity.status = getString(jodetail, TAG_STATUS);
					entity.people = getString(jodetail, TAG_PEOPLE);
					// The buy time uses the short-date conversion, while picture times below use
					// the full date-stamp conversion.
					entity.time = StringUtils.parseAspNetShortDateStamp(getLong(jodetail, TAG_TIME));

					entity.checkid = getLong(jodetail, TAG_CHECKID);
					entity.planid = getLong(jodetail, TAG_PLANID);
					entity.checkstatus = getInt(jodetail, TAG_CHECKSTATUS);
					entity.checkmemo = getString(jodetail, TAG_CHECKMEMO);
					entity.cancheck = getBoolean(jodetail, TAG_CANCHECK);
					entity.canconfirm = getBoolean(jodetail, TAG_CANCONFIRM);
				}

				// Created even when "Detail" is missing, so pics is non-null whenever Result was
				// present.
				entity.pics = new ArrayList<PictureEntity>();
				if (jo.has(TAG_PICS)) {
					final JSONArray japic = jo.optJSONArray(TAG_PICS);
					if (japic != null) {
						for (int i = 0; i < japic.length(); i++) {
							// A non-object picture element throws and ends parsing. Pictures added
							// before it are kept.
							final JSONObject jopic = japic.getJSONObject(i);
							if (jopic != null) {
								final PictureEntity pic = new PictureEntity();
								pic.id = getLong(jopic, TAG_PIC_ID);
								pic.type = getString(jopic, TAG_PIC_TYPE);
								pic.pic = getString(jopic, TAG_PIC_PIC);
								pic.pic_s = getString(jopic, TAG_PIC_PIC_S);
								pic.time = StringUtils.parseAspNetDateStamp(getLong(jopic,
										TAG_PIC_TIME));
								entity.pics.add(pic);
							}
						}
					}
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
		// A single detail record has no further page, so the cursor is null.
		return null;
	}

}
