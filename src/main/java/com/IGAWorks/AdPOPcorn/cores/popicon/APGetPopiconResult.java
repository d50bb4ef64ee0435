package com.IGAWorks.AdPOPcorn.cores.popicon;

import com.IGAWorks.AdPOPcorn.interfaces.IRequestGetPopiconResult;

/**
 * What an icon request gave: whether an icon is shown, the server's message and result code.
 */
public class APGetPopiconResult implements IRequestGetPopiconResult {

	private boolean success;
	private String message;
	private int code;

	public APGetPopiconResult(boolean success, String message, int code) {
		this.success = success;
		this.message = message;
		this.code = code;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public int getCode() {
		return code;
	}
}
