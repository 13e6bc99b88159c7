/*
 * Builds, merges and fills the data objects that lifecycle task events carry, moving values
 * between those objects, NFV records and the VIM as each task's mapping entries direct.
 * getDataObject creates an empty object from the schema that the task's plugin provider generates.
 * populateEventData and populateRecordData copy values in from, and back out to, records.
 * normalize merges the data of several events into one object whose attributes are keyed by
 * aliases that generateAlias builds. updateEventData copies values between two event objects for
 * one gate direction. Task attributes are matched to object attributes either by exact name or by
 * a "_" + name suffix. The class keeps no instance state.
 */
package com.obviro.nfv.lifecycle.engine;

import com.obviro.common.binder.Factory;
import com.obviro.common.utility.OWOID;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.util.LifecycleDataConstants;
import com.obviro.nfv.record.manager.NetworkServiceRecordManager;
import com.obviro.nfv.record.manager.VnfRecordManager;
import com.obviro.redcell.inventory.base.InvUserDataObject;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.lifecycle.EventData;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskMappingEntry;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.rest.nfv.api.record.Builders;
import com.obviro.rest.nfv.api.record.DataRecord;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.log4j.Logger;

/**
 * This class provides methods for manipulating various data structures and
 * mapping them to each other in the Lifecycle process. This may include bi-directional
 * field/index mapping, matching field names and types between object classes, and so on.
 *
 */
public class LifecycleDataManager implements ILifecycleDataManager {

    static private Logger log4j = Logger.getLogger(LifecycleDataManager.class);
    
    /**
     * When an NFV attribute name contains this separator, it is treated as a dotted path and
     * handled by NestedDataProvider, not by field reflection on the record.
     */
    static public String SUBSCOPE = ".";

    /**
     * There are no instance fields, so every method works only on its arguments and on the static
     * logger.
     */
    public LifecycleDataManager() {
    	
    }
    /**
     * From the provided Task object, derive the necessary data schema and
     * then instantiate the data object from that schema.
     *
     * @param lifecycleTask Reference to the internal Task object.
     * @return The data object instantiated from the corresponding schema.
     * @throws Exception
     */
    @Override
    public IInvObject70 getDataObject(LifecycleTask lifecycleTask) throws Exception {

        //
        // Derive the schema using the provider callback.
        //
        TaskProviderType type = lifecycleTask.getTaskProvider();
        // The plugin provider is chosen by the task's provider type, which is passed to the
        // Factory as its constructor argument.
        ILifecyclePluginProvider pluginProvider = Factory.getInstance(ILifecyclePluginProvider.class, new Object[]{type});
        IInvEntityType57 schema = pluginProvider.generateSchema(lifecycleTask, true);
        // With no schema, the caller still gets an object, one that has no attributes, instead of
        // null.
        if (schema == null) {
            IInvObject70 eventData = new InvUserDataObject(Lists.<String> newArrayList());
        	return eventData;
        }
        
    	String schemaId = schema.getOID();
        
        //
        // We now use the schema to produce a data object for the event callback. 
        //
        IInvObject70 eventData;
        // The schema OID is turned into an OWOID so the inventory object manager can create a new
        // object of that entity type.
        IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
        try {
        	eventData = (IInvObject70) objMgr.createInvObject(new OWOID(schemaId));
        } catch (Exception e) {
        	log4j.warn("Failed to get data object from schema:", e);
        	// If creation fails, the entity type definition is loaded under the
        	// "RCDSI-EntityTypeDefinition" type, and a plain user data object with its attribute
        	// names is built. Null is returned only when both attempts fail.
        	try {
	                IInvEntityType57 entityDef = (IInvEntityType57) objMgr.getInvObject("RCDSI-EntityTypeDefinition", schemaId);
	                eventData = new InvUserDataObject(entityDef.getAttributeNames());
        	} catch (Exception ex) {
	            log4j.warn("Failed to get data object directly from schema:", ex);
	            return null;
	        }
        }
        return eventData;
    }

