/*
 * Turns an asset-detail JSON response into one AssetDetailEntity. readCode checks the "Code"/"Msg"
 * envelope and yields the "Result" object, whose fields are copied onto the entity with date
 * stamps converted. Two nested arrays then fill the entity's logs and pictures. Any exception is
 * caught and printed, so the caller always receives an entity, possibly empty or only partly
 * filled. The parser's ok state must be checked to tell success from failure.
 */
package com.belbemex.asset.app.parser;

import com.belbemex.asset.app.entity.AssetDetailEntity;
import com.belbemex.asset.app.entity.AssetLogEntity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetDetailParser extends BaseJsonParser<AssetDetailEntity> {

	/**
	 * Keys are looked up on different objects. TAG_MEMO and TAG_LOG_CONTENT share "Description",
	 * and the log and picture keys share "CreateAt" and "BusinessType", but each is read from its
	 * own JSON object.
	 */
	public static final String TAG_ID = "AssetId";
	public static final String TAG_NO = "Num";
	public static final String TAG_K2NO = "K2No";
	public static final String TAG_MODEL = "SpecificationNo";
	public static final String TAG_NAME = "Name";
	public static final String TAG_CATEGORY = "CategoryName";
	public static final String TAG_TYPE = "AssetType";
	public static final String TAG_STATUS = "StatusName";
	public static final String TAG_BRAND = "BrandName";
	public static final String TAG_UNIT = "UnitName";
	public static final String TAG_PRICE = "Price";
	public static final String TAG_TOTAL = "TotalPrice";
	public static final String TAG_CREATEUSER = "CreateUser";
	public static final String TAG_LOCATION = "Location";
	public static final String TAG_COUNT = "Count";
	public static final String TAG_BUYDEPT = "BuyDept";
	public static final String TAG_USINGDEPT = "UsingDept";
	public static final String TAG_USINGUSER = "UsingName";
	public static final String TAG_PRINCIPAL = "PrincipalName";
	public static final String TAG_BUYTIME = "BuyTime";
	public static final String TAG_RECEIVETIME = "ReceiveTime";
	public static final String TAG_SERVICETIME = "ServiceTimeString";
	public static final String TAG_SUPPLYNAME = "SupplierName";
	public static final String TAG_SOURCE = "SourceName";
	public static final String TAG_COSTNAME = "CostName";
	public static final String TAG_MEMO = "Description";
	public static final String TAG_LOG = "Logs";
	public static final String TAG_LOG_TIME = "CreateAt";
	public static final String TAG_LOG_TYPE = "BusinessType";
	public static final String TAG_LOG_CONTENT = "Description";
	public static final String TAG_PIC = "Pics";
	public static final String TAG_PIC_TIME = "CreateAt";
	public static final String TAG_PIC_TYPE = "BusinessType";
	public static final String TAG_PIC_ID = "PicId";
	public static final String TAG_PIC_PIC = "ImageUrl";
	public static final String TAG_PIC_PIC_S = "ImageUrl_S";

	@Override
	public AssetDetailEntity parseData(final String jsonOrigin) {
		AssetDetailEntity entity = new AssetDetailEntity();
		try {
			final JSONObject json = asJSONObject(jsonOrigin);
			// Only a RESPONSECODE_200 response returns a Result object. Any other code, or a
			// missing Result, gives null and leaves every field of the entity at its default.
			final JSONObject jo = readCode(json);
			if (jo != null) {
				entity.id = getLong(jo, TAG_ID);
				entity.no = getString(jo, TAG_NO);
				entity.model = getString(jo, TAG_MODEL);
				entity.name = getString(jo, TAG_NAME);
				entity.category = getString(jo, TAG_CATEGORY);
				entity.type = getString(jo, TAG_TYPE);
				entity.count = getInt(jo, TAG_COUNT);
				entity.price = getFloat(jo, TAG_PRICE);
				entity.total = getFloat(jo, TAG_TOTAL);
				entity.buyDept = getString(jo, TAG_BUYDEPT);
				entity.usingDept = getString(jo, TAG_USINGDEPT);
				entity.usingUser = getString(jo, TAG_USINGUSER);
				entity.status = getString(jo, TAG_STATUS);
				entity.brand = getString(jo, TAG_BRAND);
				entity.location = getString(jo, TAG_LOCATION);
				entity.principal = getString(jo, TAG_PRINCIPAL);
				// Buy and receive times use the short-date conversion, while log and picture times
				// below use parseAspNetDateStamp.
				entity.buyTime = StringUtils.parseAspNetShortDateStamp(getLong(jo, TAG_BUYTIME));
				entity.receiveTime = StringUtils.parseAspNetShortDateStamp(getLong(jo,
						TAG_RECEIVETIME));
				entity.serviceTime = getString(jo, TAG_SERVICETIME);
				entity.supplyName = getString(jo, TAG_SUPPLYNAME);
				entity.unit = getString(jo, TAG_UNIT);
				entity.source = getString(jo, TAG_SOURCE);
				entity.costName = getString(jo, TAG_COSTNAME);
				entity.createUser = getString(jo, TAG_CREATEUSER);
				entity.memo = getString(jo, TAG_MEMO);
				entity.k2no = getString(jo, TAG_K2NO);
				// The lists are created before the key checks. Whenever a Result object was read,
				// logs and pics are therefore non-null, and empty when "Logs" or "Pics" is absent.
				entity.logs = new ArrayList<AssetLogEntity>();
				if (jo.has(TAG_LOG)) {
					// optJSONArray yields null when "Logs" holds something other than an array, so
					// such a value is skipped instead of failing the parse.
					final JSONArray jalog = jo.optJSONArray(TAG_LOG);
					if (jalog != null) {
						for (int i = 0; i < jalog.length(); i++) {
							// getJSONObject throws when an element is not an object. The catch
							// then ends the whole parse, keeping the fields and the items added so
							// far.
							final JSONObject jolog = jalog.getJSONObject(i);
							if (jolog != null) {
								final AssetLogEntity log = new AssetLogEntity();
								log.type = getString(jolog, TAG_LOG_TYPE);
								log.content = getString(jolog, TAG_LOG_CONTENT);
								log.time = StringUtils
										.parseAspNetDateStamp(getLong(jolog, TAG_LOG_TIME));
								entity.logs.add(log);
							}
						}
					}
				}
				entity.pics = new ArrayList<PictureEntity>();
				if (jo.has(TAG_PIC)) {
					final JSONArray japic = jo.optJSONArray(TAG_PIC);
					if (japic != null) {
						for (int i = 0; i < japic.length(); i++) {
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
			// The failure is only printed. The entity goes back in whatever state parsing reached.
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	public String getNextCuror() {
		// A detail response is a single record, so no cursor for a next page is given.
		return null;
	}

}
