/*
 * Drives the licence REST API through descriptors, their records and accounts. It runs the delete
 * and sweep tasks through runTask and reads each job's state and messages. One test calls the
 * licence broker directly with a VNF record built in memory. Every test creates its own descriptor
 * under a unique name, so the tests share no licence data.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.messages;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.host.TestProgram.runTask;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.Lists;
import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.job.Job;
import com.obviro.core.job.Jobs;
import com.obviro.host.TestProgram;
import com.obviro.nfv.license.interfaces.ILicenseBroker;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;

/** Licence descriptors, records and accounts over /nfv/license, with the licence tasks. */
public class LicenseResourceTest {

	/**
	 * Posts an enabled descriptor with 10 licences in total, all free, and returns the stored
	 * JSON, whose oid and uuid the tests use for later calls.
	 */
	private static JsonNode descriptor(String name) throws Exception {
		return ok(TestProgram.post("/nfv/license/descriptors", "{\"name\":\"" + name + "\",\"description\":\"router licence\","
				+ "\"vendor\":\"acme\",\"version\":\"1\",\"type\":\"node-locked\",\"total\":10,\"free\":10,"
				+ "\"lowThreshold\":2,\"enabled\":true,\"provider\":\"sample-license-server\","
				+ "\"releasePolicy\":\"REUSE\",\"expirationPolicy\":\"DEGRADE\"}"));
	}

	/**
	 * A record's licence key is derived from its name, and expires is an epoch time in
	 * milliseconds.
	 */
	private static String record(String name, String status, long expires) {
		return "{\"name\":\"" + name + "\",\"licenseKey\":\"" + name + "-key\",\"status\":\"" + status
				+ "\",\"expirationDate\":" + expires + "}";
	}

	@Test
	public void descriptorsRecordsAndAccountsAreKept() throws Exception {
		String name = unique("lic");
		JsonNode descriptor = descriptor(name);
		String oid = descriptor.get("oid").asText();
		assertTrue(ok(TestProgram.get("/nfv/license/descriptors")).toString().contains(oid));
		// A descriptor can be read by its uuid as well as by its oid.
		assertEquals(name, ok(TestProgram.get("/nfv/license/descriptors/" + descriptor.get("uuid").asText())).get("name").asText());

		ObjectNode changed = (ObjectNode) descriptor;
		changed.put("description", "changed");
		assertEquals("changed", ok(TestProgram.put("/nfv/license/descriptors/" + oid, changed.toString())).get("description").asText());

		// One day ahead: 24 × 60 × 60 × 1000 = 86400000 ms.
		long later = System.currentTimeMillis() + 86400000L;
		JsonNode records = ok(TestProgram.post("/nfv/license/descriptors/" + oid + "/records", "{\"licenseRecords\":["
				+ record(name + "-1", "UNASSIGNED", later) + "," + record(name + "-2", "UNASSIGNED", later) + "]}"));
		// Records posted under a descriptor come back with that descriptor's oid as descriptorId.
		assertEquals(oid, records.get("licenseRecords").get(0).get("descriptorId").asText());
		assertEquals(2, ok(TestProgram.get("/nfv/license/descriptors/" + oid + "/records")).get("licenseRecords").size());
		String recordOid = records.get("licenseRecords").get(0).get("oid").asText();
		assertTrue(ok(TestProgram.get("/nfv/license/records")).toString().contains(recordOid));
		assertEquals(oid, ok(TestProgram.get("/nfv/license/records/" + recordOid)).get("descriptorId").asText());

		// An account takes the descriptor; the export leaves account and records out.
		JsonNode account = ok(TestProgram.post("/nfv/license/account", "{\"name\":\"" + unique("account")
				+ "\",\"accountId\":\"A-1\",\"user\":\"u\",\"password\":\"p\",\"provider\":\"sample-license-server\","
				+ "\"licenseTypes\":[{\"oid\":\"" + oid + "\"}]}"));
		String accountOid = account.get("oid").asText();
		assertTrue(ok(TestProgram.get("/nfv/license/account")).toString().contains(accountOid));
		// Creating the account links it to each descriptor in licenseTypes, so the descriptor's
		// account field names the account.
		assertEquals(accountOid, ok(TestProgram.get("/nfv/license/descriptors/" + oid)).get("account").get("oid").asText());
		JsonNode export = ok(TestProgram.get("/nfv/license/descriptors/" + oid + "/export"));
		assertEquals(name, export.get("name").asText());
		assertTrue(export.get("account").isNull());

		// The delete task refuses a descriptor that an account and records still use.
		Job refused = runTask("LicenseDescriptorDeleteRunner", oid, null);
		assertEquals(Job.State.FAILED, refused.getState());
		assertTrue(messages(refused), messages(refused).contains("already belongs to license account"));
		assertTrue(messages(refused), messages(refused).contains("still used by license records [" + name + "-"));

		assertEquals(200, TestProgram.delete("/nfv/license/account/" + accountOid).status);
		assertEquals(404, TestProgram.get("/nfv/license/account/" + accountOid).status);
		// Deleting the account unlinks it, and the descriptor's account becomes null.
		assertTrue(ok(TestProgram.get("/nfv/license/descriptors/" + oid)).get("account").isNull());

		// The REST delete answers 200 even though the descriptor's records are still stored.
		assertEquals(200, TestProgram.delete("/nfv/license/descriptors/" + oid).status);
		assertEquals(404, TestProgram.get("/nfv/license/descriptors/" + oid).status);
	}

