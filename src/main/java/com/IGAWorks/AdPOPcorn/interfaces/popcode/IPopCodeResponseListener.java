/*
 * Listener contract: one callback takes four popcode result strings, the other a long.
 */
package com.IGAWorks.AdPOPcorn.interfaces.popcode;

public interface IPopCodeResponseListener {
	
	public void GetPopcodeResult(String result, String resultCode, String popCode, String resultMsg);
	
	public void OverTimeResult(long time);
}
