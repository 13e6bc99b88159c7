/*
 * Stand-in for the platform's inventory: the implementation behind an inventory object of an NFV
 * entity type (the "objImpl" of AbstractBaseObject). It presents one persistent bean: its
 * attributes are the bean's attributes (see DSIEntityType), its containments and associations are
 * the bean's collections of that name, and saving writes the attributes back into the bean and
 * stores it in the transaction's session. Containment members are inventory objects of the
 * member's entity type, created when the containment is first used.
 */
package com.obviro.redcell.inventory.base;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Session;

import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTIpAddressAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTStringAttr;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.ejb.buscomp.OWBCObject;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.rci.inventory.base.AssociationState;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.IInvBaseObject57;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvCustomContainment56;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.IManagedContainmentState;
import com.obviro.redcell.rci.inventory.base.InvAttributeType;

public class InvBaseObject extends OWBCObject implements IInvBaseObject57, IInvHasContainment56, Cloneable {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(InvBaseObject.class);

	/** One containment: the member type, its members by OID (loaded on first use) and the removed ones. */
	static final class Containment implements java.io.Serializable {
		private static final long serialVersionUID = 1L;

		final String name;
		final String attributeName;
		final String entityType;
		final ContainmentState state;
		final IInvCustomContainment56 custom;
		transient IInvTxn56 txn;
		Map members;
		final Set<String> deleted = new LinkedHashSet<String>();

		Containment(String name, String attributeName, String entityType, IInvTxn56 txn, IInvCustomContainment56 custom) {
			this.name = name;
			this.attributeName = attributeName;
			this.entityType = entityType;
			this.state = new ContainmentState(name, entityType);
			this.custom = custom;
			this.txn = txn;
		}
	}

	/** One association: the associated type and the OIDs of the associated objects (loaded on first use). */
	static final class Association implements java.io.Serializable {
		private static final long serialVersionUID = 1L;

		final String attributeName;
		final String entityType;
		final AssociationState state;
		Set<String> oids;

		Association(String attributeName, String entityType) {
			this.attributeName = attributeName;
			this.entityType = entityType;
			this.state = new AssociationState(attributeName, entityType);
		}
	}

	private final DSIEntityType type;
	private Object bean;
	private boolean isNew;
	private final Map<String, Containment> containments = new LinkedHashMap<String, Containment>();
	private final Map<String, Association> associations = new LinkedHashMap<String, Association>();

	/** Presents the bean; a new bean is one not stored yet. */
	InvBaseObject(DSIEntityType type, Object bean, boolean isNew) {
		this.type = type;
		this.bean = bean;
		this.isNew = isNew;
		for (InvAttributeType t : type.getAttributeTypes()) {
			OWBCDTAttribute a = t.createAttribute();
			a.load(type.read(bean, t.getAttrName()));
			addAttribute(a);
		}
	}

	private InvBaseObject(InvBaseObject copy) {
		super(copy);
		this.type = copy.type;
		this.bean = copy.bean;
		this.isNew = copy.isNew;
		this.containments.putAll(copy.containments);
		this.associations.putAll(copy.associations);
	}

	@Override
	public Object clone() {
		return new InvBaseObject(this);
	}

	/** After a save: the object and the members of its containments are stored ones now. */
	void stored() {
		isNew = false;
		for (Containment c : containments.values())
			if (c.members != null)
				for (Object o : c.members.values())
					if (o instanceof AbstractBaseObject && ((AbstractBaseObject) o).objImpl instanceof InvBaseObject)
						((InvBaseObject) ((AbstractBaseObject) o).objImpl).stored();
	}

	@Override
	public String getOID() {
		return DSInvDataMgr.oidOf(bean);
	}

	@Override
	public String getEntityName() {
		return type.getEntityTypeName();
	}

	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public OWBCDTStringAttr getStringAttr(String attributeName) {
		return (OWBCDTStringAttr) getAttribute(attributeName);
	}

	@Override
	public OWBCDTMappedCodedValueAttr getMappedCodedValueAttr(String attributeName) {
		return (OWBCDTMappedCodedValueAttr) getAttribute(attributeName);
	}

	@Override
	public OWBCDTIpAddressAttr getIpAddressAttr(String attributeName) {
		return (OWBCDTIpAddressAttr) getAttribute(attributeName);
	}

	@Override
	public Object readProperty(String attributeName) {
		OWBCDTAttribute a = getAttribute(attributeName);
		return a == null ? null : a.getValue();
	}

	@Override
	public OWBCDTAttribute setAttributeValue(String attributeName, Object value) {
		OWBCDTAttribute a = attribute(attributeName);
		a.setValue(value);
		return a;
	}

	private OWBCDTAttribute attribute(String attributeName) {
		OWBCDTAttribute a = getAttribute(attributeName);
		if (a == null)
			throw new IllegalArgumentException(type.getEntityTypeName() + " has no attribute " + attributeName);
		return a;
	}

