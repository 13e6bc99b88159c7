package com.obviro.nfv.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.obviro.broadscope.monitor.MonitorMgr;
import com.obviro.broadscope.monitor.MonitorPollingConfigNP;
import com.obviro.broadscope.monitor.MonitorPollingResult;
import com.obviro.broadscope.monitor.MonitorResultStore;
import com.obviro.broadscope.pmi.polling.IPollingSessionResult;
import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IModule;
import com.obviro.component.oci.client.OCIAdaptor;
import com.obviro.nfv.config.MonitorModule;
import com.obviro.nfv.monitor.meta.NFVAttributeDef;
import com.obviro.nfv.monitor.meta.NFVMonitorConfig;
import com.obviro.nfv.monitor.vnf.VNFWorkerConfig;
import com.obviro.nfv.performance.interfaces.INFVVNFPollingAPI;
import com.obviro.polling.IPollingResult;
import com.obviro.polling.IPollingTarget;
import com.obviro.polling.PollingEngine;
import com.obviro.polling.PollingSession;
import com.obviro.polling.PollingTargetImpl;

import oware.polling.PollingSubscription;

/**
 * Runs one polling cycle of a VNF monitor: the monitor type comes from the project's setup rule,
 * the polling engine hands the target to the project's router and VNF worker, the worker asks the
 * VNFM's polling API, and the committed result is read back from the performance data store.
 */
public class VnfMonitorPollingTest {
	private static final String VNFM_ID = "test-vnfm";

	/** A VNFM that reports, for each VNF, the length of its id as "cpu" and twice that as "memory". */
	public static class VnfmPolling implements INFVVNFPollingAPI {
		@Override
		public NFVPollingResult getNFVData(String vnfId, List<String> attrNames) {
			NFVPollingResult r = new NFVPollingResult();
			r.isSuccess = true;
			r.data = new HashMap<String, Object>();
			if (attrNames.contains("cpu"))
				r.data.put("cpu", vnfId.length());
			if (attrNames.contains("memory"))
				r.data.put("memory", 2 * vnfId.length());
			return r;
		}

		@Override
		public Map<String, NFVPollingResult> getNFVData(List<String> vnfIds, List<String> attrNames) {
			Map<String, NFVPollingResult> all = new HashMap<String, NFVPollingResult>();
			for (String id : vnfIds)
				all.put(id, getNFVData(id, attrNames));
			return all;
		}
	}

	private static NFVAttributeDef attribute(String name) {
		NFVAttributeDef def = new NFVAttributeDef();
		def.setName(name);
		def.setDisplayName(name + " used");
		def.setDataType(10);
		def.setMetricType(2);
		def.setUnits("units");
		return def;
	}

	@Test
	public void oneCycleOfAVnfMonitorIsPolledAndCommitted() throws Exception {
		Factory.loadModules(new IModule[] { new MonitorModule(), new AbstractModule() {
			@Override
			protected void configure() {
				bind(INFVVNFPollingAPI.class).as(VNFM_ID).to(VnfmPolling.class);
			}
		} });

		// The VNF monitor type as the project's setup rule defines it.
		OCIAdaptor type = MonitorMgr.getInstance().getMonitorTypeAdaptor("NFV:VNFMonitor");
		assertNotNull(type);
		assertEquals("com.obviro.nfv.monitor.vnf.VNFPollingWorker", type.getString("WorkerClassName"));
		assertEquals("com.obviro.nfv.monitor.NFVPollingRouter", type.getString("RouterClassName"));

		NFVMonitorConfig config = (NFVMonitorConfig) new VNFWorkerConfig().createWorkerConfig();
		config.setNFVObjectDefD(VNFM_ID);
		config.getAttributeDefs().add(attribute("cpu"));
		config.getAttributeDefs().add(attribute("memory"));
		MonitorPollingConfigNP pollingConfig = new MonitorPollingConfigNP();
		pollingConfig.setDelegateWorkerConfig(config);
		PollingSubscription subscription = new PollingSubscription("PollingSubscription:test", type.getString("WorkerClassName"),
				type.getString("RouterClassName"), pollingConfig, 60000L);

		String vnfrId = "NFV-VnfRecord:0123456789";
		PollingTargetImpl target = new PollingTargetImpl("PMMonitorEquipState:test");
		target.setContextValue(MonitorMgr.MONITOR_CONTEXT, MonitorMgr.SUBJECT_OID, vnfrId);
		List<IPollingTarget> targets = new ArrayList<IPollingTarget>(Arrays.asList(target));

		PollingSession session = new PollingEngine().poll(subscription, targets);
		List<IPollingResult> results = session.getResults();
		assertEquals(1, results.size());
		assertTrue(results.get(0).isAvailable());
		assertEquals(vnfrId.length(), results.get(0).getAttributeValues().get("cpu"));

		Map<String, Integer> ids = new LinkedHashMap<String, Integer>();
		ids.put("cpu", 1);
		ids.put("memory", 2);
		MonitorMgr.commit(session, results, ids);

		List<IPollingSessionResult> stored = MonitorResultStore.getResults("PMMonitorEquipState:test");
		assertEquals(1, stored.size());
		MonitorPollingResult r = (MonitorPollingResult) stored.get(0);
		assertEquals("PollingSubscription:test", r.getSubscriptionOID());
		assertEquals(MonitorPollingResult.Availability.AVAILABLE, r.getAvailability());
		assertEquals(2 * vnfrId.length(), r.getValues().get("memory"));
		assertEquals(Integer.valueOf(2), r.getAttributeID("memory"));
		assertEquals("memory used", r.getDisplayName("memory"));
	}
}
