/*
 * Decides access from the license responses passed to processServerResponse; allowAccess reports
 * the decision.
 */
package br.com.brabelio;

public interface Policy {
	public enum LicenseResponse {
		LICENSED,

		NOT_LICENSED,

		RETRY
	}

	public void processServerResponse(LicenseResponse response,
			ResponseData rawData);

	public boolean allowAccess();

}