	private void setProperty(String[] attributeNames, OWBCDTAttrProp property, boolean set) {
		for (String name : attributeNames) {
			OWBCDTAttribute a = getAttribute(name);
			if (a != null)
				a.setAttributeProperty(property, set);
			else
				LOG.debug(type.getEntityTypeName() + " has no attribute " + name);
		}
	}

	@Override
	public void readOnlyAttributes(String[] attributeNames) {
		setProperty(attributeNames, OWBCDTAttrProp.NOT_WRITEABLE, true);
	}

	@Override
	public void writeableAttributes(String[] attributeNames) {
		setProperty(attributeNames, OWBCDTAttrProp.NOT_WRITEABLE, false);
	}

	@Override
	public void mandatoryAttributes(String[] attributeNames) {
		setProperty(attributeNames, OWBCDTAttrProp.MANDATORY, true);
	}

	@Override
	public void optionalAttributes(String[] attributeNames) {
		setProperty(attributeNames, OWBCDTAttrProp.MANDATORY, false);
	}

	@Override
	public void hiddenAttributes(String[] attributeNames) {
		setProperty(attributeNames, OWBCDTAttrProp.HIDDEN, true);
	}

	@Override
	public void visibleAttributes(String[] attributeNames) {
		setProperty(attributeNames, OWBCDTAttrProp.HIDDEN, false);
	}

	@Override
	public void affectEditsAttributes(String[] attributeNames) {
		setProperty(attributeNames, OWBCDTAttrProp.AFFECTS_EDITS, true);
	}

	/** Changes made while the object was being set up do not count as modifications. */
	@Override
	public void initializationComplete() {
		for (OWBCDTAttribute a : attributes())
			a.setAttributeProperty(OWBCDTAttrProp.MODIFIED, false);
	}

	// ---------------------------------------------------------------- containments

	@Override
	public void manageContainment(String containmentName, String entityType, IInvTxn56 txn) {
		containments.put(containmentName, new Containment(containmentName, containmentName, entityType, txn, null));
	}

	@Override
	public ContainmentState manageLooseContainment(String containmentName, String attributeName, String label,
			String entityType, IInvTxn56 txn, IInvCustomContainment56 custom) {
		Containment c = new Containment(containmentName, attributeName, entityType, txn, custom);
		if (label != null)
			c.state.setLabel(label);
		containments.put(containmentName, c);
		return c.state;
	}

	@Override
	public ContainmentState manageLooseContainment(String containmentName, String attributeName, String entityType,
			IInvTxn56 txn, IInvCustomContainment56 custom) {
		return manageLooseContainment(containmentName, attributeName, null, entityType, txn, custom);
	}

	Collection<String> containmentNames() {
		return containments.keySet();
	}

	/** The state of a containment, as its custom containment gives it when it manages states. */
	ContainmentState containmentState(String containmentName) {
		Containment c = containments.get(containmentName);
		if (c == null)
			return null;
		if (c.custom instanceof IManagedContainmentState) {
			ContainmentState s = ((IManagedContainmentState) c.custom).getContainmentState(containmentName);
			if (s != null)
				return s;
		}
		return c.state;
	}

	@Override
	public Map getContainmentMap(String containmentName) {
		Containment c = containments.get(containmentName);
		if (c == null)
			return null;
		if (c.members == null)
			c.members = loadMembers(c);
		return c.members;
	}

