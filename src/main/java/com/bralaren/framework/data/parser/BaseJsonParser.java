/*
 * Base for JSON response parsers: subclasses call asJSONObject, read values through the typed
 * getters and fill the ok flag, code and message. Those fields are then read through IParser after
 * parseData.
 */
package com.bralaren.framework.data.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON parser keeping the response's ok flag, code and message. Getters give null / 0 / false for a
 * missing or null key.
 */
public abstract class BaseJsonParser<T> implements IParser<T>
{
	protected boolean mIsOk = false;
	protected String mCode;
	protected String mMessage;

	@Override
	public boolean getIsOk()
	{
		return mIsOk;
	}

	@Override
	public String getCode()
	{
		return mCode;
	}

	@Override
	public String getMessage()
	{
		return mMessage;
	}

	protected JSONObject asJSONObject(String json) throws JSONException
	{
		// Every parse starts from "not ok": a reused parser must not report a failure as ok.
		mIsOk = false;
		return new JSONObject(json);
	}

	protected String getString(JSONObject jo, String key)
	{
		// isNull is true for a missing key or a JSON null, so both give null rather than text.
		return jo.isNull(key) ? null : jo.optString(key);
	}

	protected long getLong(JSONObject jo, String key)
	{
		// optLong also gives 0 when the value cannot be read as a number.
		return jo.optLong(key, 0);
	}

	protected int getInt(JSONObject jo, String key)
	{
		return jo.optInt(key, 0);
	}

	protected float getFloat(JSONObject jo, String key)
	{
		// The double is narrowed to float, so large or very precise values lose precision.
		return (float) jo.optDouble(key, 0);
	}

	protected boolean getBoolean(JSONObject jo, String key)
	{
		return jo.optBoolean(key, false);
	}
}