    /**
     * Collects values into dataMap keyed by alias. aliasToTaskAttrs records, for each alias, the
     * task attribute names that fed it, and attrsToHide gathers aliases to mark hidden. The final
     * object is built from these three collections, so an alias that appears in several events
     * keeps one value but lists every contributing attribute.
     */
    @Override
    public IInvObject70 normalize(String serviceOid, String vnfrOid, String vduOrLinkOid, List<GenericLifecycleEvent> eventList) {

        Map<String, Object> dataMap = Maps.newHashMap();
        Map<String, List<String>> aliasToTaskAttrs = Maps.newHashMap();
        // Need a list of generated names to hide
        Set<String> attrsToHide = Sets.newHashSet();

        for (GenericLifecycleEvent event : eventList) {
        	LifecycleTask task = event.getLifecycleTask();
        	TaskProviderType taskProvider = task != null ? task.getTaskProvider() : TaskProviderType.RC_TASK;
            IInvObject70 eventData = event.getEventData();
    
            // Events that have no data, or data with no attribute names, add nothing.
            if (eventData == null || CollectionUtils.isEmpty(eventData.getAttributeNames())) {
                continue;
            }
            
            // Without a task there are no mapping entries. Aliases the object already carries are
            // reused as they stand, and its hidden attributes are carried over.
            if (task == null) {
            	// handle nfv has alias
            	if (eventData instanceof InvUserDataObject
            			&& MapUtils.isNotEmpty(((InvUserDataObject) eventData).getAliasToAttributeNameMap()) ) {
                    for (Map.Entry<String, String> mapEntry : ((InvUserDataObject) eventData).getAliasToAttributeNameMap().entrySet()) {
                        List<String> attrNames = aliasToTaskAttrs.get(mapEntry.getKey());
                        if (attrNames == null) {
                            attrNames = Lists.newArrayList();
                            aliasToTaskAttrs.put(mapEntry.getKey(), attrNames);
                            
                            // put the first value into the map
                            Object value = eventData.readProperty(mapEntry.getKey());
                            // The value is read only the first time an alias is seen. Later events
                            // with the same alias only add their attribute name to its list.
                            if (dataMap.get(mapEntry.getKey()) == null || value != null) {
                            	dataMap.put(mapEntry.getKey(), value);
                            }
                        }
                        attrNames.add(mapEntry.getValue());
                    }
                    
                    attrsToHide.addAll(((InvUserDataObject)eventData).getAttributeNamesByPropertyState(OWBCDTAttrProp.HIDDEN, true));
            	} else {
                               
                // Data with no alias map keeps each attribute under its own name, with a
                // one-element list. A later event with the same name replaces both the list and
                // the value, even with null.
                for (String attrName : eventData.getAttributeNames()) {
                    List<String> taskAttrs = Lists.newArrayList();
                    taskAttrs.add(attrName);
                    aliasToTaskAttrs.put(attrName, taskAttrs);
                    dataMap.put(attrName, eventData.readProperty(attrName));
            	}
        	    attrsToHide.addAll(((InvUserDataObject)eventData).getAttributeNamesByPropertyState(OWBCDTAttrProp.HIDDEN, true));
        	}
            
            continue;
        }
            	
            // Index the task mapping entries by lower-cased task attribute name.
            Map<String, List<TaskMappingEntry>> mapping = Maps.newHashMap();
            // The index is keyed by lower-cased task attribute. Several entries for one attribute,
            // for example one per scope, are kept together in a list.
            Set<TaskMappingEntry> taskMapping = (Set<TaskMappingEntry>) task.getMapping();
            if (taskMapping != null) {
	            for (TaskMappingEntry entry : taskMapping) {
	                    String attrName = entry.getTaskAttribute();
	                    List<TaskMappingEntry> entries = mapping.get(attrName.toLowerCase());
	                    if (entries == null) {
	                        entries = Lists.newArrayList();
	                        mapping.put(attrName.toLowerCase(), entries);
	                    }
	                    entries.add(entry);
	            }
        }
            
            for (String attrName : eventData.getAttributeNames()) {
                Object value = eventData.readProperty(attrName);
        
                // getMapEntry tries progressively looser forms of the name, so an attribute such
                // as "ns1_cpu-count" can still reach an entry for "cpu_count".
                List<TaskMappingEntry> mapEntries = getMapEntry(mapping, attrName.toLowerCase());
                //If we have not found mapEntries and the task provider is VNFM
                //we need to align the data
                if(mapEntries == null) {
                    // Unmapped attributes are kept under their own name only for VNFM tasks, and a
                    // stored non-null value is not replaced by null. For other providers they are
                    // dropped.
                    if(TaskProviderType.VNFM.equals(taskProvider)) {
                        List<String> attrNames = aliasToTaskAttrs.get(attrName);
                        if (attrNames == null) {
                            attrNames = Lists.newArrayList();
                            aliasToTaskAttrs.put(attrName, attrNames);
                        }
                        attrNames.add(attrName);
                        if (dataMap.get(attrName) != null && value == null) {
                            continue;
                        }
                        dataMap.put(attrName, value);
                    }
                    continue;
                }
                for (TaskMappingEntry mapEntry : mapEntries) {

                    // Entries without a scope have no record to alias against and are ignored
                    // here.
                    if (mapEntry.getScope() != null) {
                        // Now find the NFV data object and property value to store
                        String alias = generateAlias(mapEntry, serviceOid, vnfrOid, vduOrLinkOid);
                        List<String> attrNames = aliasToTaskAttrs.get(alias);
                        if (attrNames == null) {
                            attrNames = Lists.newArrayList();
                            aliasToTaskAttrs.put(alias, attrNames);
                        }
                        attrNames.add(attrName);

                        // Null is stored only when nothing is stored yet. A later non-null value
                        // replaces an earlier one, but null never replaces a stored value.
                        if (dataMap.get(alias) == null || value != null) {
                            dataMap.put(alias, value);
                        }
                        
                        // Aliases are hidden for non-user-data scopes and for entries whose
                        // direction is OUT.
                        if (!mapEntry.getScope().isUserData() || mapEntry.getDirection().equals(MapDirection.OUT)) {
                            // Hide non-user data and user data that is mapped out only.
                            attrsToHide.add(alias);
                        }
                    }
                }
            }
        }

        // Keys are added even with null values, so null is returned only when no event contributed
        // any attribute.
        if (dataMap.isEmpty()) {
            return null;
        }
        // Create an object from the attributes
        InvUserDataObject userObject = new InvUserDataObject(aliasToTaskAttrs);
        userObject.setAttributeProperties(attrsToHide, OWBCDTAttrProp.HIDDEN, true);
        // Store the values
        userObject.storeProperties(dataMap);

        return userObject;
    }

