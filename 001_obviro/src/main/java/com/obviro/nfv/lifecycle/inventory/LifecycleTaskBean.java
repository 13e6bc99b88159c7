/*
 * A JPA entity for table nfv_lifecycle_task, also published through DSI annotations as entity type
 * "NFV-LifecycleTask". Each row is one lifecycle task bound to a descriptor OID and an event type.
 * The unique keyValue column is a hash of the descriptor OID, event type value, cloud provider and
 * ordinal. It is recomputed when the descriptor, cloud provider or event type setter runs. The
 * task owns its TaskMappingBean rows, and static methods supply valid values for the coded
 * eventType and taskProvider attributes.
 */
package com.obviro.nfv.lifecycle.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.transport.attributes.DataType;

import java.util.Map;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "lifecycleEvent")
@Table(name = "nfv_lifecycle_task")
@EntityType("NFV-LifecycleTask")
@DSIEntity(entityType = "NFV-LifecycleTask", objectClass = "com.obviro.nfv.lifecycle.inventory.LifecycleTaskInvObject")
@DSIDefaultPresentation(filter = "string com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_name contains ''",
						attrs = { "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_ordinal",
								  "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_eventType",
								  "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_name",
								  "com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean_taskProvider" })
public class LifecycleTaskBean extends BaseDSIEntity<LifecycleTaskBean> implements IDSIBaseEntity<LifecycleTaskBean>,
ICommonBean, IAggregateRoot<LifecycleTaskBean> {

	private static final long serialVersionUID = 408529540773980615L;

	@DSIAttribute(type = DataType.STRING)
	private String uuid;

	@DSIAttribute(type = DataType.STRING)
	private String name;

	// Set by the containment broker to the owning descriptor's OID on load and save; feeds the
	// unique key.
	@DSIAttribute(type = DataType.OWOID)
	private String descriptorOid;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	// Persisted only, not a DSI attribute; being unique, two tasks whose key inputs match cannot
	// both be stored.
	@Column(unique = true)
	private String keyValue;

	@DSIAttribute(type = DataType.OWOID, referenceType = "RC-TaskDef")
	private String taskDefinitionId;

	@DSIAttribute(type = DataType.OWOID, referenceType = "RCDSI-EntityTypeDefinition")
	private String schemaId;

	// Neither persisted nor a DSI attribute; it lives only in memory.
	@Transient
	private ObjectType artifactType;

	// Stored by enum ordinal, so reordering LifecycleEventType constants changes the meaning of
	// existing rows.
	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private LifecycleEventType eventType;

	@DSIAttribute(type = DataType.BOOL)
	private boolean isDataStagingRequired;

	@DSIAttribute(type = DataType.STRING)
	private String cloudProvider;

	// TaskMappingBean.task owns the foreign key. Cascade ALL with orphan removal means a mapping
	// dropped from this set is deleted with the next save. The collection loads together with the
	// task.
	@OneToMany(mappedBy = "task", cascade = CascadeType.ALL, orphanRemoval = true)
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<TaskMappingBean> mapping;

	// Stored by constant name, unlike eventType, so reordering is harmless but renaming a constant
	// orphans stored values.
	@Enumerated(EnumType.STRING)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private TaskProviderType taskProvider;

	@DSIAttribute(type = DataType.STRING)
	private String taskUrl;

	// Large text column fetched eagerly together with the row.
	@Lob
	@DSIAttribute(type = DataType.STRING)
	@Basic(fetch = FetchType.EAGER)
	private String taskContent;

	// Marked as the DSI ordinal and used by the broker to order tasks. It feeds the unique key,
	// but setOrdinal leaves keyValue unchanged until calculateUniqueKey next runs.
	@DSIAttribute(type = DataType.INT, ordinal = true)
	private int ordinal;

	// Transient flag read and cleared through the DSI attribute by the broker's updateContained;
	// it is never persisted.
	@Transient
	@DSIAttribute(type = DataType.BOOL)
	private boolean reloadSchema;

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getDescriptorOid() {
		return descriptorOid;
	}

	public String getTaskDefinitionId() {
		return taskDefinitionId;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public String getSchemaId() {
		return schemaId;
	}

	public TaskProviderType getTaskProvider() {
		return taskProvider;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public ObjectType getArtifactType() {
		return artifactType;
	}

	public String getCloudProvider() {
		return cloudProvider;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public LifecycleEventType getEventType() {
		return eventType;
	}

	public Set<TaskMappingBean> getMapping() {
		return mapping;
	}

	public boolean isDataStagingRequired() {
		return isDataStagingRequired;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	// Also recomputes the unique key, which dereferences eventType, so eventType must already be
	// set.
	public void setDescriptorOid(String descriptorOid) {
		this.descriptorOid = descriptorOid;
		calculateUniqueKey();
	}

	public void setTaskDefinitionId(String taskDefinitionId) {
		this.taskDefinitionId = taskDefinitionId;
	}

	public void setTaskProvider(TaskProviderType type) {
		this.taskProvider = type;
	}

	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}

	public void setArtifactType(ObjectType artifactType) {
		this.artifactType = artifactType;
	}

	// Also recomputes the unique key; the same non-null eventType precondition applies.
	public void setCloudProvider(String cloudProvider) {
		this.cloudProvider = cloudProvider;
		calculateUniqueKey();
	}

	public void setEventType(LifecycleEventType eventType) {
		this.eventType = eventType;
		calculateUniqueKey();
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public void setDataStagingRequired(boolean isDataStagingRequired) {
		this.isDataStagingRequired = isDataStagingRequired;
	}

	public void setMapping(Set<TaskMappingBean> mapping) {
		this.mapping = mapping;
	}

	@Override
	public void assignUuid() {
		uuid = NFVUtil.generateUUID();
	}

	// Concatenates the inputs before hashing; null descriptorOid or cloudProvider contribute the
	// text "null". For descriptor "D1", event value "V", no cloud provider and ordinal 2, the
	// hashed string is "D1Vnull2". A null eventType throws NullPointerException.
	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(this.descriptorOid + this.eventType.value() + cloudProvider + ordinal);
	}

	// Offers only the event types listed by getCustomizableEvents, not every LifecycleEventType
	// constant.
	@DSIValidValuesFor("eventType")
	public static Map<LifecycleEventType, String> getEventTypeCodedValues() {
		return EnumMessageUtil.getEnumValidValueMap(LifecycleEventType.class, LifecycleEventType.getCustomizableEvents());
	}

	// Offers only the provider types returned by getSupportedTypes.
	@DSIValidValuesFor("taskProvider")
	public static Map<TaskProviderType, String> getTaskProviderCodedValues() {
		return EnumMessageUtil.getEnumValidValueMap(TaskProviderType.class, TaskProviderType.getSupportedTypes());
	}

}
