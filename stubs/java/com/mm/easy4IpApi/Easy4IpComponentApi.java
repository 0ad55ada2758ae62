/*
 * Stand-in for the cloud component's API: AES-GCM done with javax.crypto.
 * Only the members the project calls: instance(), InitEasy4IpSDK, SetUseSSL, AesEncryptGCM256,
 * AesDecryptGCM256. Nothing goes on a network.
 */
package com.mm.easy4IpApi;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Easy4IpComponentApi {

	/** Bytes of the random IV stored in front of the data. */
	public static final int IV_LENGTH = 12;
	/** Bytes of the GCM tag at the end of the data. */
	public static final int TAG_LENGTH = 16;

	private static final int OK = 0;
	private static final int FAILED = -1;

	private static Easy4IpComponentApi mInstance;

	private final SecureRandom mRandom = new SecureRandom();
	private String mServiceConfig;
	private boolean mUseSSL;

	public static synchronized Easy4IpComponentApi instance() {
		if (mInstance == null) {
			mInstance = new Easy4IpComponentApi();
		}
		return mInstance;
	}

	/**
	 * Keeps the service address text ({"dhsAddr": ..., "dhsPort": ...}); nothing connects.
	 * Returns 0, or -1 for null.
	 */
	public synchronized int InitEasy4IpSDK(String json) {
		if (json == null) {
			return FAILED;
		}
		mServiceConfig = json;
		return OK;
	}

	public synchronized void SetUseSSL(boolean useSSL) {
		mUseSSL = useSSL;
	}

	/**
	 * AES-256-GCM of in[0..inLen) with the key SHA-256(key). Writes IV (12 bytes), ciphertext and
	 * tag (16 bytes) to out. outLen[0] holds the room in out on entry and the written length on
	 * return. Returns 0; on failure (null or short argument, no room) outLen[0] = 0 and -1.
	 */
	public int AesEncryptGCM256(String key, byte[] in, int inLen, byte[] out, int[] outLen) {
		if (outLen == null || outLen.length == 0) {
			return FAILED;
		}
		int capacity = outLen[0];
		outLen[0] = 0;
		if (key == null || in == null || out == null || inLen < 0 || inLen > in.length) {
			return FAILED;
		}
		int total = IV_LENGTH + inLen + TAG_LENGTH;
		if (total > capacity || total > out.length) {
			return FAILED;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			synchronized (mRandom) {
				mRandom.nextBytes(iv);
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(key), new GCMParameterSpec(TAG_LENGTH * 8, iv));
			byte[] enc = cipher.doFinal(in, 0, inLen);
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
			outLen[0] = IV_LENGTH + enc.length;
			return OK;
		} catch (Exception e) {
			e.printStackTrace();
			return FAILED;
		}
	}

	/**
	 * Reverses AesEncryptGCM256: in[0..inLen) is IV, ciphertext and tag. Writes the plain bytes
	 * to out; outLen[0] holds the room on entry and the written length on return. Returns 0; on
	 * failure (null or short input, wrong key, altered data, no room) outLen[0] = 0 and -1.
	 */
	public int AesDecryptGCM256(String key, byte[] in, int inLen, byte[] out, int[] outLen) {
		if (outLen == null || outLen.length == 0) {
			return FAILED;
		}
		int capacity = outLen[0];
		outLen[0] = 0;
		if (key == null || in == null || out == null || inLen < IV_LENGTH + TAG_LENGTH || inLen > in.length) {
			return FAILED;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(key), new GCMParameterSpec(TAG_LENGTH * 8, in, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, inLen - IV_LENGTH);
			if (plain.length > capacity || plain.length > out.length) {
				return FAILED;
			}
			System.arraycopy(plain, 0, out, 0, plain.length);
			outLen[0] = plain.length;
			return OK;
		} catch (Exception e) {
			return FAILED;
		}
	}

	private static SecretKeySpec key(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(Charset.forName("UTF-8")));
		return new SecretKeySpec(digest, "AES");
	}
}
