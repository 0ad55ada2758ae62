/*
 * Holds the ciphertext buffer and length array that GCMUtiles.gcmEncrypt fills, for gcmDecrypt to
 * read back. Element 0 of the length array is the byte count.
 */
package com.mm.logic.utility;

public class GCMBean {
	
	private byte[] outBuf = new byte[512];

	private int[] outBufLenA = new int[2];
	
	public byte[] getOutBuf() {
		return outBuf;
	}

	public void setOutBuf(byte[] outBuf) {
		this.outBuf = outBuf;
	}

	public int[] getOutBufLenA() {
		return outBufLenA;
	}

	public void setOutBufLenA(int[] outBufLenA) {
		this.outBufLenA = outBufLenA;
	}
	

}