    /**
     * Underscores in the attribute become hyphens, and a null id is left out. ("VNF", "abc",
     * "cpu_count") gives "VNF_abc_cpu-count", and ("VIM", null, "host_name") gives
     * "VIM_host-name".
     */
    private String generateAttributeId(String scopePrefix, String id, String attrName) {
        String name = attrName.replace("_", "-");
        return scopePrefix + (id != null ? "_" +id : "")+"_" + name;
    }

    /**
     * The name under which a mapped task attribute is kept: its scope, the oid of the record of
     * that scope, and the task attribute.
     */
    private String generateAlias(TaskMappingEntry entry, String serviceOid, String vnfOid, String vduOrLinkOid) {
        // Dropping "_USER_DATA" makes a user-data scope and its plain scope produce the same
        // alias. Network service scopes use the fixed prefix "NS", VIM aliases carry no oid, and
        // every other scope, VDU, PNF and virtual link among them, takes vduOrLinkOid.
        String scope = entry.getScope().name().replace("_USER_DATA", "");
        switch (entry.getScope()) {
            case NETWORK_SERVICE:
            case NETWORK_SERVICE_USER_DATA:
                return generateAttributeId("NS", serviceOid, entry.getTaskAttribute());
            case VNF:
            case VNF_USER_DATA:
                return generateAttributeId(scope, vnfOid, entry.getTaskAttribute());
            case VIM:
                return generateAttributeId(scope, null, entry.getTaskAttribute());
            default:
                return generateAttributeId(scope, vduOrLinkOid, entry.getTaskAttribute());
        }
    }
    /**
     * Given an instantiated internal Task object, populate the specified data object with
     * values from the VIM and data records.
     *
     * @param lifecycleTask reference to internal Task object containing desired data mapping
     * @param eventData data object to be populated
     * @param vim most recent VIM object, in case desired values have been abstracted from parent VIM
     * @param records array of DataRecord objects, in case desired values have been abstracted from parent record
     */
    @Override
    public void populateEventData(LifecycleTask lifecycleTask, IInvObject70 eventData, VIM vim, DataRecord... records) {
 
        // Without a task or a target object there is nothing to map or fill.
        if (lifecycleTask == null || eventData == null) {
            return;
        }

        Class<?>[] noparams = new Class<?>[0];
        List<String> attrNames = eventData.getAttributeNames();

        // Send each of the provided records into the appropriate map component
        Map<DataScope, List<DataRecord>> recordMap = buildRecordMap(records);

        Set<TaskMappingEntry> mapping = (Set<TaskMappingEntry>) lifecycleTask.getMapping();
        if (mapping != null && !mapping.isEmpty()) {
        
            for (TaskMappingEntry entry : mapping) {
                DataScope scope = entry.getScope();
                MapDirection direction = entry.getDirection();
                
                // OUT entries only carry values from the task back to records, so they are not
                // used to fill event data.
                if (MapDirection.OUT.equals(direction)) {
                    // Don't hydrate records to the user data entries
                    continue;
                }
                String taskAttr = entry.getTaskAttribute();
                String destinationAttribute = null;
                // The destination is found in this order: an exact attribute name; the special
                // "RC-Task_TargetOID", which is added to the object (this assumes it is an
                // InvUserDataObject); then the first attribute ending in "_" plus the task
                // attribute, as given or with underscores as hyphens. For example, "cpu_count"
                // matches "VNF_abc_cpu-count". If the object has no attribute names, nothing is
                // found.
                if (attrNames != null) {
                    if (attrNames.contains(taskAttr)) {
                    	// check if the mappig used the field name built in to RC
                    	destinationAttribute = taskAttr;
                    } else if (taskAttr.equals("RC-Task_TargetOID")) {
                        InvUserDataObject userObj = (InvUserDataObject)eventData;
                        userObj.addAttributes(Lists.newArrayList("RC-Task_TargetOID"));
                        destinationAttribute = taskAttr;
                    } else {
                    	// match an attribute whose name ends with the task attribute
                    	for(String attr: attrNames){
                    		if (attr.endsWith("_" + taskAttr) || attr.endsWith("_" + taskAttr.replace('_', '-'))) {
                    			destinationAttribute = attr;
                    			break;
                    		}
                    	}
                    }
                }
                
                if (destinationAttribute == null) {
                    log4j.info("Could not find a destination attribute within task schema for " + taskAttr);
                    continue;
                }
                if (scope == null) {
                    // FIXME: It's legitimate to not have any mapping if we're just forwarding a value
                    continue;
                }
                // This is the conventional Java field name: the NFV attribute with its first
                // letter lower-cased, so "VimId" becomes "vimId".
                String fieldName = entry.getNfvAttribute().substring(0, 1).toLowerCase() + entry.getNfvAttribute().substring(1);

                Object source = null;
                Class<?> cls = null;
                // A record scope is used only when exactly one record was supplied for it. Zero
                // records or several make the source ambiguous, and the entry is skipped. The VIM
                // scope reads from the vim argument instead.
                if (!DataScope.VIM.equals(scope)) {
                    List<DataRecord> recList = recordMap.get(scope);
                    if (recList != null && recList.size() == 1) {
                        source = recList.get(0);
                        cls = source.getClass();
                    } else {
                        // No single record for this scope.
                        source = null;
                        cls = null;
                    }
                } else {
                    if (vim == null) {
                        // If there's not a VIM, then we cannot map.
                        source = null;
                        cls = null;
                    } else {
                        source = vim;
                        cls = vim.getClass();
                    }
                }

                if (source == null) { 
                	// We've got nothing to populate the data with.
                	continue; 
                }
                
                // For both cases, use try-catch with null because we may not have the field and we
                // could derive it from the fieldName portion of the path name
                if (!scope.isUserData()) {
                	// A dotted path is resolved through nested objects by NestedDataProvider, and
                	// its result is stored even when it is null.
                	if (entry.getNfvAttribute().contains(SUBSCOPE)) {
    					Object value = NestedDataProvider.findNestedValue((DataRecord)source, entry.getNfvAttribute());
    					eventData.storeProperty(destinationAttribute, value);
    					continue;
    				}
                    // The field is looked for first by its JsonProperty name anywhere in the class
                    // hierarchy, then by the conventional name on the class itself.
                    // getDeclaredField does not search superclasses and throws
                    // NoSuchFieldException on a miss, which is logged here. The entry's default
                    // replaces a null field value.
                    try {
                        // See if we mapped to a name
                        Field field = findField(cls, entry.getNfvAttribute()); 
                        if (field == null) {
                            // If it's not mapped, try the conventional name
                            field = cls.getDeclaredField(fieldName);
                        }

                        if (field != null) {
	                        field.setAccessible(true);
	                        Object value = field.get(source);
	                        if (value == null && entry.getDefaultValue() != null) {
	                            value = entry.getDefaultValue();
	                        }
	                        eventData.storeProperty(destinationAttribute, value);
                    	}
                    }
                    catch (NoSuchFieldException ex) {
                        log4j.info("Could not find a field name " + fieldName + " or json-named " + entry.getNfvAttribute() + " for record object: " + cls.getName());
                    } 
	                catch (Exception e) {
	                    e.printStackTrace();
	                }
                	
                } else {
                    // User data process
                    DataRecord record = (DataRecord) source;
                    // isRecordMatch accepts only the record class that belongs to the user-data
                    // scope. A NetworkService that buildRecordMap filed under
                    // NETWORK_SERVICE_USER_DATA therefore fails here.
                    if (isRecordMatch(scope, record)) {
                        // FIXME: If the record is counted as user data, just put whatever is there.  Do we need
                        // to assume anything about the type or scope the values?
                        Object value = getDataValue(record, entry.getNfvAttribute());
                        // Unlike the field path above, the user data path never stores null, so an
                        // attribute with no value and no default keeps whatever it held.
                        if (value == null && entry.getDefaultValue() != null) {
                            value = entry.getDefaultValue();
                        }
                        if (value != null) {
                            eventData.storeProperty(destinationAttribute, value);
                        }
                    	
                    }
                }

            }
        }

    }

