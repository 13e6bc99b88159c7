/*
 * Tests the bundle round trip of BundleService. Entities are created over REST, each exported as
 * its own bundle, deleted, then imported again and found by name in their listings. The second
 * test fixes the sort order of ImportItemWrapper by entity type. It also shows that an import
 * whose first item fails returns a message and does not import the items after it. Names get
 * random suffixes because all tests share the one in-memory database that TestProgram starts.
 */
package com.obviro.nfv.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.host.DeployedService;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;
import com.obviro.nfv.importer.model.ImportItemWrapper;
import com.obviro.redcell.interfaces.importer.BundleService;

/**
 * Descriptors, a VIM, an image, a licence descriptor and a monitor attribute are exported as
 * bundle items through NFVBeanImportExporter, removed, and imported again.
 */
public class NFVBeanImportExporterTest {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static String unique(String prefix) {
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	private static JsonNode ok(Answer answer) throws Exception {
		// The whole answer is the assertion message, so a failing status shows the body as well.
		assertTrue(answer.toString(), answer.status == 200);
		return MAPPER.readTree(answer.body);
	}

	/**
	 * The server's sample document for the path serves as a template, so the test only has to
	 * rename it before posting.
	 */
	private static ObjectNode sample(String path) throws Exception {
		return (ObjectNode) ok(TestProgram.get(path + "/sample-json"));
	}

	/** The names of the entities a list answers, wherever they are in it. */
	private static String names(String path) throws Exception {
		// findValuesAsText collects every name field at any depth, nested entities included, and
		// the list is turned into one string, so the checks below test membership by substring and
		// rely on the unique suffixes.
		return ok(TestProgram.get(path)).findValuesAsText("name").toString();
	}

	@Test
	public void entitiesAreExportedAndImportedAgain() throws Exception {
		String vimName = unique("vim");
		int port = 30000 + new java.util.Random().nextInt(20000);
		String vim = ok(TestProgram.post("/nfv/vim", "{\"name\":\"" + vimName + "\",\"url\":\"http://10.9.9.9:" + port
				+ "/v3\",\"user\":\"admin\",\"password\":\"secret\",\"cloud_provider\":\"test-cloud-provider\"}"))
						.get("oid").asText();

		String imageName = unique("img");
		String image = ok(TestProgram.post("/nfv/images", "{\"name\":\"" + imageName
				+ "\",\"cloudProvider\":\"test-cloud-provider\",\"checksum\":\"sum\",\"containerFormat\":\"BARE\","
				+ "\"diskFormat\":\"QCOW2\",\"imageUrl\":\"http://10.5.5.5/" + imageName
				+ ".qcow2\",\"minDisk\":1,\"minRam\":512,\"size\":1024,\"vendor\":\"acme\",\"version\":\"1.0\"}"))
						.get("oid").asText();

		String licenseName = unique("lic");
		String license = ok(TestProgram.post("/nfv/license/descriptors", "{\"name\":\"" + licenseName
				+ "\",\"vendor\":\"acme\",\"version\":\"1.0\",\"type\":\"node\",\"total\":5,\"lowThreshold\":1,"
				+ "\"enabled\":true,\"source\":\"IMPORTED\",\"expirationPolicy\":\"FAIL\",\"releasePolicy\":\"DELETE\"}"))
						.get("oid").asText();

		String pnfdName = unique("pnfd");
		ObjectNode pnfdJson = sample("/nfv/pnfd");
		pnfdJson.put("name", pnfdName);
		String pnfd = ok(TestProgram.post("/nfv/pnfd", pnfdJson.toString())).get("oid").asText();

		// Only the descriptors are created and nothing is deployed, so the NSD and VNFD can be
		// deleted later.
		DeployedService descriptors = DeployedService.descriptors("acme");
		String nsd = descriptors.nsd;
		String vnfd = descriptors.vnfd;
		String nsdName = ok(TestProgram.get("/nfv/nsd/" + nsd)).get("name").asText();
		String vnfdName = ok(TestProgram.get("/nfv/vnfd/" + vnfd)).get("name").asText();

		String attributeName = unique("attr");
		String attribute = ok(TestProgram.put("/nfv/monitor/attributes/import", "{\"name\":\"" + attributeName
				+ "\",\"uuid\":\"" + unique("uuid") + "\",\"owner\":\"acme\",\"parentType\":\"VNF\",\"type\":\"TYPE_INT\","
				+ "\"metricType\":\"METRIC_TYPE_GAUGE\",\"units\":\"%\"}")).get("oid").asText();

		// one bundle per entity type, in the order an import needs them
		Map<String, String> bundles = new LinkedHashMap<String, String>();
		// The LinkedHashMap keeps insertion order, so the reimport later replays the bundles in
		// exactly this order; each bundle holds a single OID.
		for (String oid : Arrays.asList(vim, image, vnfd, pnfd, nsd, license, attribute))
			bundles.put(oid, BundleService.exportXML(Arrays.asList(oid)));
		// The NSD bundle must carry the NSD's name and the VNFD bundle its entity type element,
		// which shows the entity itself was written out and not only its OID.
		assertTrue(bundles.get(nsd), bundles.get(nsd).contains(nsdName));
		assertTrue(bundles.get(vnfd), bundles.get(vnfd).contains("entityType>NFV-VnfDescriptor<"));

		// the bundle of a VIM that is stored imports over it, with its capacity, more than once
		for (int i = 0; i < 2; i++)
			assertNull(BundleService.importXML(bundles.get(vim), null));

		// Each delete must answer 200, and the NSD goes before the VNFD it refers to.
		assertEquals(200, TestProgram.delete("/nfv/nsd/" + nsd).status);
		assertEquals(200, TestProgram.delete("/nfv/vnfd/" + vnfd).status);
		assertEquals(200, TestProgram.delete("/nfv/pnfd/" + pnfd).status);
		assertEquals(200, TestProgram.delete("/nfv/monitor/attributes/" + attribute).status);
		assertEquals(200, TestProgram.delete("/nfv/license/descriptors/" + license).status);
		assertEquals(200, TestProgram.delete("/nfv/images/" + image).status);
		assertEquals(200, TestProgram.delete("/nfv/vim/" + vim).status);
		// listed and expected are aligned by index, and each created name must be gone before
		// anything is imported again.
		String[] listed = { names("/nfv/vim"), names("/nfv/images"), names("/nfv/vnfd"), names("/nfv/pnfd"),
				names("/nfv/nsd"), names("/nfv/license/descriptors"), names("/nfv/monitor/attributes") };
		String[] expected = { vimName, imageName, vnfdName, pnfdName, nsdName, licenseName, attributeName };
		for (int i = 0; i < expected.length; i++)
			assertTrue(listed[i], !listed[i].contains(expected[i]));

		// Every bundle must import with a null result, after which each name must be back in its
		// listing.
		for (String xml : bundles.values())
			assertNull(BundleService.importXML(xml, null));
		listed = new String[] { names("/nfv/vim"), names("/nfv/images"), names("/nfv/vnfd"), names("/nfv/pnfd"),
				names("/nfv/nsd"), names("/nfv/license/descriptors"), names("/nfv/monitor/attributes") };
		for (int i = 0; i < expected.length; i++)
			assertTrue(expected[i] + " in " + listed[i], listed[i].contains(expected[i]));
	}

