/*
 * Shows a full-screen dialog whose WebView loads the URL given to SetHttpUrl and exposes a
 * JavaScript bridge named inApp. AdPOPcornWebViewClient keeps navigation to the same host as that
 * URL inside the WebView and hands other links to an external ACTION_VIEW activity. It also
 * records the last started page in a static field. The bridge lets the page show toasts, close the
 * dialog with a broadcast, open pages outside the app, show an alert and read the PUID, which it
 * returns only while that last page is on the same host. awake calls into the page's script once
 * the view exists.
 */
package com.IGAWorks.AdPOPcorn.cores.popicon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.IGAWorks.AdPOPcorn.cores.AdPOPcornSDK;
import com.IGAWorks.AdPOPcorn.cores.common.APConfigHelper;
import com.IGAWorks.AdPOPcorn.cores.common.APLogger;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornEventListener;

public class APHttpDialog extends Dialog implements DialogInterface.OnDismissListener{

	/**
	 * Must be set through SetHttpUrl before the dialog is first shown, because onCreate reads it
	 * once.
	 */
	private String mHttpUrl = null;
	private final String ADPOPCORNHTTP_TAG = "ADPOPCORNHTTP_TAG";
	private String logMessage;
	private Context mContext = null;
	/**
	 * Static, so every instance of this dialog shares the last page URL recorded by any of them.
	 */
	private static String dynamicWebUrl = null;
	private WebView webView;
	private IAdPOPcornEventListener mCallback;
	
	public APHttpDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Registered at the end of onCreate, so this toast appears on every dismissal, whether from
	 * the page, a button or the system.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

