/*
 * Exposes a descriptor's lifecycle tasks to the inventory framework as one loose containment per
 * supported lifecycle event type, each named "lce_" plus the enum constant name. The constructor
 * loads every task stored for the owning object's OID into taskMap, keyed by containment name and
 * then task OID. It then registers each containment on the owning object, with this broker as the
 * handler. Afterwards populateContainment serves those cached maps, updateContained refreshes a
 * task before passing it on, and saveCustomContainment writes changed tasks and deletes removed
 * ones.
 */
package com.obviro.nfv.lifecycle.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.lifecycle.inventory.persistence.TaskRepository;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvBaseObject57;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvCustomContainment56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.runtime.IOWBean;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Session;

public class LifecycleContainmentBroker implements IInvCustomContainment56 {

	private static Logger log4j = Logger.getLogger(LifecycleContainmentBroker.class);

	private static final String EVENT_LABEL = "nfv.lifecycle-events";
	private static final boolean SPLIT_TREE = true;
	private static final String LCE_CONTAINMENT_PREFIX = "lce_";

	/**
	 * OID of the owning object, taken once in the constructor and stamped onto every task loaded
	 * or saved; setObjImpl does not change it.
	 */
	String descriptorId = null;
	ObjectType lceScope = null;
	IInvBaseObject57 objImpl = null;

	/**
	 * Containment name to event type, filled only for containments registered in
	 * initializeContainment; getContainmentState and isLCEContainment answer from it.
	 */
	Map<String, LifecycleEventType> containmentNameMap = Maps.newHashMap();
	/**
	 * Containment name to (task OID to task wrapper); these inner maps are the live collections
	 * handed out by populateContainment.
	 */
	Map<String, Map<String, LifecycleTaskInvObject>> taskMap = Maps.newHashMap();

	public LifecycleContainmentBroker(IInvBaseObject57 objImpl, IInvTxn56 invTxn) {
		this.descriptorId = objImpl.getOID();
		this.objImpl = objImpl;
		initializeContainment(invTxn);
	}

	public void setObjImpl(IInvBaseObject57 objImpl) {
		this.objImpl = objImpl;
	}

