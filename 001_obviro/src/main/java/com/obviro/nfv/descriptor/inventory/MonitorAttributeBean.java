/*
 * Maps one monitoring-attribute descriptor to the nfv_mon_attr_descriptor table and exposes its
 * fields as DSI attributes, with MonitorAttributeInvObject named as the object class that edits
 * it. A descriptor records a name and owner, a data type and metric type, numeric value bounds, a
 * version range and the kind of parent object it belongs to. Callers give a new bean its identity
 * with assignUuid and derive keyValue from name and owner with calculateUniqueKey, since both are
 * unique columns. The static coded-value methods limit which enum constants the DSI layer offers
 * for parentType, type and metricType.
 */
package com.obviro.nfv.descriptor.inventory;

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
import com.obviro.rest.nfv.api.descriptor.PollingAttributeType;
import com.obviro.rest.nfv.api.descriptor.PollingMetricType;
import com.obviro.transport.attributes.DataType;

import java.util.EnumSet;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/**
 * The JPA entity name and the table name differ, so queries written against the entity use
 * mon_attr_descriptor while the database holds nfv_mon_attr_descriptor.
 */
@Entity(name = "mon_attr_descriptor")
@Table(name = "nfv_mon_attr_descriptor")
@EntityType(value = "NFV-MonitoringAttributeDescriptor")
@DSIEntity(entityType = "NFV-MonitoringAttributeDescriptor", objectClass = "com.obviro.nfv.descriptor.inventory.MonitorAttributeInvObject", category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = {
    "com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_name",
    "com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_description",
    "com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_uuid"
    },
    filter= "string com.obviro.nfv.descriptor.inventory.MonitorAttributeBean_name contains ''"
)
public class MonitorAttributeBean extends BaseDSIEntity<MonitorAttributeBean> implements IAggregateRoot<MonitorAttributeBean>, IDSIBaseEntity<MonitorAttributeBean>, ICommonBean {
	
	
	// Non-null and unique in the database, so assignUuid or setUuid must run before the first
	// persist, and each row needs a distinct value.
	@DSIAttribute(type=DataType.STRING)
	@Column(nullable = false, unique = true)
	private String uuid;

	// Filled only by calculateUniqueKey, so the unique constraint stops two descriptors with the
	// same name and owner from both being stored.
	@Column(unique = true)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;
	
	@DSIAttribute(type = DataType.STRING)
	private String attributeId;

	@DSIAttribute(type = DataType.STRING)
	private String foreignId;

	@DSIAttribute(type = DataType.STRING)
	private String owner;

	@DSIAttribute(type = DataType.STRING)
	private String units;

	// ORDINAL stores the constant's position, so reordering PollingAttributeType constants changes
	// how stored rows read back; metricType below is stored the same way.
	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private PollingAttributeType type;

	@Enumerated(EnumType.ORDINAL)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private PollingMetricType metricType;

	@DSIAttribute(type = DataType.BOOL)
	private boolean composite;

	// Declared as Number but exposed as DOUBLE, so the bounds for an integer type such as TYPE_INT
	// also go through the DSI layer as doubles.
	@DSIAttribute(type = DataType.DOUBLE)
	private Number minValue;

	@DSIAttribute(type = DataType.DOUBLE)
	private Number maxValue;

	@DSIAttribute(type = DataType.DOUBLE)
	private Number minVersion;

	@DSIAttribute(type = DataType.DOUBLE)
	private Number maxVersion;

	// Unlike type and metricType, this enum is stored by constant name, so renaming an ObjectType
	// constant rather than reordering it is what affects stored rows.
	@Enumerated(EnumType.STRING)
	@DSIAttribute(type = DataType.CODED_VALUE)
	private ObjectType parentType;

	// setName and setOwner do not refresh keyValue, so this must be called again after either
	// changes for the key to match.
	@Override
	public void calculateUniqueKey() {
		// Plain string concatenation turns a null into the text "null", so name "cpu" with a null
		// owner hashes "cpunull".
		keyValue = NFVUtil.generateHashKey(this.name + this.owner);

	}

	// Replaces any existing uuid with a newly generated one, so calling it on a stored bean
	// changes its identity.
	@Override
	public void assignUuid() {
		this.setUuid(NFVUtil.generateUUID());

	}
	
	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	public String getForeignId() {
		return foreignId;
	}

	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public PollingAttributeType getType() {
		return type;
	}

	public void setType(PollingAttributeType type) {
		this.type = type;
	}

	public PollingMetricType getMetricType() {
		return metricType;
	}

	public void setMetricType(PollingMetricType metricType) {
		this.metricType = metricType;
	}

	public boolean isComposite() {
		return composite;
	}

	public void setComposite(boolean composite) {
		this.composite = composite;
	}

	public Number getMinValue() {
		return minValue;
	}

	public void setMinValue(Number minValue) {
		this.minValue = minValue;
	}

	public Number getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Number maxValue) {
		this.maxValue = maxValue;
	}

	public Number getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(Number minVersion) {
		this.minVersion = minVersion;
	}

	public Number getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(Number maxVersion) {
		this.maxVersion = maxVersion;
	}

	public ObjectType getParentType() {
		return parentType;
	}

	public void setParentType(ObjectType parentType) {
		this.parentType = parentType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	// Offers only NETWORK_SERVICE, VNF and VDU as parent types, each mapped to a display string,
	// even if ObjectType has other constants.
	@DSIValidValuesFor("parentType")
	public static Map<ObjectType, String> getParentTypeCodedValues() {
		return EnumMessageUtil.getEnumValidValueMap(ObjectType.class,
				EnumSet.of(ObjectType.NETWORK_SERVICE, ObjectType.VNF, ObjectType.VDU));
	}
	
	// Offers seven data types; only TYPE_LONG, TYPE_FLOAT, TYPE_DOUBLE and TYPE_INT make the
	// inventory object show the min and max value fields.
	@DSIValidValuesFor("type")
	public static Map<PollingAttributeType, String> getPollingAttributeTypeCodedValues() {
		return EnumMessageUtil.getEnumValidValueMap(PollingAttributeType.class,
				EnumSet.of(PollingAttributeType.TYPE_BOOL, PollingAttributeType.TYPE_DOUBLE, PollingAttributeType.TYPE_FLOAT,
						PollingAttributeType.TYPE_INT, PollingAttributeType.TYPE_IP, PollingAttributeType.TYPE_LONG, PollingAttributeType.TYPE_STRING));
	}
	
	// Offers four metric types, covering boolean, counter, gauge and raw system-uptime values.
	@DSIValidValuesFor("metricType")
	public static Map<PollingMetricType, String> getPollingMetricTypeCodedValues() {
		return EnumMessageUtil.getEnumValidValueMap(PollingMetricType.class,
				EnumSet.of(PollingMetricType.METRIC_TYPE_BOOL, PollingMetricType.METRIC_TYPE_COUNTER, PollingMetricType.METRIC_TYPE_GAUGE, PollingMetricType.METRIC_TYPE_RAW_SYSUPTIME));
	}
}