	private Map loadMembers(Containment c) {
		if (c.custom != null) {
			Map m = c.custom.populateContainment(c.name, c.txn);
			return m != null ? m : new LinkedHashMap<String, IInvObject54>();
		}
		Map<String, IInvObject54> members = new LinkedHashMap<String, IInvObject54>();
		Field f = type.collectionField(c.attributeName);
		if (f == null)
			return members;
		try {
			Object value = f.get(bean);
			Collection<?> beans = value instanceof Collection ? (Collection<?>) value
					: value == null ? new ArrayList<Object>() : java.util.Collections.singletonList(value);
			for (Object child : beans) {
				IInvObject54 o = DSInvDataMgr.objectFor(c.entityType, child, c.txn);
				members.put(o.getOID(), o);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return members;
	}

	@Override
	public IInvObject54 createContained(String containmentName) {
		Containment c = containments.get(containmentName);
		if (c == null)
			throw new IllegalArgumentException(type.getEntityTypeName() + " has no containment " + containmentName);
		return DSInvDataMgr.newObject(c.entityType, c.txn);
	}

	@Override
	public IInvObject54 getContained(String containmentName, String containedOid) {
		Map m = getContainmentMap(containmentName);
		return m == null ? null : (IInvObject54) m.get(containedOid);
	}

	@Override
	public void updateContained(String containmentName, IInvObject54 contained) {
		Map m = getContainmentMap(containmentName);
		if (m == null)
			throw new IllegalArgumentException(type.getEntityTypeName() + " has no containment " + containmentName);
		m.put(contained.getOID(), contained);
		containments.get(containmentName).deleted.remove(contained.getOID());
	}

	@Override
	public void removeContained(String containmentName, String containedOid) {
		Map m = getContainmentMap(containmentName);
		if (m == null)
			return;
		if (m.remove(containedOid) != null)
			containments.get(containmentName).deleted.add(containedOid);
	}

	// ---------------------------------------------------------------- associations

	@Override
	public void manageAssociates(String associationType, String category, String entityType, String attributeName,
			IInvTxn56 txn) {
		associations.put(attributeName, new Association(attributeName, entityType));
	}

	Collection<String> associationNames() {
		return associations.keySet();
	}

	AssociationState associationState(String associationName) {
		Association a = associations.get(associationName);
		return a == null ? null : a.state;
	}

	/** The OIDs of the associated objects, loaded from the bean on first use; null for an unknown association. */
	Set<String> associateOids(String associationName) {
		Association a = associations.get(associationName);
		if (a == null)
			return null;
		if (a.oids == null) {
			a.oids = new LinkedHashSet<String>();
			Field f = type.collectionField(a.attributeName);
			if (f != null)
				try {
					Object value = f.get(bean);
					if (value instanceof Collection)
						for (Object b : (Collection<?>) value)
							a.oids.add(DSInvDataMgr.oidOf(b));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
		}
		return a.oids;
	}

	// ---------------------------------------------------------------- the bean

	@Override
	public IDSIBaseEntity getHibernateEntity(IInvTxn txn) {
		return (IDSIBaseEntity) bean;
	}

	/** Writes every attribute other than derived ones into the bean and saves it in the transaction's session. */
	@Override
	public void saveHibernateEntity(IInvTxn txn) {
		for (OWBCDTAttribute a : attributes())
			if (!type.isDerived(a.getName()))
				type.write(bean, a.getName(), a.getValue());
		bean = ((InvTxn) txn).save(bean);
	}

	/** Saves the containments and associations: members are saved and become the bean's collections. */
	void saveRelations(IInvTxn56 txn) throws Exception {
		for (Containment c : containments.values()) {
			if (c.custom != null) {
				Map<String, IInvContainedObject56> members = new LinkedHashMap<String, IInvContainedObject56>();
				if (c.members != null)
					for (Object o : c.members.values())
						if (o instanceof IInvContainedObject56)
							members.put(((IInvObject54) o).getOID(), (IInvContainedObject56) o);
				if (c.members != null || !c.deleted.isEmpty())
					c.custom.saveCustomContainment(c.name, txn, (IDSIBaseEntity<Object>) bean, members,
							new HashSet<String>(c.deleted));
				c.deleted.clear();
				continue;
			}
			Field f = type.collectionField(c.attributeName);
			if (c.members == null) {
				// untouched: the bean keeps its members, and gets an empty collection if it has none
				if (f != null && f.get(bean) == null)
					setCollection(f, new ArrayList<Object>());
				continue;
			}
			List<Object> beans = new ArrayList<Object>();
			for (Object o : c.members.values()) {
				if (o instanceof AbstractBaseObject) {
					AbstractBaseObject member = (AbstractBaseObject) o;
					member.saveObject(txn);
					beans.add(member.objImpl.getHibernateEntity(txn));
				}
			}
			if (f != null) {
				String mappedBy = type.mappedBy(f);
				if (mappedBy != null)
					for (Object b : beans)
						setField(b, mappedBy, bean);
				setCollection(f, beans);
			}
			Session session = ((InvTxn) txn).session();
			for (String oid : c.deleted) {
				Object gone = DSInvDataMgr.findBean(session, oid);
				if (gone != null)
					session.delete(gone);
			}
			c.deleted.clear();
		}
		for (Association a : associations.values()) {
			Field f = type.collectionField(a.attributeName);
			if (f == null)
				continue;
			if (a.oids == null) {
				if (f.get(bean) == null)
					setCollection(f, new ArrayList<Object>());
				continue;
			}
			List<Object> beans = new ArrayList<Object>();
			for (String oid : a.oids) {
				Object b = txn.getHibernateEntity(oid);
				if (b != null)
					beans.add(b);
			}
			setCollection(f, beans);
		}
	}

	private void setCollection(Field f, List<Object> beans) throws IllegalAccessException {
		Object current = f.get(bean);
		if (current instanceof Collection) {
			Collection<Object> c = (Collection<Object>) current;
			c.retainAll(beans);
			for (Object b : beans)
				if (!c.contains(b))
					c.add(b);
		} else if (Collection.class.isAssignableFrom(f.getType())) {
			f.set(bean, List.class.isAssignableFrom(f.getType()) ? new ArrayList<Object>(beans)
					: new LinkedHashSet<Object>(beans));
		} else if (!beans.isEmpty()) {
			f.set(bean, beans.get(0));
		}
	}

	private static void setField(Object target, String name, Object value) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
	}

	@Override
	public IOWBCDTValidationError validate() {
		return validate(getOID(), type.getEntityTypeName());
	}
}
