/*
 * Stand-in for the platform's inventory data manager: creates, finds, saves, deletes and queries
 * inventory objects, and knows the definitions of their entity types.
 *  - NFV entity types are those of the persistent beans marked @DSIEntity; their objects are the
 *    bean's inventory object class, over the bean stored with Hibernate.
 *  - Entity type definitions ("RCDSI-EntityTypeDefinition", the schemas of user data) are kept in
 *    memory; an object made from one is user data with the schema's attributes.
 *  - Task definitions ("RC-TaskDef") are those of the task service.
 *  - Objects of other platform types (devices, monitors, ...) are kept in memory; a class bound in
 *    the binder as IInvObject54 under the type's name makes their new objects, else they are
 *    free-form user data.
 * Deleting uses the IDSIDeleteObject bound under the entity type's name when there is one.
 * A query in the context of other entities (a DataContext naming their type and OIDs) keeps what
 * relates to them, as the IContextHelper bound under the queried entity type's name restricts it.
 */
package com.obviro.redcell.inventory.base;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IBaseEntity;
import com.obviro.common.utility.OWOID;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.host.Platform;
import com.obviro.redcell.container.context.DataContext;
import com.obviro.redcell.container.context.IContextCriterionHelper;
import com.obviro.redcell.container.context.IContextHelper;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.DSIException;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.IDSIDeleteObject;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.inventory.task.TaskDefinition;
import com.obviro.redcell.rci.inventory.base.IDSDataMgr58;
import com.obviro.redcell.rci.inventory.base.IDSDefinitionMgr57;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvData57;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.InvAttributeNPC;
import com.obviro.redcell.rci.inventory.base.InvAttributeType;
import com.obviro.redcell.rci.inventory.base.InvDataProperty;
import com.obviro.redcell.rci.inventory.base.InvEntityType;
import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.redcell.rci.inventory.base.InvFilterNPC;
import com.obviro.transport.attributes.DataType;
import com.obviro.transport.beans.BeanEntity;

public class DSInvDataMgr implements IDSObjectMgr57, IDSDataMgr58, IDSDefinitionMgr57 {
	private static final Logger LOG = Logger.getLogger(DSInvDataMgr.class);

	/** The attribute holding an object's OID, common to all entity types. */
	static final String OWOID_ATTRIBUTE = "OWOID";
	static final String TASK_DEFINITION_TYPE = "RC-TaskDef";

	private static final DSInvDataMgr INSTANCE = new DSInvDataMgr();

	private static Map<String, DSIEntityType> dsiTypes;
	/** The platform's own entity types that objects of the stand-in's services belong to. */
	private static final Map<String, InvEntityType> platformTypes = new LinkedHashMap<String, InvEntityType>();
	private static final Map<String, InvEntityType> definitions = new ConcurrentHashMap<String, InvEntityType>();
	private static final Map<String, Map<String, Object>> objects = new ConcurrentHashMap<String, Map<String, Object>>();

	static {
		InvEntityType taskDef = new InvEntityType(TASK_DEFINITION_TYPE, "Task Definition");
		taskDef.addAttribute(new InvAttributeType("RC-TaskDef_Family", "Family", DataType.STRING, null, null, false));
		platformTypes.put(taskDef.getOID(), taskDef);
		InvEntityType task = new InvEntityType("RC-Task", "Task");
		task.addAttribute(new InvAttributeType("RC-Task_TargetOID", "Target", DataType.OWOID, null, null, false));
		platformTypes.put(task.getOID(), task);
	}

	public static DSInvDataMgr instance() {
		return INSTANCE;
	}

	// ---------------------------------------------------------------- entity types

	private static synchronized Map<String, DSIEntityType> dsiTypes() {
		if (dsiTypes == null) {
			Map<String, DSIEntityType> found = new LinkedHashMap<String, DSIEntityType>();
			for (Class<?> c : Platform.classes()) {
				DSIEntity e = c.getAnnotation(DSIEntity.class);
				if (e != null)
					found.put(e.entityType(), new DSIEntityType(c, e));
			}
			dsiTypes = found;
		}
		return dsiTypes;
	}

	static DSIEntityType dsiType(String entityType) throws InvException {
		DSIEntityType t = dsiTypes().get(entityType);
		if (t == null)
			throw new InvException("No entity type " + entityType);
		return t;
	}

