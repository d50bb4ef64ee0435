/*
 * Requests a pop code over HTTP with an app key, secret key and vendor held in a PopCodeParameter,
 * but only within 30 minutes of the first recorded execution. requestPopCode reads or creates that
 * first time through PopCodeDBHandler. It then either hands the keys and listener to
 * PopCodeHttpConnection or reports the expiry through OverTimeResult.
 */
package com.IGAWorks.AdPOPcorn.cores.popcode;

import android.content.Context;

import com.IGAWorks.AdPOPcorn.interfaces.popcode.IPopCodeResponseListener;
import com.IGAWorks.AdPOPcorn.interfaces.popcode.IPopCodeSDK;

public class PopCodeSDK implements IPopCodeSDK, IPopCodeResponseListener {

	private PopCodeParameter parameter = null;
	
	IPopCodeResponseListener eventCallback = null;
	private Context context = null;

	public PopCodeSDK(String appKey, String secretkey, String vendor, Context ctx, IPopCodeResponseListener callback ) {
		parameter = new PopCodeParameter();
		parameter.setSecretKeyAndAppKey(secretkey, appKey);
		parameter.setVendor(vendor);
		this.context = ctx;
		setEventLinstener(callback);
	}
	/**
	 * holdtime 검증 시 사용할 call back 용 method
	 * @param callback
	 */
	public void setEventLinstener(IPopCodeResponseListener callback){
		eventCallback = callback;
	}
	
	@Override
	public void requestPopCode(){
		// Copied on every request, so a listener replaced after construction is still used.
		parameter.setCallback(eventCallback);
		PopCodeHttpConnection con = new PopCodeHttpConnection();
		long  initExecuteTime = GetInitExecuteTimeFromLocalDB();
		long currentTime= System.currentTimeMillis();
		// hold time is 30 minutes after the first execution
		if(currentTime > (initExecuteTime + 1800000L)){
			log("You can not get popcode, Time expired ( 30 mins )");
			OverTimeResult(initExecuteTime);
		}else{
			try {
				log("You can get popcode");
				con.callHttpService(context,parameter.getAppKey(),parameter.getSecretKey(),parameter.getVendor(),eventCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public long GetInitExecuteTimeFromLocalDB(){

		
		PopCodeDBHandler dbHandler = PopCodeDBHandler.open(context);
		
		long initExecuteTime = dbHandler.getExecuteTime();
		// Zero means no time is stored yet, so now becomes the first execution and is saved; the
		// window starts at the first call of this method.
		if(initExecuteTime == 0){
			initExecuteTime = System.currentTimeMillis();
			dbHandler.insertExecuteTime(initExecuteTime);
		}
		return initExecuteTime;
	}
	
	@Override
	public void setLog(boolean isLog) {
		
		
		if(isLog)
			PopCodeLogger.EnableToastLog();
		else
			PopCodeLogger.DisableToastLog();
	}
	
	private void log(String message){
		PopCodeLogger.ToastLog(message,context);
	}

	@Override
	public void GetPopcodeResult(String result, String resultCode,
			String popCode, String resultMsg) {
		
		
		
	}
	@Override
	public void OverTimeResult(long firstExecuteTime) {
		
		if(eventCallback!=null)
			eventCallback.OverTimeResult(firstExecuteTime);
	}

}
