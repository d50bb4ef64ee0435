package com.IGAWorks.AdPOPcorn.cores.reward.pending;

import com.IGAWorks.AdPOPcorn.cores.popicon.APBase64;

public class APRewardPendingParameter {

	private String mc = null;
	private String puid = null;

	public void setParameter(String mc, String puid, String secretKey) {
		this.mc = mc;
		this.puid = puid;
	}

	/**
	 * @return the pending rewards request URL, or null without a media code or PUID
	 */
	public String getRewardRequestURL() {
		if (mc == null || mc.length() == 0 || puid == null || puid.length() == 0) {
			return null;
		}
		return "http://touch.popservice.example/adPOPcorn/Solution/Api/Reward/RewardService.svc/GetPendingRewardEncode?querystring="
				+ APBase64.encodeString(String.format("mc=%s&puid=%s", mc, puid));
	}
}
