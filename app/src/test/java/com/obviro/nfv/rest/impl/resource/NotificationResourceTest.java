/*
 * Checks how VDU and VNF change notifications rewrite a deployed VNF's stored records, using one
 * VNF that DeployedServiceSupport deploys once for the class. A test picks a VDU by position in
 * the VNF record, takes its virtual_machine_id, and looks up its status again by that machine id
 * after each post. The tests that change the shared VNF set it back to NORMAL before they end,
 * while the removal test deploys a VNF of its own.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.lifecycle.DeployedServiceSupport.ok;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.obviro.host.TestProgram;
import com.obviro.nfv.lifecycle.DeployedServiceSupport;
import com.obviro.nfv.lifecycle.DeployedServiceSupport.Deployed;

/**
 * Change notifications posted to /nfv/notification/{vdu,vnf,service} update the stored VNF
 * and VDU records of a deployed VNF (whose machines the VNFM vendor stand-in runs).
 */
public class NotificationResourceTest {
	/**
	 * Set once in deploy before any test runs; every test except the removal test works on this
	 * one VNF.
	 */
	private static Deployed deployed;

	@BeforeClass
	public static void deploy() throws Exception {
		deployed = DeployedServiceSupport.deployVnf(true);
	}

	private static JsonNode vnf() throws Exception {
		return ok(TestProgram.get("/nfv/vnf/" + deployed.vnfOid()));
	}

	private static String machine(int vdu) throws Exception {
		// vdu is an index into vdu_records, and the tests use 0 and 1, so each test changes a
		// different VDU.
		return vnf().get("vdu_records").get(vdu).get("virtual_machine_id").asText();
	}

	/** The status of the VDU record running the machine. */
	private static String vduStatus(String machine) throws Exception {
		// Matches by machine id instead of position, and returns null when no VDU runs that
		// machine.
		for (JsonNode vdu : vnf().get("vdu_records"))
			if (machine.equals(vdu.get("virtual_machine_id").asText()))
				return vdu.get("status").asText();
		return null;
	}

	@Test
	public void notificationsUpdateTheRecords() throws Exception {
		String vm = machine(0);
		JsonNode echo = ok(TestProgram.post("/nfv/notification/vdu",
				"{\"virtualMachineId\":\"" + vm + "\",\"status\":\"STOPPED\",\"message\":\"stopped by hand\"}"));
		// The answer names the records the notification was applied to.
		assertEquals(deployed.vnfOid(), echo.get("vnfId").asText());
		// One stopped VDU turns the whole VNF DEGRADED.
		assertEquals("STOPPED", vduStatus(vm));
		assertEquals("DEGRADED", vnf().get("status").asText());

		// A single VNF notification carries both the VNF status and a nested VDU status, so one
		// call resets both.
		ok(TestProgram.post("/nfv/notification/vnf", "{\"oid\":\"" + deployed.vnfOid() + "\",\"status\":\"NORMAL\","
				+ "\"vduNotifications\":[{\"virtualMachineId\":\"" + vm + "\",\"status\":\"NORMAL\"}]}"));
		assertEquals("NORMAL", vduStatus(vm));
		assertEquals("NORMAL", vnf().get("status").asText());

		// Service notifications are not taken.
		assertEquals(501, TestProgram.post("/nfv/notification/service", "{\"oid\":\"" + deployed.vnfOid() + "\"}").status);
	}

	@Test
	public void unchangedAndUnknownRecordsAreRefusedAndAJobStateGivesTheStatus() throws Exception {
		String vm = machine(1);
		// Posts the VDU's current status, so nothing would change, and the answer is 304.
		String same = "{\"virtualMachineId\":\"" + vm + "\",\"status\":\"" + vduStatus(vm) + "\"}";
		assertEquals(304, TestProgram.post("/nfv/notification/vdu", same).status);
		// An unknown machine answers 302, and an unknown VNF oid answers 404.
		assertEquals(302, TestProgram.post("/nfv/notification/vdu", "{\"virtualMachineId\":\"no-such-machine\"}").status);
		assertEquals(404, TestProgram.post("/nfv/notification/vnf", "{\"oid\":\"no-such-vnf\",\"status\":\"NORMAL\"}").status);

		// Without a status, a failed job marks the machine FAILED.
		ok(TestProgram.post("/nfv/notification/vdu", "{\"virtualMachineId\":\"" + vm + "\",\"jobState\":\"ERROR\"}"));
		assertEquals("FAILED", vduStatus(vm));
		// Restores the VDU, so the shared VNF ends NORMAL.
		ok(TestProgram.post("/nfv/notification/vnf", "{\"oid\":\"" + deployed.vnfOid() + "\",\"status\":\"NORMAL\","
				+ "\"vduNotifications\":[{\"virtualMachineId\":\"" + vm + "\",\"status\":\"NORMAL\"}]}"));
		assertEquals("NORMAL", vduStatus(vm));
	}

	@Test
	public void aVnfReportedTerminatedOutsideATerminateIsRemoved() throws Exception {
		Deployed other = DeployedServiceSupport.deployVnf(true);
		// A TERMINATED status on a VNF removes its record, so reading it afterwards gives 404.
		ok(TestProgram.post("/nfv/notification/vnf", "{\"oid\":\"" + other.vnfOid() + "\",\"status\":\"TERMINATED\"}"));
		assertEquals(404, TestProgram.get("/nfv/vnf/" + other.vnfOid()).status);
	}
}
