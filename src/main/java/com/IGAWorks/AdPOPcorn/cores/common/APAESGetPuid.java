package com.IGAWorks.AdPOPcorn.cores.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns a device value into the PUID that the server sees: AES, hex encoded.
 */
public class APAESGetPuid {

	private static final byte[] PUID_KEY = "AdPOPcornPuidKey".getBytes();

	public static String encrypt(String value) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PUID_KEY, "AES"));
		byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : encrypted) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
