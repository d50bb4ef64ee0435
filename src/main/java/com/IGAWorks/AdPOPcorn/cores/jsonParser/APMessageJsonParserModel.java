package com.IGAWorks.AdPOPcorn.cores.jsonParser;

import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationMessageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the unread messages answer: Messages, an array of {MsgId, Title, Content}.
 */
public class APMessageJsonParserModel {

	private String response;

	public APMessageJsonParserModel(String response) {
		this.response = response;
	}

	/**
	 * @return the messages, or null when the server answered "Result": false
	 */
	public List<APNotificationMessageModel> AnalyzeHttpResponse() throws JSONException {
		JSONObject json = new JSONObject(response);
		if (!json.getBoolean("Result")) {
			return null;
		}
		JSONArray messages = json.getJSONArray("Messages");
		List<APNotificationMessageModel> models = new ArrayList<APNotificationMessageModel>();
		for (int index = 0; index < messages.length(); ++index) {
			JSONObject message = messages.getJSONObject(index);
			models.add(new APNotificationMessageModel(message.getString("MsgId"),
					message.getString("Title"), message.getString("Content")));
		}
		return models;
	}
}
