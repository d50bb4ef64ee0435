package com.IGAWorks.AdPOPcorn.cores.reward.complete;

import com.IGAWorks.AdPOPcorn.cores.popicon.APBase64;

public class APRewardCompleteParameter {

	private String mc = null;

	public void setParameter(String mc, String secretKey) {
		this.mc = mc;
	}

	/**
	 * @return the request URL that reports the reward rkey as given to the user
	 */
	public String getCompletedRewardRequestURL(String usn, String gusn, String cv, String rkey) {
		return "http://touch.popservice.example/adPOPcorn/Solution/Api/Reward/RewardService.svc/CompleteRewardEncode?querystring="
				+ APBase64.encodeString(String.format("mc=%s&usn=%s&gusn=%s&cv=%s&rkey=%s", mc, usn, gusn, cv, rkey));
	}
}
