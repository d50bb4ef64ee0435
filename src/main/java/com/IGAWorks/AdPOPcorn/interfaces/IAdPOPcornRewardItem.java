package com.IGAWorks.AdPOPcorn.interfaces;

public interface IAdPOPcornRewardItem
{
	String getItemKey();

	String getItemName();

	String getCampaignTitle();

	/**
	 * Reports to the server that the app has given this item to the user.
	 */
	void didGiveRewardItem();
}
