/*
 * Checks the VNF manager's state test: whether a VNF in a given status allows a lifecycle event. A
 * refusal with a job id logs one ERROR message to that job, naming the event, the VNF and its
 * status.
 */
package com.obviro.nfv.lifecycle.vnf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.host.TestProgram;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;

/**
 * The state check of a VNF operation: the VNF's status must allow the event, and a refusal is
 * logged to the job with its message.
 */
public class VnfLifecycleManagerTest {

	/**
	 * Builds a VNF named "fw" with the status and asks without a job, so only the answer is
	 * returned.
	 */
	private static boolean allowed(VnfStatus status, LifecycleEventType event) {
		VnfRecord vnf = Builders.vnf().name("fw").status(status).build();
		return new VnfLifecycleManager().isValidOperation(vnf, event, null);
	}

	@Test
	public void operationMustSuitTheStatusOfTheVnf() throws Exception {
		TestProgram.start();
		// The same NORMAL VNF allows STOP but refuses START.
		assertTrue(allowed(VnfStatus.NORMAL, LifecycleEventType.STOP));
		assertFalse(allowed(VnfStatus.NORMAL, LifecycleEventType.START));

		String job = Jobs.createRoot("NFV-Test", "state check");
		VnfRecord vnf = Builders.vnf().name("fw").status(VnfStatus.SUSPENDED).build();
		assertFalse(new VnfLifecycleManager().isValidOperation(vnf, LifecycleEventType.HEAL, job));
		// The first message of the job is the refusal. Its level is ERROR and its text uses the
		// display forms of the event and the status, "Heal" and "Suspended".
		Job.Message m = Jobs.get(job).getMessages().get(0);
		assertEquals(Job.ERROR, m.getLevel());
		assertEquals("Lifecycle event Heal is not allowed: VNF fw is in status Suspended.", m.getText());
	}
}
