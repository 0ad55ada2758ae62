package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the push service's app object (firebase-common): initializeApp keeps the options;
 * nothing connects anywhere.
 */
public class FirebaseApp {
	private static FirebaseApp mInstance;

	private final Context mContext;
	private final FirebaseOptions mOptions;

	private FirebaseApp(Context context, FirebaseOptions options) {
		mContext = context;
		mOptions = options;
	}

	public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
		mInstance = new FirebaseApp(context, options);
		return mInstance;
	}

	/** The app set up last, or null before initializeApp. */
	public static synchronized FirebaseApp getInstance() {
		return mInstance;
	}

	public Context getApplicationContext() {
		return mContext;
	}

	public FirebaseOptions getOptions() {
		return mOptions;
	}
}
