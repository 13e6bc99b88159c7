/*
 * Registers a VIM with simulated hosts under a unique name, then reads its capacity over
 * /nfv/nfvi. Reservations are made directly through the resource and reservation managers, the way
 * a deploy's placement makes them, or by staging VNFs. Capacity exists only after a refresh has
 * read the VIM, so each test refreshes before it reserves or reads. The checks cover totals,
 * reserved sums, per-host unallocated values, the release of all reservations or of one VNF's, and
 * the errors for unknown VIMs and VNFs.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.json;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.registerVim;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.obviro.common.binder.Factory;
import com.obviro.core.persistence.hibernate.PersistenceService;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.nfvi.inventory.HypervisorBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.VduRecord;

/** NFVI capacity and reservations over /nfv/nfvi, read from the simulated VIM. */
public class CapacityResourceTest {
	/** Two hosts of 16 cpus, 4096 memory and 100 disk each. */
	private static final String HOSTS = ",{\"name\":\"hypervisors\",\"value\":\"2\"},{\"name\":\"cpu\",\"value\":\"16\"},"
			+ "{\"name\":\"memory\",\"value\":\"4096\"},{\"name\":\"disk\",\"value\":\"100\"}";

	/** Reserves a VDU's resources on a host of the VIM, as the placement of a deploy does. */
	private static void reserve(String vimName, String host, int cpu, int memory, int disk) throws Exception {
		// Reads the VIM's stored capacity, reserves a VDU with unique ids only on the hypervisor
		// whose name matches, then saves the capacity so that later REST reads see the
		// reservation. If no host matches, nothing is reserved but the capacity is still saved.
		// The finally block ends this thread's persistence work even when a step throws.
		try {
			INfviResourceManager resources = Factory.getInstance(INfviResourceManager.class);
			VimCapacityBean cloud = resources.getCapacity(vimName);
			VduRecord vdu = Builders.vdu().oid(unique("vdu")).name(unique("vdu")).vnfId(unique("vnf")).cpu(cpu)
					.memory(memory).disk(disk).build();
			for (HypervisorBean h : cloud.getHypervisors())
				if (h.getName().equals(host))
					Factory.getInstance(INfviReservationManager.class).makeReservation(h, vdu, "test");
			resources.saveCapacity(cloud);
		} finally {
			PersistenceService.endThread();
		}
	}

	@Test
	public void capacityIsReadAndReservationsAreReleased() throws Exception {
		String name = unique("vim");
		String vimOid = registerVim(name, HOSTS).get("oid").asText();
		// The VIM is registered but has no capacity until its first refresh, so the read answers
		// 404.
		assertEquals(404, TestProgram.get("/nfv/nfvi/" + name).status);

		JsonNode capacity = ok(TestProgram.get("/nfv/nfvi/" + name + "/refresh"));
		// Two hosts of 16 cpus and 4096 memory give totals of 2 × 16 = 32 and 2 × 4096 = 8192.
		assertEquals(32, capacity.get("cpuTotal").asInt());
		assertEquals(8192, capacity.get("memoryTotal").asInt());
		assertEquals(2, capacity.get("hypervisorDetail").size());
		// cpuFree is not lowered by reservations: the last test still reads 32 with 6 cpus
		// reserved.
		assertEquals(32, ok(TestProgram.get("/nfv/nfvi/" + name)).get("cpuFree").asInt());
		assertTrue(ok(TestProgram.get("/nfv/nfvi")).toString().contains(vimOid));

		reserve(name, "node-1", 4, 1024, 10);
		// Reservations are listed under the VIM's oid, while capacity is read under its name.
		JsonNode reservations = ok(TestProgram.get("/nfv/nfvi/" + vimOid + "/reservations")).get("reservations");
		assertEquals(1, reservations.size());
		assertTrue(ok(TestProgram.get("/nfv/nfvi/reservations")).toString().contains(reservations.get(0).get("oid").asText()));
		// The single node-1 reservation of 4 cpus is the whole cpuReserved.
		assertEquals(4, ok(TestProgram.get("/nfv/nfvi/" + name)).get("cpuReserved").asInt());

		// Releasing every reservation of the VIM is a DELETE on its release-all path.
		assertEquals(200, TestProgram.delete("/nfv/nfvi/" + vimOid + "/reservations/release-all").status);
		assertEquals(0, ok(TestProgram.get("/nfv/nfvi/" + vimOid + "/reservations")).get("reservations").size());
		capacity = ok(TestProgram.get("/nfv/nfvi/" + name));
		assertEquals(0, capacity.get("cpuReserved").asInt());
		// With everything released, each host is back to its full 16 unallocated cpus.
		for (JsonNode h : capacity.get("hypervisorDetail"))
			assertEquals(16, h.get("cpuUnallocated").asInt());
	}

