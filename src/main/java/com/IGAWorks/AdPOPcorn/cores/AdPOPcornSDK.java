/*
 * Shows a clickable ad icon, opens its landing page, fetches notification messages and reports
 * pending and completed rewards through a chain of background requests. Each public request method
 * builds a URL from parameter objects filled in the constructor and starts a daemon HttpThread.
 * The thread posts the response body, or the exception as GET_ERROR_DES, to threadHandler, which
 * dispatches on the request code to a callback that parses the JSON and updates the icon view or
 * calls the listeners the host registered. Icon state is shared through static flags
 * (isActiveAdPOPcorn, isPopiconHide, rtid), so every instance sees the same values. Clicking the
 * icon hides it, opens the stored redirect URL and, while the SDK is active, requests a new icon
 * at the last position set.
 */
package com.IGAWorks.AdPOPcorn.cores;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.IGAWorks.AdPOPcorn.cores.common.APCampaignSequence;
import com.IGAWorks.AdPOPcorn.cores.common.APConfigHelper;
import com.IGAWorks.AdPOPcorn.cores.common.APLogger;
import com.IGAWorks.AdPOPcorn.cores.exception.APGetPopiconException;
import com.IGAWorks.AdPOPcorn.cores.jsonParser.APGetPopiconJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.jsonParser.APGetRewardCompleteJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.jsonParser.APGetRewardPendingJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.jsonParser.APMessageJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationManager;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationMessageModel;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationParameter;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationReadParameter;
import com.IGAWorks.AdPOPcorn.cores.popcode.PopCodeSDK;
import com.IGAWorks.AdPOPcorn.cores.popicon.APGetPopiconResult;
import com.IGAWorks.AdPOPcorn.cores.popicon.APLayoutInfo;
import com.IGAWorks.AdPOPcorn.cores.reward.complete.APRewardCompleteParameter;
import com.IGAWorks.AdPOPcorn.cores.reward.pending.APRewardPendingParameter;
import com.IGAWorks.AdPOPcorn.cores.reward.pending.APRewardPendingResult;
import com.IGAWorks.AdPOPcorn.cores.tracer.AdPOPcornTracer;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornEventListener;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornParameter;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornRewardItem;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornSDK;
import com.IGAWorks.AdPOPcorn.interfaces.IRequestGetPopiconResult;
import com.IGAWorks.AdPOPcorn.interfaces.popcode.IPopCodeResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Implements its own listener interfaces so internal code can call OnRequestedGetPopicon,
 * onGetRewardInfo and the other callbacks directly; each one only forwards to the listener the
 * host registered.
 */
