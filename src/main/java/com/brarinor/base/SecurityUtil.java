/*
 * Supplies the request-signing pair: the current epoch milliseconds as text, and the MD5 of any
 * text as lowercase hex.
 */
package com.brarinor.base;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Each request sends a timestamp as checkKey and its MD5 as key.
 */
public class SecurityUtil {

	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getMd5String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// BigInteger drops leading zero bytes, so %032x pads them back and the result is
			// always 32 hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
