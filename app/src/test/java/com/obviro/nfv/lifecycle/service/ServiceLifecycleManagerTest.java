/*
 * Checks the service manager's state test, which answers whether a lifecycle event may run. The
 * service's own status is checked first and then each VNF's, so with both at fault the message
 * names the service. When a job id is given, the refusal's message is logged to that job. With
 * null it is only returned as false.
 */
package com.obviro.nfv.lifecycle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.google.common.collect.Sets;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.host.TestProgram;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;

/**
 * The state check of a network service operation: the status of the service, then that of each of
 * its VNFs, must allow the event; a refusal is logged to the job with its message.
 */
public class ServiceLifecycleManagerTest {

	/**
	 * The service holds one VNF named "fw", so any VNF message names that VNF.
	 */
	private static NetworkServiceRecord service(NetworkServiceStatus status, VnfStatus vnfStatus) {
		VnfRecord vnf = Builders.vnf().name("fw").status(vnfStatus).build();
		return Builders.networkService().name("ns").status(status).vnfRecords(Sets.newHashSet(vnf)).build();
	}

	/**
	 * Joins the texts with no separator, so the equality checks below also prove that each job
	 * received exactly one message.
	 */
	private static String messages(String jobId) {
		StringBuilder b = new StringBuilder();
		for (Job.Message m : Jobs.get(jobId).getMessages())
			b.append(m.getText());
		return b.toString();
	}

	@Test
	public void operationMustSuitTheServiceAndEachVnf() throws Exception {
		TestProgram.start();
		ServiceLifecycleManager slm = new ServiceLifecycleManager();
		assertTrue(slm.isValidOperation(service(NetworkServiceStatus.NORMAL, VnfStatus.NORMAL), LifecycleEventType.HEAL, null));
		// Null job ids are passed for allowed events, since nothing is logged when an event is
		// allowed.
		assertTrue(slm.isValidOperation(service(NetworkServiceStatus.OFFLINE, VnfStatus.OFFLINE),
				LifecycleEventType.INSTANTIATE, null));

		String job = Jobs.createRoot("NFV-Test", "state check");
		// An OFFLINE service refuses HEAL on its own status, so the message names the service, and
		// the VNF is never the reason.
		assertFalse(slm.isValidOperation(service(NetworkServiceStatus.OFFLINE, VnfStatus.OFFLINE), LifecycleEventType.HEAL, job));
		assertEquals("Lifecycle event Heal is not allowed for a network service in status Offline.", messages(job));

		job = Jobs.createRoot("NFV-Test", "state check");
		// With the service NORMAL, the stopped VNF is the reason, and the message names it and its
		// status.
		assertFalse(slm.isValidOperation(service(NetworkServiceStatus.NORMAL, VnfStatus.STOPPED), LifecycleEventType.HEAL, job));
		assertEquals("Lifecycle event Heal is not allowed: VNF fw is in status Stopped.", messages(job));

		// without a job the refusal is only answered
		assertFalse(slm.isValidOperation(service(NetworkServiceStatus.INSTANTIATING, VnfStatus.NORMAL),
				LifecycleEventType.SCALE_OUT, null));
	}
}
