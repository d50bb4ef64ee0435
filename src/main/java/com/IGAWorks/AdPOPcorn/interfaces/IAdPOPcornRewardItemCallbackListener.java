/*
 * Reward callbacks: onGetRewardInfo delivers the pending items, and onDidGiveRewardItemResult
 * reports one reported item with its code and reward key.
 */
package com.IGAWorks.AdPOPcorn.interfaces;

/**
 * Registered through IAdPOPcornSDK.setRewardItemCallbackListener.
 */
public interface IAdPOPcornRewardItemCallbackListener
{
	void onGetRewardInfo(boolean isSuccess, String message, IAdPOPcornRewardItem[] rewardItems);

	void onDidGiveRewardItemResult(boolean isSuccess, String message, int resultCode, String completedRewardKey);
}
