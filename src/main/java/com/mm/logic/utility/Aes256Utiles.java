package com.mm.logic.utility;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 for the device alarm password kept in preferences: AES/CBC/PKCS5Padding, key =
 * SHA-256(key), IV = MD5(key), text as Base64 without line breaks. The same input always gives
 * the same text, because the stored and the entered passwords are compared encrypted.
 */
public class Aes256Utiles {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static Aes256Utiles mAes256Utiles;

	private Context mContext;

	public static synchronized Aes256Utiles instance() {
		if (mAes256Utiles == null) {
			mAes256Utiles = new Aes256Utiles();
		}
		return mAes256Utiles;
	}

	public void init(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			mContext = app != null ? app : context;
		}
	}

	/**
	 * Returns null when the key or the text is null.
	 */
	public static String encrypt(String key, String plain) throws Exception {
		if (key == null || plain == null) {
			return null;
		}
		byte[] keyBytes = key.getBytes(UTF8);
		SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyBytes), "AES");
		IvParameterSpec iv = new IvParameterSpec(MessageDigest.getInstance("MD5").digest(keyBytes));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
		return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
	}
}
