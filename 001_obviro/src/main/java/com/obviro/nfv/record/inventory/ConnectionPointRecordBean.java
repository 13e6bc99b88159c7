/*
 * Persists a connection point record as a JPA entity and exposes its fields as DSI attributes to
 * the inventory layer. Setting the name or the parent id recomputes a hashed key from both values.
 * That key is stored in a unique column, so one parent cannot hold two points with the same name.
 * The parent name is a transient attribute that the inventory object fills in. The two static
 * coded-value methods supply the choices for the parent type and status attributes.
 */
package com.obviro.nfv.record.inventory;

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
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.transport.attributes.DataType;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity(name = "nfv_cxnpoint_record")
@Table(name = "nfv_cxnpoint_record")
@EntityType("NFV-ConnectionPointRecord")
@DSIEntity(entityType = "NFV-ConnectionPointRecord", objectClass = "com.obviro.nfv.record.inventory.ConnectionPointRecordInvObject")
@DSIDefaultPresentation(attrs = {
        "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_name",
        "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_equipmentOid",
        "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_macAddress",
        "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_ipAddress",
        "com.obviro.nfv.record.inventory.ConnectionPointRecordBean_subnet" }, filter = "string com.obviro.nfv.record.inventory.ConnectionPointRecordBean_name contains ''")
public class ConnectionPointRecordBean extends
        BaseDSIEntity<ConnectionPointRecordBean> implements
        IDSIBaseEntity<ConnectionPointRecordBean>,
        IAggregateRoot<ConnectionPointRecordBean>, ICommonBean {
    private static final long serialVersionUID = 2702333399848775544L;

    @DSIAttribute(type = DataType.STRING)
    @Column(nullable = false)
    private String uuid;
    // Holds a hash of parentId followed by name, rebuilt by calculateUniqueKey. The unique column
    // rejects a second record with the same parent and name.
    @Column(unique = true)
    private String keyValue;
    @DSIAttribute(type = DataType.STRING)
    private String name;
    @DSIAttribute(type = DataType.STRING)
    private String descriptorId;
    @DSIAttribute(type = DataType.STRING)
    private String description;
    @DSIAttribute(type = DataType.STRING)
    private String type;
    @DSIAttribute(type = DataType.STRING)
    private String parentId;
    // Not stored in the table. ConnectionPointRecordInvObject sets this attribute when it opens an
    // existing record, by looking up the parent record's name.
    @DSIAttribute(type = DataType.STRING)
    @Transient
    private String parentName;
    /*
     * if equipment is attached to this connection point
     */
    @DSIAttribute(type = DataType.OWOID, referenceType = "Equipment")
    private String equipmentOid;
    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfVirtualLink")
    private String internalVirtualLink;

    // Stored by constant name, so reordering ObjectType constants is harmless but renaming one
    // leaves existing rows pointing at a name that no longer exists.
    @DSIAttribute(type = DataType.CODED_VALUE)
    @Enumerated(EnumType.STRING)
    private ObjectType parentType;
    @DSIAttribute(type = DataType.OWOID, referenceType = "SC_Service")
    private String serviceOid;
    @DSIAttribute(type = DataType.STRING)
    private String networkId;
    @DSIAttribute(type = DataType.IP)
    private String subnet;
    @DSIAttribute(type = DataType.IP)
    private String ipAddress;
    @DSIAttribute(type = DataType.STRING)
    private String macAddress;// XX:XX:XX:XX:XX:XX
    // Stored by ordinal position, so inserting or reordering ConnectionPointStatus constants
    // changes the meaning of rows already saved.
    @DSIAttribute(type = DataType.CODED_VALUE)
    @Enumerated(EnumType.ORDINAL)
    private ConnectionPointStatus status;

    @Override
    public String getUuid() {
        return this.uuid;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getDescriptorId() {
        return descriptorId;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    public String getParentId() {
        return parentId;
    }

    public ObjectType getParentType() {
        return parentType;
    }

    public String getType() {
        return this.type;
    }

    public String getEquipmentOid() {
        return equipmentOid;
    }

    public String getInternalVirtualLink() {
        return internalVirtualLink;
    }

    public String getServiceOid() {
        return serviceOid;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getSubnet() {
        return subnet;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public ConnectionPointStatus getStatus() {
        return status;
    }

    // setters
    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        // The key is recomputed on every name change. If parentId is still null, string
        // concatenation turns it into the text "null", so the key is hashed from "null" plus the
        // name until setParentId replaces it.
        calculateUniqueKey();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptorId(String descriptorId) {
        this.descriptorId = descriptorId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
        // Same recomputation as setName, so the key always reflects the current parent id and name
        // whichever setter runs last.
        calculateUniqueKey();
    }

    public void setParentType(ObjectType parentType) {
        this.parentType = parentType;
    }

    public void setEquipmentOid(String equipmentOid) {
        this.equipmentOid = equipmentOid;
    }

    public void setInternalVirtualLink(String internalVirtualLink) {
        this.internalVirtualLink = internalVirtualLink;
    }

    public void setServiceOid(String serviceOid) {
        this.serviceOid = serviceOid;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setSubnet(String subnet) {
        this.subnet = subnet;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setStatus(ConnectionPointStatus status) {
        this.status = status;
    }

    @Override
    public void assignUuid() {
        // Stores a freshly generated identifier through setUuid rather than writing the field
        // directly.
        setUuid(NFVUtil.generateUUID());
    }

    @Override
    public void calculateUniqueKey() {
        // For parentId "p1" and name "eth0", the hashed input is "p1eth0"; a null part contributes
        // the text "null".
        keyValue = NFVUtil.generateHashKey(parentId + name);

    }

    // Supplies the code-to-label map the DSI layer uses as valid values for the parentType
    // attribute, built from ObjectType by EnumMessageUtil.
    @DSIValidValuesFor("parentType")
    public static Map<Integer, String> getParentTypeCodedValues() {
        return EnumMessageUtil.getValidValueMap(ObjectType.class);
    }

    // Supplies the code-to-label map for the status attribute, built from ConnectionPointStatus
    // the same way.
    @DSIValidValuesFor("status")
    public static Map<Integer, String> getConnectionPointStatusCodedValues() {
        return EnumMessageUtil.getValidValueMap(ConnectionPointStatus.class);
    }
}