    /**
     * The gate picks which entries apply: entries that count as in for IN, and entries that count
     * as out for OUT. Each alias is built from the supplied oids, so both objects must be keyed
     * for the same service, VNF and VDU or link.
     */
    @Override
    public void updateEventData(LifecycleTask task, IInvObject70 sourceEventData, IInvObject70 targetEventData,
            String serviceOid, String vnfOid, String vduOrVlrOid, MapDirection gate) {
        
        if(sourceEventData == null || targetEventData == null) 
            return;

        Set<TaskMappingEntry> mapSet = (Set<TaskMappingEntry>) task.getMapping();
        List<String> sourceAttrNames = sourceEventData.getAttributeNames();
        List<String> targetAttrNames = targetEventData.getAttributeNames();

        for(TaskMappingEntry map : mapSet) {
        	// With an IN gate, only entries whose direction counts as in are applied; with an OUT
        	// gate, only those that count as out. Entries without a scope are skipped.
        	if (map.getScope() == null || (gate == MapDirection.IN ? !map.getDirection().isIn() : !map.getDirection().isOut())) {
                continue;
            }
            
            String alias = generateAlias(map, serviceOid, vnfOid, vduOrVlrOid);
            
            // The target name is resolved in this order: the alias; the bare task attribute; then
            // the first name ending in "_" plus the task attribute. Unlike populateEventData,
            // there is no hyphenated variant. If nothing matches, the bare task attribute is used
            // as is.
            String targetAttrName = targetAttrNames.contains(alias) ? alias : map.getTaskAttribute();
            if (!targetAttrNames.contains(targetAttrName)) {
            	String endWithString = "_" + map.getTaskAttribute();
            	for (String targetName : targetAttrNames) {
            		if (targetName.endsWith(endWithString)) {
            			targetAttrName = targetName;
            			break;
            		}
            	}
            }
            // The source name is resolved the same way, against the source object's own attribute
            // names.
            String sourceAttrName = sourceAttrNames.contains(alias) ? alias : map.getTaskAttribute();
            if (!sourceAttrNames.contains(sourceAttrName)) {
            	String endWithString = "_" + map.getTaskAttribute();
            	for (String sourceName : sourceAttrNames) {
            		if (sourceName.endsWith(endWithString)) {
            			sourceAttrName = sourceName;
            			break;
            		}
            	}
            }
            // On the IN gate only user-data entries are copied; entries without a scope were skipped above.
            if(gate == MapDirection.OUT || map.getScope().isUserData()){
            targetEventData.storeProperty(targetAttrName, sourceEventData.readProperty(sourceAttrName));
        }
        }
        
        // fallback. Instead of only doing mappings, just one-to-one if the fields match
        TaskProviderType provider = task.getTaskProvider();
        // For VNFM tasks, every attribute with the same name in both objects is copied afterwards,
        // with null skipped. Because this runs after the mapped copies, it can overwrite them.
        if(TaskProviderType.VNFM.equals(provider)) {
            for(String name : targetAttrNames) {
                if(sourceAttrNames.contains(name)) {
                    Object val = sourceEventData.readProperty(name);
                    if(val != null) {
                        targetEventData.storeProperty(name, val);
                    }
                }
            }
        }
    }
    
