/*
 * Targets the read endpoint and adds msgId to the Base64-encoded query, keeping the parent's
 * receiver and ERROR check.
 */
package com.IGAWorks.AdPOPcorn.cores.notification;

import com.IGAWorks.AdPOPcorn.cores.popicon.APBase64;

public class APNotificationReadParameter extends APNotificationParameter
{
	/**
	 * Empty by default, so an unset id still yields a URL whose query ends in "msgId=".
	 */
	protected String msgId = "";
	
	private String messageRequestUrlFormat = "msgReceiver=%s&msgId=%s";
	
	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	@Override
	protected String GetRequestBaseURL(){
		return "http://touch.popservice.example/adPOPcorn/Solution/Api/Message/messageService.svc/ReadMessageEncode?querystring=";
	}
	
	@Override
	public String getRequestURL(){
		String messageHttpUrl = null;
		
		//0. validate parameter
		if(getMsgReceiver() == null || getMsgReceiver().length() == 0){
			messageHttpUrl = ERROR;
		}else{
			//1. base 64
			messageHttpUrl = APBase64.encodeString(String.format(messageRequestUrlFormat, getMsgReceiver(), getMsgId()));
			
			//2. make url
			messageHttpUrl = GetRequestBaseURL() + messageHttpUrl;
		}
		return messageHttpUrl;
	}
	
}
