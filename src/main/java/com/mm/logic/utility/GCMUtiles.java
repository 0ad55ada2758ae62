/*
 * Wraps the AES-GCM-256 encrypt and decrypt calls of Easy4IpComponentApi using fixed 512-byte
 * buffers. gcmEncrypt packs the output buffer and its length array into a GCMBean, and gcmDecrypt
 * takes that bean back to rebuild the string.
 */
package com.mm.logic.utility;

import com.mm.easy4IpApi.Easy4IpComponentApi;

public class GCMUtiles {

	private static GCMUtiles mGCMUtiles;
	public static final String secretSeed = "<SECRET_SEED_PLACEHOLDER>"; // 密钥因子
	
	public static GCMUtiles instance() {
		if (mGCMUtiles == null) {
			mGCMUtiles = new GCMUtiles();
		}
		return mGCMUtiles;
	}
	
	/**
	 * GCM加解密
	 * @param encryptKey 密钥
	 * @param needEncryptStr 加密串
	 * */
	public static void gcmSampleMethod(String encryptKey, String needEncryptStr) {
		
		// AES GCM加密
		byte[] inBuf = needEncryptStr.getBytes();
		int inBufLen = inBuf.length;
		byte[] outBuf = new byte[512];

		int[] outBufLenA = new int[2];
		// Element 0 carries the buffer capacity into the native call. gcmDecrypt later reads its
		// own array's element 0 as the produced length, so that slot is treated as an output count
		// after the call.
		outBufLenA[0] = 512;
			
		Easy4IpComponentApi.instance().AesEncryptGCM256(encryptKey, inBuf, inBufLen, outBuf, outBufLenA);
			
		// AES GCM解密
		byte[] decBuf = new byte[512];
		int[] decBufLen = new int[2];
		decBufLen[0] = 512;
		Easy4IpComponentApi.instance().AesDecryptGCM256(encryptKey,
				outBuf, outBufLenA[0], decBuf, decBufLen);
		
	}
	
	/**
	 * GCM加密
	 * @param encryptKey 密钥
	 * @param encryptStr 加密串
	 * */
	public static GCMBean gcmEncrypt(String encryptKey, String encryptStr) {
		
		GCMBean gcmBean = new GCMBean();
		
		// getBytes uses the platform default charset, which matches the new String decoding in
		// gcmDecrypt.
		byte[] inBuf = encryptStr.getBytes();
		int inBufLen = inBuf.length;
		byte[] outBuf = new byte[512];

		int[] outBufLenA = new int[2];
		outBufLenA[0] = 512;
			
		Easy4IpComponentApi.instance().AesEncryptGCM256(encryptKey, inBuf, inBufLen, outBuf, outBufLenA);
		
		gcmBean.setOutBuf(outBuf);
		gcmBean.setOutBufLenA(outBufLenA);
		
		return gcmBean;
		
	}
	
	public static String gcmDecrypt(String encryptKey, GCMBean gcmBean) {
		
		byte[] decBuf = new byte[512];
		int[] decBufLen = new int[2];
		decBufLen[0] = 512;
		Easy4IpComponentApi.instance().AesDecryptGCM256(encryptKey,
				gcmBean.getOutBuf(), gcmBean.getOutBufLenA()[0], decBuf, decBufLen);
		
		// Only the first decBufLen[0] bytes are decoded, so unused buffer space does not end up in
		// the string.
		String decBuild = new String(decBuf, 0, decBufLen[0]);
		
		return decBuild;
	}
	
}
