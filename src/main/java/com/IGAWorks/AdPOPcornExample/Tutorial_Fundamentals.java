package com.IGAWorks.AdPOPcornExample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.IGAWorks.AdPOPcorn.cores.AdPOPcornParameter;
import com.IGAWorks.AdPOPcorn.interfaces.AdPOPcornFactory;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornSDK;

/**
 * This is a minimal setup: a concrete AdPOPcornParameter, no listeners, and no connect call before
 * beginAdpopcorn.
 */
public class Tutorial_Fundamentals extends Activity {
	IAdPOPcornSDK adPOPcornSDK;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //Tutorial Layout에 Adpopcorn view를 addView 하도록 하겠습니다.
	    setContentView(R.layout.adpopcorn);
	    LinearLayout lLinearLayout = findViewById(R.id.tutorial_linearLayout);
	    
	    //AdPOPcornParameter를 생성하고 Mc, Usn 등을 세팅합니다.
	    AdPOPcornParameter adPOPcornParameter = new AdPOPcornParameter();
	    adPOPcornParameter.setMc("YOUR_MEDIA_CODE");
	    adPOPcornParameter.setUsn("usn12301");
	    
	    //AdpopcornFactory를 통하여 AdpopcornSDK를 받아옵니다.
	   	adPOPcornSDK = AdPOPcornFactory.GetAdPOPcornSDK(this, adPOPcornParameter);
	   	lLinearLayout.addView(adPOPcornSDK.getPopiconView());
	   	
		//전면 광고 알림 설정
		adPOPcornSDK.showNotificationMessage();
		// The position is set before beginAdpopcorn, which stays the final setup call.
		adPOPcornSDK.setPopiconPosition(0.0f, 60.0f, true);
		// Logging is on here, while Tutorial_Advanced turns it off.
		adPOPcornSDK.setLog(true);
	   	adPOPcornSDK.beginAdpopcorn();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//AdPOPcorn을 사용하는 Activity의 onResume에서 호출해야 합니다.
		adPOPcornSDK.onResume();
	}
}
