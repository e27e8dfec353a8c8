/*
 * Shared envelope handling for the app's JSON responses, which carry "Code", "Msg" and "Result".
 * Each read method stores the code and message in mCode and mMessage, decides mIsOk from the code,
 * and returns a payload only for RESPONSECODE_200. Subclasses call one of these first inside
 * parseData, then read fields from whatever was returned. The three readers differ in where the
 * payload sits and in how they treat other codes.
 */
package com.belbemex.asset.app.parser;

import com.belbemex.asset.app.context.ContextConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonParser<T> extends com.bralaren.framework.data.parser.BaseJsonParser<T> {

	public static final String TAG_RESULT_CODE = "Code";
	public static final String TAG_RESULT_MSG = "Msg";
	public static final String TAG_RESULT_VALUE = "Result";
	public static final String TAG_RESULT_LIST = "List";

	/**
	 * Lets code outside the read methods mark the parse as successful.
	 */
	public void setIsOK() {
		mIsOk = true;
	}

	protected JSONObject readCode(final JSONObject jo) {
		JSONObject joresult = null;
		mCode = getString(jo, TAG_RESULT_CODE);
		mMessage = getString(jo, TAG_RESULT_MSG);

		// A code other than 200, 201 or 204 leaves mIsOk as it was, whereas both list readers set
		// it to false in that case.
		if (mCode != null) {
			if (mCode.equals(ContextConstant.RESPONSECODE_200)) {
				joresult = jo.optJSONObject(TAG_RESULT_VALUE);
				mIsOk = true;

			}
			else if (mCode.equals(ContextConstant.RESPONSECODE_201)) {
				mIsOk = true;
			}
			else if (mCode.equals(ContextConstant.RESPONSECODE_204)) {
				mIsOk = true;
			}
		}
		else {
			mIsOk = false;
		}
		return joresult;
	}

	/**
	 * With Code "200" and no Result object the list is empty (null) and ok.
	 */
	protected JSONArray readListCode(final JSONObject jo) {
		// Examples: RESPONSECODE_200 with Result {"List":[a,b]} returns [a,b] and ok.
		// RESPONSECODE_204 returns null and ok. Any other code returns null and not ok.
		JSONArray ja = null;
		mCode = getString(jo, TAG_RESULT_CODE);
		mMessage = getString(jo, TAG_RESULT_MSG);

		if (mCode != null) {
			if (mCode.equals(ContextConstant.RESPONSECODE_200)) {
				final JSONObject joresult = jo.optJSONObject(TAG_RESULT_VALUE);
				if (joresult != null && joresult.has(TAG_RESULT_LIST)) {
					ja = joresult.optJSONArray(TAG_RESULT_LIST);
				}
				mIsOk = true;
			}
			else if (mCode.equals(ContextConstant.RESPONSECODE_204)) {
				mIsOk = true;
			}
			else {
				mIsOk = false;
			}
		}
		else {
			mIsOk = false;
		}
		return ja;
	}

	/**
	 * Same checks as readListCode, but the array is read directly from "Result" instead of from
	 * Result.List, and 201 is not accepted.
	 */
	protected JSONArray readResultListCode(final JSONObject jo) {
		JSONArray ja = null;
		mCode = getString(jo, TAG_RESULT_CODE);
		mMessage = getString(jo, TAG_RESULT_MSG);

		if (mCode != null) {
			if (mCode.equals(ContextConstant.RESPONSECODE_200)) {
				ja = jo.optJSONArray(TAG_RESULT_VALUE);
				mIsOk = true;
			}
			else if (mCode.equals(ContextConstant.RESPONSECODE_204)) {
				mIsOk = true;
			}
			else {
				mIsOk = false;
			}
		}
		else {
			mIsOk = false;
		}
		return ja;
	}

}
