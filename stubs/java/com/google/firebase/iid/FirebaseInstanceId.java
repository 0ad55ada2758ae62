package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for the push service's registration (firebase-iid): getToken gives this app
 * installation's register id, made once from the app set up with FirebaseApp. Nothing connects
 * anywhere.
 */
public class FirebaseInstanceId {
	private static FirebaseInstanceId mInstance;
	private final String mToken;

	private FirebaseInstanceId(FirebaseApp app) {
		mToken = app.getOptions().getApplicationId() + ":" + UUID.randomUUID();
	}

	/** Throws IllegalStateException before FirebaseApp.initializeApp, as the service does. */
	public static synchronized FirebaseInstanceId getInstance() {
		if (mInstance == null) {
			if (FirebaseApp.getInstance() == null) {
				throw new IllegalStateException("FirebaseApp is not initialized");
			}
			mInstance = new FirebaseInstanceId(FirebaseApp.getInstance());
		}
		return mInstance;
	}

	public String getToken() {
		return mToken;
	}
}
