package com.IGAWorks.AdPOPcorn.cores.popcode;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class PopCodeLogger {

	public static final int LOG_E     = 0;
	public static final int LOG_W     = 1;
	public static final int LOG_I     = 2;
	public static final int LOG_D     = 3;
	public static final int LOG_V     = 4;
	
	private static boolean isEnableLog = false;
	
	static public void EnableToastLog(){
		isEnableLog = true;
	}
	
	static public void DisableToastLog(){
		isEnableLog = false;
	}
	
	static public boolean GetLogStatus(){
		return isEnableLog;
	}
	
	/*
	 * Toast Log
	 * 
	 * param	     message =   message what you want to display
	 * param 	 context =   Runtime Context
	 */
	
	static public void ToastLog(String message, Context context){		
		if (isEnableLog)
		{ 
		   Toast.makeText(context, "[ADV]:" + message, Toast.LENGTH_LONG).show();
		}
	}	
	   
	/*
	 * @Ouput: Log
	 * 
	 * param : Tag     =  PLEASE INPUT LOG CLASS TAG NAME
	 *         Trace   =  StackTraceElement - Current Trace
	 *         Message =  Log Message
	 *         Type    =  Loggin Type
	 *         
	 */
	public void Logging(String Tag, StackTraceElement[] Trace, String Message, int LogType)
    {
		try
		{
			String traceLog = "_CLASS_ = " + Trace[1].getClassName() + "  _METHOD_ = " + Trace[1].getMethodName() 
    		  			+ "  _LINE_ = " + String.valueOf(Trace[1].getLineNumber()) + "  _MESSAGE_ = " + Message;
			
			switch(LogType)
			{
	    		case LOG_E  :  Log.e(Tag, traceLog); 	//Error
	    		break;
	    		case LOG_W  :  Log.w(Tag, traceLog);    //Warn
	    		break;
	    		case LOG_I  :  Log.i(Tag, traceLog);    //Info
		    	break;
		    	case LOG_D  :  Log.d(Tag, traceLog);    //Debug
		    	break;
		    	case LOG_V  :  Log.v(Tag, traceLog);    //Verbose
		    	break;
			}
		}
		catch(Exception e)
		{
			Log.e("AdPOPcornLog", "AdPOPcornLog Logging Error");
		}
    }
}
