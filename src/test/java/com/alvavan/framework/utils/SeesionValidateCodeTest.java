/*
 * Checks that a code is valid right after it is created, and that a code created with time 0 is
 * already expired.
 */
package com.alvavan.framework.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SeesionValidateCodeTest {

	@Test
	public void codeExpiresAfterItsTime() {
		assertTrue(new SeesionValidateCode("1234").isValidity());
		assertFalse(new SeesionValidateCode("1234", 0).isValidity());
	}
}
