/*
 * Checks that the program, started on first call, answers the NSD listing with 200.
 */
package com.obviro.host;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlatformStartTest {

	@Test
	public void startedProgramAnswersOnLoopback() throws Exception {
		assertEquals(200, TestProgram.get("/nfv/nsd").status);
	}
}
