/*
 * Checks IabResult's messages and success flags for the IabHelper response codes.
 */
package com.galririo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IabResultTest {
	@Test
	public void messageAndSuccessRules() {
		// A blank message with OK is expected to come back as the code's description, "OK".
		IabResult ok = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "  ");
		assertEquals("OK", ok.getMessage());
		assertTrue(ok.isSuccess() && !ok.isFailure());

		IabResult failed = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ERROR, "Problem purchasing item.");
		assertEquals("Problem purchasing item. (response: Error)", failed.getMessage());
		assertTrue(failed.isFailure());
		// With a null message, toString is expected to show only the description of code 1.
		assertEquals("IabResult: User canceled", new IabResult(1, null).toString());
		assertFalse(new IabResult(-1002, null).isSuccess());
	}
}
