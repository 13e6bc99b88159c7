/*
 * Stand-in for the platform's monitors: the monitor manager. It knows the monitor types by running
 * the setup rules on the classpath (AbstractRule subclasses whose parameter set is OCISetupParams)
 * on a MonitorTypeAPI each; a type's ID is "<owner code>:<type>", the owner code being the one of
 * the IMonitorWorkerConfig bound under that ID, if any. It polls each stored monitor at its
 * interval: the targets are the monitor's equipment states, their "MonitorCTX" context holds the
 * subject ("SOID") and monitor ("MOID") OIDs before the type's context rule runs on them; the
 * polling engine runs the cycle and the results are committed by the monitor state and commit
 * rules.
 */
package com.obviro.broadscope.monitor;

import com.obviro.broadscope.pmi.monitor.IMonitorMgr60;
import com.obviro.broadscope.pmi.monitor.IMonitorWorkerConfig;
import com.obviro.broadscope.pmi.polling.IPollingSessionResult;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.IBinding;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.component.oci.client.OCIAdaptor;
import com.obviro.component.oci.transport.OCIMethodParams;
import com.obviro.component.oci.transport.OCIMethodRequest;
import com.obviro.component.oci.transport.OCISetupParams;
import com.obviro.core.ejb.ruleengine.OWRuleEngineClient;
import com.obviro.host.Platform;
import com.obviro.polling.IPollingResult;
import com.obviro.polling.IPollingSession;
import com.obviro.polling.IPollingTarget;
import com.obviro.polling.PollingEngine;
import com.obviro.polling.PollingSession;
import com.obviro.polling.PollingTargetImpl;
import com.obviro.redcell.rci.monitor.InitializeTargetContextParams;
import com.obviro.redcell.rci.monitor.MonitorTypeAPI;
import com.obviro.runtime.AbstractRule;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.hibernate.Session;

import oware.polling.PollingSubscription;

public class MonitorMgr implements IMonitorMgr60 {
	private static final Logger LOG = Logger.getLogger(MonitorMgr.class);

	public static final String MONITOR_CONTEXT = "MonitorCTX";
	public static final String SUBJECT_OID = "SOID";
	public static final String MONITOR_OID = "MOID";

	private static MonitorMgr instance;

	private Map<String, MonitorTypeAPI> types;
	private final PollingEngine engine = new PollingEngine();
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2, r -> {
		Thread t = new Thread(r, "monitor-polling");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, ScheduledFuture<?>> schedules = new ConcurrentHashMap<String, ScheduledFuture<?>>();
	private final Map<String, Long> periods = new ConcurrentHashMap<String, Long>();

	private MonitorMgr() {
	}

	/** The manager; inside the started program, the stored monitors are scheduled when it is first asked for. */
	public static synchronized MonitorMgr getInstance() {
		if (instance == null) {
			instance = new MonitorMgr();
			if (OWAppServerUtility.isApplicationServer())
				instance.scheduleStored();
		}
		return instance;
	}

	// ---------------------------------------------------------------- monitor types

	@Override
	public String getMonitorTypeDisplayName(String monitorTypeID) {
		MonitorTypeAPI api = types().get(monitorTypeID);
		if (api == null)
			return null;
		String name = api.getDisplayName();
		if (name == null || name.isEmpty()) {
			IMonitorWorkerConfig wc = Factory.getNamedInstance(IMonitorWorkerConfig.class, monitorTypeID);
			name = wc == null ? null : wc.getMonitorTypeDisplayString();
		}
		return name == null || name.isEmpty() ? monitorTypeID : name;
	}

	@Override
	public OCIAdaptor getMonitorTypeAdaptor(String monitorTypeID) {
		MonitorTypeAPI api = types().get(monitorTypeID);
		return api == null ? null : new OCIAdaptor(api);
	}

	private synchronized Map<String, MonitorTypeAPI> types() {
		if (types != null)
			return types;
		Map<String, MonitorTypeAPI> found = new LinkedHashMap<String, MonitorTypeAPI>();
		OWRuleEngineClient rules = new OWRuleEngineClient(OWAppServerUtility.getPartitionName());
		for (Class<?> c : Platform.classes()) {
			if (!AbstractRule.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())
					|| !OCISetupParams.class.getName().equals(paramSetName(c)))
				continue;
			MonitorTypeAPI api = new MonitorTypeAPI();
			OCISetupParams params = new OCISetupParams(api);
			params.set_OW_RuleName(c.getName());
			try {
				rules.callRule(params);
			} catch (Exception e) {
				LOG.warn("Setup rule " + c.getName() + " failed", e);
				continue;
			}
			if (!params.isSuccess() || api.getMonitorTypeID() == null) {
				LOG.warn("Setup rule " + c.getName() + " defined no monitor type");
				continue;
			}
			String id = typeID(api.getMonitorTypeID());
			found.put(id, api);
			LOG.info("Monitor type " + id + " set up by " + c.getName());
		}
		types = found;
		return types;
	}

	private static String paramSetName(Class<?> c) {
		try {
			Method m = c.getMethod("getParamSetNameStatic");
			return Modifier.isStatic(m.getModifiers()) ? (String) m.invoke(null) : null;
		} catch (Exception | LinkageError e) {
			return null;
		}
	}

	private static String typeID(String id) {
		for (IBinding<IMonitorWorkerConfig> b : Factory.findBindingsByType(IMonitorWorkerConfig.class)) {
			Object name = b.getKey().getName();
			if (name != null && name.toString().endsWith(":" + id))
				return name.toString();
		}
		return id;
	}