	@Test
	public void theReservationsOfAVnfAreDeleted() throws Exception {
		// The shared lifecycle setup supplies the VIM, its name and the VNFD that the staged VNFs
		// use.
		LifecycleTestSupport.Setup s = LifecycleTestSupport.setup(false);
		String[] vnfs = new String[2];
		for (int i = 0; i < vnfs.length; i++)
			vnfs[i] = ok(TestProgram.post("/nfv/vnf/stage", "{\"request_id\":\"" + unique("req") + "\",\"name\":\""
					+ unique("vnf") + "\",\"vnfdIdentifier\":\"" + s.vnfd + "\",\"vnfdFlavor\":\"flavor-1-small\",\"vimId\":\""
					+ s.vim + "\",\"namespace\":\"test\"}")).get("oid").asText();
		// Each staged VNF reserves 2 + 4 cpus, so two of them give 2 × 6 = 12.
		assertEquals(2 * (2 + 4), ok(TestProgram.get("/nfv/nfvi/" + s.vimName)).get("cpuReserved").asInt());

		assertEquals(200, TestProgram.delete("/nfv/nfvi/reservations/vnf/" + vnfs[0]).status);
		// Deleting the first VNF's reservations takes off only its 6 cpus, leaving 12 − 6 = 6. The
		// VIM still lists two reservations.
		assertEquals(2 + 4, ok(TestProgram.get("/nfv/nfvi/" + s.vimName)).get("cpuReserved").asInt());
		assertEquals(2, ok(TestProgram.get("/nfv/nfvi/" + s.vim + "/reservations")).get("reservations").size());
		// A VNF oid with no reservations answers 404.
		assertEquals(404, TestProgram.delete("/nfv/nfvi/reservations/vnf/NFV-VnfRecord::none").status);
	}

	@Test
	public void reservationsAreSubtractedPerHostAndOutliveARefresh() throws Exception {
		String name = unique("vim");
		registerVim(name, HOSTS);
		// The first refresh creates the capacity that reserve() loads.
		ok(TestProgram.get("/nfv/nfvi/" + name + "/refresh"));
		reserve(name, "node-1", 4, 1024, 10);
		reserve(name, "node-2", 2, 512, 5);

		// A refresh reads the hosts again and keeps what is reserved on them.
		JsonNode capacity = ok(TestProgram.get("/nfv/nfvi/" + name + "/refresh"));
		// Reserved sums add across hosts: cpu 4 + 2 = 6, memory 1024 + 512 = 1536, disk 10 + 5 =
		// 15.
		assertEquals(6, capacity.get("cpuReserved").asInt());
		assertEquals(1536, capacity.get("memoryReserved").asInt());
		assertEquals(15.0, capacity.get("diskReserved").asDouble(), 0.001);
		assertEquals(32, capacity.get("cpuFree").asInt());
		for (JsonNode h : capacity.get("hypervisorDetail")) {
			boolean first = h.get("name").asText().equals("node-1");
			// Each host subtracts only its own reservation: node-1 has 16 − 4 = 12 cpus, 4096 −
			// 1024 memory and 100 − 10 = 90 disk. node-2 has 14 cpus, 4096 − 512 memory and 95
			// disk.
			assertEquals(first ? 12 : 14, h.get("cpuUnallocated").asInt());
			assertEquals(first ? 4096 - 1024 : 4096 - 512, h.get("memoryUnallocated").asInt());
			assertEquals(first ? 90 : 95, h.get("diskUnallocated").asInt());
		}

		Answer unknown = TestProgram.get("/nfv/nfvi/no-such-vim/refresh");
		// An unknown VIM on refresh answers 400 with a message, not the 404 that a read of an
		// unrefreshed VIM gives.
		assertEquals(400, unknown.status);
		assertEquals("VIM no-such-vim was not found.", json(unknown).get("message").asText());
	}
}