    /**
     * Reverse of populateEventData: values flow from the event object into records. IN-only
     * entries are skipped. Every record in the scope's list is written, not just a single one, and
     * null values are written too.
     */
    @Override
    public void populateRecordData(LifecycleTask lifecycleTask, IInvObject70 eventData, DataRecord... records) {

        if (lifecycleTask == null || eventData == null) {
            return;
        }

        Class<?>[] noparams = new Class<?>[0];
        List<String> attrNames = eventData.getAttributeNames();

        // Send each of the provided records into the appropriate map component
        Map<DataScope, List<DataRecord>> recordMap = buildRecordMap(records);

        Set<TaskMappingEntry> mapping = (Set<TaskMappingEntry>) lifecycleTask.getMapping();
        if (mapping != null && !mapping.isEmpty()) {

            for (TaskMappingEntry entry : mapping) {
                DataScope scope = entry.getScope();
                MapDirection direction = entry.getDirection();

                if(MapDirection.IN.equals(direction)) {
                    //Don't create a duplicate of USER data if
                    //MapDirection is IN
                    continue;
                }
                String taskAttr = entry.getTaskAttribute();
                String sourceAttribute = null;
                // The source attribute is found the same way as the destination in
                // populateEventData, but without the special "RC-Task_TargetOID" case.
                if (attrNames != null) {
                    if (attrNames.contains(taskAttr)) {
                    	// check if the mappig used the field name built in to RC
                    	sourceAttribute = taskAttr;
                    } else {
                    	// match an attribute whose name ends with the task attribute
                    	for(String attr: attrNames){
                    		if (attr.endsWith("_" + taskAttr) || attr.endsWith("_" + taskAttr.replace('_', '-'))) {
                    			sourceAttribute = attr;
                    			break;
                    		}
                    	}
                    }
                }
                Object value = eventData.readProperty(sourceAttribute);
                
                if (sourceAttribute == null) {
                    log4j.info("Could not find a source attribute within task schema for " + taskAttr);
                    continue;
                }
                if (scope == null) {
                    // FIXME: It's legitimate to not have any mapping if we're just forwarding a value
                    continue;
                }

                // A scope with no supplied records has nothing to update.
                List<DataRecord> recList = recordMap.get(scope);
                if (recList == null || recList.isEmpty()) {
                	continue;
                }
                
                String fieldName = entry.getNfvAttribute().substring(0, 1).toLowerCase() + entry.getNfvAttribute().substring(1);
	    		for (DataRecord record : recList) {
                    // User data scopes write into the record's data values, filtered by
                    // isRecordMatch. All other scopes write the record field directly.
                    if ( scope.isUserData() ) {
                        //
                        // Put TaskSchema values back into NFV User Data values
                    	//
                    	if ( isRecordMatch(scope, record) ) {
                    		log4j.warn("Adding user data value: " + entry.getNfvAttribute() + " = " + value);
                            setDataValue(record, entry.getNfvAttribute(), value);
                        }
                	
                	} else {
                		// non user-data case
	                    Class<?> cls = record.getClass();
	                    String destinationAttribute = entry.getNfvAttribute();
	                    // Attributes on the read-only list are never written, whether they are
	                    // named by their NFV name or by their conventional field name.
	                    if (LifecycleDataConstants.READ_ONLY_ATTRIBUTES.contains(destinationAttribute) || LifecycleDataConstants.READ_ONLY_ATTRIBUTES.contains(fieldName)) {
	                    	continue;
	                    }
	    				if (destinationAttribute.contains(SUBSCOPE)) {
	    					NestedDataProvider.setNestedValue(record, entry.getNfvAttribute(), value);
	    					continue;
	    				}
	                    // The field is found as in populateEventData: by JsonProperty name up the
	                    // hierarchy, then by the conventional name on the record's own class.
	                    // setAccessible allows private fields to be written.
	                    try {
	                        // See if we mapped to a name
	                        Field field = findField(cls, destinationAttribute); 
	                        if (field == null) {
	                            // If it's not mapped, try the conventional name
	                            field = cls.getDeclaredField(fieldName);
	                        }
	                        if ( field != null ) {
		                        field.setAccessible(true);
		                        field.set(record, value);
	                        }
	                    }
	                    catch (NoSuchFieldException ex) {
	                        log4j.info("Could not find a field name " + fieldName + " or json-named " + entry.getNfvAttribute() + " for record object: " + cls.getName());
	                    } 
		                catch (Exception e) {
		                    e.printStackTrace();
		                }
                	}
                }
            }
        }
    }

