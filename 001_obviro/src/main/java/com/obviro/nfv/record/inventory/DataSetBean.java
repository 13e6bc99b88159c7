/*
 * Persists a named set of data values tied to one record and one lifecycle event type, as a JPA
 * entity exposed through DSI with audit activity. The unique key is hashed from the record id and
 * the event type and is recomputed whenever either is set. As a result, each record can hold only
 * one data set per event type. The values are separate entities linked through a join table, and
 * they are loaded, saved and deleted together with the set.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.transport.attributes.DataType;

import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "nfv_data_set")
@Table(name = "nfv_data_set")
@EntityType("NFV-DataSet")
@DSIEntity(entityType = "NFV-DataSet", objectClass = "com.obviro.nfv.record.inventory.DataSetInvObject", category = "NFV Records", props = EntityProp.AUDIT_ACTIVITY)
@DSIDefaultPresentation(attrs = {
        "com.obviro.nfv.record.inventory.DataSetBean_uuid",
        "com.obviro.nfv.record.inventory.DataSetBean_name",
        "com.obviro.nfv.record.inventory.DataSetBean_description",
        "com.obviro.nfv.record.inventory.DataSetBean_eventType" }, filter = "string com.obviro.nfv.record.inventory.DataSetBean_name contains ''", summaryName = "com.obviro.nfv.record.inventory.DataSetBean_eventType")
public class DataSetBean extends BaseDSIEntity<DataSetBean> implements
        IDSIBaseEntity<DataSetBean>, IAggregateRoot<DataSetBean>, ICommonBean {
    private static final long serialVersionUID = 4889569604288256365L;

    @DSIAttribute(type = DataType.STRING)
    private String name;
    @DSIAttribute(type = DataType.STRING)
    private String description;
    // Holds a hash of recordId followed by eventType. The unique constraint allows one data set
    // per record and event type.
    @Column(unique = true)
    private String keyValue;
    @DSIAttribute(type = DataType.STRING)
    @Column(nullable = false)
    private String uuid;
    // Stored by ordinal, so reordering LifecycleEventType constants changes what saved rows mean.
    @Enumerated(EnumType.ORDINAL)
    @DSIAttribute(type = DataType.CODED_VALUE)
    private LifecycleEventType eventType;
    @DSIAttribute(type = DataType.OWOID)
    private String recordId;

    // With cascade ALL and orphanRemoval, values added to the set are saved with it, and values
    // removed from it are deleted rather than just unlinked. LazyCollection FALSE loads them
    // whenever the set is loaded. The join table nfv_data pairs dataset_id with data_value_id.
    @OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true)
    @JoinTable(name = "nfv_data", joinColumns = { @JoinColumn(name = "dataset_id") }, inverseJoinColumns = { @JoinColumn(name = "data_value_id") })
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<DataValueBean> dataValues;

    @Override
    public String getUuid() {
        return this.uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getRecordId() {
        return recordId;
    }

    public LifecycleEventType getEventType() {
        return eventType;
    }

    public Set<DataValueBean> getDataValues() {
        return dataValues;
    }

    // setters

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setName(String name) {
        // The name takes no part in the key, so renaming never changes keyValue.
        this.name = name;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
        calculateUniqueKey();
    }

    public void setEventType(LifecycleEventType eventType) {
        this.eventType = eventType;
        calculateUniqueKey();
    }

    public void setDataValues(Set<DataValueBean> dataValues) {
        this.dataValues = dataValues;
    }

    @Override
    public void assignUuid() {
        // Writes the generated identifier straight to the field rather than through setUuid.
        uuid = NFVUtil.generateUUID();
    }

    @Override
    public void calculateUniqueKey() {
        // For recordId "r7" and an event type whose string form is "EVT", the hashed input is
        // "r7EVT"; a null part contributes the text "null".
        keyValue = NFVUtil.generateHashKey(recordId + eventType);
    }

    // Supplies the code-to-label map the DSI layer uses as valid values for the eventType
    // attribute, built from LifecycleEventType by EnumMessageUtil.
    @DSIValidValuesFor("eventType")
    public static Map<Integer, String> getEventTypeCodedValues() {
        return EnumMessageUtil.getValidValueMap(LifecycleEventType.class);
    }
}
