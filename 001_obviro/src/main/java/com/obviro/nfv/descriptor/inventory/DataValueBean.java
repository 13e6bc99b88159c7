/*
 * Persistent entity holding one named, typed value: the dataType field chooses which of the long,
 * string or date fields holds the value, and getValue renders that field as text for display. It
 * is stored in table nfv_datavalue, and its DSI annotations expose the attributes to
 * DataValueInvObject, which edits them. A uuid must be assigned before calculateUniqueKey runs,
 * because the unique keyValue column is hashed from it.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDerivedAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.transport.attributes.DataType;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity(name = "nfv_datavalue")
@Table( name = "nfv_datavalue" )
@EntityType( "NFV-DataValue" )
@DSIEntity(
		entityType = "NFV-DataValue", 
	    objectClass = "com.obviro.nfv.descriptor.inventory.DataValueInvObject",
	    category = "NFV Records")
@DSIDefaultPresentation(
		attrs = { "com.obviro.nfv.descriptor.inventory.DataValueBean_name",
				"com.obviro.nfv.descriptor.inventory.DataValueBean_description",
				"com.obviro.nfv.descriptor.inventory.DataValueBean_dataType",
				"com.obviro.nfv.descriptor.inventory.DataValueBean_value" },
		filter = "string com.obviro.nfv.descriptor.inventory.DataValueBean_name contains ''")
public class DataValueBean  extends BaseDSIEntity<DataValueBean> implements ICommonBean, IDSIBaseEntity<DataValueBean>,IAggregateRoot<DataValueBean> {
	
	private static final long serialVersionUID = 4828746498028763782L;
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable = false)
	private String uuid;
	// Filled only by calculateUniqueKey from the uuid, and the column carries a unique constraint.
	@Column(unique = true)
	private String keyValue;
	@DSIAttribute(type = DataType.STRING)
	private String  name;	
	@DSIAttribute(type = DataType.STRING)
	private String description;	
	
	// Persisted as the enum constant's name rather than its ordinal. The DSI layer treats it as a
	// coded value whose choices come from getDataTypeCodedValues.
	@Enumerated(EnumType.STRING)
	@DSIAttribute(type=DataType.CODED_VALUE)
	private DataType dataType;
	
	@DSIAttribute(type = DataType.LONG)
	private long longValue;
	
	@DSIAttribute(type = DataType.STRING)
	private String stringValue;
	
	@DSIAttribute(type=DataType.DATETIME)
	private Date dateValue;
	
	@Transient
	private String value;
	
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
	
	public String getKeyValue() {
		return keyValue;
	}
	
	public DataType getDataType() {
		return dataType;
	}
	
	public long getLongValue() {
		return longValue;
	}
	
	public String getStringValue() {
		return stringValue;
	}
	
	public Date getDateValue() {
		return dateValue;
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
	
	public void setDataType(DataType type) {
		this.dataType = type;
	}
	
	public void setLongValue(long value) {
		this.longValue = value;
	}
	
	public void setStringValue(String value) {
		this.stringValue = value;
	}
	
	public void setDateValue(Date value) {
		this.dateValue = value;
	}
	
	@Override
	public void assignUuid() {
		setUuid(NFVUtil.generateUUID());
	}
	
	// Hashes the current uuid, so call it after assignUuid or setUuid. Changing the uuid later
	// leaves keyValue stale until this runs again.
	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(uuid);
	}

	
	// Returns the typed field that matches dataType as text. DATE or DATETIME gives the Date's
	// toString, or null when no date is set. INT and LONG give the long in decimal, so 42 becomes
	// "42". STRING and every other type return stringValue.
	@DSIDerivedAttribute(name="value", value=DataType.STRING)
	public String getValue() {
		
		switch (this.dataType) {
		case DATE:
		case DATETIME:
			return getDateValue() != null ? getDateValue().toString(): null;
		case INT:
		case LONG:
			return getLongValue() + "";
		case STRING:
			return getStringValue();
		}
		
		return getStringValue();
	}
	
	// Supplies the dataType choices offered by the DSI layer, mapping each type's integer code to
	// its string form for STRING, DATETIME, LONG and INT. The keys are the same codes
	// DataType.value() returns, which DataValueInvObject uses to look up a stored type's entry.
	@DSIValidValuesFor("dataType")
	public static Map<Integer, String> getDataTypeCodedValues() {
		Map<Integer, String> valueMap = Maps.newHashMap();
		valueMap.put(DataType.STRING.value(), DataType.STRING.stringType());
		valueMap.put(DataType.DATETIME.value(), DataType.DATETIME.stringType());
		valueMap.put(DataType.LONG.value(), DataType.LONG.stringType());
		valueMap.put(DataType.INT.value(), DataType.INT.stringType());
		valueMap.put(DataType.STRING.value(), DataType.STRING.stringType());
		return valueMap;
	}
	
}