    public Map<String, Object> getTransactionMap() {
        return null;
    }

    /**
     * Each record is filed under both its plain scope and its user-data scope, so a VnfRecord is
     * listed under VNF and under VNF_USER_DATA. Both NetworkServiceRecord and NetworkService map
     * to the network service scopes. A record of any other type gets a null scope and is left out.
     * Input order is kept within each list.
     */
    private Map<DataScope, List<DataRecord>> buildRecordMap(DataRecord[] records) {
        Map<DataScope, List<DataRecord>> recordMap = Maps.newHashMap();
        if (records != null) {
            for (DataRecord rec : records) {
                DataScope recType = null;
                if (rec instanceof VnfRecord) {
                    recType = DataScope.VNF;
                    addRecord(recordMap, DataScope.VNF_USER_DATA, rec);
                } 
	            else if (rec instanceof PnfRecord) {
                    recType = DataScope.PNF;
                    addRecord(recordMap, DataScope.PNF_USER_DATA, rec);
                } 
	            else if (rec instanceof VduRecord) {
                    recType = DataScope.VDU;
                    addRecord(recordMap, DataScope.VDU_USER_DATA, rec);
                } 
	            else if (rec instanceof NetworkServiceRecord || rec instanceof NetworkService) {
                    recType = DataScope.NETWORK_SERVICE;
                    addRecord(recordMap, DataScope.NETWORK_SERVICE_USER_DATA, rec);
                }
                else if (rec instanceof VirtualLinkRecord) {
                    recType = DataScope.VIRTUAL_LINK;
                    addRecord(recordMap, DataScope.VIRTUAL_LINK_USER_DATA, rec);
                }
                addRecord(recordMap, recType, rec);
            }
        }
        return recordMap;
    }
    
