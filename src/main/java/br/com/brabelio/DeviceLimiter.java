/*
 * Maps a user id to a license response saying whether this device may be used.
 */
package br.com.brabelio;

public interface DeviceLimiter {
	public Policy.LicenseResponse isDeviceAllowed(String userId);
}
