package com.tz.utilView.util;

import java.security.MessageDigest;

/**
 * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits, used to sign requests.
 */
public class Md5Util {

	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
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