    /**
     * A null scope is ignored. Otherwise a list is created on first use, and the record is
     * appended.
     */
    private void addRecord(Map<DataScope, List<DataRecord>> recordMap, DataScope recType, DataRecord rec) {
        if(recType != null) {
            List<DataRecord> recList = recordMap.get(recType);
            if (recList == null) {
                recList = Lists.newArrayList();
            }
            recList.add(rec);
            recordMap.put(recType, recList);
        }
    }

    /**
     * Returns the value of the first data value whose name equals the given name exactly, matching
     * case. It returns null when the record has no data values or no match, and that null cannot
     * be told apart from a stored null.
     */
    private Object getDataValue(DataRecord record, String name) {
        Set<NfvDataValue> values = (Set<NfvDataValue>) record.getDataValues();
        if (values != null) {
            for (NfvDataValue dv : values) {
                if (dv.getName().equals(name)) {
                    return dv.getValue();
                }
            }
        }
        return null;
    }

    /**
     * When no data value has the name, a new one is built and added. The set, newly created if the
     * record had none, is then stored back on the record.
     */
    private void setDataValue(DataRecord record, String name, Object value) {
        Set<NfvDataValue> values = (Set<NfvDataValue>) record.getDataValues();
        if(values != null) {
            for (NfvDataValue dv : values) {
                if (dv.getName().equals(name)) {
                	dv = dv.toBuilder().value(value).build();
                    return;
                }
            }
        }
        if(values == null) {
            values = Sets.newHashSet();
        }
        NfvDataValue dv = Builders.dataValue().name(name).value(value).build();
        values.add(dv);
        record.setDataValues(values);
    }

    /**
     * Looks at declared fields, private ones included, for a JsonProperty whose value equals
     * jsonName, then repeats for each superclass. A match in the most derived class wins. Null is
     * returned once the top of the hierarchy is passed without a match.
     */
    public static Field findField(Class<?> cls, String jsonName) {

        Field[] fields = cls.getDeclaredFields();
        if(fields != null) {
            for (Field field : fields) {
                JsonProperty json = field.getAnnotation(JsonProperty.class);
                if (json != null && jsonName.equals(json.value())) {
                    return field;
                }
            }
        }
        Class<?> superClass = cls.getSuperclass();
        if(superClass != null) {
            return findField(superClass, jsonName);
        }
        return null;
    }

