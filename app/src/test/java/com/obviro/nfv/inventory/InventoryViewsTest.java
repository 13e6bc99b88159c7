/*
 * Checks the inventory, summary, context and visualizer layers against records created over REST
 * through TestProgram, comparing their answers with the REST reads of the same oids. Each test
 * calls TestProgram.start() first and then reaches the layers through Factory lookups named by
 * inventory type strings such as "NFV-VIM". Properties are addressed by a bean class name, an
 * underscore and the attribute name, built from the constants below. The helpers children and ids
 * turn data-context queries and nested visualizer groups into flat lists of id strings, so
 * assertions can compare them with the oids and ids they expect.
 */
package com.obviro.nfv.inventory;

import static com.obviro.host.DeployedService.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.hibernate.Session;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.host.DeployedService;
import com.obviro.host.Platform;
import com.obviro.host.TestProgram;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.VnffgdInvObject;
import com.obviro.nfv.domain.model.lifecycle.ITaskMappingRepository;
import com.obviro.nfv.domain.model.record.IConnectionPointRecordRepository;
import com.obviro.nfv.lifecycle.inventory.TaskMappingBean;
import com.obviro.nfv.record.inventory.ConnectionPointRecordBean;
import com.obviro.redcell.container.context.DataContext;
import com.obviro.redcell.dsi.IDSIGetSummariesExtendedSupplier;
import com.obviro.redcell.dsi.IDSIGetSummariesSupplier;
import com.obviro.redcell.rci.inventory.base.IDSDataMgr58;
import com.obviro.redcell.rci.inventory.base.IDSDefinitionMgr57;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvData57;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.InvDataProperty;
import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.redcell.rci.inventory.base.InvFilterNPC;
import com.obviro.visualizer.interfaces.IVisualizerViewProvider;
import com.obviro.visualizer.interfaces.dto.VGraphView;
import com.obviro.visualizer.interfaces.dto.VNode;
import com.obviro.visualizer.interfaces.dto.VNodeGroup;

/**
 * The platform's views of a deployed network service: its inventory objects read and write
 * the beans, summaries and delete handlers answer, context helpers give the children of an object,
 * and the visualizer draws the service and its VIM.
 */
public class InventoryViewsTest {
	/**
	 * Property name prefixes: a bean's class name ending in an underscore, to which the attribute
	 * is appended, e.g. NSD + "name" reads the descriptor's name.
	 */
	private static final String NSD = "com.obviro.nfv.descriptor.inventory.NsdBean_";
	private static final String VNFD = "com.obviro.nfv.descriptor.inventory.VnfdBean_";
	private static final String VIM = "com.obviro.nfv.record.inventory.VimBean_";
	private static final String VNFFGD = "com.obviro.nfv.descriptor.inventory.VnffgdBean_";
	private static final String VDUR = "com.obviro.nfv.record.inventory.VduRecordBean_";

	/**
	 * Looked up through the Factory on each call, and used for every get, save and delete below.
	 */
	private static IDSObjectMgr57 objMgr() {
		return Factory.getInstance(IDSObjectMgr57.class);
	}

	/** The OIDs of the objects of a type that relate to the context object. */
	private static List<String> children(String entityType, String contextType, String contextOid) throws Exception {
		// The same instance is cast to IDSDefinitionMgr57 to resolve the type name to its entity
		// type, so it must implement both interfaces or the cast throws ClassCastException.
		IDSDataMgr58 dsi = Factory.getInstance(IDSDataMgr58.class);
		InvFilterNPC filter = new InvFilterNPC();
		filter.setEntityType(((IDSDefinitionMgr57) dsi).getInvEntityType(entityType));
		// No columns, start 0 and no data properties; the DataContext limits the rows to those
		// related to the single context object of the context type.
		IInvData57 data = dsi.getInvData(filter, new ArrayList<String>(), 0, EnumSet.noneOf(InvDataProperty.class),
				new DataContext(contextType, Arrays.asList(contextOid)));
		List<String> oids = new ArrayList<String>();
		for (Object row : data.getModel())
			oids.add(String.valueOf(((com.obviro.transport.beans.BeanEntity) row).getValue("OWOID")));
		return oids;
	}

