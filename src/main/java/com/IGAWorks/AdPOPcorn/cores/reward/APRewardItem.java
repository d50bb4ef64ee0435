/*
 * Built by the pending rewards parser for each RewardItems entry. The app reads the item key, name
 * and campaign title. The reward key has no getter and leaves only through didGiveRewardItem,
 * which passes it to the SDK that made the item.
 */
package com.IGAWorks.AdPOPcorn.cores.reward;

import com.IGAWorks.AdPOPcorn.cores.AdPOPcornSDK;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornRewardItem;

/**
 * One pending reward item. didGiveRewardItem reports its reward key to the SDK.
 */
public class APRewardItem implements IAdPOPcornRewardItem {

	private AdPOPcornSDK sdk;
	private String rewardKey;
	private String itemKey;
	private String itemName;
	private String campaignTitle;

	public APRewardItem(AdPOPcornSDK sdk, String rewardKey, String itemKey, String itemName, String campaignTitle) {
		this.sdk = sdk;
		this.rewardKey = rewardKey;
		this.itemKey = itemKey;
		this.itemName = itemName;
		this.campaignTitle = campaignTitle;
	}

	@Override
	public String getItemKey() {
		return itemKey;
	}

	@Override
	public String getItemName() {
		return itemName;
	}

	@Override
	public String getCampaignTitle() {
		return campaignTitle;
	}

	@Override
	public void didGiveRewardItem() {
		// Each call hands the same reward key to the SDK again.
		sdk.didGiveRewardItem(rewardKey);
	}
}
