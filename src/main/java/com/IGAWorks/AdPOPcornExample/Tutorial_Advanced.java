/*
 * Shows full SDK setup in one activity. onCreate builds a parameter object with a media code and
 * user filters, gets the SDK from the factory and adds its popicon view to the layout. It then
 * registers this activity as the reward, popicon-event and popcode listener, and sets logging,
 * position, animation, notification and a popcode request before calling connect and then
 * beginAdpopcorn. onResume forwards to the SDK, and onConfigurationChanged moves the popicon by
 * orientation. The callbacks report results with toasts, and each reward item received is
 * acknowledged with didGiveRewardItem.
 */
package com.IGAWorks.AdPOPcornExample;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.IGAWorks.AdPOPcorn.interfaces.AdPOPcornFactory;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornEventListener;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornParameter;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornRewardItem;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornSDK;
import com.IGAWorks.AdPOPcorn.interfaces.IRequestGetPopiconResult;
import com.IGAWorks.AdPOPcorn.interfaces.popcode.IPopCodeResponseListener;

public class Tutorial_Advanced extends Activity implements IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener, IPopCodeResponseListener {
    
	/**
	 * Assigned in onCreate. onResume and onConfigurationChanged dereference it, so they rely on
	 * onCreate having run first.
	 */
	IAdPOPcornSDK adpopcornSDK;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Tutorial Layout에 Adpopcorn view를 addView 하도록 하겠습니다.
        setContentView(R.layout.adpopcorn);
        // Must come after setContentView, because the id is looked up in the content view just
        // installed.
        LinearLayout lLinearLayout = findViewById(R.id.tutorial_linearLayout);
        
        //AdPOPcornFactory로부터 AdPOPcornParameter를 생성합니다.
        IAdPOPcornParameter adPOPcornParameter = AdPOPcornFactory.GetAdPOPcornParameter();
        adPOPcornParameter.setMc("YOUR_MEDIA_CODE");
        adPOPcornParameter.setUserFilter("age", "31");
        adPOPcornParameter.setUserFilter("gender", "male");
        adPOPcornParameter.setUserFilter("vendor", "tstore"); //custom tag
        
        //AdpopcornFactory를 통하여 AdpopcornSDK를 받아옵니다.
		adpopcornSDK = AdPOPcornFactory.GetAdPOPcornSDK(this, adPOPcornParameter);
		
		// The popicon appears only because its view is added here to the tutorial layout's
		// container.
		lLinearLayout.addView(adpopcornSDK.getPopiconView());
		
		//보상 아이템 callback 등록(getRewardInfo, didGiveRewardItem 결과)
		adpopcornSDK.setRewardItemCallbackListener(this);
		
		//Popicon 이벤트에 대한 callback을 등록합니다.
		adpopcornSDK.setEventListener(this);
		
		//Popcode 결과에 대한 callback을 등록합니다.
		adpopcornSDK.setPopCodeEventListener(this);
		
		adpopcornSDK.setLog(false);
		
		// Uses relative mode, the same mode as the orientation handler below. Its values differ
		// from both orientation cases, so the first rotation moves the icon.
		adpopcornSDK.setPopiconPosition(30, 30, true);
	
		// Starts 20 pixels below its place and ends at it, bouncing, over one second; the x offset
		// stays 0.
		adpopcornSDK.setPopiconAnimation(AdPOPcornAnimationFactory.CreateBouncingAnimation(0, 0, 20, 0));
		
		//전면 광고 알림 설정
		adpopcornSDK.showNotificationMessage();
		
		//Popcode를 요청합니다.
		adpopcornSDK.requestPopCode();
		
		// Called after every listener and setting is registered, and just before beginAdpopcorn,
		// which must be last.
		adpopcornSDK.connect();
		
