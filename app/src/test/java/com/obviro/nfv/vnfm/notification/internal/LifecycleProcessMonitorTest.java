/*
 * Drives the INSTANTIATE process monitor of a deployed VNF by hand with two fake machine jobs, one
 * completing and one in error, then checks the outcome reported on the VNF and VDU records. The
 * job helper builds an IJobStateMonitor that returns a fixed state and message for one server id,
 * and vduStatus finds a VDU record by that id. Both wait loops check one shared 60-second
 * deadline, so the test ends even if the expected state never arrives.
 */
package com.obviro.nfv.vnfm.notification.internal;

import static com.obviro.nfv.lifecycle.DeployedServiceSupport.ok;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.obviro.common.binder.Factory;
import com.obviro.host.TestProgram;
import com.obviro.nfv.lifecycle.DeployedServiceSupport;
import com.obviro.nfv.lifecycle.DeployedServiceSupport.Deployed;
import com.obviro.nfv.lifecycle.interfaces.IJobStateMonitor;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.rest.nfv.api.job.JobState;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;

/**
 * The process monitor of a VNF's lifecycle event polls the jobs of its machines until they end,
 * and the process manager then reports the outcome to the VNF and VDU records.
 */
public class LifecycleProcessMonitorTest {

	/** The job of one machine, ending in the given state. */
	private static IJobStateMonitor job(final String serverId, final JobState state, final String message) {
		// The fake returns null for the VDU and VNF ids; only the server id, state and message
		// carry data.
		return new IJobStateMonitor() {
			public String getName() {
				return serverId;
			}

			public String getServerId() {
				return serverId;
			}

			public String getVduId() {
				return null;
			}

			public String getVnfId() {
				return null;
			}

			public JobState getState() {
				return state;
			}

			public String getMessage() {
				return message;
			}
		};
	}

	private static String vduStatus(JsonNode vnf, String serverId) {
		for (JsonNode vdu : vnf.get("vdu_records"))
			if (serverId.equals(vdu.get("virtual_machine_id").asText()))
				return vdu.get("status").asText();
		// Null when no VDU runs that machine, which the wait loop treats as not yet FAILED.
		return null;
	}

	@Test
	public void aFailedMachineJobFailsTheInstantiation() throws Exception {
		Deployed d = DeployedServiceSupport.deployVnf(true);
		String vm0 = d.vnf.get("vdu_records").get(0).get("virtual_machine_id").asText();
		String vm1 = d.vnf.get("vdu_records").get(1).get("virtual_machine_id").asText();

		ILifecycleProcessManager pm = Factory.getInstance(ILifecycleProcessManager.class);
		long end = System.currentTimeMillis() + 60000;
		// The monitor of the deploy itself (which had nothing to follow) is dropped once it ends.
		ILifecycleProcessMonitor monitor = pm.get(d.vnfOid(), LifecycleEventType.INSTANTIATE);
		// The monitor is fetched again from pm every 20 ms until the one returned is NOT_STARTED,
		// stopping at the deadline.
		while (!JobState.NOT_STARTED.equals(monitor.getJobState()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			monitor = pm.get(d.vnfOid(), LifecycleEventType.INSTANTIATE);
		}
		// These setters return the monitor, as addJobListener does, so the calls chain. All of
		// them are applied before pm.start is called.
		monitor.interval(0).duration(30);
		monitor.addJobListener(job(vm0, JobState.COMPLETED, null)).addJobListener(job(vm1, JobState.ERROR, "no boot"));
		pm.start(monitor);

		JsonNode vnf = ok(TestProgram.get("/nfv/vnf/" + d.vnfOid()));
		// The outcome shows on the record only some time after start, so the record is re-read
		// every 50 ms until the failing machine's VDU is FAILED.
		while (!"FAILED".equals(vduStatus(vnf, vm1)) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			vnf = ok(TestProgram.get("/nfv/vnf/" + d.vnfOid()));
		}
		// One job in error is enough: the monitor takes ERROR with that job's message and the VNF
		// goes FAILED, while the completed machine's VDU stays NORMAL.
		assertEquals(JobState.ERROR, monitor.getJobState());
		assertEquals("no boot", monitor.getMessage());
		assertEquals("FAILED", vduStatus(vnf, vm1));
		assertEquals("NORMAL", vduStatus(vnf, vm0));
		assertEquals("FAILED", vnf.get("status").asText());
	}
}
