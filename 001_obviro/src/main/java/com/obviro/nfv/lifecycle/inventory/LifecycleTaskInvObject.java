/*
 * Manages one lifecycle task record: it sets up the task bean's attributes, loads a parameter
 * schema for the chosen task provider, and supplies mapping children in the "mapping" containment
 * with that schema's attribute labels and default values. Construction calls initialize. For an
 * existing task, initialize loads the schema and flags the default mappings for a rebuild.
 * runThroughEdits runs at construction and after every storeAttributes. It shows, hides or
 * requires attributes based on the cloud and task provider, installs the task-definition filter
 * and calls loadSchema. loadSchema fetches the schema only when the task definition, URL or
 * provider has changed since the last call, and rebuilds the shared label and default maps.
 * buildDefaultTaskMappings then adds one mapping per schema label not yet mapped.
 * saveLifecycleObject validates the task, rewrites the URL prefix, regenerates the schema,
 * persists the bean and links any new mappings to it.
 */
package com.obviro.nfv.lifecycle.inventory;

import com.obviro.common.binder.Factory;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.datatransport.OWBCDTReferenceOIDAttr;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.inventory.util.LifecycleTaskSchemaUtil;
import com.obviro.nfv.descriptor.inventory.util.RegisteredProviderUtil;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.inventory.base.AbstractBaseObject;
import com.obviro.redcell.rci.inventory.base.ComparativeOperator;
import com.obviro.redcell.rci.inventory.base.ConcatOperator;
import com.obviro.redcell.rci.inventory.base.ContainmentState;
import com.obviro.redcell.rci.inventory.base.FilterCriteriaProperty;
import com.obviro.redcell.rci.inventory.base.IDSDefinitionMgr57;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvAttributeType57;
import com.obviro.redcell.rci.inventory.base.IInvContainedObject56;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.inventory.base.IInvHasContainment56;
import com.obviro.redcell.rci.inventory.base.IInvHasOrdinal;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvTxn;
import com.obviro.redcell.rci.inventory.base.IInvTxn56;
import com.obviro.redcell.rci.inventory.base.InvAttributeNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaGroupNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterNPC;
import com.obviro.redcell.rci.task.ITaskDefinition57;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.transport.layout.Layout;
import com.obviro.transport.layout.LayoutSection;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Acts both as a container of mapping objects and as a contained, ordered child;
 * getOrdinalAtributeName supplies the attribute that holds the ordinal.
 */
public class LifecycleTaskInvObject extends AbstractBaseObject implements IInvHasContainment56, IInvContainedObject56, IInvHasOrdinal {
	
	private static Logger log4j = Logger.getLogger(LifecycleTaskInvObject.class);
	private static final long serialVersionUID = -4851239932569548427L;
	/**
	 * Maps a schema attribute key to its label. Keys are full attribute names for task-definition
	 * schemas and the text after the first underscore for URL schemas. getAttrNameLabelMap
	 * replaces this map, and it is passed to every mapping child.
	 */
	private Map<String, String> nameLabelMap;
	/**
	 * Has the same keys as nameLabelMap, with each attribute's default value as a string or null.
	 * loadSchema prunes any mapping whose task attribute name is not a key here.
	 */
	private Map<String, String> defaultValues;
	/**
	 * Provider and URL as they stood at the end of the last loadSchema call, compared against
	 * current values to detect a change. taskUrl starts as "", so a first load with a null URL
	 * still counts as changed, because StringUtils.equals(null, "") is false.
	 */
	private TaskProviderType taskProvider = null;
	private String taskUrl = "";
	
	//Map the lifecycle mapping scope to mappings with specific target scopes and target attributes 
	private Map<DataScope, Map<MapDirection, Set<String>>> scopeToAttributeNames = null;
	// id of the last task definition used for task mapping
	private String taskDefId = null;
	/**
	 * Set through setLceScope and passed to mapping children. getContained passes it only when it
	 * is non-null, while createContained passes it even when it is null.
	 */
	private ObjectType lceScope = null;
	
	//flag to determine if task mappings require rebuild
	private boolean buildTaskMappings = false;
	
