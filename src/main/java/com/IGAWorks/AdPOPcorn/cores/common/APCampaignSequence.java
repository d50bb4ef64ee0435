package com.IGAWorks.AdPOPcorn.cores.common;

/**
 * Numbers the icon requests: each call returns the next number.
 */
public class APCampaignSequence {

	private static int seq = 0;

	public static synchronized int GetSeq() {
		return ++seq;
	}
}
