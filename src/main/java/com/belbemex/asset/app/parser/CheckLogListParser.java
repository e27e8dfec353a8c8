/*
 * Parses the inventory-check history into CheckLogEntity records. Each element of Result.List
 * gives a name, user, status and check date, plus its own "Pics" array. Because entity.add comes
 * last, an exception inside a record drops that record and every later one, keeping only those
 * finished before.
 */
package com.belbemex.asset.app.parser;

import com.belbemex.asset.app.entity.CheckLogEntity;
import com.belbemex.asset.app.entity.PictureEntity;
import com.belbemex.asset.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckLogListParser extends BaseJsonParser<ArrayList<CheckLogEntity>> {

	public static final String TAG_TIME = "CheckDate";
	public static final String TAG_NAME = "Name";
	public static final String TAG_USER = "CheckUser";
	/**
	 * The check status is kept here as a string, whereas CheckListParser reads a check result as
	 * an integer.
	 */
	public static final String TAG_STATUS = "CheckStatus";

	public static final String TAG_PIC = "Pics";
	public static final String TAG_PIC_TIME = "CreateAt";
	public static final String TAG_PIC_TYPE = "BusinessType";
	public static final String TAG_PIC_ID = "PicId";
	public static final String TAG_PIC_PIC = "ImageUrl";
	public static final String TAG_PIC_PIC_S = "ImageUrl_S";

	@Override
	public ArrayList<CheckLogEntity> parseData(final String jsonOrigin) {
		ArrayList<CheckLogEntity> entity = new ArrayList<CheckLogEntity>();
		try {
			final JSONObject json = asJSONObject(jsonOrigin);
			final JSONArray ja = readListCode(json);
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					final JSONObject jo = ja.getJSONObject(i);
					final CheckLogEntity e = new CheckLogEntity();

					e.name = getString(jo, TAG_NAME);
					e.user = getString(jo, TAG_USER);
					e.status = getString(jo, TAG_STATUS);
					// The check date uses the short-date conversion, while picture times use the
					// full date-stamp conversion.
					e.time = StringUtils.parseAspNetShortDateStamp(getLong(jo, TAG_TIME));

					// Every added record has a non-null pics list, which is empty when "Pics" is
					// absent or not an array.
					e.pics = new ArrayList<PictureEntity>();
					if (jo.has(TAG_PIC)) {
						final JSONArray japic = jo.optJSONArray(TAG_PIC);
						if (japic != null) {
							// The inner loop uses its own index j, so the outer index i over the
							// records is not disturbed.
							for (int j = 0; j < japic.length(); j++) {
								// A non-object picture throws, discarding the current record and
								// all that follow.
								final JSONObject jopic = japic.getJSONObject(j);
								if (jopic != null) {
									final PictureEntity pic = new PictureEntity();
									pic.id = getLong(jopic, TAG_PIC_ID);
									pic.type = getString(jopic, TAG_PIC_TYPE);
									pic.pic = getString(jopic, TAG_PIC_PIC);
									pic.pic_s = getString(jopic, TAG_PIC_PIC_S);
									pic.time = StringUtils.parseAspNetDateStamp(getLong(jopic,
											TAG_PIC_TIME));
									e.pics.add(pic);
								}
							}
						}
					}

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
		// No cursor is taken from the response, so this always returns null.
		return null;
	}

}
