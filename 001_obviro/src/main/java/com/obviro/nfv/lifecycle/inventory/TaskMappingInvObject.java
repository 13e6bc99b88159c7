/*
 * Holds one mapping between a lifecycle task attribute and an NFV attribute, stored in a
 * TaskMappingBean, and drives which of its fields are shown, required and selectable. Each
 * constructor calls initialize, which loads the stored names, sets the starting field flags and,
 * for a new object, assigns a uuid and a direction. runThroughEdits then reveals fields in a
 * cascade: first the task attribute, then direction, then scope, then either the NFV name or the
 * user data. It runs again after storeAttributes and after most setters, and refreshes the summary
 * name each time. saveObject links a new bean to the parent task whose OID setParent must have
 * stored first.
 */
package com.obviro.nfv.lifecycle.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.util.DataScopeUtil;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;

public class TaskMappingInvObject extends AbstractBaseObject implements
		IInvContainedObject56 {

	private static Logger log4j = Logger.getLogger(TaskMappingInvObject.class);


	/**
	 * Gets its transaction from Factory rather than taking one from the caller.
	 */
	public TaskMappingInvObject() throws Exception {
		super("NFV-LifecycleMapping");
		initialize((IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}
	
	public TaskMappingInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-LifecycleMapping");
		initialize(invTxn);
	}
	
	/**
	 * Wraps an entity that already exists instead of creating a new bean.
	 */
	public TaskMappingInvObject(IDSIBaseEntity<LifecycleTaskBean> entity,IInvTxn56 invTxn) throws Exception{
		super(entity, "NFV-LifecycleMapping", invTxn);
		initialize(invTxn);
	}

	/**
	 * The stored task and NFV names are read before anything else. currentTaskAttributeName starts
	 * equal to the stored task name, so the first runThroughEdits pass sees no change and does not
	 * overwrite the default value of an existing mapping.
	 */
	private void initialize(IInvTxn56 invTxn) throws Exception{
		IDSIBaseEntity<TaskMappingBean> taskMappingEntity = objImpl.getHibernateEntity((IInvTxn)invTxn);
		taskAttrName = ((TaskMappingBean)taskMappingEntity).getTaskAttributeName();
		nfvAttrName = ((TaskMappingBean)taskMappingEntity).getNfvAttributeName();
		currentTaskAttributeName = taskAttrName;

		objImpl.readOnlyAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_uuid"});
		objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName"});
		objImpl.affectEditsAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName",
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData"});
		objImpl.hiddenAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction",
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope", "com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName",
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData", "com.obviro.nfv.lifecycle.inventory.TaskMappingBean_defaultValue"});
		objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName").setBypassValidValueCheck();
		// Seeds user data with the stored NFV name, so a mapping saved under a user-data scope
		// shows its entered name again.
		objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData").setValue(nfvAttrName);


		// Only new objects get a fresh uuid and the IN_OUT direction; existing ones keep their
		// stored values.
		if(isNew()) {
			objImpl.setAttributeValue("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_uuid", NFVUtil.generateUUID());
			objImpl.setAttributeValue("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction",  MapDirection.IN_OUT);
		}
		// The cascade runs once before initializationComplete, so the first field flags already
		// match the loaded values.
		runThroughEdits();
		objImpl.initializationComplete();
	}

	protected void buildLayout(Layout layout) {

		layout.addContainer(LayoutSection.create(
				OWMSGQuery.fetchMessage("RC_INVENTORY", 1001L),
				getGeneralAttributes()));

	}

	@Override
	public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn) throws Exception {
		// Under a user-data scope the NFV name column takes the user-data value, so the saved bean
		// keeps the name the user entered.
		DataScope dataScope = (DataScope) objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope").getDatabaseValue(null);
		if (dataScope != null) {
			if (dataScope.isUserData()) {
				objImpl.setAttributeValue("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName", objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData").getValue());
			} 
		}
		// The base save runs first. Only then is a new bean linked to its parent task, looked up
		// by parentOID in the same transaction.
		super.saveObject(pInvTxn);
		if (isNew()) {
			IDSIBaseEntity<LifecycleTaskBean> lifecycleTaskEntity  = ((IInvTxn)pInvTxn).getHibernateEntity(parentOID);
			IDSIBaseEntity<TaskMappingBean> myBean = objImpl.getHibernateEntity((IInvTxn)pInvTxn);
			((TaskMappingBean)myBean).setTask((LifecycleTaskBean)lifecycleTaskEntity);
		}

		return new OWBCDTObjectValidationError(objImpl.getOID(), objImpl
				.getEntityName(), null);
	}

	

	/**
	 * Gives the order in which buildLayout shows the fields in its single section.
	 */
	protected List<String> getGeneralAttributes() {
		return Lists.newArrayList(new String[]{
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_uuid", 
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName", 
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction",
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope", 
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName",
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData",
				"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_defaultValue"});
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void storeAttributes(List pAttributes) {
		// Stored edits are followed by the cascade, so the field flags follow whatever the user
		// just changed.
		super.storeAttributes(pAttributes);
		runThroughEdits();
	}

	/**
	 * Each step depends on the earlier fields having values. For example, with a task set and no
	 * direction, direction and default value become visible and direction becomes mandatory, while
	 * scope stays hidden. Once a direction is set, scope becomes visible and mandatory. Once scope
	 * is set, either user data or the NFV name is shown.
	 */
	void runThroughEdits() {
		OWBCDTAttribute task = objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName");
		String taskAttribute = (String)task.getDatabaseValue(null);
		if (taskAttribute != null) {
			objImpl.visibleAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName"});
		}
		// The default value is replaced only when the task attribute differs from the last one
		// seen. A key missing from defaultValueMap yields null, which clears the field.
		if (taskAttribute != null && !taskAttribute.equals(currentTaskAttributeName)) {
			String defaultValue = defaultValueMap.get(taskAttribute);
			objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_defaultValue").setValue(defaultValue);
			currentTaskAttributeName = taskAttribute;
		}
		
		if (task.getValue() != null) { 
			objImpl.visibleAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction", "com.obviro.nfv.lifecycle.inventory.TaskMappingBean_defaultValue"});
			objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction"});
		} else {
			// With no task chosen and exactly one valid choice, that choice is selected and locked
			// read-only. For example, valid values {"host"} give the value "host".
			if (task.getValidValues().size() == 1) {
				task.setValue(task.getValidValues().iterator().next());
				objImpl.visibleAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction"});
				objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction"});
				objImpl.readOnlyAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName"});
			} 
		}
		

		OWBCDTAttribute direction = objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction");

		if (task.getValue() != null && direction.getValue() != null) {
			objImpl.visibleAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope"});
			objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope"});
		}
		
		OWBCDTAttribute scope = objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope");

		if (task.getValue() != null && direction.getValue() != null && scope.getValue() != null) {

			OWBCDTAttribute nfv = objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName");
			objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData");
			DataScope dataScope = (DataScope) objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope").getDatabaseValue(null);
			MapDirection mapDir = (MapDirection) objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction").getDatabaseValue(null);
			// The valid NFV names are the DataScopeUtil set for this scope and direction. Any
			// extra names registered through setAdditionalScopeAttributes for the same scope and
			// direction are added to them.
			Set<String> validValues = DataScopeUtil.getValidAttributes(dataScope, mapDir);
			if (scopeToAttributeNames != null && MapUtils.isNotEmpty(scopeToAttributeNames.get(dataScope))) {
				Map<MapDirection, Set<String>> scopedAttrs = scopeToAttributeNames.get(dataScope);
				if (CollectionUtils.isNotEmpty(scopedAttrs.get(mapDir))) {
					validValues.addAll(scopedAttrs.get(mapDir));
				}
			}
			// User-data scopes swap the fields: user data becomes required and the NFV name
			// becomes hidden, optional and a mirror of the user data. The other scopes do the
			// opposite and limit the NFV name to validValues.
			if (dataScope != null && dataScope.isUserData()) {
				objImpl.visibleAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData"});
				objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData"});
				
				objImpl.hiddenAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName"});
				objImpl.optionalAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName"});
				if (dataScope.isUserData()) {
					objImpl.setAttributeValue("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName", objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData").getValue());
				} 
			} else {
				objImpl.visibleAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName"});
				objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName"});
				
				objImpl.hiddenAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData"});
				objImpl.optionalAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData"});
				nfv.validValues(validValues);
			}
		}

		// refresh the summary name
		updateName();
	}
	/**
	 * The summary uses the user data under a user-data scope and the NFV name otherwise. For
	 * example, NFV name "vnfName", direction IN and task "host" give "vnfName >> host".
	 */
	private void updateName() {
		OWBCDTAttribute name = objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_name");
		DataScope dataScope = (DataScope) objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope").getDatabaseValue(null);
		String dynamicName = null;
		if (dataScope != null && dataScope.isUserData()) {
			dynamicName =objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData").getValueAsString();
		} else {
			dynamicName =objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName").getValueAsString();
		}
		name.setValue(TaskMappingSummaryProvider.getSummaryText(dynamicName, 
				(MapDirection)objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction").getDatabaseValue(null),
				objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName").getValueAsString()));
	}

	/**
	 * Used for creating a copy of this business object.
	 * 
	 * @param copy
	 *            object to be copied
	 */
	public TaskMappingInvObject(TaskMappingInvObject copy) throws Exception {
		// The maps are assigned by reference, so the copy and the original share defaultValueMap
		// and scopeToAttributeNames.
		super(copy);
		this.scopeToAttributeNames = copy.scopeToAttributeNames;
		this.parentOID = copy.parentOID;
		this.taskAttrName = copy.taskAttrName;
		this.nfvAttrName = copy.nfvAttrName;
		this.defaultValueMap = copy.defaultValueMap;
	}

	/**
	 * This method generates a copy of the calling object.
	 * 
	 * @return the copy, or null if it could not be created
	 */
	@Override
	public Object clone() {
		try {
			return new TaskMappingInvObject(this);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Keyed by task attribute name, this map supplies the default value that runThroughEdits sets
	 * when the task attribute changes. The setter replaces the whole map.
	 */
	private Map<String, String> defaultValueMap = Maps.newHashMap();
	public void setDefaultValueMap(Map<String, String> defaultValueMap) {
		this.defaultValueMap = defaultValueMap;
	}
	
	/**
	 * A null or empty map hides the task attribute, makes it optional and stops there. Otherwise
	 * the map becomes the task attribute's valid-value map and the field becomes mandatory.
	 */
	public void setAttributeList(Map<String, String> attributeValueMap){
		if(attributeValueMap == null  || attributeValueMap.isEmpty()) {
			objImpl.hiddenAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName"});
			objImpl.optionalAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName"});
			return;
		}

		// A new object takes its current field value as the name to keep. An existing one keeps
		// the name read in initialize.
		if (isNew()) {
			taskAttrName = objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName").getValueAsString();
		}
		// When the name is not a key, the first equivalent key found in iteration order replaces
		// it. For example, "vm name" becomes the key "deploy_vm-name".
		if (taskAttrName != null && attributeValueMap.get(taskAttrName) == null) {
			for (String attrName : attributeValueMap.keySet()) {
				if (attributeNamesAreEquivalent(taskAttrName, attrName)) {
					taskAttrName = attrName;
					break;
				}
			}
		}
		objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName").validValueMap(
				attributeValueMap);
		objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName"});
		objImpl.setAttributeValue("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName", taskAttrName);

		runThroughEdits();
	}

	/**
	 * Sets the value, then reruns the cascade so that the dependent fields follow it.
	 */
	void setTaskAttribute(String taskAttrName) {
		OWBCDTMappedCodedValueAttr taskAttr = (OWBCDTMappedCodedValueAttr)objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName");
		taskAttr.getValidValueMap();
		taskAttr.setValue(taskAttrName);
		
		runThroughEdits();
	}
	
	String getTaskAttrName() {
		return objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName").getValueAsString();
	}
	
	/**
	 * Every case includes the network service pair of scopes. VNF adds the VNF pair, VDU adds both
	 * the VNF and VDU pairs, and PNF and VIRTUAL_LINK each add their own pair. Any other type
	 * passes a null map to validValueMap.
	 */
	void setLifecycleScope(ObjectType lifecycleScope) {
		Map<DataScope, String> validValueMap = null;
		switch (lifecycleScope) {
		case NETWORK_SERVICE:
			validValueMap = EnumMessageUtil.getEnumValidValueMap(DataScope.class,
					EnumSet.of(DataScope.NETWORK_SERVICE, DataScope.NETWORK_SERVICE_USER_DATA));
			break;
		case VNF:
			validValueMap = EnumMessageUtil.getEnumValidValueMap(DataScope.class,
					EnumSet.of(DataScope.NETWORK_SERVICE, DataScope.NETWORK_SERVICE_USER_DATA, 
							DataScope.VNF, DataScope.VNF_USER_DATA));
			break;
		case VDU:
			validValueMap = EnumMessageUtil.getEnumValidValueMap(DataScope.class,
					EnumSet.of(DataScope.NETWORK_SERVICE, DataScope.NETWORK_SERVICE_USER_DATA, 
							DataScope.VNF, DataScope.VNF_USER_DATA, DataScope.VDU, DataScope.VDU_USER_DATA));
			break;
		case PNF:
			validValueMap = EnumMessageUtil.getEnumValidValueMap(DataScope.class,
					EnumSet.of(DataScope.NETWORK_SERVICE, DataScope.NETWORK_SERVICE_USER_DATA, 
							DataScope.PNF, DataScope.PNF_USER_DATA));
			break;
		case VIRTUAL_LINK:
			validValueMap = EnumMessageUtil.getEnumValidValueMap(DataScope.class,
					EnumSet.of(DataScope.NETWORK_SERVICE, DataScope.NETWORK_SERVICE_USER_DATA, 
							DataScope.VIRTUAL_LINK, DataScope.VIRTUAL_LINK_USER_DATA));
			break;
		default:
			break;
		}
		objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope").validValueMap(validValueMap);
	}

	/**
	 * OID of the owning task, set by setParent and read by saveObject only for new objects.
	 */
	private String parentOID;

	/**
	 * Loaded from the bean in initialize; setAttributeList may later replace taskAttrName with an
	 * equivalent key.
	 */
	private String taskAttrName;
	private String nfvAttrName;
	/**
	 * Scope and direction are read as integer codes and turned into enums before the valid names
	 * are looked up. A stored NFV name is restored only when a scope is set and the name is
	 * non-empty. Under a user-data scope the name fills both fields; otherwise the NFV field gets
	 * the valid set first.
	 */
	private void setNfvAttributeList() {
		OWBCDTAttribute nfv = objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName");
		OWBCDTAttribute userData = objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData");
		Integer scopeValue = (Integer)objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope").getDatabaseValue(null);
		Integer direction = (Integer)objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction").getDatabaseValue(null);
		DataScope dataScope = null;
		if (scopeValue != null) {
			dataScope = DataScope.resolve(scopeValue);
		}
		MapDirection mapDir = null;
		if (direction != null) {
			mapDir = MapDirection.valueOf(direction.intValue());
		}
		Set<String> validValues = DataScopeUtil.getValidAttributes(dataScope, mapDir);
		
		if (dataScope != null && nfvAttrName != null && !nfvAttrName.isEmpty()) {
			if (dataScope.isUserData()) {
				userData.setValue(nfvAttrName);
				nfv.setValue(nfvAttrName);
			} else {
				nfv.validValues(validValues);
				nfv.setValue(nfvAttrName);
			}
		}
	}

	public void setParent(String task) {
		parentOID = task;
	}

	/**
	 * Extra NFV names for each scope and direction. It may be null, which runThroughEdits checks
	 * for.
	 */
	private Map<DataScope, Map<MapDirection, Set<String>>> scopeToAttributeNames;
	void setAdditionalScopeAttributes(Map<DataScope, Map<MapDirection, Set<String>>> scopeToAttributeNames) {
		this.scopeToAttributeNames = scopeToAttributeNames;
		runThroughEdits();
	}
	/**
	 * label must not be null. The names match when they are equal or attrName ends with "_" plus
	 * the label. Failing that, spaces and underscores in the label become hyphens and the test is
	 * repeated. For example, "image id" and "vdu_image-id" fail the first test, but "image-id"
	 * then matches.
	 */
	public static boolean attributeNamesAreEquivalent(String label, String attrName) {
		String temp = label;
		if (temp.equals(attrName) || attrName.endsWith("_" + temp)) return true;
		temp = temp.replace(" ", "-");
		temp = temp.replace("_", "-");
		return (temp.equals(attrName) || attrName.endsWith("_" + temp));
	}
	
	/**
	 * The task attribute is always set to label. Direction, NFV name, scope, default value and
	 * user data are filled in only when a template exists for this label, scope, provider and
	 * event type.
	 */
	void initializeTaskMapping(String label, ObjectType lceScope, 
			TaskProviderType provider, LifecycleEventType eventType) {
		TaskMappingTemplateCache.TaskMappingTemplate ttm = TaskMappingTemplateCache.locateTaskMappingTemplate(label, lceScope, provider, eventType);
		objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName").value(label);
		if (ttm != null) {
			objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction").value(ttm.getDirection());
			objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName").value(ttm.getNfvAttributeName());
			objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope").value(ttm.getScope());
			objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_defaultValue").value(ttm.getDefaultValue());
			objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_userData").value(ttm.getUserData());
		} 
		runThroughEdits();
	}

	/**
	 * The last task attribute seen by runThroughEdits; a difference from it triggers the
	 * default-value lookup.
	 */
	private String currentTaskAttributeName;
	private static final long serialVersionUID = 7320129845904386562L;
}
