/*
 * Grants access only when the most recent response was LICENSED. It starts at RETRY, so access is
 * refused until a response arrives. rawData is not used, and mPreferences is never set here.
 */
package br.com.brabelio;

public class StrictPolicy implements Policy {
	private static final String TAG = "StrictPolicy";

	private LicenseResponse mLastResponse;
	@SuppressWarnings("unused")
	private PreferenceObfuscator mPreferences;

	public StrictPolicy() {
		mLastResponse = LicenseResponse.RETRY;
	}

	@Override
	public void processServerResponse(LicenseResponse response,
			ResponseData rawData) {
		mLastResponse = response;


	}

	@Override
	public boolean allowAccess() {
		return (mLastResponse == LicenseResponse.LICENSED);
	}
}
