/*
 * Builds descriptor requests from the sample NSD that the API returns. Each call fetches a fresh
 * copy and renames it uniquely, so one test's edits and names never clash with another's.
 * importVnfd stores the sample's first VNFD. createNsd then posts an NSD that refers to that
 * stored VNFD by uuid and oid. sortedNames checks the order of a list answer.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.host.TestProgram;

/**
 * What the descriptor catalogue tests share: the sample NSD and its VNFD under names of their own,
 * and the check that a list answer is sorted by name.
 */
final class DescriptorTestSupport {

	private DescriptorTestSupport() {
	}

	/** The sample NSD as GET /nfv/nsd/sample-json answers it, under a name of its own. */
	static ObjectNode sampleNsd() throws Exception {
		ObjectNode nsd = (ObjectNode) ok(TestProgram.get("/nfv/nsd/sample-json"));
		nsd.put("name", unique("nsd"));
		return nsd;
	}

	/** Imports the VNFD of the sample NSD (two VDUs, a flavor, a link and a connection point). */
	static JsonNode importVnfd(String name) throws Exception {
		// The VNFD comes from its own freshly fetched sample, so renaming it leaves no other
		// request changed.
		ObjectNode vnfd = (ObjectNode) sampleNsd().get("vnfds").get(0);
		vnfd.put("name", name);
		return ok(TestProgram.put("/nfv/vnfd/import", vnfd.toString()));
	}

	/**
	 * Posts the sample NSD holding the VNFD: its constituent VNF names the VNFD flavor by name, and
	 * its link joins its own connection point (by an oid the request gives it) and the VNFD's.
	 */
	static JsonNode createNsd(JsonNode vnfd) throws Exception {
		ObjectNode nsd = sampleNsd();
		// putArray replaces the sample's embedded VNFDs with a single entry that refers to the
		// imported VNFD by uuid alone.
		nsd.putArray("vnfds").addObject().put("uuid", vnfd.get("uuid").asText());
		((ObjectNode) nsd.get("deploymentFlavors").get(0).get("vnfFlavors").get(0)).put("vnfId",
				vnfd.get("oid").asText()).put("vnfName", vnfd.get("name").asText());
		// A fresh connection point oid, set on the NSD's own point and on the link's first
		// reference, ties the two together. The second reference names the VNFD's first connection
		// point by uuid.
		String cpOid = "NFV-ConnectionPoint::" + unique("cp");
		((ObjectNode) nsd.get("connectionPoints").get(0)).put("oid", cpOid);
		JsonNode references = nsd.get("virtualLinks").get(0).get("connectionReferences");
		((ObjectNode) references.get(0)).put("oid", cpOid);
		((ObjectNode) references.get(1)).put("uuid", vnfd.get("connectionPoints").get(0).get("uuid").asText());
		return ok(TestProgram.post("/nfv/nsd", nsd.toString()));
	}

	/** The names of the listed entities, asserted to be in their sorted order. */
	static List<String> sortedNames(JsonNode list) {
		List<String> names = new ArrayList<String>();
		for (JsonNode e : list)
			names.add(e.get("name").asText());
		// Sorting a copy and comparing it with the list in its received order fails on any name
		// out of place. Collections.sort uses String's natural order, so uppercase names sort
		// before lowercase ones.
		List<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted);
		assertEquals(sorted, names);
		return names;
	}
}
