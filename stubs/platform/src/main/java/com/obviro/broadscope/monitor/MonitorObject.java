/*
 * Stand-in for the platform's monitors: the inventory object of a monitor (entity type PMMonitor).
 * Besides the monitor's attributes it holds its worker and router classes, its worker's settings
 * and its targets. Saving it stores the monitor with one equipment state per target (targets
 * removed lose theirs), gives each attribute its worker defines an ID, and has the monitor polled
 * at its interval from then on.
 */
package com.obviro.broadscope.monitor;

import com.obviro.broadscope.pmi.monitor.IMonitorWorkerConfig;
import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.persistence.hibernate.PersistenceService;
import com.obviro.host.Platform;
import com.obviro.polling.IPollingWorker;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.monitor.MonitorTargetNP;
import com.obviro.runtime.OWBaseBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class MonitorObject extends AbstractBaseObject {
	private static final Logger LOG = Logger.getLogger(MonitorObject.class);

	public static final String ENTITY_TYPE = "PMMonitor";
	public static final String ATTR_PREFIX = Monitor.class.getName() + "_";

	private String workerClass;
	private String routerClass;
	private OWBaseBean workerConfig;
	private List<MonitorTargetNP> targets;
	private boolean attributeDefsChanged;

	public MonitorObject() throws Exception {
		super(ENTITY_TYPE);
	}

	public MonitorObject(IInvTxn56 txn) throws Exception {
		super(ENTITY_TYPE, txn);
	}

	public MonitorObject(String oid, IInvTxn56 txn) throws Exception {
		super(oid, ENTITY_TYPE, txn);
		load((Monitor) getHibernateEntity(txn));
	}

	public MonitorObject(IDSIBaseEntity<Monitor> entity, IInvTxn56 txn) throws Exception {
		super(entity, ENTITY_TYPE, txn);
		load((Monitor) entity);
	}

	private void load(Monitor bean) {
		workerClass = bean.getWorkerClass();
		routerClass = bean.getRouterClass();
		workerConfig = bean.getWorkerConfig();
	}

	/** Sets attributes by name, e.g. "com.obviro.broadscope.monitor.Monitor_Name". */
	public void storeProperties(Map<String, Object> properties) {
		for (Map.Entry<String, Object> e : properties.entrySet())
			storeProperty(e.getKey(), e.getValue());
	}

	public String getWorkerClass() {
		return workerClass;
	}

	public void setWorkerClass(String workerClass) {
		this.workerClass = workerClass;
	}

	public String getRouterClass() {
		return routerClass;
	}

	public void setRouterClass(String routerClass) {
		this.routerClass = routerClass;
	}

	/** The worker's settings; a monitor without any gets those its type's worker configuration starts with. */
	public OWBaseBean getWorkerConfig() {
		if (workerConfig == null) {
			Object type = readProperty(ATTR_PREFIX + "MonitorTypeID");
			IMonitorWorkerConfig wc = type == null ? null
					: Factory.getNamedInstance(IMonitorWorkerConfig.class, type.toString());
			if (wc != null)
				workerConfig = (OWBaseBean) wc.createWorkerConfig();
		}
		return workerConfig;
	}

	public void setWorkerConfig(OWBaseBean workerConfig) {
		this.workerConfig = workerConfig;
	}

	/** The monitor's explicit targets; a list the caller may change and give back with setTargets. */
	public List<MonitorTargetNP> getTargets() {
		if (targets == null) {
			targets = new ArrayList<MonitorTargetNP>();
			if (!isNew())
				try (Session session = Platform.getSessionFactory().openSession()) {
					for (MonitorEquipState s : explicitStates(session, getOID())) {
						MonitorTargetNP t = new MonitorTargetNP();
						t.setSubjectOID(s.getSubjectOID());
						targets.add(t);
					}
				}
		}
		return targets;
	}

	public void setTargets(List<MonitorTargetNP> targets) {
		this.targets = targets;
	}

	/** Tells the monitor that its attribute definitions changed (null: any of them); IDs are given on saving. */
	public void attributeDefsChanged(Collection<String> attributes) {
		attributeDefsChanged = true;
	}

	@Override
	public IOWBCDTValidationError saveObject(IInvTxn56 txn) throws Exception {
		IOWBCDTValidationError result = super.saveObject(txn);
		Monitor bean = (Monitor) getHibernateEntity(txn);
		bean.setWorkerClass(workerClass);
		bean.setRouterClass(routerClass);
		bean.setWorkerConfig(getWorkerConfig());
		if (bean.getSubscriptionOID() == null)
			bean.setSubscriptionOID("PollingSubscription" + bean.getOid().substring(bean.getOid().indexOf(':')));
		if (attributeDefsChanged || bean.getAttributeIDs().isEmpty())
			bean.setAttributeIDs(assignAttributeIDs(bean.getAttributeIDs()));
		txn.commitObject(bean);
		if (targets != null)
			saveTargets(new PersistenceService().getSession(), txn, bean.getOid());
		attributeDefsChanged = false;
		MonitorMgr.getInstance().schedule(bean.getOid(), bean.getPollingIntervalMillis());
		return result;
	}

	/** Keeps the IDs given so far and gives the next free ones to the worker's new attributes. */
	private Map<String, Integer> assignAttributeIDs(Map<String, Integer> ids) {
		if (workerClass == null)
			return ids;
		try {
			IPollingWorker worker = (IPollingWorker) Class.forName(workerClass).getDeclaredConstructor().newInstance();
			worker.configure(getWorkerConfig());
			int next = 1;
			for (Integer id : ids.values())
				next = Math.max(next, id + 1);
			for (String name : worker.createAttributeDefs().keySet())
				if (!ids.containsKey(name))
					ids.put(name, next++);
		} catch (Exception e) {
			LOG.warn("Cannot read the attributes of " + workerClass, e);
		}
		return ids;
	}

	private void saveTargets(Session session, IInvTxn56 txn, String monitorOid) {
		Set<String> subjects = new LinkedHashSet<String>();
		for (MonitorTargetNP t : targets)
			if (t != null && t.getSubjectOID() != null)
				subjects.add(t.getSubjectOID());
		for (MonitorEquipState s : explicitStates(session, monitorOid))
			if (!subjects.remove(s.getSubjectOID()))
				session.delete(s);
		for (String subject : subjects)
			txn.commitObject(new MonitorEquipState(monitorOid, subject, false));
	}

	@SuppressWarnings("unchecked")
	static List<MonitorEquipState> explicitStates(Session session, String monitorOid) {
		return session.createCriteria(MonitorEquipState.class).add(Restrictions.eq("MonitorOID", monitorOid))
				.add(Restrictions.eq("IsImplicit", false)).list();
	}
}
