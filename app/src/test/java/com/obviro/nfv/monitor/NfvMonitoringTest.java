/*
 * Drives performance monitoring of deployed NFV records through the platform's monitor manager,
 * the HTTP notification endpoint and the rule engine. For a VNFM, the VNFM's VNF monitor is found
 * in the database, its polling target for a VNF record is looked up, and a poll or a posted
 * notification must add a result for that target. Other monitors are set up the way the monitor
 * form would set them up. Each test deploys with the VNFM provider so the VNF comes under that
 * monitor, and reads monitors and states with a fresh Hibernate session each time.
 */
package com.obviro.nfv.monitor;

import static com.obviro.host.DeployedService.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;

import com.obviro.broadscope.monitor.Monitor;
import com.obviro.broadscope.monitor.MonitorEquipState;
import com.obviro.broadscope.monitor.MonitorMgr;
import com.obviro.broadscope.monitor.MonitorObject;
import com.obviro.broadscope.monitor.MonitorPollingResult;
import com.obviro.broadscope.monitor.MonitorResultStore;
import com.obviro.broadscope.pmi.polling.IPollingSessionResult;
import com.obviro.common.binder.Factory;
import com.obviro.host.DeployedService;
import com.obviro.host.Platform;
import com.obviro.host.TestProgram;
import com.obviro.nfv.lifecycle.DeployedServiceSupport;
import com.obviro.nfv.lifecycle.DeployedServiceSupport.Deployed;
import com.obviro.legacy.redcell.common.util.RedCellRuleEngineUtil;
import com.obviro.nfv.monitor.meta.AddAttribParamSet;
import com.obviro.nfv.monitor.meta.AddTargetParamSet;
import com.obviro.nfv.monitor.meta.NFVAttributeDef;
import com.obviro.nfv.monitor.meta.NFVMonitorConfig;
import com.obviro.polling.IPollingAttributeDef;
import com.obviro.polling.IPollingWorker;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.monitor.MonitorTargetNP;

/**
 * A deployed VNF with monitoring parameters is put under the VNF monitor of its vendor's VNFM,
 * which is polled through the router, the VNF worker and the VNFM's polling API; the values the VNFM posts to
 * RestPerformanceResource are committed for the VNF's target. NS and VDU monitors set up from
 * their types poll the records they are given.
 */
public class NfvMonitoringTest {
	/**
	 * Used both as the VNFM whose monitor is looked up and as the owner of the imported
	 * attributes, so it has to match the deployed VNFD's vendor.
	 */
	private static final String VNFM = "Sample Vendor";