    /**
     * The name arrives already lower-cased. The lookup tries it as given, then everything after
     * the first underscore, then that with hyphens as underscores, then with underscores and
     * spaces as hyphens. For "ns1_cpu-count" the third try finds "cpu_count". A name with no
     * underscore keeps its full text in the second try, because indexOf gives -1.
     */
    private List<TaskMappingEntry> getMapEntry(Map<String, List<TaskMappingEntry>> mapping, String attrName) {

    	List<TaskMappingEntry> retVal = mapping.get(attrName);
        if(retVal != null) {
            return retVal;
        }
        
        // get everything after the first underscore (which is the service reference by default)
    	String name = attrName.substring(attrName.indexOf("_") + 1).toLowerCase();
        retVal = mapping.get(name);
        if(retVal != null) {
        	return retVal;
        }
    	
    	name = name.replace('-', '_');
        retVal = mapping.get(name);
        if(retVal != null) {
            return retVal;
        }
        
        String hyphenName = name.replace('_', '-').replace(' ', '-');
        retVal = mapping.get(hyphenName);
        if(retVal != null) {
            return retVal;
        }
        return null;
    }
    
    /**
     * Returns the keys whose value equals userAttr, in the map's iteration order, or an empty list
     * when none match.
     */
    private List<String> getMappedAttributes(Map<String, String> nfvTaskAttrMap, String userAttr) {
        List<String> taskAttributes = Lists.newArrayList();
        for(Map.Entry<String, String> entry: nfvTaskAttrMap.entrySet()) {
            if(entry.getValue().equals(userAttr)) {
                taskAttributes.add(entry.getKey());
            }
        }
        return taskAttributes;
    }
    
    /**
     * Only the user-data scopes can match. Every other scope returns false, so plain-scope entries
     * never pass this check.
     */
    private boolean isRecordMatch(DataScope scope, DataRecord record) {
        switch (scope) {
            case VNF_USER_DATA:
                return record instanceof VnfRecord;
            case PNF_USER_DATA:
                return record instanceof PnfRecord;
            case VDU_USER_DATA:
                return record instanceof VduRecord;
            case NETWORK_SERVICE_USER_DATA:
                return record instanceof NetworkServiceRecord;
            case VIRTUAL_LINK_USER_DATA:
                return record instanceof VirtualLinkRecord;
            default:
                break;
        }
        return false;
    }
    
    /**
     * VnfRecord and NetworkServiceRecord values are saved through their record managers, and the
     * manager's result is returned. The network service is saved with saveService(nsr, true). Any
     * other record type returns null without saving.
     */
    public static DataRecord clearActiveOperation(DataRecord record) {
        if (record instanceof VnfRecord) {
        	VnfRecord vr = (VnfRecord)record;
        	vr.toBuilder().activeOperation(null).operationDate(null);
            return ((VnfRecordManager)Factory.getInstance(VnfRecordManager.class)).saveVnf(vr);
        } else if (record instanceof NetworkServiceRecord) {
        	NetworkServiceRecord nsr = (NetworkServiceRecord)record;
        	nsr.toBuilder().activeOperation(null).operationDate(null);
        	for (VnfRecord vnfr : nsr.getVnfRecords()) {
        		vnfr.toBuilder().activeOperation(null).operationDate(null);
        	}
            return ((NetworkServiceRecordManager)Factory.getInstance(NetworkServiceRecordManager.class)).saveService(nsr, true);
        }        
        return null;
    }

	/**
	 * Each data value is applied to every attribute ending in "_" plus its name. For example, a
	 * value "cpu" of 4 updates both "NS_abc_cpu" and "VNF_x_cpu". Only non-null values that differ
	 * from the current one are stored, so a null value never clears an attribute.
	 */
	@Override
	public void populateUserData(IInvObject70 userData, EventData eventData) {
		
		if (userData == null || eventData == null) {
			return;
		}
		
		List<String> attrNames = userData.getAttributeNames();
		List<? extends NfvDataValue> values = eventData.getDataValues();
		
		if (values == null) {
			return;
		}
		
		for (NfvDataValue dv : values) {
            for (String attrName : attrNames) {
                if (attrName.endsWith("_" + dv.getName())) {
                    Object value = dv.getValue();
                    Object defaultValue = userData.readProperty(attrName);
                    if ((defaultValue == null && value != null)
                    	|| (value != null && !value.equals(defaultValue))) {
                    	userData.storeProperty(attrName, value);
                    }
                }
            }
		}
	}

}