	// ---------------------------------------------------------------- polling

	/** The subscription a monitor is polled with. */
	public static PollingSubscription subscriptionOf(Monitor monitor) {
		MonitorPollingConfigNP config = new MonitorPollingConfigNP();
		config.setMonitorOID(monitor.getOid());
		config.setDelegateWorkerConfig(monitor.getWorkerConfig());
		return new PollingSubscription(monitor.getSubscriptionOID(), monitor.getWorkerClass(), monitor.getRouterClass(),
				config, monitor.getPollingIntervalMillis());
	}

	/** Polls the monitor every period milliseconds, the first time one period from now. */
	public void schedule(final String monitorOid, long period) {
		Long current = periods.get(monitorOid);
		if (current != null && current == period && schedules.containsKey(monitorOid))
			return;
		unschedule(monitorOid);
		periods.put(monitorOid, period);
		schedules.put(monitorOid, scheduler.scheduleAtFixedRate(() -> {
			try {
				poll(monitorOid);
			} catch (Exception e) {
				LOG.error("Polling of monitor " + monitorOid + " failed", e);
			}
		}, period, period, TimeUnit.MILLISECONDS));
	}

	public void unschedule(String monitorOid) {
		periods.remove(monitorOid);
		ScheduledFuture<?> f = schedules.remove(monitorOid);
		if (f != null)
			f.cancel(false);
	}

	/** Has every stored monitor polled at its interval. */
	void scheduleStored() {
		try (Session session = Platform.getSessionFactory().openSession()) {
			@SuppressWarnings("unchecked")
			List<Monitor> monitors = session.createCriteria(Monitor.class).list();
			for (Monitor m : monitors)
				schedule(m.getOid(), m.getPollingIntervalMillis());
		} catch (RuntimeException e) {
			LOG.warn("Cannot schedule the stored monitors", e);
		}
	}

	/** Runs one polling cycle of the stored monitor and returns the results committed; none outside the started program. */
	public List<IPollingSessionResult> poll(String monitorOid) throws Exception {
		if (!OWAppServerUtility.isApplicationServer())
			return new ArrayList<IPollingSessionResult>();
		Monitor monitor;
		List<IPollingTarget> targets = new ArrayList<IPollingTarget>();
		try (Session session = Platform.getSessionFactory().openSession()) {
			monitor = session.get(Monitor.class, monitorOid);
			if (monitor != null)
				for (MonitorEquipState state : MonitorObject.explicitStates(session, monitorOid)) {
					PollingTargetImpl t = new PollingTargetImpl(state.getOid());
					t.setContextValue(MONITOR_CONTEXT, SUBJECT_OID, state.getSubjectOID());
					t.setContextValue(MONITOR_CONTEXT, MONITOR_OID, monitorOid);
					targets.add(t);
				}
		}
		if (monitor == null) {
			unschedule(monitorOid);
			return new ArrayList<IPollingSessionResult>();
		}
		initializeTargetContext(monitor.getMonitorTypeID(), targets);
		PollingSession polled = engine.poll(subscriptionOf(monitor), targets);
		return commit(polled, polled.getResults(), monitor.getAttributeIDs());
	}

	/** Runs the monitor type's context rule on the targets; a failure is logged. */
	void initializeTargetContext(String monitorTypeID, List<IPollingTarget> targets) {
		MonitorTypeAPI api = monitorTypeID == null ? null : types().get(monitorTypeID);
		InitializeTargetContextParams defined = api == null ? null : api.getInitializeTargetContext();
		if (defined == null || defined.get_OW_RuleName() == null || targets.isEmpty())
			return;
		InitializeTargetContextParams ctx = new InitializeTargetContextParams();
		ctx.set_OW_RuleName(defined.get_OW_RuleName());
		ctx.setPollingTargets(targets);
		OCIMethodParams params = new OCIMethodParams(new OCIMethodRequest(ctx));
		params.set_OW_RuleName(defined.get_OW_RuleName());
		try {
			new OWRuleEngineClient(OWAppServerUtility.getPartitionName()).callRule(params);
		} catch (Exception e) {
			LOG.warn("Context rule " + defined.get_OW_RuleName() + " failed", e);
		}
	}

	/**
	 * Turns the results of a session into monitor results and has the monitor state rule, then
	 * the commit rule, process them; returns them. A failure of the state rule is logged.
	 */
	public static List<IPollingSessionResult> commit(IPollingSession session, List<IPollingResult> results,
			Map<String, Integer> attributeIDs) throws Exception {
		List<IPollingSessionResult> batch = new ArrayList<IPollingSessionResult>();
		for (IPollingResult r : results)
			batch.add(MonitorPollingResult.createResult(session, r, attributeIDs));
		if (batch.isEmpty())
			return batch;
		OWRuleEngineClient rules = new OWRuleEngineClient(OWAppServerUtility.getPartitionName());
		MonitorPollingResultCommitParams params = new MonitorPollingResultCommitParams();
		params.storeProperty(MonitorPollingResultCommitParams.RESULT_BATCH, batch);
		params.set_OW_RuleName(MonitorPollingResultUpdateMonitorStateRule.class.getName());
		try {
			rules.callRule(params);
		} catch (Exception e) {
			LOG.warn("The states of the targets were not updated", e);
		}
		params.set_OW_RuleName(MonitorPollingResultCommitRule.class.getName());
		rules.callRule(params);
		return batch;
	}
}