public class AdPOPcornSDK implements IAdPOPcornSDK,
		IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener {
	
	private final String ADPOPCORNHTTP_TAG = "ADPOPCORNHTTP_TAG";// log태그
	/**
	 * Log tag for the notification-message request and its parsing errors, kept apart from the
	 * general HTTP tag.
	 */
	private final String MESSAGE_JSON_TAG = "MESSAGE_JSON_TAG";// 조용한알림 JSON 요청 태그
	
	// HTTP 요청 종류 / 핸들러 메시지 코드
	static final int GET_MESSAGE_DES = 1;
	/**
	 * These codes are passed to HttpThread and come back as Message.what; GET_ERROR_DES is never
	 * requested directly but is posted by HttpThread on failure, with the original code in arg1.
	 */
	static final int GET_ERROR_DES = 2;
	static final int GET_POPICON_DES = 3;
	static final int READ_MESSAGE_DES = 4;
	static final int GET_REWARD_PENDING_DES = 5;
	static final int GET_REWARD_COMPLETE_DES = 6;

	public static final String ADPOPCORN_EVENT = "com.IGAWorks.AdPOPcorn";
	
	// AD-POPcorn 활성 여부 변수	
	private static boolean isActiveAdPOPcorn = false;
	// 팝아이콘 숨김 여부 변수
	private static boolean isPopiconHide = false;

	// 리워드 변수
	private static String rtid = null;	
	
	// sdk parameter
	private AdPOPcornParameter parameter;
	
	// Redirect URL 요청 파라메터
	private String redirecturlParameter = null;
	// 팝아이콘 애니메이션	
	private Animation customAnimation = null;
	// 팝아이콘 객체
	private ImageView popiconImageView;
	// 이벤트 콜백
	private IAdPOPcornEventListener apEventCallback = null;	
	// 리워드 콜백
	private IAdPOPcornRewardItemCallbackListener rewardItemCallbackListener = null;
	// 팝코드 콜백
	private IPopCodeResponseListener popcodeResponseListener = null;
	// 마지막으로 지정한 팝아이콘 위치값
	private float lastX;
	/**
	 * lastX, lastY and lastIsRelative are stored so that getPopicon can reapply the position after
	 * a click; until setPopiconPosition is called they keep their defaults, which is absolute
	 * position (0, 0).
	 */
	private float lastY;
	private boolean lastIsRelative;
	     
	private APLogger adPOPcornLog = new APLogger();
	private Context context;
	/**
	 * Builds the layout params passed to the icon view each time its position is set.
	 */
	private APLayoutInfo layoutInfo = new APLayoutInfo();

	private AdPOPcornTracer tracer;
	private APNotificationManager notificationManager;
	/**
	 * Request parameter objects are filled once in the constructor with mc, usn, PUID and secret
	 * key, then reused for every request of that kind.
	 */
	private APNotificationParameter adPOPcornMessageParameter = new APNotificationParameter();
	private APRewardPendingParameter rewardPendingParameter;	
	private APRewardCompleteParameter rewardCompleteParameter = new APRewardCompleteParameter();
	/**
	 * Filled by ParseRewardPendingJson; didGiveRewardItem later reads usn, gusn and cv from it, so
	 * a completion report uses the values from the latest pending-reward response.
	 */
	private APRewardPendingResult rewardPendingResult = new APRewardPendingResult();

	/**
	 * Self reference used by threadHandler and passed to the pending-reward parser.
	 */
	private AdPOPcornSDK sdk;	

	/*******************************************
	 * Constructor
	 ********************************************/
	public AdPOPcornSDK(Context appContext, IAdPOPcornParameter parameter) {
		// The icon view starts invisible and only becomes visible when a popicon response is
		// handled or onResume finds an animation to restart.
		this.popiconImageView = new ImageView(appContext);
		this.popiconImageView.setClickable(true);
		this.popiconImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.popiconImageView.setVisibility(View.INVISIBLE);
		this.context = appContext;

		// The interface argument must be an AdPOPcornParameter, or this cast throws
		// ClassCastException.
		this.parameter = (AdPOPcornParameter) parameter;
		// PUID and network info are read from the context before anything else uses the parameter
		// object.
		this.parameter.setPUID(APConfigHelper.getAESPuid(context));
		this.parameter.setNetworkInfo(APConfigHelper.getNetworkInfo(context));

		// Instance field initializers run before the constructor body, so
		// adPOPcornImageOnClickListener is already assigned here even though it is declared
		// further down.
		this.popiconImageView.setOnClickListener(adPOPcornImageOnClickListener);

		// With no user id supplied, the PUID stands in as usn; this has to run before the message
		// parameters below copy usn.
		if (this.parameter.getUsn() == null) {
			this.parameter.setUsn(this.parameter.getPUID());
		}

	    adPOPcornMessageParameter.setMsgReceiver(this.parameter.getMc(), this.parameter.getUsn());
		// The pending-reward request is keyed by PUID, while the message requests use usn.
		rewardPendingParameter = new APRewardPendingParameter();
	    rewardPendingParameter.setParameter(this.parameter.getMc(), this.parameter.getPUID(), this.parameter.getSecretKey());
		rewardCompleteParameter.setParameter(this.parameter.getMc(), this.parameter.getSecretKey());
	    
  	    // Created with this instance, after all request parameters are set.
  	    notificationManager = new APNotificationManager(this);

  	    Log.d("[ADPOPCORN]", "isPassOnResume :");
  	    
  	    // Assigned last, so sdk is only non-null once construction is complete.
  	    sdk = this;
	}	
	
	//***************************************************************** 
	// Popicon JSon Parse 
	//***************************************************************** 
    private APGetPopiconJsonParserModel ParseGetpopiconJson( String responseString) throws APGetPopiconException, JSONException {
    	// Logs the raw body, then AnalyzeHttpResponse fills the model; its APGetPopiconException
    	// or JSONException goes to callbackShowPopicon's catch.
    	String logMessage = "HTTP JSON Response = " + responseString;
    	StackTraceElement [] Trace = (new Throwable()).getStackTrace();	   
    	this.adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, logMessage, APLogger.LOG_I);

    	APGetPopiconJsonParserModel adPOPcorn_Json = new APGetPopiconJsonParserModel(responseString);
    	adPOPcorn_Json.AnalyzeHttpResponse();

		return adPOPcorn_Json;
    }    
    
	//***************************************************************** 
	// Message JSon Parse 
	//***************************************************************** 
    private List<APNotificationMessageModel> ParseMessageJson(String messageResponseString) throws JSONException {
    	// Logs under the message tag and returns the parser's list, which
    	// callbackNotificationMessage checks for null.
    	String logMessage = "MESSAGE HTTP JSON Response = " + messageResponseString;
    	StackTraceElement [] Trace = (new Throwable()).getStackTrace();	   
    	this.adPOPcornLog.Logging(MESSAGE_JSON_TAG, Trace, logMessage, APLogger.LOG_I);

    	APMessageJsonParserModel message_Json = new APMessageJsonParserModel(messageResponseString);
    	return message_Json.AnalyzeHttpResponse();
    } 
    
	//***************************************************************** 
	// notification message show
	//***************************************************************** 
	private void callbackNotificationMessage(String httpResultString) {
		// Runs on threadHandler's thread; any parse or display failure is logged and nothing is
		// shown.
		try {
			List<APNotificationMessageModel> notificationModels = ParseMessageJson(httpResultString);
			ToastLog("\ufffd\ufffd\u01bc\ufffd\ufffd\ufffd\ufffd\ufffd\u033c\ufffd \ufffd\u07bd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");

			if (notificationModels != null) {
				ToastLog(String.format("\ufffd\ufffd\u01bc\ufffd\ufffd\ufffd\ufffd\ufffd\u033c\ufffd \ufffd\u07bd\ufffd\ufffd\ufffd:[%d]\ufffd\ufffd", notificationModels.size()));
			}
			
			// Only a non-empty list is queued and shown; a null or empty list leaves the
			// notification manager untouched.
			if (notificationModels != null && notificationModels.size() > 0) {
				notificationManager.SetNotificationQueue(notificationModels);
				notificationManager.ShowNotification(context);
			}
		}
		catch( Exception e ) {
			ToastLog("\ufffd\ufffd\u01bc\ufffd\ufffd\ufffd\ufffd\ufffd\u033c\ufffd \ufffd\ufffd\ufffd\ufffd.");
			
    		StackTraceElement [] Trace = (new Throwable()).getStackTrace();
    	    this.adPOPcornLog.Logging(this.MESSAGE_JSON_TAG, Trace, e.getMessage(), APLogger.LOG_E);
		}
	}
	
	/**
	 * Reports one message as read by its id; the builder's "ERROR" result becomes an exception for
	 * the caller, and the response comes back as READ_MESSAGE_DES, which threadHandler has no case
	 * for, so it is dropped.
	 */
	public void notificationMessageRead(APNotificationMessageModel notificationMessage) throws Exception {
		APNotificationReadParameter messageReadParameter = new APNotificationReadParameter();
		messageReadParameter.setMsgReceiver(this.parameter.getMc(), this.parameter.getUsn());
		messageReadParameter.setMsgId(notificationMessage.getId());
	
		String requestUrl = messageReadParameter.getRequestURL();
		Log.d("MESSAGE", "read url : " + requestUrl);
		
		// "ERROR" is the sentinel the parameter classes return for missing or invalid values.
		if (requestUrl.equals("ERROR"))
		{
    		throw new Exception("Parameter Error");
		} 
		else 		
		{
			HttpThread thread = new HttpThread(requestUrl, AdPOPcornSDK.READ_MESSAGE_DES);
			thread.setDaemon(true);	
			thread.start();
		}
	}
	
    /*******************************************
	 * 알림메시지 요청
	 ********************************************/
	@Override
	public void showNotificationMessage() {
		// Failures here, including the "ERROR" URL, are caught and logged, so the caller gets no
		// exception.
		try {
			ToastLog("\ufffd\ufffd\u01bc\ufffd\ufffd\ufffd\ufffd\ufffd\u033c\ufffd \ufffd\u07bd\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb");
		    
		    String messageHttpUrl = this.adPOPcornMessageParameter.getRequestURL();

		    // Throwing lets the single catch below handle the toast and log.
		    if (messageHttpUrl.equals("ERROR"))
	    		throw new Exception("Parameter Error");
		
		    HttpThread thread = new HttpThread(messageHttpUrl, AdPOPcornSDK.GET_MESSAGE_DES);	
		    thread.setDaemon(true);	
		    thread.start();   
		}
		catch( Exception e ) {
			ToastLog("\ufffd\ufffd\u01bc\ufffd\ufffd\ufffd\ufffd\ufffd\u033c\ufffd \ufffd\ufffd\ufffd\ufffd.");
			e.printStackTrace();
    		
    		StackTraceElement [] Trace = (new Throwable()).getStackTrace();	   
    		this.adPOPcornLog.Logging(this.MESSAGE_JSON_TAG, Trace, e.getMessage(), APLogger.LOG_E);
		}
	}
	
	/*******************************************
	 * 로그 출력상태 지정
	 ********************************************/
	@Override
	public void setLog(boolean isLog) {
		// Switches toast logging on or off globally through APLogger's static methods, so it
		// affects every instance.
		if( isLog ) {
			APLogger.EnableToastLog();
		}
		else {
			APLogger.DisableToastLog();
		}
	}
	
	/*******************************************
	 * 토스트 로그출력
	 ********************************************/
    private void ToastLog(String message) {
    	// Every toast goes through here with this SDK's context.
    	APLogger.ToastLog(message, this.context);
    }

    /*******************************************
	 * AD POPCORN 시작
	 ********************************************/

	@Override
	public void beginAdpopcorn() {
		Log.d("[ADPOPCORN]", "BEGIN ADPOPCORN / isPassOnResume -");
		// Starting the SDK is just a first icon request; showPopicon sets the active flag.
		showPopicon();
	}
    
	/*******************************************
	 * 팝아이콘 위치 정하기
	 ********************************************/
    @Override
	public void setPopiconPosition(float x, float y, boolean isRelative) {
    	// Saved before applying so that a later getPopicon can reapply the same position.
    	lastX = x;
    	lastY = y;
    	lastIsRelative = isRelative;
    	
    	getPopiconRecentlyPosition(lastX, lastY, lastIsRelative);
	}
	
	/*******************************************
	 * 최근에 설정한 팝아이콘 설정 위치
	 ********************************************/
	public void getPopiconRecentlyPosition(float x, float y, boolean isRelative) {
		// In relative mode x and y are percentages of the screen; for example, on a 1080 x 1920
		// display, x = 25 and y = 50 give (270, 960).
		if( isRelative ) {
			WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE); 
        	Display display = wm.getDefaultDisplay();

        	int height = display.getHeight();
			int width = display.getWidth();

			// The products are truncated to int, so 1080 * 0.333 = 359.64 gives 359.
			this.popiconImageView.setLayoutParams(this.layoutInfo.setPopiconPosition((int)(width * (x/100)), (int)(height * (y/100)), 0, 0));
		}
		else {
			// Absolute coordinates are truncated, so 12.9 becomes 12.
			this.popiconImageView.setLayoutParams(this.layoutInfo.setPopiconPosition((int)x, (int)y, 0, 0));
		}
	}

    /*******************************************
	 * 팝아이콘 서버 접속
	 ********************************************/
	public void showPopicon() {
		// Order matters: hidePopicon sets isPopiconHide to true, so the flag must be cleared after
		// it, and the active flag must be set before a click can trigger getPopicon.
		try
		{
			// 기존 팝아이콘 숨김
			this.hidePopicon();
			// 팝아이콘 숨김 상태 해제
			isPopiconHide = false;
			// AD-POPcorn 활성화
			isActiveAdPOPcorn = true;

			ToastLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb");
			Log.d("[ADPOPCORN]", "SHOW POPICON / isActiveAdPOPcorn -" + isActiveAdPOPcorn);

			// RequestParameter에 SequenceNumber Setting
			this.parameter.setReqSeq( APCampaignSequence.GetSeq() );

			// A sequence number is set on the parameters first so that it is part of the encoded
			// URL.
			String httpUrl = this.parameter.getBase64HttpUrl(this.context);
			if (httpUrl.equals("ERROR")) {
				throw new Exception("Parameter Error");
			}
			
			HttpThread thread = new HttpThread(httpUrl, AdPOPcornSDK.GET_POPICON_DES);
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			ToastLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb \ufffd\ufffd\ufffd\ufffd");
			e.printStackTrace();
    		StackTraceElement [] Trace = (new Throwable()).getStackTrace();	   
    		this.adPOPcornLog.Logging(this.ADPOPCORNHTTP_TAG, Trace, e.getMessage(), APLogger.LOG_E);
		}
	}

	/**
	 * Only a response with display enabled stores a new redirect URL and starts the image
	 * download, so a disabled response keeps the previous redirect.
	 */
	private void callbackShowPopicon(String httpResponse) {
		try {
			ToastLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u03f7\ufffd");
			// 네트워크에서 받아온 정보를 통해 팝아이콘 로딩 준비
			APGetPopiconJsonParserModel parseResult = this.ParseGetpopiconJson(httpResponse);

			if (parseResult.GetHttpResponseDisplayEnable()) {
				// 성공일 경우 팝아이콘 Redirect URL을 저장
				redirecturlParameter = parseResult.GetHttpResponseRedirectUrl();
				// 성공일 경우에만 팝아이콘 로딩.
				PopiconImgDownThread popiconImgDownThread = new PopiconImgDownThread(
						parseResult.GetPopiconImageUrl());
				popiconImgDownThread.start();
			}

			// The result carries the display flag, message and code for the host listener.
			APGetPopiconResult result = new APGetPopiconResult(
					parseResult.GetHttpResponseDisplayEnable(),
					parseResult.GetMessage(), parseResult
							.GetHttpResponseResultCode());
			ToastLog(String.format("result:%b [ %s(Code:%d) ]",
					result.isSuccess(), result.getMessage(), result.getCode()));

			// The view is made visible and the listener is called for both outcomes of the display
			// flag.
			Log.d("[ADPOPCORN]", "##POPICON LOAD##");
			// 팝아이콘을 화면에 보여지도록한다.
			this.popiconImageView.setVisibility(View.VISIBLE);
			// 팝아이콘 콜백(결과반환)
			this.OnRequestedGetPopicon(result);
		} catch (Exception e) {
			ToastLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb \ufffd\ufffd\ufffd\ufffd");
			e.printStackTrace();
    		StackTraceElement [] Trace = (new Throwable()).getStackTrace();	   
    		this.adPOPcornLog.Logging(this.ADPOPCORNHTTP_TAG, Trace, e.getMessage(), APLogger.LOG_E);
		}
	}

	/*******************************************
	 * 서버 접속에 의해 받아온 팝아이콘 이미지 Url을 기초로 팝아이콘 그리기
	 ********************************************/
	private void renderPopicon(String popiconImageUrl) throws Exception {
		// Downloads and decodes the image on the calling thread, sets it on the view and restarts
		// the animation; the stream is closed before the connection is dropped, and any error is
		// passed up.
		HttpURLConnection conn = null;
		InputStream is = null;

		try {
			URL popiconUrl = new URL(popiconImageUrl);
			try {
				conn = (HttpURLConnection) popiconUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				Bitmap bmimg = BitmapFactory.decodeStream(is);
				popiconImageView.setImageBitmap(bmimg);

				if (customAnimation != null) {
					customAnimation.reset();
					popiconImageView.startAnimation(customAnimation);
				}
			} finally {
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			// The exception is rethrown unchanged to the caller.
			throw e;
		}
	}

	/*******************************************
	 * 팝아이콘 클릭시 새로운 페이지로 이동. ( 캠페인 혹은 앱설치 페이지 )
	 ********************************************/
	public void showADPage() {
		// Until a popicon response with display enabled has arrived there is no URL, so a click
		// only shows a toast.
		if (redirecturlParameter == null) {
			ToastLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u03f4\ufffd.\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb \ufffd\u03fc\ufffd\ufffd\ufffd.");
			return;
		}
		ToastLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb");
		Log.d("[ADPOPCORN]", "SHOW AD PAGE ");
		// "&android=true" is joined with '&', so it adds to the query string already in the stored
		// URL.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(this.redirecturlParameter + "&android=true"));
		this.context.startActivity(browserIntent);
	}

	/*******************************************
	 * 팝아이콘 숨기기
	 ********************************************/
	@Override
	public void hidePopicon() {
		// Setting isPopiconHide stops onResume from showing the icon again.
		ToastLog("Hide Popicon");
		Log.d("[ADPOPCORN]", "HIDE ADPOPCORN / isPassOnResume -");
		this.popiconImageView.setVisibility(View.INVISIBLE);
		isPopiconHide = true;
	}

	/*******************************************
	 * AD POPCORN 종료
	 ********************************************/
	@Override
	public void endAdpopcorn() {
		// Clearing the active flag after hiding means a later click will not request another icon
		// through getPopicon.
		this.hidePopicon();
		isActiveAdPOPcorn = false;
		Log.d("[ADPOPCORN]", "END ADPOPCORN / isActiveAdPOPcorn -" + isActiveAdPOPcorn);
	}

	/*******************************************
	 * 팝아이콘 콜백 / 운영자 호출 기능
	 ********************************************/
	@Override
	public void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult) {
		// With no listener registered the result is dropped.
		if (this.apEventCallback != null) {
			this.apEventCallback.OnRequestedGetPopicon(popiconResult);
		}
	}

	/*******************************************
	 * 팝아이콘 클릭 콜백 / 운영자 호출 기능
	 ********************************************/
	@Override
	public void OnClickedPopicon() {
		// With no listener registered the click event is dropped.
		if (this.apEventCallback != null) {
			this.apEventCallback.OnClickedPopicon();
		}
	}

	/*******************************************
	 * 팝아이콘 애니메이션 지정
	 ********************************************/
	@Override
	public void setPopiconAnimation(Animation ani) {
		// 해당 애니메이션은 팝아이콘 클릭 리스너를 추가하지 않습니다.
		customAnimation = ani;
	}

	/*******************************************
	 * 팝아이콘 이미지뷰 받아가기
	 ********************************************/
	@Override
	public View getPopiconView() {
		// The host adds this view to its own layout; this class only changes its bitmap, position,
		// visibility and animation.
		return this.popiconImageView;
	}
	
	/*******************************************
	 * 이벤트리스너 추가하기 / 운영자 호출 기능
	 ********************************************/
	@Override
	public void setEventListener(IAdPOPcornEventListener callback) {
		// Replaces any earlier listener; passing null turns the callbacks off.
		this.apEventCallback = callback;
	}

	/*******************************************
	 * 네트워크 요청 에러 처리
	 ********************************************/
	private void requestErrorHandler(Exception e, int requestType) {
		// Failed requests are only logged; no listener is told, so for example a failed icon
		// request leaves the icon hidden.
		StackTraceElement [] Trace = (new Throwable()).getStackTrace();	   
		this.adPOPcornLog.Logging(this.ADPOPCORNHTTP_TAG, Trace, e.toString(), APLogger.LOG_E);
	}

	/*******************************************
	 * 광고리스트 호출
	 ********************************************/
	@Override
	public void showADList() {
		// Opens the ad list URL from the parameters in a view activity, without any request of its
		// own.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.parameter.getAdListUrl()));
		this.context.startActivity(browserIntent);
	}
	
	/*******************************************
	 * Adpopcorn OnResume
	 ********************************************/
	@Override
	public void onResume() {	
		Log.e("[ADPOPCORN]", "ispopicon "+isPopiconHide);
		
		Log.e("[ADPOPCORN]", "customAni "+customAnimation);
		
		// The icon is restored only if it was not hidden and an animation was set; without an
		// animation its visibility is left as it is.
		if (!isPopiconHide && customAnimation != null) {
			
			customAnimation.reset();
			popiconImageView.startAnimation(customAnimation);
			popiconImageView.setVisibility(View.VISIBLE);
		}		
		
		// Every resume also polls the server for pending rewards.
		this.tryToGetRewardItem();
	}

	/*******************************************
	 * Adpopcorn 연결
	 ********************************************/
	@Override
	public void connect() {
		// 대기중인 리워드 요청
		this.tryToGetRewardItem();
		
		// Each connect polls rewards and then creates and connects a new tracer.
		this.tracerConnect();
	}
	
	/*******************************************
	 * Adpopcorn Tracer Connect
	 ********************************************/
	private void tracerConnect(){
		// The tracer gets mc, secret key, vendor and context from the shared parameter object.
		tracer = new AdPOPcornTracer(this.parameter.getMc(), this.parameter.getSecretKey(),
				this.parameter.getVendor(), this.context);
		tracer.connect();
	}

	/*******************************************
	 * 팝코드 요청하기
	 ********************************************/
	@Override
	public void requestPopCode() {
		// A new PopCodeSDK is built for each request with the current listener, so
		// setPopCodeEventListener must be called first for responses to reach the host.
		PopCodeSDK popcodeSDK = new PopCodeSDK(this.parameter.getMc(), this.parameter.getSecretKey(),
				this.parameter.getVendor(), this.context, this.popcodeResponseListener);
		
		popcodeSDK.requestPopCode();
	}
	
	/*******************************************
	 * 대기 리워드 정보 콜백
	 ********************************************/
	public void callbackGetPendingRewardItems(String receivedData, Context context) {
		// Parsing also refreshes rewardPendingResult; a null or empty list forwards nothing to the
		// reward listener.
		try {
			// 받아온 리워드를 콜백으로 전달
			List<IAdPOPcornRewardItem> rewardPendingModels = this.ParseRewardPendingJson(receivedData);

			if (rewardPendingModels == null) {
				Log.e("[REWARD]", "rewardItem null");
			}

			if (rewardPendingModels != null && rewardPendingModels.size() > 0) {
				// The success flag and message come from the summary just stored by
				// ParseRewardPendingJson.
				this.onGetRewardInfo(rewardPendingResult.isResult(), rewardPendingResult.getResultMsg(), rewardPendingModels.toArray(new IAdPOPcornRewardItem[0]));
				Log.d("[REWARD]", "Go to On reward Callback listener");
			}

			Log.d("[ADPOPCORN]", "## GET REWARD ITEM KEY TEST ##");
		} catch (Exception e) {
			Log.e("[REWARD]", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u00fb \ufffd\ufffd\ufffd\ufffd");
			e.printStackTrace();
			Log.e("[REWARD]", ""+e);
		}
	}
	
	/*******************************************
	 * Json Parse
	 ********************************************/
	private List<IAdPOPcornRewardItem> ParseRewardPendingJson(
			String receivedDataString) throws JSONException {
		// The parser receives this instance; after parsing, the response summary fields are copied
		// into rewardPendingResult for the listener call and for later completion reports.
		APGetRewardPendingJsonParserModel pendingJsons = new APGetRewardPendingJsonParserModel(receivedDataString, sdk);
		List<IAdPOPcornRewardItem> parseModels = pendingJsons.AnalyzeHttpResponse();
		rewardPendingResult.setResult(pendingJsons.GetPendingRewardResult());
		rewardPendingResult.setResultMsg(pendingJsons.GetPendingResponseMessage());
		rewardPendingResult.setResultCode(pendingJsons.GetPendingRewardResultCode());
		rewardPendingResult.setGusn(pendingJsons.GetPendingGUSN());
		rewardPendingResult.setCv(pendingJsons.GetPendingRewardClientVerify());
		rewardPendingResult.setSigned(pendingJsons.GetPendingRewardSigned());
		rewardPendingResult.setUsn(pendingJsons.GetPendingRewardUSN());
		return parseModels;
	}	

	/*******************************************
	 * 리워드 콜백 붙이기
	 ********************************************/
	@Override
	public void setRewardItemCallbackListener(
			IAdPOPcornRewardItemCallbackListener callback) {
		// Both reward callbacks go to this single listener; null turns them off.
		this.rewardItemCallbackListener = callback;
	}

	/*******************************************
	 * 팝코드 콜백 붙이기
	 ********************************************/
	@Override
	public void setPopCodeEventListener(IPopCodeResponseListener popcodeCallback) {
		// Read only when requestPopCode builds its PopCodeSDK.
		this.popcodeResponseListener = popcodeCallback;		
	}
	
	/*******************************************
	 * 리워드 콜백 / 운영자 콜백 호출
	 ********************************************/
	@Override
	public void onGetRewardInfo(boolean isSuccess, String message,
			IAdPOPcornRewardItem[] rewardItems) {
		// Forwarded only when a reward listener is set.
		if (this.rewardItemCallbackListener != null) {
			this.rewardItemCallbackListener.onGetRewardInfo(isSuccess, message,
					rewardItems);
		}
	}

	/*******************************************
	 * 리워드 완료후 콜백 / 운영자 콜백 호출
	 ********************************************/
	@Override
	public void onDidGiveRewardItemResult(boolean isSuccess, String message,
			int resultCode, String completedRewardKey) {
		// completedRewardKey is the rkey the completion request was started with, carried through
		// the thread's message.
		if (this.rewardItemCallbackListener != null) {
			this.rewardItemCallbackListener
					.onDidGiveRewardItemResult(isSuccess, message, resultCode,
							completedRewardKey);
		}
	}

	/*******************************************
	 * 리워드 보상지급 보고
	 ********************************************/
	public void didGiveRewardItem(String rkey) {

		Log.d("[REWARD]", "Did Give Reward Item");

		try {
			// usn, gusn and cv come from the last pending-reward response stored in
			// rewardPendingResult.
			String usn = this.rewardPendingResult.getUsn();
			String gusn = this.rewardPendingResult.getGusn();
			String cv = this.rewardPendingResult.getCv();

			String requestUrl = this.rewardCompleteParameter
					.getCompletedRewardRequestURL(usn, gusn, cv, rkey);

			// The thread holds the key and posts it with its answer, so each callback reports its own key.
			HttpThread thread = new HttpThread(requestUrl,
					AdPOPcornSDK.GET_REWARD_COMPLETE_DES);
			// The key travels in the Message bundle so that threadHandler can attach it to this
			// request's answer.
			thread.rkey = rkey;
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*******************************************
	 * 리워드 완료 콜백
	 ********************************************/
	public void callbackOnRewardCompleted(String receivedData, Context context){
		// Parses the completion response and reports it together with rtid; a parse failure is
		// logged and no listener is called.
		try {
			Log.d("[REWARD]","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \u00f3\ufffd\ufffd \u022e\ufffd\ufffd \ufffd\ufffd\u00fb");
			APGetRewardCompleteJsonParserModel parseResult = this.ParseCompletedGiveRewardItemJson(receivedData);
			boolean isSuccess = parseResult.GetCompletedRewardResponseResult();
			int resultCode = parseResult.GetCompletedRewardResponseResultCode();
			String message = parseResult.GetCompletedRewardMessage();
			Log.d("[REWARD]", "callback On Reward Completed "+isSuccess+"/"+message+"/"+resultCode);
			
			// rtid is the key of the request this answer belongs to, set by threadHandler.
			onDidGiveRewardItemResult(isSuccess, message, resultCode, rtid);
			
		} catch (Exception e) {
			Log.e("[REWARD]","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \u00f3\ufffd\ufffd \u022e\ufffd\ufffd \ufffd\u03f7\ufffd \ufffd\ufffd\ufffd\ufffd");
			e.printStackTrace();
			StackTraceElement [] Trace = (new Throwable()).getStackTrace();	   
			this.adPOPcornLog.Logging("[REWARD]", Trace, e.getMessage(), APLogger.LOG_E);
		}		
	}
	
	/*******************************************
	 * 지급 완료 리워드 Json Parse
	 ********************************************/
	private APGetRewardCompleteJsonParserModel ParseCompletedGiveRewardItemJson( String responseString ) throws APGetPopiconException, JSONException {
		// Logs the raw body under the reward tag before parsing.
		String logMessage = "HTTP JSON Response = " + responseString;
		StackTraceElement [] Trace = (new Throwable()).getStackTrace();	   
		this.adPOPcornLog.Logging("[REWARD]", Trace, logMessage, APLogger.LOG_I);
		APGetRewardCompleteJsonParserModel jsonResult = new APGetRewardCompleteJsonParserModel(responseString);
		jsonResult.AnalyzeHttpResponse();
			
		return jsonResult;
	}
	
	/*******************************************
	 * 대기중인 리워드 정보 요청(접속)
	 ********************************************/
	public void tryToGetRewardItem(){

		// A null URL from the builder means no request is sent; exceptions are only printed.
		try {
			Log.d("[REWARD]", "CONNECT TO GET REWARD");
			String requestUrl = this.rewardPendingParameter.getRewardRequestURL();

			if (requestUrl != null) {
				HttpThread thread = new HttpThread(requestUrl,
						AdPOPcornSDK.GET_REWARD_PENDING_DES);
				thread.setDaemon(true);
				thread.start();
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/*******************************************
	 * 파라메터 get puid
	 ********************************************/
	@Override
	public String getAdpopcornIdentifier() {	
		// Returns the PUID computed in the constructor, even when the host supplied its own usn.
		return this.parameter.getPUID();		
	}
	
	/*******************************************
	 * Popicon Thread Class
	 ********************************************/
	class PopiconImgDownThread extends Thread {
		// 팝아이콘 URL 저장
		private final String popiconUrl;
		// 팝아이콘 이미지 비트맵 변수
		private Bitmap bmImg;

		// 생성자
		public PopiconImgDownThread(String popiconUrl) {
			// Created on threadHandler's thread in callbackShowPopicon, which is also the thread
			// mHandler below binds to.
			this.popiconUrl = popiconUrl;

			// Daemon, so a pending download never keeps the process alive.
			setDaemon(true);
		}

		@Override
		public void run() {
			URL popiconImgUrl = null;
			// URL 생성
			try {
				// A malformed URL returns before the handler is posted, so the view keeps its
				// current bitmap.
				popiconImgUrl = new URL(this.popiconUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}

			// 네트워크 통신을 통한 이미지 다운로드
			try {
				HttpURLConnection conn = (HttpURLConnection) popiconImgUrl
						.openConnection();
				// Connect and read timeouts of 3000 ms each bound how long the download can stall.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				conn.setDoInput(true);
				conn.connect();
				// 새로운 비트맵 이미지를 생성
				try (InputStream is = conn.getInputStream()) {
					bmImg = BitmapFactory.decodeStream(is);
				} finally {
					conn.disconnect();
				}
			} catch (IOException e) {
				// On an IOException bmImg stays null, and the handler below still runs and sets
				// that null, which clears the icon image.
				e.printStackTrace();
			}

			// 메인 스레드에게 이미지 그리기를 요청
			mHandler.sendEmptyMessage(0);
		}

		// 팝아이콘 그리기를 메인 스레드로 위임하는 핸들러 클래스(이미지뷰는 메인 스레드에서만 처리가 가능하기 때문)
		Handler mHandler = new Handler() {
			// Built when the thread object is created, so it runs on the looper of the creating
			// thread rather than on the download thread.
			public void handleMessage(Message msg) {
				// 0 is the only code this thread sends.
				if (msg.what == 0) {
					// 다운로드한 비트맵을 팝아이콘에 적용
					popiconImageView.setImageBitmap(bmImg);

					if (customAnimation != null) {
						customAnimation.reset();
						popiconImageView.startAnimation(customAnimation);
					}
				}
			}
		};
	}
	
	/*******************************************
	 * 팝아이콘 클릭 리스너
	 ********************************************/
	View.OnClickListener adPOPcornImageOnClickListener = new View.OnClickListener(){
		// Order: hide the icon, open the landing page, tell the host, then request a new icon if
		// the SDK is still active.
		@Override
		public void onClick(View v) {
			// 팝아이콘 클릭 시작
			ToastLog("popicon click");
			Log.d("[ADPOPCORN]","CLICK POPICON");
			// 팝아이콘 숨김 처리
			hidePopicon();
			// AD-POPcorn 페이지를 보여준다.
			showADPage();
			// 팝아이콘 콜백(클릭)
			OnClickedPopicon();
			// 네트워크 재접속
			getPopicon();	
			
			// Logged after getPopicon has started the next request.
			String logMessage = "Start AdPOPcorn HTTP Service";
	        StackTraceElement [] Trace = (new Throwable()).getStackTrace();	   
	        adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, logMessage, APLogger.LOG_I);
		}
	};
	/*******************************************
	 * 팝아이콘 다시 불러오기
	 ********************************************/
	private void getPopicon(){
		// Skipped after endAdpopcorn; otherwise the saved position is applied again before the new
		// request.
		if(isActiveAdPOPcorn) {
			Log.d("[ADPOPCORN]","GET POPICON / isActiveAdPOPcorn -" + isActiveAdPOPcorn);
			
			// 팝아이콘 위치 조정 메소드를 호출한다.
			getPopiconRecentlyPosition(lastX, lastY, lastIsRelative);
			// 팝아이콘 표시
			showPopicon();
			
		}		
	}
	
	/*******************************************
	 * HTTP 스레드 결과 핸들러
	 ********************************************/
	Handler threadHandler = new Handler() {
		// Created during construction, so it runs on the constructing thread's looper; all
		// response callbacks run there.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_MESSAGE_DES:
				callbackNotificationMessage((String) msg.obj);
				break;
			case GET_ERROR_DES:
				requestErrorHandler((Exception) msg.obj, msg.arg1);
				break;
			case GET_POPICON_DES:
				// 팝아이콘 등장시 처리해야하는 함수들 호출
				callbackShowPopicon((String) msg.obj);
				break;
			case GET_REWARD_PENDING_DES:
				callbackGetPendingRewardItems((String) msg.obj, sdk.context);
				break;
			case GET_REWARD_COMPLETE_DES:
				// rtid must be set before callbackOnRewardCompleted, which reads it; it is static
				// and is overwritten by each completion answer.
				rtid = msg.getData().getString("rkey");
				callbackOnRewardCompleted((String) msg.obj, sdk.context);
				break;
			default:
				break;
			}
		}
	};

	/*******************************************
	 * Thread 클래스
	 ********************************************/
	class HttpThread extends Thread {
		/**
		 * url and requestType are fixed per thread; rkey is set only for completion reports.
		 */
		private String url = "";
		private int requestType = 0;
		private String rkey = null;

		public HttpThread(String url, int requestType) {
			this.url = url;
			this.requestType = requestType;
		}

		public void run() {
			// A new client per request, shut down in finally whether or not the request succeeds.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpGet = new HttpGet(url);
				HttpParams params = httpClient.getParams();
				// 3000 ms connect and socket timeouts, the same limits as the image download.
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);

				// 서버 접속
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				String httpResponseString = EntityUtils.toString(httpEntity);

				String logMessage = "HTTP JSON Response = "
						+ httpResponseString;
				StackTraceElement[] Trace = (new Throwable()).getStackTrace();
				adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, logMessage, APLogger.LOG_I);

				// Success messages carry the body in obj; rkey is always put and is null for
				// requests other than completion reports.
				Message message = new Message();
				message.what = this.requestType;
				message.obj = httpResponseString;
				message.getData().putString("rkey", this.rkey);
				threadHandler.sendMessage(message);
			} catch (Exception e) {
				StackTraceElement[] Trace = (new Throwable()).getStackTrace();
				adPOPcornLog.Logging(ADPOPCORNHTTP_TAG, Trace, e.toString(), APLogger.LOG_E);

				// On any failure the handler gets GET_ERROR_DES with the original request code in
				// arg1 and the exception in obj.
				Message message = new Message();
				message.what = GET_ERROR_DES;
				message.arg1 = this.requestType;
				message.obj = e;
				threadHandler.sendMessage(message);
			} finally {
				// Releases the client's connections after either the success or the error message
				// has been posted.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
