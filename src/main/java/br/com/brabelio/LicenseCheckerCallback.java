/*
 * Receives the result of a license check: allow, dontAllow, or applicationError with one of the
 * reason codes in the enum.
 */
package br.com.brabelio;

public interface LicenseCheckerCallback {

	public void allow(

	);

	public void dontAllow(

	);

	public void applicationError(
			ApplicationErrorCode errorCode);
	
	public enum ApplicationErrorCode {
		INVALID_PACKAGE_NAME,

		NON_MATCHING_UID,

		NOT_MARKET_MANAGED,

		CHECK_IN_PROGRESS,

		INVALID_PUBLIC_KEY,

		MISSING_PERMISSION;
	}
}