	/**
	 * Pre-order and depth-first: a group's own id comes before the ids of its nodes, at any depth;
	 * e.g. a group G holding A and a group H holding B gives [G, A, H, B].
	 */
	private static List<String> ids(List<VNode> nodes) {
		List<String> ids = new ArrayList<String>();
		for (VNode n : nodes) {
			ids.add(n.getId());
			if (n instanceof VNodeGroup)
				ids.addAll(ids(((VNodeGroup) n).getNodes()));
		}
		return ids;
	}

	@Test
	public void viewsOfADeployedServiceReadWriteDeleteAndDraw() throws Exception {
		TestProgram.start();
		// The returned service supplies every oid the test uses: nsd, vnfd, vim, registeredVim,
		// nsr, vnfr and vdurs.
		DeployedService ns = DeployedService.deploy("Sample Vendor");

		// inventory objects read the beans' attributes and write them back
		IInvObject54 nsd = objMgr().getInvObject("NFV-NetworkServiceDescriptor", ns.nsd);
		// The name read through the inventory object must equal the name GET /nfv/nsd answers for
		// the same oid.
		assertEquals(ok(TestProgram.get("/nfv/nsd/" + ns.nsd)).get("name").asText(), nsd.readProperty(NSD + "name"));
		IInvObject54 vim = objMgr().getInvObject("NFV-VIM", ns.registeredVim);
		vim.storeProperty(VIM + "description", "edited in the inventory");
		IOWBCDTValidationError saved = objMgr().saveInvObject(vim);
		// A save reports its problems as a validation error; error severity fails the assertion,
		// with the extended message as the failure text.
		assertTrue(saved.getExtendedMessageText(), !saved.isErrorSeverity());
		// The REST read after the save shows the stored description, so the inventory write
		// reached the same record.
		assertEquals("edited in the inventory", ok(TestProgram.get("/nfv/vim/" + ns.registeredVim)).get("description").asText());
		IInvObject54 vnfd = objMgr().getInvObject("NFV-VnfDescriptor", ns.vnfd);
		vnfd.storeProperty(VNFD + "description", "edited too");
		saved = objMgr().saveInvObject(vnfd);
		assertTrue(saved.getExtendedMessageText(), !saved.isErrorSeverity());
		assertEquals("edited too", ok(TestProgram.get("/nfv/vnfd/" + ns.vnfd)).get("description").asText());
		// a lifecycle task of the simulated VIM has no URL
		for (JsonNode task : ok(TestProgram.get("/nfv/lifecycle/tasks")))
			if (task.path("descriptorId").asText().startsWith("NFV-Vdu"))
				assertEquals(task.get("name").asText(), ((IInvObject54) objMgr().getInvObject("NFV-LifecycleTask",
						task.get("oid").asText())).readProperty("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_name"));
		// a connection point of the VNF is summarised under the VNF's name
		IDSIGetSummariesSupplier<ConnectionPointRecordBean> points = Factory.getNamedInstance(IDSIGetSummariesSupplier.class,
				"NFV-ConnectionPointRecord");
		// The expected summary is the VNF record's name, a colon and the point's name; the first
		// point found by the VNF record's parent id is the one summarised.
		String vnfName = ok(TestProgram.get("/nfv/vnf/" + ns.vnfr)).get("name").asText();
		ConnectionPointRecordBean point = Factory.getInstance(IConnectionPointRecordRepository.class).findByParentId(ns.vnfr).get(0);
		assertEquals(vnfName + ":vnf-cp", points.getSummaryText(point));
		// a lifecycle task's mapping is summarised with its direction
		JsonNode task = ok(TestProgram.post("/nfv/lifecycle/tasks/artifact", "{\"descriptorOid\":\"" + ns.vnfd + "\",\"tasks\":[{"
				+ "\"eventType\":\"INSTANTIATE\",\"taskProvider\":\"HEAT\",\"cloudProvider\":\"test-cloud-provider\",\"name\":\""
				+ DeployedService.unique("mapped") + "\",\"ordinal\":9,\"mapping\":[{\"direction\":\"IN\",\"scope\":\"VDU\","
				+ "\"nfvAttribute\":\"name\",\"taskAttribute\":\"vmName\"}]}]}")).get("tasks").get(0);
		IDSIGetSummariesSupplier<TaskMappingBean> mappings = Factory.getNamedInstance(IDSIGetSummariesSupplier.class,
				"NFV-LifecycleMapping");
		// The mapping posted above has direction IN from nfvAttribute name to taskAttribute
		// vmName, so its summary reads "name >> vmName".
		assertEquals("name >> vmName", mappings.getSummaryText(Factory.getInstance(ITaskMappingRepository.class)
				.findById(task.get("mapping").get(0).get("oid").asText())));
		IInvObject54 vdu = objMgr().getInvObject("NFV-VduRecord", ns.vdurs.get(0));
		// After the deploy the first VDU record carries a virtual machine id.
		assertNotNull(vdu.readProperty(VDUR + "virtualMachineId"));
		// Each type and oid pair is looked up and must report back the same OID.
		for (String[] typeAndOid : new String[][] { { "NFV-VnfDescriptor", ns.vnfd }, { "NFV-NetworkServiceRecord", ns.nsr },
				{ "NFV-VnfRecord", ns.vnfr } })
			assertEquals(typeAndOid[1], ((IInvObject54) objMgr().getInvObject(typeAndOid[0], typeAndOid[1])).getOID());

		// context helpers: the children of the descriptor, the service and the VNF descriptor
		assertEquals(Arrays.asList(ns.vnfd), children("NFV-VnfDescriptor", "NFV-NetworkServiceDescriptor", ns.nsd));
		assertEquals(Arrays.asList(ns.nsr), children("NFV-NetworkServiceRecord", "NFV-NetworkServiceDescriptor", ns.nsd));
		assertEquals(Arrays.asList(ns.vnfr), children("NFV-VnfRecord", "NFV-NetworkServiceRecord", ns.nsr));
		// Only counts are checked here: one VDU under the VNF descriptor and one constraint under
		// the registered VIM.
		assertEquals(1, children("NFV-Vdu", "NFV-VnfDescriptor", ns.vnfd).size());
		assertEquals(1, children("NFV-Constraint", "NFV-VIM", ns.registeredVim).size());

		// the visualizer's graphs of the service, its descriptor and its VIM
		VGraphView graph = new VGraphView();
		// createView fills the graph passed in, from the given list of oids and the type name.
		Factory.getNamedInstance(IVisualizerViewProvider.class, "NFV-NetworkServiceRecord").createView(graph,
				Arrays.asList(ns.nsr), "NFV-NetworkServiceRecord");
		// the VNF record is drawn inside the group of the VIM it runs on
		String vimUuid = ok(TestProgram.get("/nfv/vim/" + ns.vim)).get("uuid").asText();
		VNodeGroup vimGroup = null;
		for (VNode n : graph.getNodes())
			if (n.getId().equals("VIM:" + vimUuid))
				vimGroup = (VNodeGroup) n;
		// On failure the message lists every node id, nested ones included.
		assertNotNull(ids(graph.getNodes()).toString(), vimGroup);
		// The group holds exactly the VNF record and no other node, nested or not.
		assertEquals(Arrays.asList(ns.vnfr), ids(vimGroup.getNodes()));
		// A new graph for each view, so nodes of the previous view cannot satisfy the next
		// assertion.
		graph = new VGraphView();
		Factory.getNamedInstance(IVisualizerViewProvider.class, "NFV-NetworkServiceDescriptor").createView(graph,
				Arrays.asList(ns.nsd), "NFV-NetworkServiceDescriptor");
		assertTrue(ids(graph.getNodes()).toString(), ids(graph.getNodes()).contains(ns.vnfd));
		graph = new VGraphView();
		Factory.getNamedInstance(IVisualizerViewProvider.class, "NFV-VIM").createView(graph, Arrays.asList(ns.vim),
				"NFV-VIM");
		// The VIM view holds a node whose id is "Devices:" plus the VIM oid.
		assertTrue(ids(graph.getNodes()).toString(), ids(graph.getNodes()).contains("Devices:" + ns.vim));

		// the descriptor cannot be deleted while its record exists
		try {
			// Must throw InvException; reaching fail() means the delete went through.
			objMgr().deleteInvObject("NFV-NetworkServiceDescriptor", ns.nsd);
			fail();
		} catch (InvException e) {
			// After the refused delete the descriptor is still found.
			assertNotNull(objMgr().getInvObject("NFV-NetworkServiceDescriptor", ns.nsd));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void dataValuesAreSummarisedAndDescriptorsDeletedByTheirHandlers() throws Exception {
		TestProgram.start();
		// The deployed service's VNF descriptor is read as JSON for its uuid, oid and first
		// deployment flavor oid.
		JsonNode vnfd = ok(TestProgram.get("/nfv/vnfd/" + DeployedService.deploy("Sample Vendor").vnfd));
		String nsdName = DeployedService.unique("nsd");
		// A disabled NSD with two data values: a LONG named limit with value 10, and a DATETIME
		// with no value whose name is the full property name NSD + "vendor".
		String nsd = ok(TestProgram.post("/nfv/nsd", "{\"name\":\"" + nsdName + "\",\"vendor\":\"v\",\"version\":\"1\","
				+ "\"enabled\":false,\"vnfds\":[{\"uuid\":\"" + vnfd.get("uuid").asText() + "\"}],\"dataValues\":["
				+ "{\"name\":\"limit\",\"dataType\":\"LONG\",\"value\":10},{\"name\":\"" + NSD + "vendor\",\"dataType\":\"DATETIME\"}],"
				+ "\"deploymentFlavors\":[{\"name\":\"f\",\"flavorKey\":\"small\",\"scale\":1,\"vnfFlavors\":[{\"name\":\"v\","
				+ "\"vnfId\":\"" + vnfd.get("oid").asText() + "\",\"vnfFlavorId\":\""
				+ vnfd.get("deploymentFlavors").get(0).get("oid").asText() + "\",\"instancesRequired\":1}]}]}"))
						.get("oid").asText();

		IDSIGetSummariesSupplier<DataValueBean> summaries = Factory.getNamedInstance(IDSIGetSummariesSupplier.class,
				"NFV-DataValue");
		// The same supplier is cast to the extended interface to reach getOtherText; this
		// unchecked cast is why the method suppresses warnings.
		IDSIGetSummariesExtendedSupplier<DataValueBean> others = (IDSIGetSummariesExtendedSupplier<DataValueBean>) summaries;
		List<String> texts = new ArrayList<String>();
		// Every data value row is read in a session that try-with-resources closes; only the two
		// posted above are kept, by name, and any other rows are ignored.
		try (Session s = Platform.getSessionFactory().openSession()) {
			for (Object bean : s.createQuery("from nfv_datavalue").list()) {
				DataValueBean value = (DataValueBean) bean;
				if (value.getName().equals("limit") || value.getName().equals(NSD + "vendor"))
					texts.add(summaries.getSummaryText(value) + " / " + others.getOtherText(value));
			}
		}
		// The summary is name : value, and the other text puts the data type in parentheses after
		// the name.
		assertTrue(texts.toString(), texts.contains("limit : 10 / limit (LONG) : 10"));
		// an attribute's name is cut after its last underscore; a missing value shows as empty
		assertTrue(texts.toString(), texts.contains("vendor :  <empty>  / " + NSD + "vendor (DATETIME) :  <empty> "));

		// the descriptor holding the values is saved through its inventory object; an empty name is refused
		IInvObject54 nsdObject = objMgr().getInvObject("NFV-NetworkServiceDescriptor", nsd);
		nsdObject.storeProperty(NSD + "description", "with values");
		IOWBCDTValidationError saved = objMgr().saveInvObject(nsdObject);
		// The first edit, a new description, saves with no error.
		assertTrue(saved.getExtendedMessageText(), !saved.isErrorSeverity());
		// Fetched again so the second edit starts from a new object holding the stored state.
		nsdObject = objMgr().getInvObject("NFV-NetworkServiceDescriptor", nsd);
		nsdObject.storeProperty(NSD + "name", "");
		// An empty name is refused, and the save answers exactly this message text.
		assertEquals("name: name is required.", objMgr().saveInvObject(nsdObject).getExtendedMessageText());

		// This NSD has no record, so its delete handler removes it and GET answers 404.
		objMgr().deleteInvObject("NFV-NetworkServiceDescriptor", nsd);
		assertEquals(404, TestProgram.get("/nfv/nsd/" + nsd).status);
		// the VNF descriptor of a deployed service is refused
		try {
			// The VNF descriptor in use by the deployed service must be refused with InvException.
			objMgr().deleteInvObject("NFV-VnfDescriptor", vnfd.get("oid").asText());
			fail();
		} catch (InvException e) {
			// The refused delete leaves the VNF descriptor readable with status 200.
			assertEquals(200, TestProgram.get("/nfv/vnfd/" + vnfd.get("oid").asText()).status);
		}
	}

	@Test
	public void aVnfDescriptorsLinksAndAGraphsSwappedConnectionPoint() throws Exception {
		TestProgram.start();
		// Starts from the sample NSD; its first VNFD is imported under a unique name.
		ObjectNode nsd = (ObjectNode) ok(TestProgram.get("/nfv/nsd/sample-json"));
		JsonNode vnfd = ok(TestProgram.put("/nfv/vnfd/import", ((ObjectNode) nsd.get("vnfds").get(0))
				.put("name", DeployedService.unique("vnfd")).toString()));
		// putArray replaces the sample's vnfds with just the imported VNFD, and the first virtual
		// link's references with its first connection point.
		nsd.put("name", DeployedService.unique("nsd")).putArray("vnfds").addObject().put("uuid", vnfd.get("uuid").asText());
		((ObjectNode) nsd.get("virtualLinks").get(0)).putArray("connectionReferences").addObject().put("uuid",
				vnfd.get("connectionPoints").get(0).get("uuid").asText());
		// One forwarding graph named fg is added, with no connection points chosen yet.
		nsd.putArray("vnfForwardingGraphs").addObject().put("name", "fg").put("vendor", "v").put("version", "1");
		JsonNode stored = ok(TestProgram.post("/nfv/nsd", nsd.toString()));
		// the service link joins the VNF descriptor's connection point
		assertEquals(Arrays.asList(stored.get("virtualLinks").get(0).get("oid").asText()),
				children("NFV-VirtualLinkDescriptor", "NFV-VnfDescriptor", vnfd.get("oid").asText()));

		// The forwarding graph is reached as an object contained in the NSD's inventory object, by
		// the list name and the graph's oid.
		VnffgdInvObject graph = (VnffgdInvObject) ((IInvHasContainment56) objMgr().getInvObject("NFV-NetworkServiceDescriptor",
				stored.get("oid").asText())).getContained("vnfForwardingGraphs", stored.get("vnfForwardingGraphs").get(0).get("oid").asText());
		// a connection point swapped for another in one edit brings the links and VNFs of the new one,
		// and swapped back drops them
		String servicePoint = null, vnfPoint = null;
		// A valid value that starts with "VNF::" is taken as the VNF point and any other as the
		// service point; with several of a kind the last one wins.
		for (Object name : graph.getAttribute(VNFFGD + "connectionPoints").getValidValues())
			if (((String) name).startsWith("VNF::"))
				vnfPoint = (String) name;
			else
				servicePoint = (String) name;
		// Service, VNF, service: each edit replaces the list with one point, so the second step
		// swaps points and the third swaps back.
		for (String point : new String[] { servicePoint, vnfPoint, servicePoint }) {
			// Built by full property name with no value, then given a one-element list.
			OWBCDTAttribute edited = new OWBCDTAttribute(VNFFGD + "connectionPoints", null);
			edited.setValue(Arrays.asList(point));
			graph.storeAttributes(Arrays.asList(edited));
			// == compares references, which holds here because point is always one of the two
			// references chosen above.
			String links = point == vnfPoint ? "[sample-link]" : "[]";
			String vnfs = point == vnfPoint ? "[" + vnfd.get("name").asText() + "]" : "[]";
			// The two readings are concatenated, e.g. "[sample-link][" + the VNFD name + "]" for
			// the VNF point and "[][]" for the service point.
			assertEquals(links + vnfs, String.valueOf(graph.readProperty(VNFFGD + "virtualLinkReferences"))
					+ graph.readProperty(VNFFGD + "vnfReferences"));
		}
	}
}
