/*
 * Parses one icon answer given at construction; AnalyzeHttpResponse must run first, or the getters
 * return false, 0 and null.
 */
package com.IGAWorks.AdPOPcorn.cores.jsonParser;

import com.IGAWorks.AdPOPcorn.cores.exception.APGetPopiconException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the icon answer: Result, ResultCode, ResultMsg, DisplayEnable, RedirectUrl, ImageUrl.
 */
public class APGetPopiconJsonParserModel {

	private String response;
	private boolean displayEnable;
	private int resultCode;
	private String message;
	private String redirectUrl;
	private String imageUrl;

	public APGetPopiconJsonParserModel(String response) {
		this.response = response;
	}

	public void AnalyzeHttpResponse() throws APGetPopiconException, JSONException {
		JSONObject json = new JSONObject(response);
		// ResultCode and ResultMsg are read before Result is checked, so the result code and
		// message getters hold the server's values even after the refusal exception; a missing
		// ResultCode or Result throws JSONException instead.
		resultCode = json.getInt("ResultCode");
		message = json.optString("ResultMsg");
		if (!json.getBoolean("Result")) {
			throw new APGetPopiconException(message);
		}
		displayEnable = json.optBoolean("DisplayEnable");
		// The null fallback leaves an absent URL as null rather than an empty string.
		redirectUrl = json.optString("RedirectUrl", null);
		imageUrl = json.optString("ImageUrl", null);
	}

	public boolean GetHttpResponseDisplayEnable() {
		return displayEnable;
	}

	public int GetHttpResponseResultCode() {
		return resultCode;
	}

	public String GetMessage() {
		return message;
	}

	public String GetHttpResponseRedirectUrl() {
		return redirectUrl;
	}

	public String GetPopiconImageUrl() {
		return imageUrl;
	}
}
