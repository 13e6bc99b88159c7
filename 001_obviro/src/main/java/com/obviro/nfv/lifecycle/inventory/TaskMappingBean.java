/*
 * A JPA entity for table nfv_taskmapping, published through DSI as entity type
 * "NFV-LifecycleMapping". Each row links an NFV attribute name to a task attribute name, with a
 * direction, a data scope and a default value. Every row belongs to one LifecycleTaskBean through
 * the lifecycletask_Id join column. Name, description and userData are transient and exist only in
 * memory. The unique key is derived from the uuid alone, so assignUuid has to run before
 * calculateUniqueKey.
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
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.transport.attributes.DataType;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "nfv_taskmapping")
@Table(name = "nfv_taskmapping")
@EntityType("NFV-LifecycleMapping")
@DSIEntity(entityType = "NFV-LifecycleMapping", objectClass = "com.obviro.nfv.lifecycle.inventory.TaskMappingInvObject")
@DSIDefaultPresentation(filter = "string com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName contains ''",
						summaryName = "com.obviro.nfv.lifecycle.inventory.TaskMappingBean_name",
						attrs = { "com.obviro.nfv.lifecycle.inventory.TaskMappingBean_nfvAttributeName",
								  "com.obviro.nfv.lifecycle.inventory.TaskMappingBean_taskAttributeName",
								  "com.obviro.nfv.lifecycle.inventory.TaskMappingBean_direction",
								  "com.obviro.nfv.lifecycle.inventory.TaskMappingBean_scope" })
public class TaskMappingBean extends BaseDSIEntity<TaskMappingBean> implements IDSIBaseEntity<TaskMappingBean>, ICommonBean,
IAggregateRoot<TaskMappingBean> {

	private static final long serialVersionUID = 3145378473612895472L;

	// Unique at the database level; assigned by assignUuid and the only input to keyValue.
	@Column(unique = true)
	@DSIAttribute(type = DataType.STRING)
	private String uuid;

	// Used as the presentation's summary name, but transient, so it is lost when the row is
	// reloaded.
	@Transient
	@DSIAttribute(type = DataType.STRING)
	private String name;

	@Transient
	@DSIAttribute(type = DataType.STRING)
	private String description;

	// Hash of the uuid, set by calculateUniqueKey; unique in the table.
	@Column(unique = true)
	private String keyValue;

	@Transient
	private ObjectType parentDescript;

	// Stored by enum ordinal; reordering DataScope constants changes what stored rows mean.
	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private DataScope scope;

	// Stored by enum ordinal, with the same reordering rule as scope.
	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private MapDirection direction;

	@DSIAttribute(type = DataType.STRING)
	private String nfvAttributeName;

	@Transient
	@DSIAttribute(type = DataType.STRING)
	private String userData;

	@DSIAttribute(type = DataType.CODED_VALUE)
	private String taskAttributeName;

	// Owning side of LifecycleTaskBean.mapping; this join column holds the task's key.
	@ManyToOne
	@JoinColumn(name = "lifecycletask_Id")
	@LazyCollection(LazyCollectionOption.FALSE)
	private LifecycleTaskBean task;

	@DSIAttribute(type = DataType.STRING)
	private String defaultValue;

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

	public DataScope getScope() {
		return scope;
	}

	public MapDirection getDirection() {
		return direction;
	}

	public String getNfvAttributeName() {
		return nfvAttributeName;
	}

	public String getTaskAttributeName() {
		return taskAttributeName;
	}

	public String getDefaultValue() {
		return defaultValue;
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

	public void setScope(DataScope scope) {
		this.scope = scope;
	}

	public void setDirection(MapDirection direction) {
		this.direction = direction;
	}

	public void setNfvAttributeName(String nfvAttributeName) {
		this.nfvAttributeName = nfvAttributeName;
	}

	public void setTaskAttributeName(String taskAttributeName) {
		this.taskAttributeName = taskAttributeName;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	// A new UUID on each call, which changes the unique key once calculateUniqueKey runs again.
	@Override
	public void assignUuid() {
		uuid = NFVUtil.generateUUID();
	}

	// Passes the uuid straight through, so calling this before assignUuid hands null to the hash
	// function.
	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(this.uuid);
	}

	// Offers every DataScope constant, with no filter list, unlike the task bean's coded values.
	@DSIValidValuesFor("scope")
	public static Map<DataScope, String> getScopeTypeCodedValues() {
		return EnumMessageUtil.getEnumValidValueMap(DataScope.class);
	}

	// Offers every MapDirection constant.
	@DSIValidValuesFor("direction")
	public static Map<MapDirection, String> getDirectionCodedValues() {
		return EnumMessageUtil.getEnumValidValueMap(MapDirection.class);
	}

	public LifecycleTaskBean getTask() {
		return task;
	}

	// Sets only this side of the relation; the task's mapping set is left untouched, so callers
	// adding a mapping update both sides.
	public void setTask(LifecycleTaskBean lc) {
		this.task = lc;
	}

	// Transient DSI attribute; its value is not stored with the row.
	public void setUserData(String s) {
		userData = s;
	}

	public String getUserData() {
		return userData;
	}
}
