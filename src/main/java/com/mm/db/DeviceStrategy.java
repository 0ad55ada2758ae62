package com.mm.db;

/**
 * A row of the table devicestrategy: the P2P policy last reported for a serial number.
 */
public class DeviceStrategy {

	private String sn;
	private int strategy;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getStrategy() {
		return strategy;
	}

	public void setStrategy(int strategy) {
		this.strategy = strategy;
	}
}
