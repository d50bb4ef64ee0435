package com.IGAWorks.AdPOPcorn.interfaces;

import android.view.View;
import android.view.animation.Animation;

import com.IGAWorks.AdPOPcorn.interfaces.popcode.IPopCodeResponseListener;

/**
 * Instances come from AdPOPcornFactory.GetAdPOPcornSDK with an Activity and a parameter object, as
 * both tutorials do.
 */
public interface IAdPOPcornSDK 
{
    /**
     * Tutorial_Advanced calls this after all settings and before beginAdpopcorn.
     * Tutorial_Fundamentals never calls it.
     */
    void connect();
    
    /**
     * @return 화면에 추가할 Popicon View입니다.
     */
    View getPopiconView();
    
    /**
     * Call this last, after listeners, position, animation and log settings are applied.
     */
    void beginAdpopcorn();
    
    void endAdpopcorn();
    
    /**
	 * AdPOPcorn을 사용하는 Activity의 onResume() 시점에서 호출해야 합니다.
	 */
    void onResume();
    
    /**
	 * 전면광고에 대한 Event Listener를 등록합니다.
	 */
    void setEventListener(IAdPOPcornEventListener eventListener);
        
    /**
     * 팝콘 아이콘(Popicon)에 애니메이션을 적용합니다.
     * @param animation 아이콘에 적용할 Animation Instance.
     */
    void setPopiconAnimation(Animation animation);
    
    /**
     * 팝콘 아이콘(Popicon)의 위치를 설정합니다.
     *
     * @param x 아이콘 가로축 위치입니다.
     * @param y 아이콘 세로축 위치입니다.
     * @param isRelative 입력된 위치 값의 설정 모드입니다.
     */
    void setPopiconPosition(float x, float y, boolean isRelative);
    
	/**
	 * 동작 로그 출력 여부를 설정합니다.
	 */
	void setLog(boolean is_log);
	
	/**
	 * 보상 아이템 콜백 리스너를 등록합니다.
	 */
	void setRewardItemCallbackListener(IAdPOPcornRewardItemCallbackListener listener);
	
	/**
	 * Popcode 이벤트 리스너를 등록합니다.
	 */
	void setPopCodeEventListener(IPopCodeResponseListener listener);
	
	/**
	 * Popcode를 요청할 경우, 해당 메소드를 호출합니다.
	 */
	void requestPopCode();
	 
    /**
     * 팝콘 아이콘(Popicon)을 숨깁니다.
     */
    void hidePopicon();
    
    /**
     * 광고 리스트를 보여줍니다.
     */
    void showADList();
    
    /**
     * 알림 메시지를 표시하도록 설정합니다.
     */
    void showNotificationMessage();
    
	/**
     * AdPOPcorn 식별자를 반환합니다.
     */
    String getAdpopcornIdentifier();
}
