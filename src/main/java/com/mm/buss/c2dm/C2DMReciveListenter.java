package com.mm.buss.c2dm;

/**
 * Told when an alarm push has been stored, so that a shown message list can refresh.
 */
public interface C2DMReciveListenter {
	void onReceive();
}