	@Test
	public void importStopsAtTheFirstFailureAndItemsSortByType() throws Exception {
		TestProgram.start();
		List<ImportItemWrapper<String>> items = new ArrayList<ImportItemWrapper<String>>();
		// Items are added out of order, each with its type string as both type and item, so the
		// sort has work to do.
		for (String type : new String[] { "NFV-SoftwareImage", "NFV-LifecycleTask", "NFV-NetworkServiceDescriptor",
				"NFV-VnfDescriptor", "NFV-VIM" })
			items.add(new ImportItemWrapper<String>(type, type));
		// Sorting uses ImportItemWrapper's natural order, which the assertion below pins to VIM,
		// VNFD, NSD, software image and then lifecycle task.
		java.util.Collections.sort(items);
		List<String> order = new ArrayList<String>();
		for (ImportItemWrapper<String> i : items)
			order.add(i.getType());
		assertEquals(Arrays.asList("NFV-VIM", "NFV-VnfDescriptor", "NFV-NetworkServiceDescriptor", "NFV-SoftwareImage",
				"NFV-LifecycleTask"), order);

		// a VIM without its user fails, and the image after it is not imported
		String imageName = unique("img");
		// A hand-written bundle whose VIM item has no user and names the cloud provider
		// no-such-provider, followed by an image item that carries only a name.
		String bad = "<bundle entityType=\"NFV-VIM\"><com.obviro.nfv.importer.model.ImportItems><NfvItems>"
				+ "<com.obviro.nfv.importer.model.ImportItemWrapper><entityType>NFV-VIM</entityType>"
				+ "<NfvItem class=\"com.obviro.rest.nfv.domain.record.VimImpl\"><name>" + unique("vim")
				+ "</name><url>http://10.8.8.8:1/v3</url><cloudProvider>no-such-provider</cloudProvider></NfvItem>"
				+ "</com.obviro.nfv.importer.model.ImportItemWrapper>"
				+ "<com.obviro.nfv.importer.model.ImportItemWrapper><entityType>NFV-SoftwareImage</entityType>"
				+ "<NfvItem class=\"com.obviro.rest.nfv.domain.image.SoftwareImageImpl\"><name>" + imageName
				+ "</name></NfvItem></com.obviro.nfv.importer.model.ImportItemWrapper>"
				+ "</NfvItems></com.obviro.nfv.importer.model.ImportItems></bundle>";
		String message = BundleService.importXML(bad, null);
		assertNotNull(message);
		// The failure message starts with this fixed text. The image's absence from the listing
		// then shows that the import stopped at the failing VIM instead of skipping past it.
		assertTrue(message, message.startsWith("Importing the descriptor failed."));
		assertTrue(!names("/nfv/images").contains(imageName));
	}
}
