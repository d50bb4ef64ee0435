/*
 * Requests a popcode from a server and reports the outcome to a listener. callHttpService stores
 * the listener and context, signs the device id, campaign key, vendor and version with HMAC-MD5,
 * Base64-encodes the query into the URL and starts a daemon HttpThread. The thread performs the
 * GET and posts the body or the exception to threadHandler, which parses the body with
 * PopCodeJsonParserModel or logs the error. Every path ends in GetPopcodeResult, which forwards to
 * eventCallback; failures arrive as result "false" with code "-1" and an empty popcode.
 */
package com.IGAWorks.AdPOPcorn.cores.popcode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.IGAWorks.AdPOPcorn.cores.common.APConfigHelper;
import com.IGAWorks.AdPOPcorn.cores.popicon.APBase64;
import com.IGAWorks.AdPOPcorn.interfaces.popcode.IPopCodeResponseListener;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PopCodeHttpConnection implements IPopCodeResponseListener {
	
	public static final String CURRENT_VERSION = "1.3.1fa";
	private static final String MOBILE_POPCODE_REQ_URL = "http://touch.popservice.example/adPOPcorn/Solution/Api/Mobile/MobileService.svc/GetMobilePopCodeEncode?querystring=";
	private static final String POPCODE_TAG = "[POPCODE]";
	
	private Context context=null;
	/**
	 * Shared by every request on this object: each callHttpService call overwrites it, so a
	 * pending request reports to whichever listener was set last.
	 */
	private IPopCodeResponseListener eventCallback = null;
	private PopCodeLogger popcodeLog = new PopCodeLogger();
	
	
	// DES _ THREAD
	static final int GET_ERROR_DES = 0;
    static final int GET_SUCCESS_DES = 1;
    static final int GET_SUCCESS_TRACER_DES = 2;
    
    
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this object; parsing and the listener call run there, not on HttpThread.
     */
    Handler threadHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{    
    		switch( msg.what )
    		{
    		
    		case GET_ERROR_DES:
    			log("connection error");
    			// arg1 carries the request type of the failed request and obj the exception caught
    			// in HttpThread.
    			requestErrorHandler((Exception) msg.obj, msg.arg1);
    			
    		break;
    		
    		case GET_SUCCESS_DES:
    			// obj holds the raw response body string.
    			getPopCodeJsonParserModel((String)msg.obj);
    			log("popcode connection success");
    		break;
    				
    		default:
    		break;
    		}
    	}
    };
    
    /*
     * http connection to get PopCode
     */
    public void callHttpService(Context ctx, 		//runtime context
	   							String campaignKey,	//Campaign Key
	   							String secretKey,  	//Secret Key
	   							String vendor,		//Vendor
	   							IPopCodeResponseListener callback
	   							) throws Exception
    {
    	//0. init params
    	 eventCallback = callback;
    	 // Kept for the toast logging done by log().
    	 this.context	  = ctx;
    	
		//1. generate puid 
    	String puid 			= APConfigHelper.getAESPuid(context);

 	 	//2. Calculate hmac value 
		String hmacParameters = puid + campaignKey + (vendor == null ? "" : vendor) + CURRENT_VERSION;
		// Runs outside the try, so an exception from the Mac API leaves callHttpService to its
		// caller instead of reaching the listener; a null or empty secret key yields an empty
		// signature, not an error.
		String signedValue = calcHmac(secretKey, hmacParameters);

		String requestUrl = null;

		//3. Create request url
		String paramFormat = "deviceid=%s&appkey=%s&vendor=%s&version=%s&signedvalue=%s";
		String requestParameter = String.format(paramFormat, 
												puid,
												campaignKey,
												vendor == null ? "" : vendor,
												CURRENT_VERSION,
												signedValue);
		 Log.d(POPCODE_TAG,"REQ PARAMETER : " + requestParameter);
		 // The whole parameter string is Base64-encoded into the single querystring value.
		 requestUrl = MOBILE_POPCODE_REQ_URL +  
						  	  	  		  APBase64.encodeString(requestParameter);
		 
		 Log.d(POPCODE_TAG,"REQUEST URL : " + requestUrl);
		 
		 //4. connect to server
		 try
		 {
			 // The URL is already built here, with a null puid concatenated as "null"; these
			 // checks only decide whether it is sent.
			 if(puid == null)
			 {   
				 throw new Exception("PUID Error");   
			 }
			 else if(campaignKey == null)
			 {
				 throw new Exception("CAMPAIGN KEY Error");
			 }
			 
			 // GET_SUCCESS_DES becomes message.what on success, which routes the body to
			 // getPopCodeJsonParserModel.
			 HttpThread httpThread = new HttpThread(requestUrl, GET_SUCCESS_DES);
			 // As a daemon, this thread does not keep the JVM alive on its own.
			 httpThread.setDaemon(true);
			 httpThread.start();
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
			 // Logging reads element 1 of this trace, which names the caller of callHttpService.
			 StackTraceElement[] Trace = new Throwable().getStackTrace();
			 popcodeLog.Logging(POPCODE_TAG, Trace, "CONNECTION URL ERROR - " + e.getMessage(), PopCodeLogger.LOG_E);
			 // This failure reaches the listener synchronously, on the calling thread, before
			 // callHttpService returns.
			 GetPopcodeResult("false", "-1", "", e.getMessage());
		 }
    }
    
    //test logging
  	 private void log(String message)
  	 {
  		 // Shows nothing unless PopCodeLogger toast logging is enabled; context must already be
  		 // set by callHttpService.
  		 PopCodeLogger.ToastLog(message,context);
  	 }
  	 
    //http thread 
    class HttpThread extends Thread 
	{
        private String url = "";
		/**
		 * Copied into message.what on success and message.arg1 on failure.
		 */
		private int requestType = 0;

        public HttpThread(String url_) 
        {
            url = url_;
        }
		
		public HttpThread(String url_, int requestType) {
			url = url_;
			this.requestType = requestType;
		}
		
        @Override
        public void run()
        {
			 // Created outside the try so the finally block can shut down its connection manager.
			 HttpClient   httpClient 			= new DefaultHttpClient();
        	try 
        	{
				 HttpGet 	  httpGet 			= new HttpGet(url);
				 
				 //set request time out
				 HttpParams   params 				= httpClient.getParams();
				 // 3000 ms for both connecting and reading; a slow server raises an exception that
				 // becomes a GET_ERROR_DES message.
				 HttpConnectionParams.setConnectionTimeout(params, 3000);
				 HttpConnectionParams.setSoTimeout(params, 3000);
				 
				 HttpResponse httpResponse 		= httpClient.execute(httpGet);
				 HttpEntity   httpEntity   		= httpResponse.getEntity();
				 
				 //responding string
				 String httpResponseString = EntityUtils.toString(httpEntity);
				 Message message = new Message();
				 message.what    = requestType;
				 message.obj     = httpResponseString;
				 
				 // Hands the body to threadHandler so parsing happens on the handler's thread.
				 threadHandler.sendMessage(message);
			}
        	catch (Exception e)
			{				
				Message message	  = new Message();
				 message.what    = GET_ERROR_DES;
				 message.arg1    = requestType;
				 message.obj     = e;
				 
				 threadHandler.sendMessage(message);
			}
        	finally
        	{
        		// Runs after success and failure alike, releasing the client's connections.
        		httpClient.getConnectionManager().shutdown();
        	}
        }
	}
    
    
    
    /*==============================
	 * @Input : HttpResponse
	 * @Output : JsonParserModel
	 ==============================*/
     private void  getPopCodeJsonParserModel(String httpResponse)
     {
    	 // Any exception here, including a missing JSON key, is reported to the listener as
    	 // "false" with code "-1".
    	 try
    	 {
			log("activate AdPOPCorn Popcode Serivce");
			PopCodeJsonParserModel parseResult = new PopCodeJsonParserModel(httpResponse);
			
			// Must run before the getters below, which otherwise return false, 0 and null; its
			// returned status code is not used here.
			parseResult.AnalyzeActivateResponse();
			
			// The boolean and int become text, for example "true" and "1000".
			String result 	    = String.valueOf(parseResult.GetResponseResult());
			String resultCode   = String.valueOf(parseResult.GetResponseResultCode());
			String popcode      = parseResult.GetResponsePopcode();
			String resultMsg    = parseResult.GetResponseResultMsg();
			
		    GetPopcodeResult(result ,resultCode,popcode,resultMsg);
		    
		    log("POPCODE : " + parseResult.GetResponsePopcode());
		    Log.d(POPCODE_TAG,"POPCODE : " + parseResult.GetResponsePopcode());
		    
		} 
    	 catch (Exception e) {
			log("deactivate AdPOPcorn Popcode Service");
			
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			popcodeLog.Logging(POPCODE_TAG, Trace, e.getMessage(), PopCodeLogger.LOG_E);
			GetPopcodeResult("false", "-1", "", e.getMessage());
		}
     }
	

	/**
	 * HMAC-MD5 of value, hex encoded
	 * @param secretKey - secret key
	 * @return hex string, or empty string when the secret key is missing
	 */
	private String calcHmac(String secretKey, String value) throws Exception
	{
        String resultStr;
        
        // Matches only the empty string, so a null or empty key yields "".
        if (secretKey != null && !secretKey.equalsIgnoreCase(""))
        {
        	// Key and value are both converted with the platform default charset.
        	SecretKeySpec			sk 			= new SecretKeySpec(secretKey.getBytes(), "HmacMD5");
            Mac 					mac 		= Mac.getInstance("HmacMD5");
            mac.init(sk);
            byte[] 					result 		= mac.doFinal(value.getBytes());
            resultStr = byteToString(result);
            Log.e("TestHmacMD5", resultStr);
        }
        else
        {
        	Log.d(POPCODE_TAG,"SECRET KEY ERROR");
        	resultStr = "";        	
        }
        return resultStr;
    }
	
    /**
	 * byte -> string
	 * @param b - byte
	 * @return encoding string 
	 */
    private String byteToString(byte[] b) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < b.length; i++)
        {
            // Widens the signed byte to an unsigned value: byte -1 becomes 255 and prints as "ff".
            int                    d = b[i];
            d += (d < 0) ? 256 : 0;
            // Pads single hex digits, so byte 10 prints as "0a"; each byte gives two characters
            // and a 16-byte MD5 MAC gives 32.
            if( d < 16)
                s.append("0");
            s.append(Integer.toString(d, 16));
        }
        return s.toString();
    }
    
    private void requestErrorHandler(Exception e, int requestType) {
    	
    	// Logging reads element 1, so the log names handleMessage, the caller of this method.
    	StackTraceElement[] Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(POPCODE_TAG, Trace, e.toString(), PopCodeLogger.LOG_E);
		// No answer came: the listener is told the request failed, with code -1 and no popcode.
		GetPopcodeResult("false", "-1", "", e.toString());
	}

	/**
     * result listener
     */
	@Override
	public void GetPopcodeResult(String result, String resultCode, String popCode, String resultMsg) {
		// With no listener set, the result is dropped.
		if(eventCallback != null) {
			eventCallback.GetPopcodeResult(result, resultCode, popCode, resultMsg);
		}
	}
	@Override
	public void OverTimeResult(long firstExecuteTime) {
	
	}
	
	
	/**
	 * set Event Listener
	 */
	
	public void setEventListener(IPopCodeResponseListener callback) {
		// Replaces the listener that callHttpService also sets on each call.
		eventCallback = callback;
	}
	
	
}
