/*
 * Decrypts hex-encoded AES/CBC ciphertext. The AES key is derived with PBKDF2WithHmacSHA1, using
 * the characters of BuildConfig.RANDOM_STR as the password and the bytes of the decoded original
 * key as the salt, with 1000 iterations and 256 bits. The IV is the first 16 bytes of SHA-1 over
 * the random-string bytes followed by a 16-byte block built from the package name and version
 * name. decode returns "" when any step fails.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mm.logic.BuildConfig;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyDecryptHelper {

	public static String decode(Context context, String content){
		
		// Stays "" on failure. For example, if decrypt returns null, new String throws, and that
		// exception is caught here.
		String decodeContent = "";
		try {
			// 1.计算 PBKDF 密钥
		    byte[] KDFKey = getKDFKey(getEncrptRandomStr(), getOriginalKey(), 1000, 256);
		    // 2.计算 AES 向量
			byte[] IV = getIV(getEncrptRandomStr(), getOriginalIv(context));
			// 3.对称解密
			byte[] decryptByte = decrypt(content, KDFKey, IV);
			// 如果加密放的是字符串，需要要该命令解码，否则可以忽略
			decodeContent = new String(decryptByte);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decodeContent;
		
	}
	
    /**
     * 获取混淆随机数
     */
	private static String getEncrptRandomStr(){
		
		String randomStr = BuildConfig.RANDOM_STR;
	    
		return randomStr;
	}
	
	/**
	 * 获取加密向量
	 * @param randomStr 混淆随机数
	 * @param originalIv 原始向量
	 * @return SHA1(RandomStr + OriginalIv)
	 * */
	private static byte[] getIV(String randomStr, byte[] originalIv){
		// SHA-1 produces 20 bytes, and only the first 16 are kept to match the AES block size.
		// Returns null on failure, which makes the later cipher setup fail.
		MessageDigest messageDigest;
	    byte[] IV = null;
		try {
			messageDigest = MessageDigest.getInstance("SHA1");
			byte[] randomByte = getRandomByte(randomStr);
			// The random bytes come first and the original IV second, and that order changes the
			// digest.
			byte[] encryptData = new byte[randomByte.length + originalIv.length];
			System.arraycopy(randomByte, 0, encryptData, 0, randomByte.length);
			System.arraycopy(originalIv, 0, encryptData, randomByte.length,
					originalIv.length);
			messageDigest.update(encryptData);
			IV = Arrays.copyOfRange(messageDigest.digest(), 0, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return IV;
	}
	
	/**
	 * 根据混淆随机数获取加密因子
	 * @param randomStr 混淆随机数
	 * @return 加密因子
	 * */
	private static byte[] getRandomByte(String randomStr) {
		
		// Expects decimal numbers separated by '-'. For example, "12-34" gives {12, 34}.
		String[] chars = randomStr.split("-");
		
		byte[] b = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			Integer value = Integer.parseInt(chars[i]);
			// Byte.parseByte throws for any value outside -128..127.
			byte bValue = Byte.parseByte(value.toString());
			b[i] = bValue;
		}

		return b;
	}
	
	
	/**
	 * 计算PBKDF密钥
	 * @param encryptRandomStr 加密因子
	 * @param originalKey 原始密钥
	 * @param count 计算次数（1000）
	 * @param byteLength 密钥长度（位）
	 * @return RFC 2898 
	 * */
	private static byte[] getKDFKey(String encryptRandomStr, String originalKey,
			int count, int byteLength) throws Exception {
		// The random string is the password and the original key's default-charset bytes are the
		// salt. A 256-bit result gives a 32-byte key, which means AES-256.
		PBEKeySpec pbeKeySpec = new PBEKeySpec(encryptRandomStr.toCharArray(),
				originalKey.getBytes(), count, byteLength);
		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("PBKDF2WithHmacSHA1");
		SecretKey secretKey = keyFactory.generateSecret(pbeKeySpec);
		byte[] KDFKey = secretKey.getEncoded();
		return KDFKey;

	}
	
	   /**
     * 获取原始密钥ASCII
     * */
	private static String getOriginalKey() {
		// Expects decimal code points separated by commas, each becoming one char. For example,
		// "72,105" gives "Hi". A blank or non-numeric part makes parseInt throw.
		String originalKey = "<ORIGINAL_KEY_PLACEHOLDER>"; // 原始密钥
		StringBuffer sb = new StringBuffer();
		String[] chars = originalKey.split(",");
		for (int i = 0; i < chars.length; i++) {
			int k = Integer.parseInt(chars[i]);
			char cValue = (char) k;
			sb.append(cValue);
		}

		return sb.toString();
	}
	
	/**
     * 对数据进行解密，算法为aes/cbc/pkcs7padding
     */
    private static byte[] decrypt(String encryptData,
            byte[] pwd, byte[] encyptKey) {
    	
        try {
        	// An empty string produces a null array, which makes doFinal throw. Every failure,
        	// including bad padding, is printed and returns null.
        	byte[] encData = parseHexStr2Byte(encryptData);
        	SecretKeySpec keySpec = new SecretKeySpec(pwd, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(
            		encyptKey));  
            byte[] enc = cipher.doFinal(encData);  
            return enc;
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return null;
    }
	
	/**
	 * 获取原始加密向量
	 * @param context 用于读取包名和App版本名称
	 * 
	 * @return 原始加密向量 = 包名前8位ASCII + App版本名称前8位ASCII
	 * */
	private static byte[] getOriginalIv(Context context){
		// Builds 16 bytes: bytes 0 to 7 come from the package name and bytes 8 to 15 from the
		// version name, each cut to 8. Shorter values leave zeros, so version "1.0" fills bytes 8
		// to 10 and leaves bytes 11 to 15 at 0.
		String appId = context.getPackageName();
		
		String appVersionName = "";
		try {
			appVersionName = context.getPackageManager().getPackageInfo(appId, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
        byte[] OriginalIV = new byte[16];
        byte[] appIdBytes = appId.getBytes();
        byte[] appVersionNameBytes = appVersionName.getBytes();
        System.arraycopy(appIdBytes, 0, OriginalIV, 0, appIdBytes.length > 8 ? 8
                : appIdBytes.length);
        System.arraycopy(appVersionNameBytes, 0, OriginalIV, 8,
                appVersionNameBytes.length > 8 ? 8
                        : appVersionNameBytes.length);
        
        return OriginalIV;
	}
	
	/**
	 * Reads two hex digits per byte. For example, "0aff" gives 0*16+10=10, then 15*16+15=255,
	 * which casts to -1. With an odd length the final character is ignored, and an empty string
	 * returns null.
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        byte[] result = new byte[hexStr.length()/2];
        for (int i = 0;i< hexStr.length()/2; i++) {
            int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
            int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * Writes each byte as an unsigned decimal of at least two digits, each followed by a space.
     * For example, {5, -1} gives "05 255 ".
     */
    static String getUnsingedKey(byte[] original) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0; i<original.length; i++) {
            stringBuilder.append(String.format("%02d",(int)(0xFF & original[i])));
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }
}
