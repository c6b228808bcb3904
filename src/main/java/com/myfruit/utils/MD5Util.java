/*
 * Derives a key that changes once a day from the date in the JVM's default time zone, so two
 * machines produce the same key only while their local dates match.
 */
package com.myfruit.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MD5Util {
	/**
	 * 校验码: the MD5 of today's date (yyyyMMdd), 32 lowercase hex digits
	 */
	public static String ValidateKey() {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(day.getBytes(StandardCharsets.UTF_8));
			// Signum 1 reads the digest as a positive number, and %032x puts back any leading
			// zeros that a small value would drop.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
