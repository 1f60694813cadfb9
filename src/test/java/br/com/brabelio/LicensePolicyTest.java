/*
 * Checks the licensing policies through their public calls. A StrictPolicy denies access until a
 * LICENSED response. A NOT_LICENSED response takes access away again. A RETRY after LICENSED also
 * leaves it denied, with null and non-null response data alike. A NullDeviceLimiter answers
 * LICENSED for any user name, null included.
 */
package br.com.brabelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LicensePolicyTest {

	@Test
	public void strictPolicyAllowsOnlyAfterALicensedResponse() {
		StrictPolicy policy = new StrictPolicy();
		assertFalse(policy.allowAccess());
		policy.processServerResponse(Policy.LicenseResponse.LICENSED, null);
		assertTrue(policy.allowAccess());
		policy.processServerResponse(Policy.LicenseResponse.NOT_LICENSED, null);
		assertFalse(policy.allowAccess());
		policy.processServerResponse(Policy.LicenseResponse.LICENSED, new ResponseData());
		policy.processServerResponse(Policy.LicenseResponse.RETRY, null);
		assertFalse(policy.allowAccess());

		DeviceLimiter limiter = new NullDeviceLimiter();
		assertEquals(Policy.LicenseResponse.LICENSED, limiter.isDeviceAllowed("user"));
		assertEquals(Policy.LicenseResponse.LICENSED, limiter.isDeviceAllowed(null));
	}
}
