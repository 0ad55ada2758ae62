package com.mm.Component.Log;

/**
 * Stand-in for the native logging component: keeps the level and the log file settings; it
 * writes nothing.
 */
public class Logger {
	private static int mLevel;
	private static String mLogFile;

	public static void setLogLevel(int level, String tag) {
		mLevel = level;
	}

	public static int getLogLevel() {
		return mLevel;
	}

	public static void setLogFile(String path, int maxBytes, int count) {
		mLogFile = path;
	}

	public static String getLogFile() {
		return mLogFile;
	}
}
