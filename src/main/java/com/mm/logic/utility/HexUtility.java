package com.mm.logic.utility;

/**
 * Hex text to bytes.
 */
public class HexUtility {

	/**
	 * "0aFF" gives {0x0a, 0xff}; upper and lower case are both read. Null gives null and "" an
	 * empty array. Odd length or a non-hex character throws IllegalArgumentException.
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		int len = hex.length();
		if (len % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + len);
		}
		byte[] out = new byte[len / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not a hex string: " + hex);
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
