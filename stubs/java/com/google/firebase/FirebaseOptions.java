package com.google.firebase;

/**
 * Stand-in for the push service's options (firebase-common): keeps the API key and the
 * application id.
 */
public class FirebaseOptions {
	private final String mApiKey;
	private final String mApplicationId;

	private FirebaseOptions(String apiKey, String applicationId) {
		mApiKey = apiKey;
		mApplicationId = applicationId;
	}

	public String getApiKey() {
		return mApiKey;
	}

	public String getApplicationId() {
		return mApplicationId;
	}

	public static class Builder {
		private String mApiKey;
		private String mApplicationId;

		public Builder setApiKey(String apiKey) {
			mApiKey = apiKey;
			return this;
		}

		public Builder setApplicationId(String applicationId) {
			mApplicationId = applicationId;
			return this;
		}

		/**
		 * Build accepts a missing or blank application id in this stub, unlike Firebase, which
		 * throws IllegalStateException.
		 */
		public FirebaseOptions build() {
			return new FirebaseOptions(mApiKey, mApplicationId);
		}
	}
}
