/*
 * Holds the inputs of a popcode request, namely secret key, campaign key, vendor and listener, and
 * fields for its result. Setters store values as given, with no checks.
 */
package com.IGAWorks.AdPOPcorn.cores.popcode;

import com.IGAWorks.AdPOPcorn.interfaces.popcode.IPopCodeResponseListener;

public class PopCodeParameter {
	
	// secretkey & campaignKey
	private String secretKey   = null;
	/**
	 * Returned by getAppKey, so the campaign key and the app key are the same value.
	 */
	private String campaignKey = null;
	
	/**
	 * Defaults to "" while the other fields default to null.
	 */
	private String vendor = "";
	
	// result & resultCode
	private String result     = null;
	/**
	 * Stored as text, the same form in which GetPopcodeResult delivers results.
	 */
	private String resultCode = null;
	private String popCode	  = null;

	
	private IPopCodeResponseListener callback = null;
	
	/*
	 * getter & setter Vendor
	 */
	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/**
	 * Both keys are always set together; there is no setter for one alone.
	 */
	public void setSecretKeyAndAppKey(String secretkey,String campaignkey) {
		this.secretKey = secretkey;
		this.campaignKey = campaignkey;
	}
	
	public String getSecretKey(){
		return secretKey;
	}
	
	public String getAppKey(){
		return campaignKey;
	}
	
	public void setResult(String result_) {
		this.result = result_;
	}

	public void setResultCode(String resultCode_) {
		this.resultCode = resultCode_;
	}

	public void setPopCode(String popCode_) {
		this.popCode = popCode_;
	}

	public String getResult() {
		return result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getPopCode() {
		return popCode;
	}
	
	public void setCallback(IPopCodeResponseListener callback_) {
		this.callback = callback_;
	}
	
	public IPopCodeResponseListener getCallback(){
		return callback;
	}
	
}
