/*
 * Stand-in for the platform's inventory: the base of the inventory objects of NFV entity types
 * (the *InvObject classes). It presents a persistent bean through its objImpl (an InvBaseObject):
 * attributes read and written by name, containments and associations, the states a user sees of
 * them, validation and saving. Subclasses set up their attributes in their constructors.
 */
package com.obviro.redcell.inventory.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.rci.inventory.base.AssociationState;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvBaseObject57;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.runtime.IOWBean;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;

public abstract class AbstractBaseObject implements IInvObject70, IInvObjectMutator57 {
	protected IInvBaseObject57 objImpl;

	/** The job the object is saved under, if any. */
	protected String jobId;

	private Map<String, ContainmentState> containmentStates;
	private Map<String, AssociationState> associationStates;

	/** For copies that set objImpl themselves. */
	protected AbstractBaseObject() {
	}

	/** A new object of the entity type, with a transaction from the binder. */
	protected AbstractBaseObject(String entityType) throws Exception {
		this(entityType, Factory.getInstance(IInvTxn56.class));
	}

	/** A new object of the entity type: it presents a new bean, stored when the object is saved. */
	protected AbstractBaseObject(String entityType, IInvTxn56 txn) throws Exception {
		DSIEntityType type = DSInvDataMgr.dsiType(entityType);
		objImpl = new InvBaseObject(type, DSInvDataMgr.newBean(type), true);
	}

	/** The stored object with the OID. */
	protected AbstractBaseObject(String oid, String entityType, IInvTxn56 txn) throws Exception {
		DSIEntityType type = DSInvDataMgr.dsiType(entityType);
		Object bean = txn.getHibernateEntity(oid);
		if (bean == null)
			throw new InvException("No " + entityType + " " + oid);
		objImpl = new InvBaseObject(type, bean, false);
	}

	/** The object presenting the given bean, new when the bean has not been stored. */
	protected <T> AbstractBaseObject(IDSIBaseEntity<T> entity, String entityType, IInvTxn56 txn) throws Exception {
		this((Object) entity, entityType);
	}

	protected AbstractBaseObject(IOWBean bean, String entityType, IInvTxn56 txn) throws Exception {
		this((Object) bean, entityType);
	}

	private AbstractBaseObject(Object bean, String entityType) throws Exception {
		objImpl = new InvBaseObject(DSInvDataMgr.dsiType(entityType), bean, DSInvDataMgr.isNewBean(bean));
	}

	/** A copy with copies of the attributes, presenting the same bean. */
	protected AbstractBaseObject(AbstractBaseObject copy) throws Exception {
		objImpl = (IInvBaseObject57) copy.objImpl.clone();
		jobId = copy.jobId;
		containmentStates = copy.containmentStates;
		associationStates = copy.associationStates;
	}

	private InvBaseObject impl() {
		return (InvBaseObject) objImpl;
	}

	@Override
	public String getOID() {
		return objImpl.getOID();
	}

	public boolean isNew() {
		return objImpl.isNew();
	}

	public boolean isModified() {
		return objImpl.isModified();
	}

	@Override
	public OWBCDTAttribute getAttribute(String attributeName) {
		return objImpl.getAttribute(attributeName);
	}

	@Override
	public List<String> getAttributeNames() {
		return ((OWBCObject) objImpl).getAttributeNames();
	}

	@Override
	public Object readProperty(String attributeName) {
		return objImpl.readProperty(attributeName);
	}

	@Override
	public void storeProperty(String attributeName, Object value) {
		objImpl.setAttributeValue(attributeName, value);
	}

	/** Takes the values of the given attributes (as edited elsewhere) into the object's attributes. */
	@Override
	public void storeAttributes(List attributes) {
		if (attributes == null)
			return;
		for (Object o : attributes) {
			OWBCDTAttribute edited = (OWBCDTAttribute) o;
			OWBCDTAttribute own = objImpl.getAttribute(edited.getName());
			if (own != null)
				own.setValue(edited.getValue());
		}
	}

	public void initializationComplete() {
		objImpl.initializationComplete();
	}

	@Override
	public IOWBCDTValidationError validate() {
		return objImpl.validate();
	}

	public IOWBCDTValidationError validate(IInvTxn56 txn) {
		return validate();
	}

	/** Writes the attributes into the bean and saves it, then saves the containments and associations. */
	public IOWBCDTValidationError saveObject(IInvTxn56 txn) throws Exception {
		objImpl.saveHibernateEntity(txn);
		impl().saveRelations(txn);
		return new OWBCDTObjectValidationError(getOID(), objImpl.getEntityName(), null);
	}