		//모든 설정이 끝난 뒤 아래 메소드를 호출합니다.
		adpopcornSDK.beginAdpopcorn();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		//AdPOPcorn을 사용하는 Activity의 onResume에서 호출해야 합니다.
		adpopcornSDK.onResume();
	}

	@Override
	public void GetPopcodeResult(String result, String resultCode, String popCode, String resultMsg) {
		// Only popCode is shown; result, resultCode and resultMsg are ignored.
		Toast.makeText(this, "POPCODE : "+popCode, Toast.LENGTH_LONG).show();
	}

	@Override
	public void OverTimeResult(long time) {
		Toast.makeText(this, "POPCODE EXPIRED", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		Configuration config = getResources().getConfiguration();
		// Only landscape has its own case. Portrait and every other orientation value fall to the
		// default, which still labels itself PORTRAIT.
		switch(config.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE : 
			// Landscape puts the icon at relative (50, 0); the default case uses (10, 10).
			adpopcornSDK.setPopiconPosition(50.0f, 0.0f, true);
			Toast.makeText(this, "LANDSCAPE",Toast.LENGTH_SHORT).show();
			break;
		
		default :
			adpopcornSDK.setPopiconPosition(10.0f, 10.0f, true);
			Toast.makeText(this, "PORTRAIT",Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onGetRewardInfo(boolean isSuccess, String message,
			IAdPOPcornRewardItem[] rewardItems) {
		// The array is read only when isSuccess is true.
		if(isSuccess) {//성공한 경우 rewardItems에 보상 가능한 아이템들이 배열로 전달됩니다.
        	// An empty array gives one toast, and the loop below then runs zero times.
        	if(rewardItems.length==0) {
        		Toast.makeText(this, "there is no Item", Toast.LENGTH_LONG).show();
        	}
        	for(IAdPOPcornRewardItem rewardItem : rewardItems) {
        		Toast.makeText(this, rewardItem.getItemKey()+rewardItem.getItemName()+rewardItem.getCampaignTitle(), Toast.LENGTH_LONG).show();
        		Toast.makeText(this, rewardItem.getItemName(), Toast.LENGTH_LONG).show();
        		// Each item is acknowledged right after its two toasts, and the outcome is
        		// reported through onDidGiveRewardItemResult.
        		rewardItem.didGiveRewardItem();//아이템 지급 사실을 adpopcorn에 전달합니다.
        	}
        }else{
        	Toast.makeText(this, "On fail to request reward items", Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public void onDidGiveRewardItemResult(boolean isSuccess, String message,
			int resultCode, String completedRewardKey) {
		// Both branches build the same text, with completedRewardKey first and isSuccess appended;
		// message and resultCode are unused.
		if(isSuccess) {
			Toast.makeText(this, completedRewardKey+ " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u00f3\ufffd\ufffd\ufffd\u03f7\ufffd \ufffd\ufffd\ufffd\ufffd" + isSuccess, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, completedRewardKey+ " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u00f3\ufffd\ufffd\ufffd\u03f7\ufffd \ufffd\ufffd\ufffd\ufffd" + isSuccess, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult) {
		// Shows a toast only on failure, filling the format with the result's message and numeric
		// code. Success shows nothing.
		if(!popiconResult.isSuccess())
        	Toast.makeText(Tutorial_Advanced.this,
        			String.format("[CUSTOM]:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u03b5\u5c21 \ufffd\ufffd\ufffd\ufffd \ufffd\u02be\u04bd\ufffd\ufffd\u03f4\ufffd. \ufffd\ufffd\ufffd\ufffd:%s, \ufffd\u06b5\ufffd:%d", popiconResult.getMessage(), popiconResult.getCode()),
        			Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnClickedPopicon() {
		// Each popicon click only shows this short toast; no other action is taken.
		Toast.makeText(Tutorial_Advanced.this, "[CUSTOM]:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \u016c\ufffd\ufffd \ufffd\u03ff\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd.", Toast.LENGTH_SHORT).show();
	}
}
