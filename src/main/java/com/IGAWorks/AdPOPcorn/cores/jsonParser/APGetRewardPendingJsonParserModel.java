/*
 * Parses one pending rewards answer into reward items plus the user fields needed to report them.
 * AnalyzeHttpResponse fills the status fields first and stops there on "Result": false. Otherwise
 * it reads USN, GUSN, CV and Signed, then builds one APRewardItem per RewardItems entry, each
 * sharing the SDK passed in. The getters reflect only the last AnalyzeHttpResponse call.
 */
package com.IGAWorks.AdPOPcorn.cores.jsonParser;

import com.IGAWorks.AdPOPcorn.cores.AdPOPcornSDK;
import com.IGAWorks.AdPOPcorn.cores.reward.APRewardItem;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornRewardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the pending rewards answer: USN, GUSN, CV, Signed and RewardItems. Each item is handed the
 * SDK, which reports it as given.
 */
public class APGetRewardPendingJsonParserModel {

	private String response;
	private AdPOPcornSDK sdk;
	private boolean result;
	private int resultCode;
	private String message;
	private String usn;
	private String gusn;
	private String cv;
	private boolean signed;

	public APGetRewardPendingJsonParserModel(String response, AdPOPcornSDK sdk) {
		this.response = response;
		this.sdk = sdk;
	}

	/**
	 * @return the pending items; none when the server answered "Result": false
	 */
	public List<IAdPOPcornRewardItem> AnalyzeHttpResponse() throws JSONException {
		JSONObject json = new JSONObject(response);
		List<IAdPOPcornRewardItem> items = new ArrayList<IAdPOPcornRewardItem>();
		result = json.getBoolean("Result");
		resultCode = json.getInt("ResultCode");
		message = json.optString("ResultMsg");
		// On refusal USN, GUSN, CV and Signed are not read, so they keep their earlier values:
		// null and false for a new parser.
		if (!result) {
			return items;
		}
		usn = json.optString("USN", null);
		gusn = json.optString("GUSN", null);
		cv = json.optString("CV", null);
		signed = json.optBoolean("Signed");
		// Once Result is true, RewardItems and all four strings of every item are required; one
		// incomplete entry throws JSONException and no partial list is returned.
		JSONArray rewardItems = json.getJSONArray("RewardItems");
		for (int index = 0; index < rewardItems.length(); ++index) {
			JSONObject item = rewardItems.getJSONObject(index);
			// Items keep the array order, so the first entry becomes index 0 of the returned list.
			items.add(new APRewardItem(sdk, item.getString("RewardKey"), item.getString("ItemKey"),
					item.getString("ItemName"), item.getString("CampaignTitle")));
		}
		return items;
	}

	public boolean GetPendingRewardResult() {
		return result;
	}

	public int GetPendingRewardResultCode() {
		return resultCode;
	}

	public String GetPendingResponseMessage() {
		return message;
	}

	public String GetPendingRewardUSN() {
		return usn;
	}

	public String GetPendingGUSN() {
		return gusn;
	}

	public String GetPendingRewardClientVerify() {
		return cv;
	}

	public boolean GetPendingRewardSigned() {
		return signed;
	}
}
