/*
 * Builds the message-fetch request URL for one receiver: getRequestURL Base64-encodes the
 * formatted query and appends it to the base from GetRequestBaseURL, which a subclass can
 * override. An unset or empty receiver yields ERROR instead of a URL.
 */
package com.IGAWorks.AdPOPcorn.cores.notification;

import com.IGAWorks.AdPOPcorn.cores.popicon.APBase64;

public class APNotificationParameter {
	static final public String ERROR = "ERROR";
	private String msgReceiver = null;
	private String msgRequestUrlFormat = "msgReceiver=%s&status=1";
	
	/**
	 * Subclasses override this to point the same encoded query at another endpoint.
	 */
	protected String GetRequestBaseURL(){
		return "http://touch.popservice.example/adPOPcorn/Solution/Api/Message/messageService.svc/GetMessageByReceiverEncode?querystring=";
	}
	
	public String getRequestURL(){
		String messageHttpUrl = null;
		
		//0. validate parameter
		if(msgReceiver == null || msgReceiver.length() == 0){
			messageHttpUrl = ERROR;
		}else{
			//1. base 64
			messageHttpUrl = APBase64.encodeString(String.format(msgRequestUrlFormat, msgReceiver));
			
			//2. make url
			messageHttpUrl = GetRequestBaseURL() + messageHttpUrl;
		}
		return messageHttpUrl;
	}

	public void setMsgReceiver(String app_gk, String puid){
		// Example: "a1" and "p9" give "a1_p9"; a null argument becomes the text "null", so the
		// receiver is never empty after this call.
		msgReceiver = app_gk+"_"+puid;
	}

	public String getMsgReceiver() {
		return msgReceiver;
	}
}