	private void initializeContainment(IInvTxn56 invTxn) {
		// Initialize the collection
		for (LifecycleEventType eventType : LifecycleEventType.values()) {
			if (eventType.isSupported()) {
				String containmentName = LCE_CONTAINMENT_PREFIX + eventType.name();
				Map<String, LifecycleTaskInvObject> containmentMap = Maps.newHashMap();
				taskMap.put(containmentName, containmentMap);
			}
		}

		TaskRepository repo = Factory.getInstance(TaskRepository.class);
		// Each stored task is wrapped and filed under its event type's containment; a failure on
		// one row is printed and skipped, so the remaining rows still load.
		for (LifecycleTaskBean lce : repo.findByDescriptorId(descriptorId)) {
			try {
				LifecycleEventType eventType = lce.getEventType();
				String containmentName = LCE_CONTAINMENT_PREFIX + eventType.name();

				LifecycleTaskInvObject obj = new LifecycleTaskInvObject(lce, invTxn);
				// The descriptor OID attribute is set on the wrapper before its task maps are
				// refreshed.
				obj.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_descriptorOid").setValue(descriptorId);
				obj.refreshTaskMaps();

				Map<String, LifecycleTaskInvObject> containmentMap = taskMap.get(containmentName);
				// A task whose event type had no pre-created map, for example an unsupported type,
				// gets a fresh map here instead of causing a NullPointerException.
				if (containmentMap == null) {
					containmentMap = Maps.newHashMap();
				}
				containmentMap.put(obj.getOID(), obj);
				taskMap.put(containmentName, containmentMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Initialize containments
		for (LifecycleEventType eventType : LifecycleEventType.values()) {
			if (eventType.isSupported()) {
				String containmentName = LCE_CONTAINMENT_PREFIX + eventType.name();

				// Must precede manageLooseContainment: getContainmentState below reads this map
				// and returns null for names not yet in it.
				containmentNameMap.put(containmentName, eventType);
				try {
					// If registration throws, only a warning is logged; the name stays in
					// containmentNameMap and the containment is left unregistered.
					objImpl.manageLooseContainment(containmentName, containmentName, getContainmentState(containmentName).getLabel(),
												   "NFV-LifecycleTask", invTxn, this);
					if (!taskMap.containsKey(containmentName)) {
						Map<String, LifecycleTaskInvObject> containmentMap = Maps.newHashMap();
						taskMap.put(containmentName, containmentMap);
					}
				} catch (Exception e) {
					log4j.warn("Failed to add containment for lifecycle-" + EnumMessageUtil.getMessage(eventType));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map populateContainment(String containmentName, IInvTxn56 pInvTxn) {
		// Returns the cached map itself rather than a copy, or null for a name this broker never
		// created.
		return taskMap.get(containmentName);
	}

	/**
	 * This raw-typed overload does nothing; persistence happens only in the generic overload
	 * further down.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void saveCustomContainment(String pContainmentName, IInvTxn56 pInvTxn, IOWBean pBean, Map pContainmentMap, Set pDeletedElements)
	throws Exception {
	}

	@Override
	public void updateContained(IInvBaseObject57 objImpl, String containmentName, IInvObject54 invObject) {
		// The cast assumes every object in these containments is a LifecycleTaskInvObject.
		LifecycleTaskInvObject lifecycleTask = (LifecycleTaskInvObject) invObject;
		// A task flagged for reload first reloads its schema; then both reloaded and new tasks
		// rebuild their default task mappings.
		if (lifecycleTask.isReload()) {
			lifecycleTask.loadSchema(true);
		}
		if (lifecycleTask.isReload() || lifecycleTask.isNew()) {
			lifecycleTask.buildDefaultTaskMappings();
		}

		// Clearing the flag stops the next update from reloading again; the task is then handed to
		// the owning object passed in, not the objImpl field.
		lifecycleTask.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_reloadSchema").setValue(false);
		((IInvHasContainment56) objImpl).updateContained(containmentName, invObject);
	}

	@Override
	public <T> void removeCustomContainment(String pContainmentName, IInvTxn56 pInvTxn, IDSIBaseEntity<T> entity,
											Set<String> pDeletedElements) throws Exception {
		// Removal is a save with an empty map, so only the deleted IDs are acted on.
		saveCustomContainment(pContainmentName, pInvTxn, entity, Maps.<String, IInvContainedObject56>newHashMap(), pDeletedElements);
	}

	@Override
	public <T> void saveCustomContainment(String pContainmentName, IInvTxn56 pInvTxn, IDSIBaseEntity<T> entity,
										  Map<String, IInvContainedObject56> pContainmentMap, Set<String> pDeletedElements) throws Exception {
		TaskRepository repo = Factory.getInstance(TaskRepository.class);
		// Each saved task is re-stamped with this descriptor's OID before it writes itself through
		// the transaction.
		for (Object containedObject : pContainmentMap.values()) {
			LifecycleTaskInvObject lc = (LifecycleTaskInvObject) containedObject;
			lc.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_descriptorOid").setValue(descriptorId);
			lc.saveLifecycleObject(pInvTxn);
		}
		// Deletions run in their own Hibernate session transaction; IDs the repository no longer
		// finds are skipped.
		if (!pDeletedElements.isEmpty()) {
			Session session = Factory.getInstance(Session.class);
			session.beginTransaction();

			for (Object deletedId : pDeletedElements) {
				LifecycleTaskBean check = repo.get((String) deletedId);
				if (check != null) {
					session.delete(check);
				}
			}

			session.getTransaction().commit();
		}
	}

	/**
	 * Builds the state on each call; returns null for names absent from containmentNameMap.
	 * Members are ordered by the task ordinal attribute, grouped under the message fetched for
	 * EVENT_LABEL, and labelled with the event type's message.
	 */
	public ContainmentState getContainmentState(String containmentName) {
		LifecycleEventType eventType = containmentNameMap.get(containmentName);
		if (eventType != null) {
			ContainmentState state = new ContainmentState(containmentName, "NFV-LifecycleTask");
			state.setCapabilities(30);
			state.setOrdinalAttributeName("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_ordinal");
			String groupName = OWMSGQuery.fetchMessage(EVENT_LABEL, 0L);
			state.setGroup(groupName);
			state.setLabel(EnumMessageUtil.getMessage(eventType));
			return state;
		}
		return null;
	}

	/**
	 * True only for containments registered by this broker, unlike getLCEType, which looks only at
	 * the prefix.
	 */
	public boolean isLCEContainment(String containmentName) {
		return containmentNameMap.get(containmentName) != null;
	}

	/**
	 * Parses the suffix after "lce_" with valueOf. A suffix that names no constant, as in
	 * "lce_FOO", throws IllegalArgumentException. A name without the prefix returns null.
	 */
	public LifecycleEventType getLCEType(String containmentName) {
		if (containmentName.startsWith(LCE_CONTAINMENT_PREFIX)) {
			return LifecycleEventType.valueOf(containmentName.substring(LCE_CONTAINMENT_PREFIX.length()));
		}

		return null;
	}

	@Override
	public int getIInvContainedObjectVersion() {
		// return the current version level
		return 56;
	}
}
