/*
 * Thin wrappers over Android Base64 using DEFAULT flags; the String overloads convert through the
 * platform default charset.
 */
package com.gartanix.util;

import android.util.Base64;

public class BASE64Utils { 
	/**
	 * BASE64 编码
     */
	public static byte[] encodeBase64(byte[] key) {
		return Base64.encode(key, Base64.DEFAULT);
	}
	public static String encodeBase64(String key) {
		return Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
	}
	/**
	 * BASE64 解码
     */
	public static byte[] decodeBase64(byte[] key) {
		return Base64.decode(key, Base64.DEFAULT);
	}

	public static String decodeBase64(String key) {
		return new String(Base64.decode(key, Base64.DEFAULT));
	}
}
