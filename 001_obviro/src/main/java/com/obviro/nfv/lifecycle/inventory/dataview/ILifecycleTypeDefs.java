/*
 * Defines the string constants that name the lifecycle task and task-mapping inventory types,
 * their bean and inventory-object classes, their attribute keys and their default filters. Every
 * attribute key is built by concatenation: task keys from LIFECYCLE_PREFIX and mapping keys from
 * LIFECYCLE_MAPPING_PREFIX. Changing either prefix therefore renames every key built from it at
 * once.
 */
package com.obviro.nfv.lifecycle.inventory.dataview;

public interface ILifecycleTypeDefs {

    /**
     * OWNER is prepended to both inventory type names, giving "NFV-LifecycleTask" for tasks and
     * "NFV-LifecycleMapping" for mappings.
     */
    String OWNER = "NFV";

    String LIFECYCLE_INVTYPE = OWNER + "-LifecycleTask";
    String LIFECYCLE_BEAN = "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean";
    String LIFECYCLE_INV_OBJECT = "com.obviro.nfv.lifecycle.inventory.LifecycleTaskInvObject";
    /**
     * Each attribute name is the bean class name, an underscore and the bean field. For example,
     * LIFECYCLE_ATTR_NAME is "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_name". The
     * class name is held only as text, so renaming the bean class needs LIFECYCLE_BEAN changed by
     * hand.
     */
    String LIFECYCLE_PREFIX = LIFECYCLE_BEAN + "_";

    String LIFECYCLE_ATTR_UUID = LIFECYCLE_PREFIX + "uuid";
    String LIFECYCLE_ATTR_NAME = LIFECYCLE_PREFIX + "name";
    String LIFECYCLE_ATTR_DESCRIPTION = LIFECYCLE_PREFIX + "description";
    String LIFECYCLE_ATTR_DESCRIPTOR_OID = LIFECYCLE_PREFIX + "descriptorOid";
    String LIFECYCLE_ATTR_TASK_DEF_OID = LIFECYCLE_PREFIX + "taskDefinitionId";
    String LIFECYCLE_ATTR_SCHEMA_OID = LIFECYCLE_PREFIX + "schemaId";
    String LIFECYCLE_ATTR_EVENT_TYPE = LIFECYCLE_PREFIX + "eventType";
    String LIFECYCLE_ATTR_DATA_REQUIRED = LIFECYCLE_PREFIX + "isDataStagingRequired";
    String LIFECYCLE_ATTR_CLOUD_PROVIDER = LIFECYCLE_PREFIX + "cloudProvider";
    String LIFECYCLE_ATTR_TASK_URL = LIFECYCLE_PREFIX + "taskUrl";
    String LIFECYCLE_ATTR_TASK_CONTENT = LIFECYCLE_PREFIX + "taskContent";
    String LIFECYCLE_ATTR_TASK_PROVIDER = LIFECYCLE_PREFIX + "taskProvider";

    String LIFECYCLE_ATTR_ORDINAL = LIFECYCLE_PREFIX + "ordinal";
    String LIFECYCLE_ATTR_RELOAD_SCHEMA = LIFECYCLE_PREFIX + "reloadSchema";
    String LIFECYCLE_ATTR_CREATED = LIFECYCLE_PREFIX + "created";
    String LIFECYCLE_ATTR_UPDATED = LIFECYCLE_PREFIX + "updated";

    /**
     * Filter text built from the full name key, for example "string
     * com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_name contains ''", so it follows any
     * change to LIFECYCLE_PREFIX.
     */
    String LIFECYCLE_DEFAULT_FILTER = "string " + LIFECYCLE_ATTR_NAME + " contains ''";
    String LIFECYCLE_MSG_CATEGORY = "LifecycleMessages";

    /**
     * Unlike the attribute keys, this name carries no bean-class prefix.
     */
    String LIFECYCLE_CONTAINED_MAPPING = "mapping";
    String LIFECYCLE_MAPPING_INVTYPE = OWNER + "-LifecycleMapping";
    String LIFECYCLE_MAPPING_BEAN = "com.obviro.nfv.lifecycle.inventory.TaskMappingBean";
    String LIFECYCLE_MAPPING_INV_OBJECT = "com.obviro.nfv.lifecycle.inventory.TaskMappingInvObject";
    String LIFECYCLE_MAPPING_PREFIX = LIFECYCLE_MAPPING_BEAN + "_";

    String LIFECYCLE_MAPPING_ATTR_UUID = LIFECYCLE_MAPPING_PREFIX + "uuid";
    String LIFECYCLE_MAPPING_ATTR_SCOPE = LIFECYCLE_MAPPING_PREFIX + "scope";
    String LIFECYCLE_MAPPING_ATTR_DIRECTION = LIFECYCLE_MAPPING_PREFIX + "direction";
    String LIFECYCLE_MAPPING_ATTR_NFV_ATTR = LIFECYCLE_MAPPING_PREFIX + "nfvAttributeName";
    String LIFECYCLE_MAPPING_ATTR_NAME = LIFECYCLE_MAPPING_PREFIX + "name";
    String LIFECYCLE_MAPPING_ATTR_TASK_ATTR = LIFECYCLE_MAPPING_PREFIX + "taskAttributeName";
    /**
     * These keys are built from the same mapping prefix as the ATTR keys above even though their
     * names leave out ATTR, for example
     * "com.obviro.nfv.lifecycle.inventory.TaskMappingBean_lifecycletaskId".
     */
    String LIFECYCLE_MAPPING_EVENT_OID = LIFECYCLE_MAPPING_PREFIX + "lifecycletaskId";
    String LIFECYCLE_MAPPING_USER_DATA = LIFECYCLE_MAPPING_PREFIX + "userData";
    String LIFECYCLE_MAPPING_DEFAULT_VALUE = LIFECYCLE_MAPPING_PREFIX + "defaultValue";

    String LIFECYCLE_MAPPING_PARENT = LIFECYCLE_MAPPING_PREFIX + "task";
    String LIFECYCLE_MAPPING_DEFAULT_FILTER = "string " + LIFECYCLE_MAPPING_ATTR_NFV_ATTR + " contains ''";

    String ANY_CLOUD_PROVIDER = "any";
    
    String OWARE_USER_ROOT_PROPERTY = "OWARE_USER_ROOT";
    /**
     * Evaluates to "${OWARE_USER_ROOT}", the property name wrapped in placeholder syntax.
     */
    String OWARE_USER_ROOT_STRING =  "${" + OWARE_USER_ROOT_PROPERTY + "}";

}