	/**
	 * Formats in GMT with milliseconds and a numeric zone, so times end in ".SSS+0000". The second
	 * test strips the ".SSS" from this form.
	 */
	private static String polledTime(Date when) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(when);
	}

	/**
	 * Returns the first NFV VNF monitor whose config names this VNFM, or null when there is none.
	 */
	private static Monitor monitorOfVnfm(String vnfm) {
		try (Session s = Platform.getSessionFactory().openSession()) {
			for (Object o : s.createCriteria(Monitor.class).add(Restrictions.eq("MonitorTypeID", "NFV:VNFMonitor")).list()) {
				Monitor m = (Monitor) o;
				if (vnfm.equals(((NFVMonitorConfig) m.getWorkerConfig()).getNFVObjectDefD()))
					return m;
			}
		}
		return null;
	}

	/**
	 * Each call opens a new session, so the monitor is reread from the database after a rule has
	 * changed it.
	 */
	private static Monitor monitor(String oid) {
		try (Session s = Platform.getSessionFactory().openSession()) {
			return s.get(Monitor.class, oid);
		}
	}

	/** The OID of the monitor's state of the subject (its polling target), or null. */
	private static String target(String monitorOid, String subject) {
		try (Session s = Platform.getSessionFactory().openSession()) {
			MonitorEquipState state = (MonitorEquipState) s.createCriteria(MonitorEquipState.class)
					.add(Restrictions.eq("MonitorOID", monitorOid)).add(Restrictions.eq("SubjectOID", subject))
					.uniqueResult();
			return state == null ? null : state.getOid();
		}
	}

	/**
	 * Builds the JSON the notification endpoint reads: one value of one attribute, stamped with
	 * the current time. The strings are placed into the JSON as they are.
	 */
	private static String post(String target, String attribute, String data) throws Exception {
		return "{\"target\":\"" + target + "\",\"polledTime\":\"" + polledTime(new Date())
				+ "\",\"pollingValues\":[{\"attribute\":\"" + attribute + "\",\"data\":\"" + data + "\"}]}";
	}

	/** A monitor of the type on the subject, set up as the platform's monitor form does. */
	private static String newMonitor(String type, String subject) throws Exception {
		IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
		// Creating the monitor through the inventory, with a unique name and hourly polling, gives
		// it the same form as one a user saves.
		MonitorObject monitor = objMgr.createInvObject("PMMonitor");
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put(MonitorObject.ATTR_PREFIX + "Name", DeployedService.unique(type));
		attrs.put(MonitorObject.ATTR_PREFIX + "MonitorTypeID", type);
		attrs.put(MonitorObject.ATTR_PREFIX + "MonitorType", MonitorMgr.getInstance().getMonitorTypeDisplayName(type));
		attrs.put(MonitorObject.ATTR_PREFIX + "PollingInterval", 1);
		attrs.put(MonitorObject.ATTR_PREFIX + "PollingIntervalUnits", Monitor.UNIT_HOURS);
		monitor.storeProperties(attrs);
		// The worker and router classes come from the type's adaptor, so each monitor type polls
		// with its own classes.
		String worker = MonitorMgr.getInstance().getMonitorTypeAdaptor(type).getString("WorkerClassName");
		monitor.setWorkerClass(worker);
		monitor.setRouterClass(MonitorMgr.getInstance().getMonitorTypeAdaptor(type).getString("RouterClassName"));
		// the form offers the attributes the type's worker defines and the user takes them all
		NFVMonitorConfig config = (NFVMonitorConfig) monitor.getWorkerConfig();
		// The worker is created with its no-argument constructor only to list the attribute
		// definitions it offers. Each definition is copied into the config.
		for (IPollingAttributeDef def : ((IPollingWorker) Class.forName(worker).getDeclaredConstructor().newInstance())
				.createAttributeDefs().values()) {
			NFVAttributeDef attr = new NFVAttributeDef();
			attr.setName(def.getName());
			attr.setDisplayName(def.getDisplayName());
			attr.setUnits(def.getUnits());
			attr.setDataType(def.getType());
			attr.setMetricType(def.getMetricType());
			config.getAttributeDefs().add(attr);
		}
		// The config is stored back after it is edited, so the added attribute definitions are
		// part of what gets saved.
		monitor.setWorkerConfig(config);
		MonitorTargetNP target = new MonitorTargetNP();
		target.setSubjectOID(subject);
		// The subject is the only target, and saving it is expected to create the state that
		// target() finds.
		monitor.setTargets(new ArrayList<MonitorTargetNP>(Arrays.asList(target)));
		assertTrue(!objMgr.saveInvObject(monitor).isErrorSeverity());
		return monitor.getOID();
	}

	@Test
	public void deployedVnfIsMonitoredPolledAndItsPostedValuesCommitted() throws Exception {
		TestProgram.start();
		// the VNFM's attributes of VNFs (their ids in the VNFM), which its VNF monitor polls; the
		// VNFD's monitoring parameters name them
		List<String> attributes = new ArrayList<String>();
		// Imports "cpu" and "memory" as the VNFM's attributes of VNFs. The OIDs returned then
		// become the VNFD's monitoring parameters, which is how the VNF comes under the monitor.
		for (String name : new String[] { "cpu", "memory" })
			attributes.add(ok(TestProgram.put("/nfv/monitor/attributes/import", "{\"name\":\"" + name + " of the VNF\",\"foreignId\":\""
					+ name + "\",\"uuid\":\"" + DeployedService.unique(name) + "\",\"owner\":\"" + VNFM
					+ "\",\"parentType\":\"VNF\",\"type\":\"TYPE_INT\",\"metricType\":\"METRIC_TYPE_GAUGE\",\"units\":\"n\"}"))
							.get("oid").asText());

		// the VNFM runs the VNF's two machines, of cpu 2 and 4 and memory 4096 and 8192
		Deployed ns = DeployedServiceSupport.deploy(true, attributes.toArray(new String[0]));
		// Deploying with vnfm true is expected to have created this VNFM's VNF monitor with both
		// attributes and a target for the new VNF.
		Monitor vnfMonitor = monitorOfVnfm(VNFM);
		assertNotNull("no VNF monitor of " + VNFM, vnfMonitor);
		assertEquals("NFV VNF Monitor", vnfMonitor.getMonitorType());
		assertTrue(vnfMonitor.getAttributeIDs().keySet().containsAll(Arrays.asList("cpu", "memory")));
		String target = target(vnfMonitor.getOid(), ns.vnfOid());
		assertNotNull(target);

		// one polling cycle: the VNFM answers the sums of the VNF's machines
		int before = MonitorResultStore.getResults(target).size();
		MonitorMgr.getInstance().poll(vnfMonitor.getOid());
		List<IPollingSessionResult> results = MonitorResultStore.getResults(target);
		assertEquals(before + 1, results.size());
		MonitorPollingResult polled = (MonitorPollingResult) results.get(before);
		assertTrue(polled.isAvailable());
		// The VNFM sums over the VNF's machines: cpu is 2 + 4 = 6 and memory is 4096 + 8192 =
		// 12288.
		assertEquals(6, polled.getValues().get("cpu"));
		assertEquals(4096 + 8192, polled.getValues().get("memory"));

		// the VNFM posts values it polled itself
		assertEquals(200, TestProgram.post("/performance/notification", post(ns.vnfOid(), "cpu", "42")).status);
		results = MonitorResultStore.getResults(target);
		MonitorPollingResult last = (MonitorPollingResult) results.get(results.size() - 1);
		assertEquals(42L, last.getValues().get("cpu"));
		assertEquals(vnfMonitor.getSubscriptionOID(), last.getSubscriptionOID());
		assertEquals(vnfMonitor.getAttributeIDs().get("cpu"), last.getAttributeID("cpu"));

		// NS and VDU monitors set up from their types poll the records given to them
		for (String[] typeAndSubject : new String[][] { { "NFV:NSMonitor", ns.nsrOid() },
				{ "NFV:VDUMonitor", ns.vnf.get("vdu_records").get(0).get("oid").asText() } }) {
			Monitor m = monitor(newMonitor(typeAndSubject[0], typeAndSubject[1]));
			// Both types offer exactly the three attributes of their workers, whatever the subject
			// is.
			assertEquals(new HashSet<String>(Arrays.asList("cpuUtil", "memUtil", "cps")), m.getAttributeIDs().keySet());
			assertEquals("CPU Utilization", ((NFVAttributeDef) ((NFVMonitorConfig) m.getWorkerConfig()).getAttributeDefs().stream()
					.filter(d -> ((NFVAttributeDef) d).getName().equals("cpuUtil")).findFirst().get()).getDisplayName());
			// their workers have no data source of their own: a cycle posts no result
			assertNotNull(target(m.getOid(), typeAndSubject[1]));
			// The target exists, but polling returns an empty list.
			assertTrue(MonitorMgr.getInstance().poll(m.getOid()).isEmpty());
		}
	}

	@Test
	public void clientRulesChangeTheMonitorAndPostedValuesAreChecked() throws Exception {
		TestProgram.start();
		// Only a parameter named "vduCount" is given, so this test adds its attributes to the
		// monitor through the rules.
		String vnfr = DeployedServiceSupport.deploy(true, "vduCount").vnfOid();
		Monitor vnfMonitor = monitorOfVnfm(VNFM);
		String target = target(vnfMonitor.getOid(), vnfr);
		assertNotNull(target);

		// the rules NFVClient calls: add an attribute to the VNF's monitor, remove and add the VNF
		AddAttribParamSet attr = new AddAttribParamSet();
		attr.setNFVID(vnfr);
		attr.setName("sessions");
		attr.setDisplayName("Sessions");
		attr.setDataType(10);
		attr.setMetricType(2);
		attr.setUnits("%");
		RedCellRuleEngineUtil.callRule("com.obviro.nfv.performance.NFVAddAttribute", attr);
		assertNotNull(monitor(vnfMonitor.getOid()).getAttributeIDs().get("sessions"));
		AddTargetParamSet vnf = new AddTargetParamSet();
		vnf.setVnfmId(VNFM);
		vnf.setInstanceID(vnfr);
		// Removing the VNF from the VNFM's monitor deletes its state, so no target is found.
		// Adding it back creates a new one, which is read again.
		RedCellRuleEngineUtil.callRule("com.obviro.nfv.performance.NFVRemoveTarget", vnf);
		assertNull(target(vnfMonitor.getOid(), vnfr));
		RedCellRuleEngineUtil.callRule("com.obviro.nfv.performance.NFVAddTarget", vnf);
		target = target(vnfMonitor.getOid(), vnfr);
		assertNotNull(target);

		// a decimal value drops the whole result, as does a time without milliseconds; a record no
		// monitor watches has no target
		assertEquals(200, TestProgram.post("/performance/notification", post(vnfr, "sessions", "4.2")).status);
		// Deletes the ".SSS" before the zone, so a time ending ":ss.123+0000" becomes ":ss+0000".
		assertEquals(200, TestProgram.post("/performance/notification",
				post(vnfr, "sessions", "4").replaceAll("\\.\\d\\d\\d\\+", "+")).status);
		assertEquals(200, TestProgram.post("/performance/notification", post("NFV-VnfRecord::none", "sessions", "4")).status);
		// The target was created again after the remove, so it starts with no results, and a count
		// of zero proves that none of the three posts above was committed.
		assertEquals(0, MonitorResultStore.getResults(target).size());
		// A negative integer is accepted and stored as the Long -7, the first result of the new
		// target.
		assertEquals(200, TestProgram.post("/performance/notification", post(vnfr, "sessions", "-7")).status);
		assertEquals(-7L, ((MonitorPollingResult) MonitorResultStore.getResults(target).get(0)).getValues().get("sessions"));
	}
}
