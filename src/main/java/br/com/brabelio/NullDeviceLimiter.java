/*
 * Device limiter that accepts any user id by always answering LICENSED.
 */
package br.com.brabelio;

public class NullDeviceLimiter implements DeviceLimiter {

	@Override
	public Policy.LicenseResponse isDeviceAllowed(String userId) {
		return Policy.LicenseResponse.LICENSED;
	}

}
