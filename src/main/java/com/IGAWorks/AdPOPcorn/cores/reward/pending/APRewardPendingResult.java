/*
 * Plain mutable holder for the fields of a pending rewards answer; each field starts as false, 0
 * or null and changes only through its setter.
 */
package com.IGAWorks.AdPOPcorn.cores.reward.pending;

/**
 * The latest pending rewards answer; its usn, gusn and cv go into each reward given request.
 */
public class APRewardPendingResult {

	private boolean result;
	private String resultMsg;
	private int resultCode;
	private String usn;
	private String gusn;
	/**
	 * cv must go back exactly as received, because a changed value makes the reward given request
	 * fail with code 310.
	 */
	private String cv;
	private boolean signed;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public String getGusn() {
		return gusn;
	}

	public void setGusn(String gusn) {
		this.gusn = gusn;
	}

	public String getCv() {
		return cv;
	}

	public void setCv(String cv) {
		this.cv = cv;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}
}
