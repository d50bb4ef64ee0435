package com.IGAWorks.AdPOPcorn.cores.popicon;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class APBase64 {

	/**
	 * @return URL-safe base64 of the UTF-8 bytes, with no line breaks, ready to go into a URL
	 */
	public static String encodeString(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
