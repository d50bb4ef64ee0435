/*
 * Holds the values an app sets for its ad requests and turns them into two request URLs. The
 * setters only store fields. getBase64HttpUrl and getAdListUrl each format a query from those
 * fields, append the user filters through getUserFilterQuery, and base64-encode the whole query as
 * one querystring value. Only the icon URL carries the network and request sequence, and only it
 * refuses to build without a media code.
 */
package com.IGAWorks.AdPOPcorn.cores;

import android.content.Context;

import com.IGAWorks.AdPOPcorn.cores.popicon.APBase64;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's request parameters: media code, usn, PUID, network, request sequence and user filters.
 */
public class AdPOPcornParameter implements IAdPOPcornParameter {

	/**
	 * Returned instead of a URL when the media code is missing, so callers must compare against
	 * this value before opening the result.
	 */
	static final public String ERROR = "ERROR";
	private static final String API_URL = "http://touch.popservice.example/adPOPcorn/Solution/Api/";

	private String mc = null;
	private String usn = null;
	private String puid = null;
	private String networkInfo = "";
	private int reqSeq = 0;
	// Nothing sets the secret key, so it stays null.
	private String secretKey = null;
	// Filters keep the order they were set in.
	private Map<String, String> userFilters = new LinkedHashMap<String, String>();

	@Override
	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getMc() {
		return mc;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public String getUsn() {
		return usn;
	}

	public void setPUID(String puid) {
		this.puid = puid;
	}

	public String getPUID() {
		return puid;
	}

	public void setNetworkInfo(String networkInfo) {
		this.networkInfo = networkInfo;
	}

	public void setReqSeq(int reqSeq) {
		this.reqSeq = reqSeq;
	}

	public String getSecretKey() {
		return secretKey;
	}

	@Override
	public void setUserFilter(String key, String value) {
		// A key set twice keeps its first position in the query but takes the newer value, because
		// LinkedHashMap keeps insertion order when a value is replaced.
		userFilters.put(key, value);
	}

	public String getVendor() {
		return userFilters.get("vendor");
	}

	/*******************************************
	 * Icon request URL, or "ERROR" without a media code
	 ********************************************/
	public String getBase64HttpUrl(Context context) {
		if (mc == null || mc.length() == 0) {
			return ERROR;
		}
		// With mc MC, usn u1, puid P, network WIFI, reqSeq 3 and filter age=31, the text before
		// encoding is mc=MC&usn=u1&puid=P&network=WIFI&reqseq=3&age=31.
		String query = String.format("mc=%s&usn=%s&puid=%s&network=%s&reqseq=%d", mc, usn, puid, networkInfo, reqSeq);
		return API_URL + "Popicon/PopiconService.svc/GetPopiconEncode?querystring=" + APBase64.encodeString(query + getUserFilterQuery());
	}

	/*******************************************
	 * Ad list page URL for this user
	 ********************************************/
	public String getAdListUrl() {
		String query = String.format("mc=%s&usn=%s&puid=%s", mc, usn, puid);
		return API_URL + "Web/AdList?querystring=" + APBase64.encodeString(query + getUserFilterQuery());
	}

	private String getUserFilterQuery() {
		StringBuilder query = new StringBuilder();
		// Each filter adds its own leading ampersand, so an empty map yields an empty string and
		// leaves the base query untouched.
		for (Map.Entry<String, String> filter : userFilters.entrySet()) {
			query.append('&').append(filter.getKey()).append('=').append(filter.getValue());
		}
		return query.toString();
	}
}
