/*
 * Hashes the UTF-8 bytes with MD5 and writes each byte as two lowercase hex digits, so the result
 * is always 32 characters long. Any failure, null text included, is rethrown as
 * IllegalStateException.
 */
package com.solmetix.travel.utility;

import java.security.MessageDigest;

public class SystemUtil {

	/** UTF-8 文本的 MD5，小写十六进制 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