	/** The entity the object presents. */
	public IDSIBaseEntity getHibernateEntity(IInvTxn56 txn) {
		return objImpl.getHibernateEntity(txn);
	}

	/** The default layout: one section showing every attribute. */
	protected void buildLayout(Layout layout) {
		layout.addContainer(LayoutSection.create(objImpl.getEntityName(), getAttributeNames()));
	}

	public int getIInvContainedObjectVersion() {
		return 56;
	}

	// ---------------------------------------------------------------- containments

	public IInvObject54 createContained(String containmentName) {
		return ((IInvHasContainment56) objImpl).createContained(containmentName);
	}

	public IInvObject54 getContained(String containmentName, String containedOid) {
		return ((IInvHasContainment56) objImpl).getContained(containmentName, containedOid);
	}

	public void updateContained(String containmentName, IInvObject54 contained) {
		((IInvHasContainment56) objImpl).updateContained(containmentName, contained);
	}

	public void removeContained(String containmentName, String containedOid) {
		((IInvHasContainment56) objImpl).removeContained(containmentName, containedOid);
	}

	/** Takes the states of the containments registered so far; later changes to them are kept. */
	public void initializeContainmentStates() {
		containmentStates = new LinkedHashMap<String, ContainmentState>();
		for (String name : impl().containmentNames())
			containmentStates.put(name, impl().containmentState(name));
	}

	public Map<String, ContainmentState> getContainmentStates() {
		if (containmentStates == null)
			initializeContainmentStates();
		return containmentStates;
	}

	public ContainmentState getContainmentState(String containmentName) {
		ContainmentState s = getContainmentStates().get(containmentName);
		return s != null ? s : impl().containmentState(containmentName);
	}

	/** Reports, under the containment's label, the names (values of nameAttribute) that members share. */
	protected void validateUniqueContainedNames(OWBCDTObjectValidationError error, String containmentName,
			String nameAttribute, String label) {
		Map members = objImpl.getContainmentMap(containmentName);
		if (members == null)
			return;
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Object o : members.values()) {
			Object name = ((IInvObject54) o).readProperty(nameAttribute);
			if (name != null) {
				Integer n = counts.get(name.toString());
				counts.put(name.toString(), n == null ? 1 : n + 1);
			}
		}
		for (Map.Entry<String, Integer> e : counts.entrySet())
			if (e.getValue() > 1)
				error.addValidationError("RC_INVENTORY", 62, 3, new String[] { e.getKey(), label });
	}

	// ---------------------------------------------------------------- associations

	public void initializeAssociationStates() {
		associationStates = new LinkedHashMap<String, AssociationState>();
		for (String name : impl().associationNames())
			associationStates.put(name, impl().associationState(name));
	}

	public Map<String, AssociationState> getAssociationStates() {
		if (associationStates == null)
			initializeAssociationStates();
		return associationStates;
	}

	public AssociationState getAssociationState(String associationName) {
		AssociationState s = getAssociationStates().get(associationName);
		return s != null ? s : impl().associationState(associationName);
	}

	public void addAssociate(String associationName, String associateOid) {
		Set<String> oids = impl().associateOids(associationName);
		if (oids == null)
			throw new IllegalArgumentException(objImpl.getEntityName() + " has no association " + associationName);
		oids.add(associateOid);
	}

	public void removeAssociate(String associationName, String associateOid) {
		Set<String> oids = impl().associateOids(associationName);
		if (oids != null)
			oids.remove(associateOid);
	}

	/** The OIDs of the associated objects, or null for an association the object does not have. */
	public List<String> getAssociates(String associationName) {
		Set<String> oids = impl().associateOids(associationName);
		return oids == null ? null : new ArrayList<String>(oids);
	}

	// ---------------------------------------------------------------- capabilities

	public static int removeADDPermission(int capabilities) {
		return capabilities & ~ContainmentState.ADD;
	}

	public static int addADDPermission(int capabilities) {
		return capabilities | ContainmentState.ADD;
	}

	public static int removeDeletePermission(int capabilities) {
		return capabilities & ~ContainmentState.DELETE;
	}

	/** Objects are the same when they present the same entity. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AbstractBaseObject) || objImpl == null)
			return false;
		AbstractBaseObject other = (AbstractBaseObject) obj;
		return other.objImpl != null && getOID().equals(other.getOID());
	}

	@Override
	public int hashCode() {
		return objImpl == null ? 0 : getOID().hashCode();
	}

	@Override
	public String toString() {
		return objImpl == null ? super.toString() : objImpl.getEntityName() + " " + getOID();
	}
}
