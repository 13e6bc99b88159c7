/*
 * Checks the states of a VDU's resync monitor against the platform's job records. The monitor
 * stays RUNNING until the VDU has equipment, that equipment has a resync job in its audit trail,
 * and that job is closed. A closed job, successful or not, makes the state COMPLETED, and a VDU
 * that does not exist makes it CANCELED. On success, a "resource under management" notification is
 * published for the VDU, bound to its service record. Each call to getState reads the current
 * platform state again, so a test can change that state between calls.
 */
package com.obviro.nfv.lifecycle.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.host.DeployedService;
import com.obviro.host.TestProgram;
import com.obviro.nfv.lifecycle.interfaces.IJobStateMonitor;
import com.obviro.nfv.notification.interfaces.INotificationDefs;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.notifications.INotification;
import com.obviro.redcell.rci.notifications.INotificationCache;
import com.obviro.rest.nfv.api.job.JobState;

/**
 * The resync monitor of a deployed VDU follows the platform's resync of the VDU's equipment
 * and, once it succeeded, reports the VDU's resource as managed.
 */
public class ResyncMonitorTest {

	/**
	 * Only vduId changes between the monitors built in this test. The name and server id are fixed
	 * and the VNF is the deployed record.
	 */
	private static IJobStateMonitor monitor(DeployedService ns, String vduId) {
		return ResyncMonitor.builder().name("web").serverId("server").vduId(vduId).vnfId(ns.vnfr).build();
	}

	/** New equipment, made the VDU's through its inventory object, as the platform's discovery does. */
	private static String equipmentOf(String vduId) throws Exception {
		IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
		// The equipment is saved before the VDU is made to point at it, and the assertion checks
		// that saving the VDU with the link raises no error.
		IInvObject54 equipment = objMgr.createInvObject("EquipmentManager");
		objMgr.saveInvObject(equipment);
		IInvObject54 vdu = objMgr.getInvObject("NFV-VduRecord", vduId);
		vdu.storeProperty("com.obviro.nfv.record.inventory.VduRecordBean_equipmentOid", equipment.getOID());
		assertTrue(!objMgr.saveInvObject(vdu).isErrorSeverity());
		return equipment.getOID();
	}

	/** A resync of the equipment by the platform: its job, in the equipment's audit trail. */
	private static String resync(String equipmentOid) {
		// A root job whose title names the equipment. It stays open until Jobs.close is called,
		// which is when the monitor's state can move on.
		String job = Jobs.createRoot("RC", "Resync " + equipmentOid);
		RCJobUtil.logAudit(200, new OWOID(equipmentOid), job, "RC");
		return job;
	}

	@Test
	public void monitorFollowsTheResyncOfTheVdusEquipment() throws Exception {
		TestProgram.start();
		DeployedService ns = DeployedService.deploy("Sample Vendor");
		String vdu = ns.vdurs.get(0);
		IJobStateMonitor monitor = monitor(ns, vdu);
		// no equipment yet, then no resync yet
		assertEquals(JobState.RUNNING, monitor.getState());
		String equipment = equipmentOf(vdu);
		// Equipment alone is not enough: with no resync job in its audit trail the monitor keeps
		// running.
		assertEquals(JobState.RUNNING, monitor.getState());

		String job = resync(equipment);
		// A resync job that is logged but still open also keeps the monitor running.
		assertEquals(JobState.RUNNING, monitor.getState());
		Jobs.close(job, true);
		assertEquals(JobState.COMPLETED, monitor.getState());

		INotification managed = null;
		// Searches every published notification. If several match the VDU, the last one is
		// checked.
		List<INotification> all = Factory.getInstance(INotificationCache.class).getPublishedNotifications();
		for (INotification n : all)
			if (n.getNotificationOID().equals(INotificationDefs.VDUR_RESOURCE_UNDER_MANAGEMENT) && n.getEntityOID().equals(vdu))
				managed = n;
		assertNotNull(managed);
		// The notification's binding for the service record id must be the OID of the deployed
		// service record.
		assertEquals(ns.nsr, managed.getBindings().get(INotificationDefs.VARBIND_NSR_ID));
	}

	@Test
	public void failedResyncCompletesAndMissingVduCancels() throws Exception {
		TestProgram.start();
		DeployedService ns = DeployedService.deploy("Sample Vendor");
		String vdu = ns.vdurs.get(0);
		IJobStateMonitor monitor = monitor(ns, vdu);
		String job = resync(equipmentOf(vdu));
		// The job is closed as failed, yet the monitor still ends COMPLETED rather than reporting
		// an error state.
		Jobs.close(job, false);
		assertEquals(JobState.COMPLETED, monitor.getState());
		// the state stays once it is final
		assertEquals(JobState.COMPLETED, monitor.getState());

		// An OID that matches no VDU record cancels the monitor right away, with no equipment or
		// job involved.
		assertEquals(JobState.CANCELED, monitor(ns, "NFV-VduRecord::none").getState());
	}
}
