package com.IGAWorks.AdPOPcorn.interfaces.popcode;

/**
 * Declares only the log and popcode request methods that IAdPOPcornSDK also has.
 */
public interface IPopCodeSDK 
{
	/**
	 * 동작 로그 출력 여부를 설정합니다.
	 */
	void setLog(boolean is_log);
	 
    /**
     * PopCode를 요청합니다.
     */
    void requestPopCode();
}
