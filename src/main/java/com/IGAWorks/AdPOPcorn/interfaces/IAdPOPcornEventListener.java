package com.IGAWorks.AdPOPcorn.interfaces;

/**
 * Popicon events, registered through IAdPOPcornSDK.setEventListener.
 */
public interface IAdPOPcornEventListener
{
	void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult);

	void OnClickedPopicon();
}
