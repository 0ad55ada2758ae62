package com.mm.logic.utility;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/PKCS5Padding for the user name and password of an imported account device list.
 */
public class Aes128ECB {

	private static final Charset ASCII = Charset.forName("US-ASCII");

	/**
	 * The 16-byte key: the first 16 characters of the hex digest, as ASCII bytes, so the key
	 * survives a round trip through new String(key). A shorter digest is padded with '0'.
	 */
	public static byte[] getFinalKey(String md5Hex) {
		StringBuilder sb = new StringBuilder(md5Hex == null ? "" : md5Hex);
		while (sb.length() < 16) {
			sb.append('0');
		}
		return sb.substring(0, 16).getBytes(ASCII);
	}

	/**
	 * Decrypts data with the key's ASCII bytes (cut or padded with 0 to 16 bytes). Throws on a
	 * null argument, a wrong key or bad data.
	 */
	public static byte[] decrypt(byte[] data, String key) throws Exception {
		if (data == null || key == null) {
			throw new IllegalArgumentException("data and key must not be null");
		}
		byte[] keyBytes = Arrays.copyOf(key.getBytes(ASCII), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		return cipher.doFinal(data);
	}
}