	@Test
	public void licenceServerRefusesTheAllocationForAVnf() throws Exception {
		String name = unique("lic");
		String descriptorOid = descriptor(name).get("oid").asText();
		// A VNFD whose first VDU needs one licence of the descriptor.
		ObjectNode vnfd = (ObjectNode) ok(TestProgram.get("/nfv/nsd/sample-json")).get("vnfds").get(0);
		vnfd.put("name", unique("vnfd"));
		((ObjectNode) vnfd.get("vdus").get(0)).putArray("licenseRequirements").addObject().put("oid", descriptorOid);
		JsonNode stored = ok(TestProgram.put("/nfv/vnfd/import", vnfd.toString()));

		// The VNF record and its NEW VDU are built in memory and point at the stored VNFD, its
		// first VDU and its first flavor.
		List<VduRecord> vdus = Lists.newArrayList(Builders.vdu().oid(unique("vdu")).name("web-1")
				.descriptorId(stored.get("vdus").get(0).get("oid").asText()).status(VduStatus.NEW).build());
		VnfRecord vnf = Builders.vnf().oid(unique("vnf")).name(unique("vnf")).descriptorId(stored.get("oid").asText())
				.deploymentFlavorId(stored.get("deploymentFlavors").get(0).get("oid").asText()).vdus(vdus).build();
		String jobId = Jobs.createRoot("NFV-Test", "allocate");
		ILicenseBroker broker = Factory.getInstance(ILicenseBroker.class);
		// The job id is set before allocate, so the refusal is also written to that job's
		// messages, as the later check reads.
		broker.setJobId(jobId);
		try {
			broker.allocate(vnf);
			fail("the licence server gave a licence");
		} catch (OWUserException e) {
			// allocate throws the user exception with the exact count needed, even though the
			// descriptor lists 10 free.
			assertEquals("Not enough licenses of " + name + " are available: 1 needed.", e.getMessage());
		}
		assertTrue(messages(Jobs.get(jobId)), messages(Jobs.get(jobId)).contains("Not enough licenses of " + name));
		// A refused allocation leaves no record under the descriptor.
		assertEquals(0, ok(TestProgram.get("/nfv/license/descriptors/" + descriptorOid + "/records")).get("licenseRecords").size());
	}

	@Test
	public void deleteTaskRemovesAnUnusedDescriptor() throws Exception {
		String oid = descriptor(unique("lic")).get("oid").asText();
		// With no account and no records, the same task succeeds and the descriptor is gone.
		Job delete = runTask("LicenseDescriptorDeleteRunner", oid, null);
		assertEquals(messages(delete), Job.State.SUCCEEDED, delete.getState());
		assertEquals(404, TestProgram.get("/nfv/license/descriptors/" + oid).status);
	}

	@Test
	public void sweepExpiresOnlyActiveRecordsPastTheirDate() throws Exception {
		String name = unique("lic");
		String oid = descriptor(name).get("oid").asText();
		// One minute in the past; the -new record adds a day, so it expires in the future.
		long earlier = System.currentTimeMillis() - 60000L;
		JsonNode records = ok(TestProgram.post("/nfv/license/descriptors/" + oid + "/records", "{\"licenseRecords\":["
				+ record(name + "-old", "ACTIVE", earlier) + "," + record(name + "-new", "ACTIVE", earlier + 86400000L)
				+ "," + record(name + "-free", "UNASSIGNED", earlier) + "]}")).get("licenseRecords");
		// Without its descriptor no VNF is told about the expired record.
		assertEquals(200, TestProgram.delete("/nfv/license/descriptors/" + oid).status);

		Job sweep = runTask("LicenseSweep", null, null);
		assertEquals(messages(sweep), Job.State.SUCCEEDED, sweep.getState());
		for (JsonNode r : records) {
			String status = ok(TestProgram.get("/nfv/license/records/" + r.get("oid").asText())).get("status").asText();
			String recordName = r.get("name").asText();
			// Only an ACTIVE record past its date becomes EXPIRED. The ACTIVE record still in date
			// stays ACTIVE, and the UNASSIGNED record past its date stays UNASSIGNED. The records
			// stay readable after their descriptor is deleted.
			assertEquals(recordName, recordName.endsWith("-old") ? "EXPIRED"
					: recordName.endsWith("-new") ? "ACTIVE" : "UNASSIGNED", status);
		}
	}
}
