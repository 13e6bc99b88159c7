/*
 * Persistent entity describing a connection point in an NFV descriptor, stored in the
 * nfv_cxn_point_descriptor table and exposed through the DSI annotations as an
 * NFV-ConnectionPoint. Besides its uuid, name and description, it records the parent's id and
 * type, a connection type drawn from coded values, an address-source flag and an optional link to
 * a VNF link descriptor. The unique keyValue is recomputed whenever the name or parent id changes.
 * The static valid-value methods supply the coded lists for the connection and parent types.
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
import com.obviro.rest.nfv.api.descriptor.ConnectionPointType;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.transport.attributes.DataType;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity(name = "cxn_pt_descriptor")
@Table(name = "nfv_cxn_point_descriptor")
@EntityType("NFV-ConnectionPoint")
@DSIEntity(
        entityType = "NFV-ConnectionPoint",
        objectClass = "com.obviro.nfv.descriptor.inventory.ConnectionPointInvObject",
        category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = {
        "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_name",
        "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_description",
        "com.obviro.nfv.descriptor.inventory.ConnectionPointBean_uuid"},
        filter = "string com.obviro.nfv.descriptor.inventory.ConnectionPointBean_name contains ''")
public class ConnectionPointBean extends BaseDSIEntity<ConnectionPointBean> implements IAggregateRoot<ConnectionPointBean>, IDSIBaseEntity<ConnectionPointBean>, ICommonBean {
    // Public identity, required and unique at the database level, set through assignUuid or
    // setUuid.
    @DSIAttribute(type = DataType.STRING)
    @Column(nullable = false, unique = true)
    private String uuid;

    // Hash of parentId + name, kept unique in the table, so two connection points with the same
    // parent and name cannot both be stored. Only calculateUniqueKey writes it.
    @Column(unique = true)
    private String keyValue;

    @DSIAttribute(type = DataType.STRING)
    private String name;

    @DSIAttribute(type = DataType.STRING)
    private String description;

    // Its valid codes are supplied by getConnectionTypeCodedValues.
    @DSIAttribute(type = DataType.CODED_VALUE)
    private String connectionType;

    @DSIAttribute(type = DataType.STRING)
    private String parentId;

    // Persisted as the enum constant's name, so renaming a constant leaves stored rows unreadable;
    // the DSI coded list comes from getParentTypeCodedValues.
    @Enumerated(EnumType.STRING)
    @DSIAttribute(type = DataType.CODED_VALUE)
    private ObjectType parentType;

    @DSIAttribute(type = DataType.BOOL)
    private boolean vnfAddressSource;

    // Optional, lazily loaded reference to a VNF link descriptor, held in the virtualLinkReference
    // foreign-key column.
    @ManyToOne(
            fetch = FetchType.LAZY,
            optional = true)
    @JoinColumn(name = "virtualLinkReference")
    private VnfLinkDescriptorBean virtualLink;

    // Not persisted by JPA; only the DSI layer sees it.
    @DSIAttribute(type = DataType.CODED_VALUE)
    @Transient
    private String vnfVirtualLink;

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

    public String getParentId() {
        return parentId;
    }

    public ObjectType getParentType() {
        return parentType;
    }

    public String getConnectionType() {
        return connectionType;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // Recomputes keyValue so the unique key tracks the current name.
    @Override
    public void setName(String name) {
        this.name = name;
        calculateUniqueKey();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setConnectionType(String type) {
        this.connectionType = type;
    }

    // Also recomputes keyValue, so the setters can run in any order. If the name is set first
    // while parentId is null, Java string concatenation hashes "null" + name, and setParentId then
    // replaces that key.
    public void setParentId(String parentId) {
        this.parentId = parentId;
        calculateUniqueKey();
    }

    public void setParentType(ObjectType parentType) {
        this.parentType = parentType;
    }

    @Override
    public void assignUuid() {
        setUuid(NFVUtil.generateUUID());
    }

    // Example: parentId "p1" and name "cp0" give the hash of the string "p1cp0".
    @Override
    public void calculateUniqueKey() {
        this.keyValue = NFVUtil.generateHashKey(parentId + name);
    }

    // Static, so the DSI layer can fetch the coded values for connectionType without an instance.
    @DSIValidValuesFor(value = "connectionType")
    public static Map<String, String> getConnectionTypeCodedValues() {
        return ConnectionPointType.toValidValuesMap();
    }

    // Keys are Integers here, although parentType itself is persisted by its enum name.
    @DSIValidValuesFor(value = "parentType")
    public static Map<Integer, String> getParentTypeCodedValues() {
        return EnumMessageUtil.getValidValueMap(ObjectType.class);
    }

    public VnfLinkDescriptorBean getVirtualLink() {
        return virtualLink;
    }

    public void setVirtualLink(VnfLinkDescriptorBean virtualLink) {
        this.virtualLink = virtualLink;
    }

    public boolean getVnfAddressSource() {
        return vnfAddressSource;
    }

    public void setVnfAddressSource(boolean vnfAddressSource) {
        this.vnfAddressSource = vnfAddressSource;
    }


}
