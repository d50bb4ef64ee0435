/*
 * Parses one reward given answer supplied at construction; call AnalyzeHttpResponse before the
 * getters, which return false, 0 and null until then.
 */
package com.IGAWorks.AdPOPcorn.cores.jsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reward given answer: Result, ResultCode and ResultMsg.
 */
public class APGetRewardCompleteJsonParserModel {

	private String response;
	private boolean result;
	private int resultCode;
	private String message;

	public APGetRewardCompleteJsonParserModel(String response) {
		this.response = response;
	}

	public void AnalyzeHttpResponse() throws JSONException {
		JSONObject json = new JSONObject(response);
		// Result and ResultCode are required and throw JSONException when missing, while ResultMsg
		// falls back to an empty string.
		result = json.getBoolean("Result");
		resultCode = json.getInt("ResultCode");
		message = json.optString("ResultMsg");
	}

	public boolean GetCompletedRewardResponseResult() {
		return result;
	}

	public int GetCompletedRewardResponseResultCode() {
		return resultCode;
	}

	public String GetCompletedRewardMessage() {
		return message;
	}
}
