package com.IGAWorks.AdPOPcorn.cores.exception;

/**
 * Thrown when the server refuses an icon request ("Result": false); the message is the server's.
 */
public class APGetPopiconException extends Exception {

	private static final long serialVersionUID = 1L;

	public APGetPopiconException(String message) {
		super(message);
	}
}
