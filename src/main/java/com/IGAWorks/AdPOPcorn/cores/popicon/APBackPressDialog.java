/*
 * Shows a two-button confirmation dialog and records which button was pressed: OK sets the exit
 * flag to true, Cancel sets it to false. Each click logs the choice with the current stack trace,
 * notifies the dismiss listener if one is set, then dismisses. Callers read the result through
 * GetEventExitEnable.
 */
package com.IGAWorks.AdPOPcorn.cores.popicon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.IGAWorks.AdPOPcorn.cores.common.APLogger;

public class APBackPressDialog extends AlertDialog {

	private StackTraceElement Trace[];
	private final String BACKPRESSDIALOG_TAG = "BACKPRESS_DIALOG";
	private Context mContext = null;
	private APLogger adPOPcornLog;
	private OnDismissListener _listener;
	private String logMessage;
	
	/**
	 * Stays false until OK is pressed; Cancel puts it back to false.
	 */
	private Boolean eventExitEnable = false;
	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected APBackPressDialog(Context context) {
		super(context);
		mContext = context;
		adPOPcornLog = new APLogger();
	}
	
	
    @Override 

    protected void onCreate(Bundle savedInstanceState) {   
    	
		this.setTitle("Event \ufffd\ufffd\ufffd\ufffd");
		TextView exitMessage = new TextView(mContext);
		exitMessage.setText("Event\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u0574\u03f4\ufffd.");
		exitMessage.setTextSize(20);
		exitMessage.setTextColor(Color.WHITE);
		// Both buttons share one listener, which tells them apart by the which argument.
		this.setButton(DialogInterface.BUTTON_POSITIVE, "OK", onClickListener);
		this.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancle", onClickListener);
		this.setView(exitMessage,10,10,10,10);

		// Runs after the title, buttons and view are set, because AlertDialog builds its layout
		// from them here.
		super.onCreate(savedInstanceState); 
    }
    
    
DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		  
	  public void onClick(DialogInterface dialog, int which) {
		  
	   switch (which) {
	   case AlertDialog.BUTTON_POSITIVE:
		   	eventExitEnable = true;
		   	logMessage = "BackPress_Dialog Click Listener = " + String.valueOf(eventExitEnable);
		   	// The Throwable is never thrown; it only captures the call stack for the logger.
		   	Trace = (new Throwable()).getStackTrace();
		   	adPOPcornLog.Logging(BACKPRESSDIALOG_TAG, Trace, logMessage, APLogger.LOG_I);
			// Called before dismiss, so the listener already sees the flag set above.
			if(_listener!=null){
				_listener.onDismiss(APBackPressDialog.this);
			}
		   	dismiss();
	    break;
	   case AlertDialog.BUTTON_NEGATIVE:
		   	eventExitEnable = false;
		   	logMessage = "BackPress_Dialog Click Listener = " + String.valueOf(eventExitEnable);
		   	Trace = (new Throwable()).getStackTrace();
		   	adPOPcornLog.Logging(BACKPRESSDIALOG_TAG, Trace, logMessage, APLogger.LOG_I);
			if(_listener!=null){
				_listener.onDismiss(APBackPressDialog.this);
			}
		   	dismiss();
	    break;
	   }
	  }
	  };
	  
	  
	  public Boolean GetEventExitEnable(){
		  return eventExitEnable;
	  }
	  
}