		APLogger.ToastLog("WebView closed, does not Activate", mContext);
		
	}
   
	
	public void showAdPage(String url){
		AndroidBridgeEventHandler bridge = new AndroidBridgeEventHandler(mContext);
		bridge.showAdPage(url);
	}
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) {   
    	
		APLogger.ToastLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u03f7\ufffd", mContext);
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    
	    // Both branches build the same layout from the display's current width and height; the
	    // rotation test only picks which copy runs.
	    if(display.getOrientation() ==Surface.ROTATION_0 ){
	    	
	    	int height = display.getHeight();
	    	int width = display.getWidth();
	    	LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width,height,0);
	    	LinearLayout linearLayout = new LinearLayout(mContext);

	    	linearLayout.setLayoutParams(linearLayoutParams);
			
			// With a null or empty URL the dialog dismisses itself without building a view,
			// leaving webView null.
			if(mHttpUrl == null || mHttpUrl.length() ==0){
				this.dismiss();
			}else{
			
		    	webView = new WebView(mContext);
		    	
		    	LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(width,height, 0);
		    	webView.setLayoutParams(webViewParams);

		    	webView.getSettings().setJavaScriptEnabled(true);
		    	webView.getSettings().setBuiltInZoomControls(true);
		    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		    	webView.setHorizontalScrollBarEnabled(false);
		    	webView.setVerticalScrollBarEnabled(false);
		    	webView.setBackgroundColor(Color.WHITE);
		    	
		    	webView.setWebViewClient(new AdPOPcornWebViewClient());
		    	webView.addJavascriptInterface(new AndroidBridgeEventHandler(mContext),"inApp");
		    	// With logging on, the flag is appended with an ampersand, so the URL is expected
		    	// to carry a query string already.
		    	if(APLogger.GetLogStatus())
		    		webView.loadUrl(mHttpUrl+"&debug=true" );
		    	else
		    		webView.loadUrl(mHttpUrl);
		    	webView.setWebViewClient( new AdPOPcornWebViewClient());
		    	
				logMessage = "adPOPCornHttpDialog HTTP URL = " + mHttpUrl;
				Log.i(ADPOPCORNHTTP_TAG,logMessage);
		    	
				this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Must come before setContentView, since Android rejects window features requested
				// after content is set.
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				linearLayout.addView(webView, 0);
				this.setContentView(linearLayout);
			}
	    } else{

	    	int height = display.getHeight();
	    	int width = display.getWidth();
	    	LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width,height,0);
	    	LinearLayout linearLayout = new LinearLayout(mContext);
	    	linearLayout.setLayoutParams(linearLayoutParams);
	    	
	    	if(mHttpUrl == null || mHttpUrl.length() ==0){
	    		this.dismiss();
	    	}else{
	    		webView = new WebView(mContext);
	    		
	    		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(width,height, 0);
	    		webView.setLayoutParams(webViewParams);
	    		
	    		webView.getSettings().setJavaScriptEnabled(true);
	    		webView.getSettings().setBuiltInZoomControls(true);
	    		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    		webView.setHorizontalScrollBarEnabled(false);
	    		webView.setVerticalScrollBarEnabled(false);
    	    	webView.setBackgroundColor(Color.WHITE);
	    		
	    		webView.setWebViewClient(new AdPOPcornWebViewClient());
	    		webView.addJavascriptInterface(new AndroidBridgeEventHandler(mContext),"inApp");
	    		if(APLogger.GetLogStatus())
	    			webView.loadUrl(mHttpUrl+"&debug=true" );
	    		else
	    			webView.loadUrl(mHttpUrl);
	    		webView.setWebViewClient( new AdPOPcornWebViewClient());
	    		
	    		logMessage = "adPOPCornHttpDialog HTTP URL = " + mHttpUrl;
	    		Log.i(ADPOPCORNHTTP_TAG,logMessage);
	    		
	    		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		
	    		linearLayout.addView(webView, 0);
	    		this.setContentView(linearLayout);
	    	}
	      
	    }
    	
		// Set last so this class's onDismiss handles every later dismissal.
		this.setOnDismissListener(this);

    }
    
    public void SetHttpUrl(String HttpUrl){
    	mHttpUrl = HttpUrl;
    }

    /**
     * Compares hosts case-insensitively with the base URL and allows only http or https. Another
     * host, another scheme such as an intent link, or a null URL or base gives false.
     */
    private boolean isAdHost(String url) {
    	if (url == null || mHttpUrl == null)
    		return false;
    	Uri page = Uri.parse(url);
    	String baseHost = Uri.parse(mHttpUrl).getHost();
    	String scheme = page.getScheme();
    	return baseHost != null && baseHost.equalsIgnoreCase(page.getHost())
    			&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * Event Reactivate Full html brower
     */
    public void awake(){
    	
    	logMessage = "adPOPCornHttpDialog awake";
		Log.i(ADPOPCORNHTTP_TAG,logMessage);
		// Needs onCreate to have built the WebView; before that, or after an empty URL, webView is
		// null.
		webView.loadUrl("javascript:window.ap_cores.awake();");
		APLogger.ToastLog("[AP] adPOPCornHttpDialog Awake",mContext);
    }

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Notifies receivers of the event action before closing, the same as the page's close
			// callback does.
			Intent intent = new Intent(AdPOPcornSDK.ADPOPCORN_EVENT);
			mContext.sendBroadcast(intent);
			logMessage = "adPOPCornHttpDialog callback is called by button";
			Log.i(ADPOPCORNHTTP_TAG, logMessage);
			dismiss();
		}
	};

	private class AdPOPcornWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
    	
			
			
			// Recorded on every page start, so getDUID checks the page currently loading rather
			// than the first URL.
			dynamicWebUrl = url;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never navigates on its own: same-host links are
			// loaded here explicitly and others go to an external viewer.
			if (isAdHost(url)) {
				view.loadUrl(url);
			} else {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					mContext.startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					Log.i(ADPOPCORNHTTP_TAG, "no activity for url = " + url);
				}
			}
			return true;
		}
		// returns the URL of the last page started
		public String GetDynamicWebUrl() {
			return dynamicWebUrl;
		}
	}
	
    public void setCallBack(IAdPOPcornEventListener callbackClass){
    	mCallback = callbackClass;
    }
    public IAdPOPcornEventListener getCallBack(){
    	return mCallback;
    }
     
    /*
     * Javascript callback interface
     */
	private class AndroidBridgeEventHandler{
		private Context context = null;
		
		public AndroidBridgeEventHandler(Context context){
			this.context = context;
		}
		
		public void eventComplete( String itemKey ){

			APLogger.ToastLog(String.format("adPOPCornHttpDialog eventComplete [ itemkey : %s ]", itemKey),context);
	    	
			logMessage = "adPOPCornHttpDialog eventComplete";
			Log.i(ADPOPCORNHTTP_TAG, logMessage);
			
		}
		
		// javascript callback to close the dialog
		public void eventPageClose(){
			
			Intent intent=new Intent(AdPOPcornSDK.ADPOPCORN_EVENT);
		    mContext.sendBroadcast(intent);
		    
			APLogger.ToastLog("adPOPCornHttpDialog callback is called by X button on HTML",context);
			logMessage = "adPOPCornHttpDialog callback is called by X button on HTML";
			Log.i(ADPOPCORNHTTP_TAG, logMessage);
			// Dismissing also triggers the onDismiss toast.
			APHttpDialog.this.dismiss();
		}
		
		public void alert(String msg)
		{
			AlertDialog.Builder showJoinAlert = new AlertDialog.Builder(context);
			showJoinAlert.setTitle("adPOPcorn");
			showJoinAlert.setMessage(msg);
			// Not cancelable, so the alert closes only through its single button.
			showJoinAlert.setCancelable(false);
			showJoinAlert.setNegativeButton("\ufffd\u0771\ufffd", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			showJoinAlert.show(); 
		}
		
		// javascript callback to show mobile ad
		public void showAdPage(String url)
		{
			
			APLogger.ToastLog("show ad page", context);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(browserIntent);	
	
		}
		/**
		 * Passes the PUID to the HTML page.
		 * @return PUID
		 */
		public String getDUID(){
			
			APLogger.ToastLog("getDUID", context);
			
			// Gives the PUID only while the last started page is on the same http or https host as
			// the base URL; otherwise the page gets null.
			if (!isAdHost(dynamicWebUrl))
				return null;
			
			return APConfigHelper.getPUID(context);
		}
	
	}
}
