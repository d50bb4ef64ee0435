/*
 * Parses one popcode server response. The constructor wraps the body in brackets so it parses as a
 * JSON array and logs it. AnalyzeActivateResponse reads Result, ResultCode, PopCode and ResultMsg
 * from the last object in that array into fields and returns a status code. The Get methods return
 * those fields and log each read; until AnalyzeActivateResponse succeeds they hold false, 0 and
 * null.
 */
package com.IGAWorks.AdPOPcorn.cores.popcode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopCodeJsonParserModel {

	// JSON data
    private final String ADPOPCORN_PARSER_TAG = "ACTIVATE ADPOPCORN JSON TAG";
    private final String RESULT               = "Result";
    private final String RESULTCODE           = "ResultCode";
    private final String POPCODE              = "PopCode";
    private final String RESULTMESSAGE        = "ResultMsg";
    
    private String activateResponse = null;
    
    // json attribute
    private boolean	 result;
    private int 	     resultCode;
    private String  	 popcode;
    private String       resultMsg;
    
    // PopcodeLog
    private  String			logMessage =""; //initial
	private  StackTraceElement[] Trace;
    private PopCodeLogger popcodeLog;
	
	public PopCodeJsonParserModel(String actResponse) {
		// Example: {"Result":true,...} becomes [{"Result":true,...}]; a body that is already an
		// array becomes a nested array, and getJSONObject on its inner array throws JSONException.
		activateResponse = "[" + actResponse + "]";
		popcodeLog = new PopCodeLogger();
		
		logMessage = "Activate ADPopcorn Response = " + activateResponse;
		// Logging reads element 1 of the trace, the caller of the method that built it, here
		// whoever constructs this object.
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
	}
	
	/*===========================
    * parser Json stream
    ===========================*/
	public int AnalyzeActivateResponse() throws JSONException {
		try {
			int returnValue = 0;
			
			JSONArray jsonArray = new JSONArray(activateResponse);
			// Starts empty, so an empty body ("" becomes "[]") reaches getBoolean with no keys and
			// throws JSONException.
			JSONObject jsonObject = new JSONObject();
			
			// Only the last element survives the loop; earlier objects are read and discarded.
			for(int index = 0 ; index < jsonArray.length() ; ++index)
			{
				jsonObject = jsonArray.getJSONObject(index);
			}
			
			// All four keys are required; a missing key or wrong type throws JSONException, which
			// is logged below and rethrown.
			result = jsonObject.getBoolean(RESULT);
			resultCode = jsonObject.getInt(RESULTCODE);
			popcode    = jsonObject.getString(POPCODE);
			resultMsg  = jsonObject.getString(RESULTMESSAGE);
			
			// With Result true, codes 1000, 100, 1, 1100 and 4900 are returned as they are and any
			// other maps to 100, so ResultCode 7 returns 100; with Result false the return is
			// always 100.
			if(result) {
				// Log result
				logMessage = "Result = " + String.valueOf(result);
				Trace = new Throwable().getStackTrace();
				popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
				
				switch(resultCode) {
					case 1000 :
						logMessage = "Error Code = " + String.valueOf(1000);
						Trace = new Throwable().getStackTrace();
						popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
						returnValue = 1000;
						
						break;
					case 100 :
						logMessage = "Error Code = " + String.valueOf(100);
						Trace = new Throwable().getStackTrace();
						popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
						returnValue = 100;
						break;
					case 1 :
						logMessage = "Error Code = " + String.valueOf(1);
						Trace = new Throwable().getStackTrace();
						popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
						returnValue = 1;
						break;
					case 1100 :
						logMessage = "Error Code = " + String.valueOf(1100);
						Trace = new Throwable().getStackTrace();
						popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
						returnValue = 1100;
						break;
					case 4900 :
						logMessage = "Error Code = " + String.valueOf(4900);
						Trace = new Throwable().getStackTrace();
						popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
						returnValue = 4900;
						break;
					default : 
						logMessage = "Undefined Error Code"; 					// 정의되지 않은 에러일 때
						Trace = new Throwable().getStackTrace();
						popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
							
						logMessage = "Error Code = " + String.valueOf(100);
						// Reuses the trace built just above for the second log line.
						popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
						returnValue = 100;
						break;
				}							
			} else {				
				// Log result
				logMessage = "Result" + String.valueOf(result);
				Trace = new Throwable().getStackTrace();
				popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
				
				logMessage = "Error Code = " + String.valueOf(100);
				popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
				returnValue = 100;
			}	
			return returnValue;
		}catch (JSONException e) {
			e.printStackTrace();
			
			logMessage ="JSONException";
			Trace = new Throwable().getStackTrace();
			popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_E);
			// Rethrown after logging so the caller still sees the failure.
			throw e;
		}
	}
	
	/**
	 * Each getter logs the value it returns as well as returning it.
	 */
	public boolean GetResponseResult(){
		
		logMessage = "mResult = " + String.valueOf(result);
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
		
		return result;
	}
	
	public int GetResponseResultCode(){
		
		logMessage = "mResultCode = " + String.valueOf(resultCode);
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
		
		return resultCode;
	}
	
	public String GetResponsePopcode(){
		
		logMessage = "mPopCode = " + popcode;
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
		
		return popcode;
	}
	
	public String GetResponseResultMsg(){
		
		logMessage = "mResultMsg = " + resultMsg;
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, PopCodeLogger.LOG_I);
		
		return resultMsg;
	}

}
