package com.IGAWorks.AdPOPcorn.interfaces.popcode;

/**
 * Registered through IAdPOPcornSDK.setPopCodeEventListener.
 */
public interface IPopCodeResponseListener {
	
	public void GetPopcodeResult(String tUsn,String isState, String message, String testMode);
	
	/**
	 * The tutorial reports this as an expired popcode.
	 */
	public void OverTimeResult(long time);
}
