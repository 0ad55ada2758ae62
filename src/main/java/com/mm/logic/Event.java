package com.mm.logic;

/**
 * A set/reset flag between threads; the caller waits and notifies on the object itself.
 */
public class Event {
	public volatile boolean bSet;

	public Event(boolean initial) {
		bSet = initial;
	}

	public void setEvent() {
		bSet = true;
	}

	public void resetEvent() {
		bSet = false;
	}
}
