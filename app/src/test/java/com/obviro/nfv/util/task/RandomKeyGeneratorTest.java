/*
 * Runs RandomKeyGenerator through TestProgram with a user-data map that holds the key length and
 * an empty key slot. It then checks the job's first message and the key written back into that
 * map.
 */
package com.obviro.nfv.util.task;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;

/** The task RandomKeyGenerator, run by its task definition id as the platform runs it. */
public class RandomKeyGeneratorTest {
	private static final String KEY = "TASKDEF-1433969776279_Key";

	@Test
	public void keyOfTheLengthAskedIsStoredOnTheUserData() throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("TASKDEF-1433969776279_Key-Length", Integer.valueOf(16));
		// The key starts as null and is read afterwards from this same map, so the task must write
		// into the map it is given.
		data.put(KEY, null);
		Job job = TestProgram.runTask("RandomKeyGenerator", "NFV-Test:1", data);
		assertEquals("Generated a random key of 16 bytes.", job.getMessages().get(0).getText());
		// 16 random bytes come back as 24 Base64 characters.
		assertEquals(24, ((String) data.get(KEY)).length());
	}
}
