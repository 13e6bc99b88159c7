package com.obviro.nfv.lifecycle.inventory;

import com.obviro.nfv.descriptor.inventory.util.DataScopeUtil;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

/**
 * Utility class to look up task mapping templates.
 */
public class TaskMappingTemplateCache {
	
	/**
	 * The task mapping templates
	 */
	static Map<String, TaskMappingTemplate> mappingTemplates = Maps.newHashMap();
	/**
	 * Per data scope, maps each normalized attribute name to the real attribute name. It is filled
	 * lazily by the name-matching fallback and never cleared.
	 */
	static Map<DataScope,Map<String,String>> processedAttributeNames = Maps.newHashMap();
	
	/**
	 * Inner class to specify how a task representational state transfer object is mapped to NFV 
	 * entities. 
	 */
	public static class TaskMappingTemplate {
		private ObjectType lceScope;
		private TaskProviderType provider;
		private LifecycleEventType eventType;

    	/**
    	 * Name of the attribute as used by the task.
    	 */
		private String taskAttributeName;
		
    	/** Specifies from which side to which side data is mapped: 
    	 * from NFV manager inventory to task
    	 * or from task to NFV manager inventory
    	 */
    	private MapDirection direction;

    	/**
    	 * Scope of the user data defined in this mapping
    	 */
    	private DataScope scope;
    	
    	/**
    	 * Name of the NFV attribute as a string.
    	 */
    	private String nfvAttributeName;
    	private String userData;
    	private String defaultValue;
    
		
		/**
		 * Only this class creates templates, either in the static block or in the name-matching
		 * fallback.
		 */
		private TaskMappingTemplate(ObjectType lceScope, TaskProviderType provider, LifecycleEventType eventType, 
				String taskAttributeName, MapDirection direction, 
				DataScope scope, String nfvAttributeName, String userData, String defaultValue) {
			this.lceScope = lceScope;
			this.scope = scope;
			this.provider = provider;
			this.direction = direction;
			this.nfvAttributeName = nfvAttributeName;
			this.userData = userData;
			this.taskAttributeName = taskAttributeName;
			this.defaultValue = defaultValue;
			this.eventType = eventType;
		}

		public ObjectType getLceScope() {
			return lceScope;
		}


		public DataScope getScope() {
			return scope;
		}
		
		public LifecycleEventType getLifecycleEventType() {
			return this.eventType;
		}

		public TaskProviderType getProvider() {
			return provider;
		}

		public MapDirection getDirection() {
			return direction;
		}

		public String getNfvAttributeName() {
			return nfvAttributeName;
		}

		public String getUserData() {
			return userData;
		}
		public String getTaskAttributeName() {
			return taskAttributeName;
		}
		
		public String getDefaultValue() {
			return defaultValue;
		}
		
	}
	
	
	static {
		
        // instantiating a VDU with Heat yields a stack-id, which is stored into the VDU user data
        addTaskMappingTemplate(new TaskMappingTemplate(ObjectType.VDU, 
        		TaskProviderType.HEAT, LifecycleEventType.INSTANTIATE, "Stack-id", MapDirection.OUT, 
        		DataScope.VDU_USER_DATA, null, "stack-id", null));
        
        // the stored stack-id is handed back to the task on termination
        addTaskMappingTemplate(new TaskMappingTemplate(ObjectType.VDU, 
        		TaskProviderType.HEAT, LifecycleEventType.TERMINATE, "Stack-id", MapDirection.IN, 
        		DataScope.VDU_USER_DATA, null, "stack-id", null));
		
	}

	/**
	 * A null provider or event type is written as "ANY". A template registered with null there
	 * therefore acts as a wildcard for the later fallback lookups. Key parts are compared
	 * case-sensitively.
	 */
	static String generateKey(String taskAttributeName, ObjectType scope,  TaskProviderType provider, LifecycleEventType eventType) {
		return taskAttributeName + '|' + scope + '|' + (provider == null ? "ANY" : provider) + (eventType == null ? "ANY" : eventType);
	}
	
	/**
	 * A second template with the same attribute name, object type, provider and event type
	 * replaces the first.
	 */
	static void addTaskMappingTemplate(TaskMappingTemplate template) {
		mappingTemplates.put(generateKey(template.getTaskAttributeName(), template.getLceScope(), template.getProvider(), template.getLifecycleEventType()), template);
	}
	
	/**
	 * Lookup runs from most to least specific: the exact key, then any event type, then any
	 * provider, then both any, then a name match against the scope's valid attributes. Returns
	 * null when nothing matches.
	 */
	static TaskMappingTemplate locateTaskMappingTemplate(String taskAttributeName, ObjectType lceScope, 
			TaskProviderType provider, LifecycleEventType eventType) {
		// try with all provided attributes
		TaskMappingTemplate retVal = mappingTemplates.get(generateKey(taskAttributeName, lceScope, provider, eventType));
		if (retVal == null) {
			// try without event type
			retVal = mappingTemplates.get(generateKey(taskAttributeName, lceScope, provider, null));
			if (retVal == null) {
				// try with event type but without provider type
				retVal = mappingTemplates.get(generateKey(taskAttributeName, lceScope, null, eventType));
				if (retVal == null) {
					// try without event type and without provider type
					retVal = mappingTemplates.get(generateKey(taskAttributeName, lceScope, null, null));
					if (retVal == null) {
						
						DataScope scope = null;
						// Reached only when no registered template matched. lceScope must not be
						// null here, because switching on a null enum throws NullPointerException.
						// Object types not listed leave scope null.
						switch (lceScope) {
						case NETWORK_SERVICE:
							scope = DataScope.NETWORK_SERVICE;
							break;
						case VNF:
							scope = DataScope.VNF;
							break;
						case VDU:
							scope = DataScope.VDU;
							break;
						case VIRTUAL_LINK:
							scope = DataScope.VIRTUAL_LINK;
							break;
						default:
							break;
						}
						
						// fall back to fuzzy-matching the task attribute name against the valid attributes of the scope
						Map<String,String> nfvAttrNameMap = processedAttributeNames .get(scope);
						if (nfvAttrNameMap == null) {
							Set<String> attributeNames = DataScopeUtil.getValidAttributes(scope, MapDirection.IN_OUT);
							nfvAttrNameMap  = Maps.newHashMap();
							for (String attrName : attributeNames) {
								// Two attribute names that normalize to the same text share one
								// key, and the later put replaces the earlier.
								nfvAttrNameMap.put(processAttrName(attrName), attrName);
							}
							processedAttributeNames.put(scope, nfvAttrNameMap);
						}
						
						String temp = processAttrName(taskAttributeName);
						
						if (MapUtils.isNotEmpty(nfvAttrNameMap) && nfvAttrNameMap.keySet().contains(temp) ) {
							// This template is built fresh on each call and is not stored in
							// mappingTemplates. It maps both ways and carries no user data or
							// default value.
							retVal = new TaskMappingTemplate(lceScope, provider, eventType, taskAttributeName, 
									MapDirection.IN_OUT, scope , nfvAttrNameMap.get(temp), null, null);
						}

					} 
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Lowercases and removes underscores, spaces and hyphens, so "Stack-id", "STACK_ID" and "stack
	 * id" all become "stackid". attrName must not be null.
	 */
	private static String processAttrName(String attrName) {
		String retVal = attrName.toLowerCase();
		retVal = retVal.replace("_", "");
		retVal = retVal.replace(" ", "");
		retVal = retVal.replace("-", "");
		return retVal;
	}
}
