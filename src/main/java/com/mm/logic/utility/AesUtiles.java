package com.mm.logic.utility;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for text kept on the device (device passwords, the local lock password).
 *
 * encrypt/decrypt: AES/CBC/PKCS5Padding, 128-bit key = the first 16 bytes of SHA-256(key),
 * IV = MD5(key), text as Base64 without line breaks. The output is the same for the same input,
 * because callers compare ciphertexts.
 *
 * decryptInsecurely: reads text written by the old scheme, whose key came from a random
 * generator seeded with the key string (see getSeedKey): AES/ECB/PKCS5Padding, text as hex.
 * It throws when the text is not of that form.
 */
public class AesUtiles {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static AesUtiles mAesUtiles;

	private Context mContext;

	public static synchronized AesUtiles instance() {
		if (mAesUtiles == null) {
			mAesUtiles = new AesUtiles();
		}
		return mAesUtiles;
	}

	/**
	 * Keeps the application context. Called before the application object is published, so it
	 * uses only the context it is given.
	 */
	public void init(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			mContext = app != null ? app : context;
		}
	}

	public static String encrypt(String key, String plain) throws Exception {
		if (key == null || plain == null) {
			throw new IllegalArgumentException("key and text must not be null");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key), getIv(key));
		byte[] enc = cipher.doFinal(plain.getBytes(UTF8));
		return Base64.encodeToString(enc, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String enc) throws Exception {
		if (key == null || enc == null) {
			throw new IllegalArgumentException("key and text must not be null");
		}
		byte[] data = Base64.decode(enc, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(key), getIv(key));
		return new String(cipher.doFinal(data), UTF8);
	}

	/**
	 * Decrypts hex text made with the old seed-derived key (AES/ECB/PKCS5Padding).
	 */
	public static String decryptInsecurely(String key, String enc) throws Exception {
		if (key == null || enc == null) {
			throw new IllegalArgumentException("key and text must not be null");
		}
		byte[] data = HexUtility.hexStringToBytes(enc);
		if (data.length == 0 || data.length % 16 != 0) {
			throw new IllegalArgumentException("not an old-scheme ciphertext");
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getSeedKey(key), "AES"));
		return new String(cipher.doFinal(data), UTF8);
	}

	private static SecretKeySpec getKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	private static IvParameterSpec getIv(String key) throws Exception {
		return new IvParameterSpec(MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8)));
	}

	/**
	 * The old 128-bit key: the first 16 bytes a SHA1PRNG generator gives when it is seeded with
	 * the key string alone. That generator keeps state = SHA-1(seed) and hands out
	 * SHA-1(state), so the key is the first 16 bytes of SHA-1(SHA-1(seed)). It is computed here
	 * directly, because newer runtimes no longer give seeded generators fixed output.
	 */
	private static byte[] getSeedKey(String seed) throws Exception {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte[] state = sha1.digest(seed.getBytes(UTF8));
		byte[] output = sha1.digest(state);
		return Arrays.copyOf(output, 16);
	}
}