	/** The entity type of the bean's class or of its nearest superclass that has one. */
	private static DSIEntityType dsiTypeOf(Class<?> beanClass) {
		for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass())
			for (DSIEntityType t : dsiTypes().values())
				if (t.getBeanClass() == c)
					return t;
		return null;
	}

	/** The stored entity type definitions (schemas). */
	public static Collection<InvEntityType> entityTypes() {
		return new ArrayList<InvEntityType>(definitions.values());
	}

	@Override
	public IInvEntityType57 getInvEntityType(String entityType) {
		IInvEntityType57 t = dsiTypes().get(entityType);
		if (t == null)
			t = platformTypes.get(entityType);
		if (t == null)
			t = definitions.get(entityType);
		return t;
	}

	@Override
	public InvAttributeNPC getInvAttribute(String attributeId) {
		if (OWOID_ATTRIBUTE.equals(attributeId))
			return new InvAttributeNPC(OWOID_ATTRIBUTE, "OID", DataType.OWOID);
		List<InvEntityType> all = new ArrayList<InvEntityType>(dsiTypes().values());
		all.addAll(platformTypes.values());
		all.addAll(definitions.values());
		for (InvEntityType t : all) {
			InvAttributeType a = t.getAttribute(attributeId);
			if (a != null)
				return a.toNPC();
		}
		return null;
	}

	// ---------------------------------------------------------------- beans

	static String oidOf(Object bean) {
		return ((IBaseEntity) bean).getOid();
	}

	static boolean isNewBean(Object bean) {
		return bean instanceof BaseDSIEntity && ((BaseDSIEntity<?>) bean).isNew();
	}

	static Object newBean(DSIEntityType type) throws InvException {
		try {
			Constructor<?> k = type.getBeanClass().getDeclaredConstructor();
			k.setAccessible(true);
			return k.newInstance();
		} catch (Exception e) {
			throw new InvException("Cannot create a " + type.getEntityTypeName(), e);
		}
	}

	/** The stored bean with the OID (whose entity type is the part before the colon), or null. */
	static Object findBean(Session session, String oid) {
		if (oid == null)
			return null;
		DSIEntityType t = dsiTypes().get(OWOID.getEntityType(oid));
		if (t != null)
			return Hibernate.unproxy(session.get(t.getBeanClass(), oid));
		for (DSIEntityType each : dsiTypes().values()) {
			Object bean = session.get(each.getBeanClass(), oid);
			if (bean != null)
				return Hibernate.unproxy(bean);
		}
		return null;
	}

	// ---------------------------------------------------------------- inventory objects of NFV types

	/** The inventory object presenting the bean, of the bean's own entity type when it has one. */
	static IInvObject54 objectFor(String entityType, Object bean, IInvTxn56 txn) {
		bean = Hibernate.unproxy(bean);
		DSIEntityType t = dsiTypeOf(bean.getClass());
		try {
			if (t == null)
				t = dsiType(entityType);
			Class<?> c = Class.forName(t.getObjectClass());
			for (Constructor<?> k : c.getConstructors()) {
				Class<?>[] p = k.getParameterTypes();
				if (p.length == 2 && p[0] == IDSIBaseEntity.class && p[1] == IInvTxn56.class)
					return (IInvObject54) k.newInstance(bean, txn);
			}
			throw new InvException(t.getObjectClass() + " cannot present a stored " + t.getEntityTypeName());
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new IllegalStateException("Cannot present " + oidOf(bean), e.getCause());
		} catch (Exception e) {
			throw new IllegalStateException("Cannot present " + oidOf(bean), e);
		}
	}

	/** A new inventory object of the NFV entity type. */
	static IInvObject54 newObject(String entityType, IInvTxn56 txn) {
		try {
			Class<?> c = Class.forName(dsiType(entityType).getObjectClass());
			try {
				return (IInvObject54) c.getConstructor(IInvTxn56.class).newInstance(txn);
			} catch (NoSuchMethodException e) {
				return (IInvObject54) c.getConstructor().newInstance();
			}
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new IllegalStateException("Cannot create a " + entityType, e.getCause());
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create a " + entityType, e);
		}
	}

	private static IInvTxn56 newTxn() {
		return Factory.getInstance(IInvTxn56.class);
	}

	// ---------------------------------------------------------------- IDSObjectMgr57

	@Override
	public <T> T createInvObject(String entityType) throws InvException {
		if (dsiTypes().containsKey(entityType))
			return (T) newObject(entityType, newTxn());
		if (definitions.containsKey(entityType))
			return (T) new InvUserDataObject(definitions.get(entityType));
		IInvObject54 bound = Factory.getNamedInstance(IInvObject54.class, entityType);
		if (bound != null)
			return (T) bound;
		return (T) new PlatformObject(entityType);
	}

	@Override
	public <T> T createInvObject(OWOID entityTypeDefinition) throws InvException {
		String oid = entityTypeDefinition.toString();
		InvEntityType schema = definitions.get(oid);
		if (schema == null)
			schema = dsiTypes().get(oid);
		if (schema == null)
			throw new InvException("No entity type definition " + oid);
		return (T) new InvUserDataObject(schema);
	}

	@Override
	public <T> T getInvObject(String entityType, String oid) throws InvException {
		if (oid == null)
			return null;
		if (InvEntityType.DEFINITION_TYPE.equals(entityType)) {
			IInvEntityType57 t = definitions.get(oid);
			return (T) (t != null ? t : dsiTypes().get(oid));
		}
		if (TASK_DEFINITION_TYPE.equals(entityType))
			return (T) TaskDefinition.lookup(oid);
		if (dsiTypes().containsKey(entityType)) {
			IInvTxn56 txn = newTxn();
			Object bean = txn.getHibernateEntity(oid);
			return bean == null ? null : (T) objectFor(entityType, bean, txn);
		}
		Map<String, Object> stored = objects.get(entityType);
		return stored == null ? null : (T) stored.get(oid);
	}

	/** Validates the object and, when it has no error, saves it in a transaction of its own. */
	@Override
	public IOWBCDTValidationError saveInvObject(Object invObject) throws InvException {
		if (invObject instanceof AbstractBaseObject) {
			IOWBCDTValidationError checked = ((AbstractBaseObject) invObject).validate(newTxn());
			if (checked != null && checked.isErrorSeverity())
				return checked;
		}
		IInvTxn56 txn = newTxn();
		IOWBCDTValidationError result = saveInvObject(invObject, txn, null);
		txn.execute();
		if (invObject instanceof AbstractBaseObject)
			((InvBaseObject) ((AbstractBaseObject) invObject).objImpl).stored();
		return result;
	}

	@Override
	public IOWBCDTValidationError saveInvObject(Object invObject, IInvTxn txn, String jobId) throws InvException {
		if (invObject instanceof AbstractBaseObject) {
			AbstractBaseObject o = (AbstractBaseObject) invObject;
			if (jobId != null)
				o.jobId = jobId;
			try {
				return o.saveObject((IInvTxn56) txn);
			} catch (InvException e) {
				throw e;
			} catch (Exception e) {
				throw new InvException("Cannot save " + o.getOID() + ": " + e.getMessage(), e);
			}
		}
		if (invObject instanceof InvEntityType) {
			InvEntityType t = (InvEntityType) invObject;
			definitions.put(t.getOID(), t);
			return new OWBCDTObjectValidationError(t.getOID(), t.getLabel(), null);
		}
		IInvObject54 o = (IInvObject54) invObject;
		String type = o instanceof PlatformObject ? ((PlatformObject) o).getEntityType() : OWOID.getEntityType(o.getOID());
		objects.computeIfAbsent(type, k -> new ConcurrentHashMap<String, Object>()).put(o.getOID(), o);
		return new OWBCDTObjectValidationError(o.getOID(), type, null);
	}

	@Override
	public void deleteInvObject(String entityType, String oid) throws InvException {
		IDSIDeleteObject handler = Factory.getNamedInstance(IDSIDeleteObject.class, entityType);
		if (handler != null) {
			try {
				handler.delete(oid);
			} catch (DSIException e) {
				throw new InvException(e.getMessage(), e);
			}
			return;
		}
		if (InvEntityType.DEFINITION_TYPE.equals(entityType)) {
			definitions.remove(oid);
			return;
		}
		if (dsiTypes().containsKey(entityType)) {
			InvTxn txn = (InvTxn) newTxn();
			Object bean = txn.getHibernateEntity(oid);
			if (bean == null)
				throw new InvException("No " + entityType + " " + oid);
			txn.session().delete(bean);
			txn.execute();
			return;
		}
		Map<String, Object> stored = objects.get(entityType);
		if (stored == null || stored.remove(oid) == null)
			throw new InvException("No " + entityType + " " + oid);
	}

	// ---------------------------------------------------------------- IDSDataMgr58

	@Override
	public IInvData57 getInvData(InvFilterNPC filter, Collection<String> attributes, int max,
			EnumSet<InvDataProperty> properties, DataContext context) throws InvException {
		if (filter == null || filter.getEntityType() == null)
			throw new InvException("The filter names no entity type");
		String entityType = filter.getEntityType().getOID();
		List<Object> rows = new ArrayList<Object>();
		DSIEntityType t = dsiTypes().get(entityType);
		if (t != null) {
			Criteria query = ((InvTxn) newTxn()).session().createCriteria(t.getBeanClass());
			Criterion related = contextCriterion(entityType, context);
			if (related != null)
				query.add(related);
			List<?> beans = query.list();
			for (Object bean : beans) {
				if (max > 0 && rows.size() >= max)
					break;
				Function<String, Object> values = id -> OWOID_ATTRIBUTE.equals(id) ? oidOf(bean)
						: t.getAttribute(id) != null ? t.read(bean, id) : null;
				if (filter.matches(values))
					rows.add(row(attributes, values));
			}
		} else {
			Map<String, Object> stored = objects.get(entityType);
			if (stored != null)
				for (Object o : stored.values()) {
					if (max > 0 && rows.size() >= max)
						break;
					IInvObject54 obj = (IInvObject54) o;
					Function<String, Object> values = id -> OWOID_ATTRIBUTE.equals(id) ? obj.getOID()
							: obj.readProperty(id);
					if (filter.matches(values))
						rows.add(row(attributes, values));
				}
		}
		return new InvData(rows);
	}

	/**
	 * The restriction to what relates to the context's entities, given by the context helper bound
	 * under the queried entity type when it supports the context's entity type; null for none.
	 */
	private static Criterion contextCriterion(String entityType, DataContext context) {
		if (context == null || context.getEntityType() == null || context.getContextItems() == null
				|| context.getContextItems().isEmpty())
			return null;
		IContextHelper helper = Factory.getNamedInstance(IContextHelper.class, entityType);
		if (!(helper instanceof IContextCriterionHelper) || helper.getSupportedContextEntityTypes() == null
				|| !Arrays.asList(helper.getSupportedContextEntityTypes()).contains(context.getEntityType()))
			return null;
		helper.initializeContext(context, null);
		return ((IContextCriterionHelper) helper).getContextCriterion();
	}

	/** Whether the filter selects the stored object with the OID. */
	public static boolean isSelected(InvFilterNPC filter, String oid) {
		if (filter.getEntityType() == null)
			return false;
		String entityType = filter.getEntityType().getOID();
		DSIEntityType t = dsiTypes().get(entityType);
		if (t != null) {
			Object bean = ((InvTxn) newTxn()).session().get(t.getBeanClass(), oid);
			return bean != null && filter.matches(id -> OWOID_ATTRIBUTE.equals(id) ? oidOf(bean)
					: t.getAttribute(id) != null ? t.read(bean, id) : null);
		}
		Map<String, Object> stored = objects.get(entityType);
		Object o = stored == null ? null : stored.get(oid);
		return o instanceof IInvObject54 && filter.matches(id -> OWOID_ATTRIBUTE.equals(id) ? oid
				: ((IInvObject54) o).readProperty(id));
	}

	private static BeanEntity row(Collection<String> attributes, Function<String, Object> values) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put(OWOID_ATTRIBUTE, values.apply(OWOID_ATTRIBUTE));
		if (attributes != null)
			for (String id : attributes)
				row.put(id, values.apply(id));
		return new BeanEntity(row);
	}

	/** An object of a platform entity type that the stand-in keeps in memory: a typed piece of user data. */
	static final class PlatformObject extends InvUserDataObject {
		private static final long serialVersionUID = 1L;

		private final String entityType;
		private final String oid;

		PlatformObject(String entityType) {
			this.entityType = entityType;
			this.oid = entityType + ":" + UUID.randomUUID().toString().replace("-", "");
		}

		String getEntityType() {
			return entityType;
		}

		@Override
		public String getOID() {
			return oid;
		}
	}
}