	/**
	 * Uses the transaction obtained from the factory.
	 * 
	 * @throws Exception
	 */
	public LifecycleTaskInvObject() throws Exception {
		super("NFV-LifecycleTask");
		initialize( (IInvTxn56) Factory.getInstance(IInvTxn56.class));
	}

	public LifecycleTaskInvObject(IInvTxn56 invTxn) throws Exception {
		super("NFV-LifecycleTask");
		initialize(invTxn);
	}
	
	public LifecycleTaskInvObject(IDSIBaseEntity<LifecycleTaskBean> entity, IInvTxn56 invTxn) throws Exception {
		// Wraps an existing persisted entity in the given transaction instead of starting from a
		// new bean.
		super(entity, "NFV-LifecycleTask", invTxn);
		initialize(invTxn);
	}
	
	public void setLceScope(ObjectType lceScope) {
		this.lceScope = lceScope;
	}
	
	/**
	 * Existing lifecycle tasks load their schema here and flag their mappings for a rebuild.
	 * 
	 * @throws Exception
	 */
	private void initialize(IInvTxn56 invTxn) throws Exception {
			
		// Loads the backing entity for this transaction before any attribute below is configured.
		objImpl.getHibernateEntity((IInvTxn) invTxn);
	
		objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider").setAttributeProperty(OWBCDTAttrProp.BYPASS_VALIDVALUE_CHECK, true);
		
		// Existing tasks load their schema here without forcing a reload. taskProvider is still
		// null at this point, so loadSchema skips pruning mappings on this first load.
		if (!this.isNew()) {
			buildTaskMappings = true;
			loadSchema(false);
		}
	
		// "mapping" is the containment key used by getContained, createContained, refreshTaskMaps,
		// loadSchema and buildDefaultTaskMappings.
		objImpl.manageContainment("mapping", "NFV-LifecycleMapping", invTxn);
	
		// These four are the values that runThroughEdits and loadSchema read to decide visibility,
		// filtering and schema loading.
		objImpl.affectEditsAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_cloudProvider", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider"});
		objImpl.readOnlyAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_uuid", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_created", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_updated"});
		objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_name", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_eventType", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_cloudProvider", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_ordinal", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider"});
		objImpl.getStringAttr("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_description").setMultiLine();
		objImpl.getStringAttr("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskContent").setMultiLine();
		
		// The UUID is generated only for new tasks. Existing tasks get the event type locked,
		// which matches setLifecycleEventType acting only while the object is new.
		if (this.isNew()) {
			objImpl.setAttributeValue("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_uuid", NFVUtil.generateUUID());
		} else {
			objImpl.readOnlyAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_eventType"});
		}
		
		// The valid cloud providers are the registered VIM providers plus "any".
		Set<String> cloudProviders = RegisteredProviderUtil.vim();
		cloudProviders.add("any");
		objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_cloudProvider").setValidValues(cloudProviders);
		
		// Applies the visibility and mandatory rules from the loaded values before initialization
		// is marked complete.
		this.runThroughEdits();		
		this.initializationComplete();
		
	}

	protected void buildLayout(Layout layout) {
		// Builds a single section titled by message 1001 of LifecycleMessages, with the attributes
		// in the order from getGeneralAttributes.
		layout.addContainer(LayoutSection.create(OWMSGQuery.fetchMessage("LifecycleMessages", 1001L), getGeneralAttributes()));
	}
	
	
	@Override
	public IOWBCDTValidationError validate() {
		// The returned error comes only from objImpl.validate. The schema build below runs with
		// reload false as a check: OWUserException is ignored, other exceptions are only logged,
		// and neither changes the result.
		IOWBCDTValidationError error = objImpl.validate();
		
		TaskProviderType providerType = (TaskProviderType) objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider").getCodeValue();
		try {
			// Test the schema...
			String schemaOid = (String) objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_schemaId").getValue();
			String cloudProvider = (String) objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_cloudProvider").getValue();
			
			// Without a stored schema ID the schema check is skipped.
			if(schemaOid != null) {
				LifecycleTaskSchemaUtil.getSchema(providerType, 
						cloudProvider,  
						schemaOid, 
						objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").getValueAsString(), 
						false);
			}
			
		} catch (OWUserException ue) {
			//Ignore warnings...
		} catch (Exception e) {
			log4j.warn("Failed to generate schema...");
		}
		
		return error;
	}
	
	@Override
	public IOWBCDTValidationError saveObject(IInvTxn56 pInvTxn)
			throws Exception {
		// Builds a validation result from the OID and entity name and returns it without saving
		// anything; the persisting path is saveLifecycleObject.
		return new OWBCDTObjectValidationError( this.objImpl.getOID(), this.objImpl.getEntityName(), null );
	}
	
	public IOWBCDTValidationError saveLifecycleObject(IInvTxn56 pInvTxn) throws Exception {
		// The validation result is handed back at the end; the steps below do not depend on it.
		IOWBCDTValidationError error = validate();
		
		//Replace the user root prefix of the url with the ${OWARE_USER_ROOT} placeholder
		String url = this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").getValueAsString();
		// Backslashes are turned into forward slashes before the prefix test. For example, with
		// OWARE_USER_ROOT set to "/opt/root", the URL "C:\x" first becomes "C:/x", and
		// "/opt/root/heat/a.yaml" becomes "${OWARE_USER_ROOT}/heat/a.yaml".
		url = url.replace('\\', '/');
		String oware_user_root = System.getProperty("OWARE_USER_ROOT");
		if ( url.toLowerCase().startsWith( oware_user_root ) ) {
			url = "${OWARE_USER_ROOT}" + url.substring( oware_user_root.length() );
		}
		objImpl.setAttributeValue("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl", url);

		// Only new or modified tasks regenerate their schema (now with reload true) and write the
		// entity; otherwise only the URL attribute is rewritten.
		if (this.isModified() || this.isNew()) {
			TaskProviderType providerType = (TaskProviderType) objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider").getCodeValue();
			String schemaOid = (String) this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_schemaId").getValue();
			String cloudProvider = (String) objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_cloudProvider").getValue();
			
			if(schemaOid != null) {
				try {
					LifecycleTaskSchemaUtil.getSchema(providerType, 
													  cloudProvider,  
													  schemaOid, 
													  url, 
													  true);		
				} catch (OWUserException ue) {
					//Ignore warnings...
				} catch (Exception e) {
					log4j.warn("Failed to generate schema...");
				}
				
			}
			
			objImpl.saveHibernateEntity((IInvTxn) pInvTxn);

			// Re-reads the saved entity so that mappings created before the task existed can point
			// back to it.
			IDSIBaseEntity<LifecycleTaskBean> myBean = objImpl.getHibernateEntity((IInvTxn) pInvTxn);
			if (this.isNew()) {
				// need to set the bean relationships
				for (TaskMappingBean b : ((LifecycleTaskBean) myBean).getMapping()) {
					// Only mappings with no task set are linked to this bean; mappings that
					// already have one keep it.
					if (b.getTask() == null) {
						b.setTask((LifecycleTaskBean) myBean);
					}
				}
			}
		}
		
		return error;
	}
	
	@Override
	public void storeAttributes(List pAttributes) {
		// Re-applies the provider-dependent rules after every attribute store, so visibility and
		// mandatory flags follow the new values.
		super.storeAttributes(pAttributes);
		this.runThroughEdits();
	}
	
	
	/**
	 * This function is automatically called in initialize and store attributes but can manually be called 
	 * if there is an update outside of the invTxn cycle
	 */
	void runThroughEdits() {
		// With no cloud provider, the provider, URL and task definition ID are all hidden. With
		// one, the provider is shown and the task provider chooses which of URL or task definition
		// ID is used; the other one is hidden, made optional and cleared.
		String cloud = this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_cloudProvider").getValueAsString();
		
		if (StringUtils.isEmpty(cloud)) {
			this.objImpl.hiddenAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId" });
		} else {
			this.objImpl.visibleAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider"});
			TaskProviderType taskType = (TaskProviderType) this.objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider").getCodeValue();
			
			// A null provider hides both the URL and the task definition ID, and no schema is
			// loaded.
			if (taskType != null) {
				// Installs the value-assist filter for the task definition ID before the switch.
				// For HEAT and VNFM the filter group has no criteria.
				setTaskFilter(taskType);
				
				switch(taskType) {
					// These three providers take their schema from a task definition, so the task
					// definition ID becomes mandatory and the URL is dropped.
					case RC_TASK :
					case WORK_ORDER :
					case CLI_TASK :
					
						this.objImpl.visibleAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId"});
						this.objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId"});
						this.objImpl.hiddenAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl"});
						this.objImpl.optionalAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl"});
							
						//Clear URL so we don't save it...
						this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").value(null);
							
						//Ensure new task def schema is loaded before continuing...
						this.loadSchema(false);

						break;
					
					// HEAT needs a URL. For example, switching from RC_TASK to HEAT makes the URL
					// mandatory and clears the task definition ID before loadSchema runs.
					case HEAT :
						this.objImpl.visibleAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl"});
						this.objImpl.mandatoryAttributes(new String[]{"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl"});
						this.objImpl.hiddenAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId"});
						this.objImpl.optionalAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId"});
						
						//Clear Task Definition ID so we don't save it...
						this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId").value(null);
							
						//Ensure new task schema is loaded before continuing...
						this.loadSchema(false);
						
						break;
						
					// VNFM shows the URL but leaves it optional, unlike HEAT.
					case VNFM :
						this.objImpl.visibleAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl"});
						this.objImpl.hiddenAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId"});
						this.objImpl.optionalAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl"});
							
						//Clear Task Definition ID so we don't save it...
						this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId").value(null);

						//Ensure new task schema is loaded before continuing...
						this.loadSchema(false);
						
						break;
						
					// Other provider types get no change beyond the provider attribute being
					// shown.
					default :
						break;
						
				}
			} else {
				this.objImpl.hiddenAttributes(new String[] {"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId" });
			}
		} 
		
	}

	protected List<String> getGeneralAttributes() {
		// Sets the display order of the single layout section, ending with the read-only UUID and
		// timestamps.
		return Lists.newArrayList("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_name", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_description", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_eventType", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_ordinal", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_cloudProvider", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider",
						"com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskContent", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_reloadSchema", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_uuid", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_created", "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_updated");
	}
	
	

	@Override
	public void removeContained(String pContainmentName, String pContainedOID) {
        // support deleting contained objects
		super.removeContained(pContainmentName, pContainedOID);
	}
	
	@Override
	public IInvObject54 getContained(String pContainmentName,
			String pContainedOID) {

		// Each fetched mapping child receives the current label map, parent OID, scope attributes
		// and default values, so it reflects the most recent loadSchema.
		IInvObject54 containedObj = super.getContained(pContainmentName, pContainedOID);
		if (containedObj != null && pContainmentName.equals("mapping")) { 
			((TaskMappingInvObject)containedObj).setAttributeList(nameLabelMap);
			((TaskMappingInvObject)containedObj).setParent(getOID());
			((TaskMappingInvObject)containedObj).setAdditionalScopeAttributes(this.scopeToAttributeNames);
			((TaskMappingInvObject)containedObj).setDefaultValueMap(defaultValues);
			
			if (this.lceScope != null)
				((TaskMappingInvObject)containedObj).setLifecycleScope(lceScope);
			
		}
		
		return containedObj;
	}

	@Override
	public void updateContained(String pContainmentName,
			IInvObject54 pContainedObject) {
		super.updateContained(pContainmentName, pContainedObject);
	}

	@Override
	public IInvObject54 createContained(String pContainmentName) {
		// a task definition id or a valid url is required before mappings can be created
		if (!((objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId").getValueAsString() != null && !objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId").getValueAsString().isEmpty()) ||
				(objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").getValueAsString() != null && !objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").getValueAsString().isEmpty() &&
				 objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").getValidationError() == null))) {

			return null;
		}

		// A failure while configuring a new mapping is logged, and the object is still returned.
		IInvObject54 containedObj = super.createContained(pContainmentName);
		if (pContainmentName.equals("mapping")) { 
			try { 
				((TaskMappingInvObject)containedObj).setAttributeList(nameLabelMap);
				((TaskMappingInvObject)containedObj).setParent(getOID());
				((TaskMappingInvObject)containedObj).setAdditionalScopeAttributes(this.scopeToAttributeNames);
				((TaskMappingInvObject)containedObj).setDefaultValueMap(defaultValues);
				((TaskMappingInvObject)containedObj).setLifecycleScope(lceScope);
			} catch (Exception e) {
				log4j.error("Exception attempting to create a new contained object, containmentname - " + pContainmentName, e);
			}
		}
		
    	return containedObj;
	}

	public LifecycleTaskInvObject(LifecycleTaskInvObject copy)
			throws Exception {
		// Assigns the same map and set references, so the copy and the original share
		// nameLabelMap, defaultValues and scopeToAttributeNames.
		super(copy);
		this.scopeToAttributeNames = copy.scopeToAttributeNames;
		this.nameLabelMap = copy.nameLabelMap;
		this.taskProvider = copy.taskProvider;
		this.taskUrl = copy.taskUrl;
		this.taskDefId = copy.taskDefId;
		this.defaultValues = copy.defaultValues;
		this.buildTaskMappings = copy.buildTaskMappings;
		this.lceScope = copy.lceScope;
	}
	
	@Override
	public Object clone() {
			try {
				// Returns null when the copy constructor throws.
				return new LifecycleTaskInvObject(this);
			} catch (Exception e) {
				return null;
			}
	}

	public void setParent(String parentOid) {
		OWBCDTAttribute parent = objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_descriptorOid");
		// The descriptor OID can be set only while the task is new; later calls leave it
		// unchanged.
		if (this.isNew())
			parent.setValue(parentOid);
	}
	

	public void refreshTaskMaps() {
        @SuppressWarnings("unchecked")
		Collection<TaskMappingInvObject> containment = new HashSet<TaskMappingInvObject>(objImpl.getContainmentMap("mapping").values());

		for (TaskMappingInvObject con: containment) {
			con.setAttributeList(nameLabelMap);
			con.setDefaultValueMap(defaultValues);
		}
	}
	
	
	public LifecycleTaskBean getLifecycleTaskBean(IInvTxn56 pInvTxn) {
		IDSIBaseEntity<LifecycleTaskBean> myBean;
		try {
			// Logs and returns null when the entity cannot be loaded.
			myBean= objImpl.getHibernateEntity((IInvTxn) pInvTxn);
		} catch (Exception e) {
			log4j.error("Failed to load lifecycle task bean - ", e);
			myBean=null;
		}
		return (LifecycleTaskBean) myBean;
	}
	
	/*
	 * Filters for the mapping containment object
	 */
	public void setAdditionalScopeAttributes(Map<DataScope, Map<MapDirection, Set<String>>> scopeToAttributeNames)  {
		// Stored as given and passed to mapping children in getContained and createContained.
		this.scopeToAttributeNames = scopeToAttributeNames;
	}
	
	
	protected boolean isReload() {
		// Parses with the Boolean(String) constructor, so only "true" in any letter case gives
		// true; null or any other text gives false.
		boolean isReload = new Boolean( this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_reloadSchema").getValueAsString() ).booleanValue();
		return isReload;
	}
	@SuppressWarnings("unchecked")
	protected void loadSchema(boolean forceReload) {
		String schemaOid = null;
		IDSObjectMgr57 objMgr = (IDSObjectMgr57) Factory.getInstance(IDSObjectMgr57.class);
		IInvEntityType57 schema = null;
		
		TaskProviderType providerType = (TaskProviderType) objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider").getCodeValue();
		
		// Don't perform if provider is not set...
		if(providerType == null)
			return;
		
		switch(providerType) {
			case RC_TASK :
			case WORK_ORDER :
			case CLI_TASK :
				
				String taskDefinitionId = (String) objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId").getValue();
				
				if(taskDefinitionId != null) {
					// Reload the schema as this may be a new task either in general or just due to change to task definition id...
					if(!taskDefinitionId.equals(taskDefId)) {
						try {
							// Get schemaId from RC Task Definition...
							ITaskDefinition57 taskDef = (ITaskDefinition57) objMgr.getInvObject("RC-TaskDef", taskDefinitionId);
							schemaOid = taskDef.getSchemaOID();
							
							if(schemaOid != null) {
								// With no schema OID the schema stays null, so getAttrNameLabelMap
								// leaves both maps empty.
								schema = taskDef.getSchema();	
							}

							// Keys are full attribute names here.
							getAttrNameLabelMap(schema, false);
							
							// Adds the label of the task target when the task definition has a target type
							String targetType = taskDef.getTargetType();
							// A target type adds a label for "RC-Task_TargetOID" to nameLabelMap
							// only; defaultValues gets no entry for it.
							if(targetType != null) {
								IDSDefinitionMgr57 defMgr = (IDSDefinitionMgr57)Factory.getInstance(IDSDefinitionMgr57.class);
								
								InvAttributeNPC attrNPC = defMgr.getInvAttribute("RC-Task_TargetOID");
								
								if (attrNPC != null)
									nameLabelMap.put("RC-Task_TargetOID" , attrNPC.getName());
							}
							
							this.objImpl.setAttributeValue("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_schemaId", schema != null ? schema.getOID() : null);
							
							// remove any mappings from the containment that are not valid
							if (taskProvider != null) {
								Map contain = objImpl.getContainmentMap("mapping");
								Iterator it = contain.values().iterator();
								while (it.hasNext()) {
									Object mapping = it.next();
									if (!defaultValues.containsKey(((TaskMappingInvObject)mapping).getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName").getValueAsString())) {
										it.remove();
									};
								}
							}
							
							buildTaskMappings = true;

							// taskDefId is recorded only after every step succeeds; any exception
							// is swallowed and leaves it unchanged, so the next call tries again.
							taskDefId = taskDef.getOID();
						} catch (Exception e) {
							//Do nothing...
						}
						
					}
				}
				break;
			default :
				String url = this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").getValueAsString();
				// For example, if the provider is still HEAT and the URL is still "a.yaml",
				// nothing is reloaded; if the URL becomes "b.yaml", the schema is fetched again.
				if ( (StringUtils.isNotEmpty(url) && providerType != null && !providerType.equals(this.taskProvider)) || !StringUtils.equals(url, this.taskUrl) ) {
					try {
						// On the first load after construction the stored schema ID is passed on;
						// on later loads schemaOid stays null.
						if (taskProvider == null) {
							schemaOid = (String) this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_schemaId").getValue();
						}
						String cloudProvider = (String) objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_cloudProvider").getValue();
						schema = LifecycleTaskSchemaUtil.getSchema(providerType, 
																    cloudProvider,  
																    schemaOid, 
																    url, 
																    forceReload);
						
						// Keys are the text after the first underscore, so "Heat_flavor" becomes
						// "flavor". A name with no underscore throws and ends in the generic
						// Exception handler below.
						getAttrNameLabelMap(schema, true);
						
						this.objImpl.setAttributeValue("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_schemaId", schema != null ? schema.getOID() : null);

						// remove any mappings from the containment that are not valid
						if (taskProvider != null) {
							Map contain = objImpl.getContainmentMap("mapping");
							Iterator it = contain.values().iterator();
							while (it.hasNext()) {
								Object mapping = it.next();
								if (!defaultValues.containsKey(((TaskMappingInvObject)mapping).getAttribute("com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName").getValueAsString())) {
									it.remove();
								};
							}
						}
						
						buildTaskMappings = true;
					} catch (OWUserException ue) {
						this.log4j.error("Error loading schema - ", ue);
						List<String> subs = ue.getSubstList();
						this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").addValidationError("com.obviro.nfv.message", 211, 3, subs.toArray(new String[0]));
					} catch (Exception e) {
						this.log4j.error("Error loading schema - ", e);
						String[] subs = {e.getMessage() };
						this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").addValidationError("com.obviro.nfv.message", 211, 3, subs);
					} 
				}

				break;
		}

		
		// Runs after either branch, whether or not a reload happened, so the next call compares
		// against current values.
		taskUrl = this.objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskUrl").getValueAsString();
		taskProvider = providerType;
	}

	private Map<String, String> getAttrNameLabelMap(IInvEntityType57 schema, boolean keyByShortName) {
		// Replaces both fields with new maps on every call; a null schema leaves both empty.
		nameLabelMap = Maps.newHashMap();
		defaultValues = Maps.newHashMap();
		if (schema != null) {
			List<IInvAttributeType57> attributeList = schema.getOrderedAttribList();			

			for (IInvAttributeType57 a : attributeList) {
				String key = keyByShortName ? a.getAttrName().split("_")[1] : a.getAttrName();
				nameLabelMap.put(key, a.getLabel());
				// A null default is still stored under its key, so the key survives the
				// containsKey pruning in loadSchema.
				defaultValues.put(key, a.getDefaultValue() != null ? a.getDefaultValue().toString() : null);
			}
		} 
		
		return nameLabelMap;
	}
	
	public void buildDefaultTaskMappings() {
		// Runs only after a schema load or on an existing task. VNFM returns without clearing the
		// flag.
		if (buildTaskMappings) {
			// build an entry for each task attribute that has no mapping yet
			TaskProviderType provider = (TaskProviderType) objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider").getCodeValue();
			if (provider == TaskProviderType.VNFM)
				return;

			LifecycleEventType eventType = 
					(LifecycleEventType)objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_eventType").getCodeValue();

			// first get existing task attribute names of the mappings
			Set<String> mappedTaskAttrs = Sets.newHashSet();
			Map<String, TaskMappingInvObject> taskMappings = this.objImpl.getContainmentMap("mapping");
			// Existing mappings are matched by task attribute name against the label values of
			// nameLabelMap. For example, with labels "Flavor" and "Image" and one mapping for
			// "Flavor", only an "Image" mapping is created.
			for (TaskMappingInvObject mappingObj : taskMappings.values()) {
				mappedTaskAttrs.add(mappingObj.getTaskAttrName());
			}
			
			// create mappings for the mappings that don't exist already for the task attributes
			for (String label : nameLabelMap.values()) {
				if (!mappedTaskAttrs.contains(label)) {
					TaskMappingInvObject mappingObj =
							(TaskMappingInvObject)createContained("mapping");
					// When createContained refuses (no task definition ID and no valid URL), the
					// method returns with the flag still set, so a later call retries.
					if (mappingObj == null)
						return;
					mappingObj.initializeTaskMapping(label, lceScope, provider, eventType);
					this.updateContained("mapping", mappingObj);	
				}
			}
			// reset the task mapping flag so we don't build again
			this.buildTaskMappings = false;
		}
	}
	
	/**
	 * Filter on TaskDefinition definition table for below lifecycle scenarios and prepare filter NPC for TaskDefID value assist.
	 * 
	 * 1) For RC Task provider - Only tasks that are in task definition package are relevant i.e., NFV-MANO, Service, Pool, RC Inventory
	 * 2) For Work Order provider - Only Work Order tasks are relevant
	 * 3) For CLI provider - Only CLI Task is relevant
	 * 
	 * The criteria are concatenated with AND.
	 *  
	 */
	private void setTaskFilter(TaskProviderType providerType) {
		// Every criterion tests the RC-TaskDef_Family attribute and is hidden. RC_TASK matches a
		// fixed list of families with IN, while WORK_ORDER and CLI_TASK match a family suffix with
		// ENDS_WITH.
		IDSDefinitionMgr57 _invDefMgr = (IDSDefinitionMgr57)Factory.getInstance(IDSDefinitionMgr57.class);

		// Attribute on RC Task Definition entity that we need to filter on
		InvAttributeNPC _attr = _invDefMgr.getInvAttribute("RC-TaskDef_Family");
		
		//Filter group holds the list of filter criterias as well the entity
		InvFilterCriteriaGroupNPC filterGroup = new InvFilterCriteriaGroupNPC();
		filterGroup.setCriteria(new ArrayList<InvFilterCriteriaNPC>());
		//Concatenation operator for the criteria
		filterGroup.setConcatenationOperator(ConcatOperator.AND);
		
		switch (providerType) {
			//for RC Task, tasks are relevant if it's part of task definition package only.
			case RC_TASK:
				//tasks in packages that we will match on
				ArrayList<String> list = Lists.newArrayList("NFV-MANO", "Service", "Pool", "RC Inventory");
				InvFilterCriteriaNPC filterCriteria = new InvFilterCriteriaNPC ();
				//filter criteria presents the value list
				filterCriteria.setValue(list);
				//Matches any of the elements present in list of values
				filterCriteria.setOperator(ComparativeOperator.IN);
				//Filter criteria presents the attribute on which the filter is applied
				filterCriteria.setAttribute(_attr);
				//hiding the criteria
				filterCriteria.setProperties(FilterCriteriaProperty.HIDDEN.getValue());
				filterGroup.getCriteria().add(filterCriteria);
				break;
			
			case WORK_ORDER:
				//Fetch tasks which ends with Work Order
				InvFilterCriteriaNPC filterCriteriaOrder = new InvFilterCriteriaNPC ();
				filterCriteriaOrder.setValue("Work Order"); 
				filterCriteriaOrder.setOperator(ComparativeOperator.ENDS_WITH); 
				filterCriteriaOrder.setAttribute(_attr);
				filterCriteriaOrder.setProperties(FilterCriteriaProperty.HIDDEN.getValue());
				filterGroup.setConcatenationOperator(ConcatOperator.AND);
				filterGroup.getCriteria().add(filterCriteriaOrder);
				break;
			
			case CLI_TASK:
				//Fetch tasks which ends with Adaptive CLI
				InvFilterCriteriaNPC filterCriteriaCLI = new InvFilterCriteriaNPC ();
				filterCriteriaCLI.setValue("Adaptive CLI"); 
				filterCriteriaCLI.setOperator(ComparativeOperator.ENDS_WITH); 
				filterCriteriaCLI.setAttribute(_attr);
				filterCriteriaCLI.setProperties(FilterCriteriaProperty.HIDDEN.getValue());
				filterGroup.setConcatenationOperator(ConcatOperator.AND);
				filterGroup.getCriteria().add(filterCriteriaCLI);
				break;
		}
		
		// If the family attribute is not defined, no filter is installed on the task definition
		// ID.
		if (_attr !=null) {
			//perform filter on definition table for task definition management
			InvFilterNPC filterNPC = new InvFilterNPC();
			filterNPC.setEntityType(_invDefMgr.getInvEntityType("RC-TaskDef"));
			filterNPC.setFilterCriteria(filterGroup);
			filterNPC.setDefault(true);
			OWBCDTReferenceOIDAttr tempAttr = (OWBCDTReferenceOIDAttr)objImpl.getAttribute("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskDefinitionId");
			// The filter becomes the default constraint on the task definition ID's reference
			// attribute, which limits the value assist to matching task definitions.
			tempAttr.setFilterConstraints(filterNPC);
		} // Ends of filter criteria
		
	}
	
	public void setLifecycleEventType(LifecycleEventType lceType) {
			// Sets and locks the event type only for a new task and a non-null type.
			if(lceType != null && this.isNew()) {
				objImpl.getMappedCodedValueAttr("com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_eventType").setCodeValue(lceType).setReadOnly();
		}
	}

	@Override
	public ContainmentState getContainmentState(String containmentName) {
		// Returns the superclass state unchanged for every containment name, including "mapping".
		ContainmentState retVal =  super.getContainmentState(containmentName);
		
		if (containmentName.equals("mapping")) {
		}
		return retVal;

	}

	/*
	 * Returns the name of the attribute that holds the ordinal of the task
	 */
	public String getOrdinalAtributeName() {
		return "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_ordinal";
	}

}
