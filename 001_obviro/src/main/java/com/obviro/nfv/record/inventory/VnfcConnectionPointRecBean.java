/*
 * Maps a VNFC connection point record to the JPA table nfv_vnfci_cxnpt and exposes it as the DSI
 * entity NFV-VnfccpInstance, whose inventory class is VnfcConnectionPointRecInvObject. Most fields
 * are plain attributes with getters and setters. The exception is keyValue, a unique column that
 * calculateUniqueKey derives from a hash of vnfcId followed by name; setName and setVnfcId
 * recompute it whenever either part changes. Status is stored by enum position, while parentType
 * and role are stored by enum name. Two static methods supply the coded-value maps for status and
 * role.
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
import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.transport.attributes.DataType;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/**
 * @implNote Represents a Vnfc connection point record inventory bean.
 * 
 */

@Entity(name = "nfv_vnfci_cxnpt")
@EntityType("NFV-VnfccpInstance")
@Table(name = "nfv_vnfci_cxnpt")
@DSIEntity(entityType = "NFV-VnfccpInstance", objectClass = "com.obviro.nfv.record.inventory.VnfcConnectionPointRecInvObject", category = "NFV Records")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_name",
	"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_description",
	"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_macAddress",
	"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_ipAddress",
	"com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_secondaryIpAddress" }, filter = "string com.obviro.nfv.record.inventory.VnfcConnectionPointRecBean_name contains ''")

public class VnfcConnectionPointRecBean extends BaseDSIEntity<VnfcConnectionPointRecBean>
	implements IDSIBaseEntity<VnfcConnectionPointRecBean>, IAggregateRoot<VnfcConnectionPointRecBean>, ICommonBean {

    private static final long serialVersionUID = -7771101504421645142L;

    // The column is declared not null, so a UUID must be set through setUuid or assignUuid before
    // the row is written.
    @DSIAttribute(type = DataType.STRING)
    @Column(nullable = false)
    private String uuid;

    // Has no DSIAttribute, getter or setter here; its only writer is calculateUniqueKey. The
    // column is declared unique, so two rows may not hold the same key.
    @Column(unique = true)
    private String keyValue;

    @DSIAttribute(type = DataType.STRING)
    private String name;

    @DSIAttribute(type = DataType.STRING)
    private String description;

    // This field is separate from parentType; setParentType does not touch it.
    @DSIAttribute(type = DataType.STRING)
    private String type;

    @DSIAttribute(type = DataType.STRING)
    private String vnfcId;

    // Declared with the OWOID data type, like equipmentOid and serviceOid, but without a
    // referenceType.
    @DSIAttribute(type = DataType.OWOID)
    private String virtualLinkReference;

    @DSIAttribute(type = DataType.STRING)
    private String virtualLinkDescriptorId;

    // The OWOID value refers to an object of the Equipment reference type.
    @DSIAttribute(type = DataType.OWOID, referenceType = "Equipment")
    private String equipmentOid;

    // Stored by constant name; renaming an ObjectType constant would leave existing rows
    // unreadable as that constant. No getter is shown for this field.
    @DSIAttribute(type = DataType.CODED_VALUE)
    @Enumerated(EnumType.STRING)
    private ObjectType parentType;

    @DSIAttribute(type = DataType.OWOID, referenceType = "SC_Service")
    private String serviceOid;

    @DSIAttribute(type = DataType.STRING)
    private String vimId;

    @DSIAttribute(type = DataType.STRING)
    private String networkId;

    // subnet, ipAddress and secondaryIpAddress all use the IP data type, while macAddress is a
    // plain string.
    @DSIAttribute(type = DataType.IP)
    private String subnet;

    @DSIAttribute(type = DataType.IP)
    private String ipAddress;

    @DSIAttribute(type = DataType.IP)
    private String secondaryIpAddress;

    @DSIAttribute(type = DataType.STRING)
    private String macAddress;

    // Stored by ordinal, so inserting or reordering ConnectionPointStatus constants changes the
    // meaning of rows already stored.
    @DSIAttribute(type = DataType.CODED_VALUE)
    @Enumerated(EnumType.ORDINAL)
    private ConnectionPointStatus status;

    // A primitive boolean, so it reads false until set and is never null.
    @DSIAttribute(type = DataType.BOOL)
    private boolean managementInterface;

    // Stored by constant name, so the order of ConnectionPointRole constants can change freely but
    // renaming one cannot.
    @Enumerated(EnumType.STRING)
    @DSIAttribute(type = DataType.CODED_VALUE)
    private ConnectionPointRole role;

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

    public String getVnfcId() {
	return vnfcId;
    }

    public String getType() {
	return this.type;
    }

    public String getVirtualLinkReference() {
	return virtualLinkReference;
    }

    public String getVirtualLinkDescriptorId() {
	return this.virtualLinkDescriptorId;
    }

    public String getEquipmentOid() {
	return equipmentOid;
    }

    public String getServiceOid() {
	return serviceOid;
    }

    public String getVimId() {
	return this.vimId;
    }

    public String getNetworkId() {
	return networkId;
    }

    public String getSubnet() {
	return subnet;
    }

    public String getMacAddress() {
	return macAddress;
    }

    public String getIpAddress() {
	return ipAddress;
    }

    public String getSecondaryIpAddress() {
	return secondaryIpAddress;
    }

    public ConnectionPointStatus getStatus() {
	return this.status;
    }

    public ConnectionPointRole getRole() {
	return this.role;
    }

    public boolean getManagementInterface() {
	return this.managementInterface;
    }

    @Override
    public void setUuid(String uuid) {
	this.uuid = uuid;

    }

    // Recomputes keyValue right away. If vnfcId is still null, string concatenation hashes "null"
    // followed by the name; with vnfcId "vm1" and name "eth0" the hash input is "vm1eth0".
    @Override
    public void setName(String name) {
	this.name = name;
	this.calculateUniqueKey();
    }

    @Override
    public void setDescription(String description) {
	this.description = description;
    }

    public void setType(String type) {
	this.type = type;
    }

    // Also recomputes keyValue, so the key tracks whichever of vnfcId and name was set last.
    public void setVnfcId(final String vnfcId) {
	this.vnfcId = vnfcId;
	this.calculateUniqueKey();
    }

    // Despite the parameter name, this writes parentType, not the type field.
    public void setParentType(final ObjectType type) {
	this.parentType = type;
    }

    public void setVirtualLinkReference(final String virtualLinkReference) {
	this.virtualLinkReference = virtualLinkReference;
    }

    public void setVirtualLinkDescriptorId(final String virtualLinkDescriptorId) {
	this.virtualLinkDescriptorId = virtualLinkDescriptorId;

    }

    public void setEquipmentOid(final String equipmentOid) {
	this.equipmentOid = equipmentOid;
    }

    public void setServiceOid(String serviceOid) {
	this.serviceOid = serviceOid;
    }

    public void setVimId(final String vimId) {
	this.vimId = vimId;
    }

    public void setNetworkId(final String networkId) {
	this.networkId = networkId;
    }

    public void setSubnet(final String subnet) {
	this.subnet = subnet;
    }

    public void setIpAddress(final String ipAddress) {
	this.ipAddress = ipAddress;
    }

    public void setSecondaryIpAddress(String secondaryIpAddress) {
	this.secondaryIpAddress = secondaryIpAddress;
    }

    public void setMacAddress(final String macAddress) {
	this.macAddress = macAddress;
    }

    public void setStatus(final ConnectionPointStatus status) {
	this.status = status;
    }

    public void setRole(final ConnectionPointRole role) {
	this.role = role;
    }

    public void setManagementInterface(final boolean managementInterface) {
	this.managementInterface = managementInterface;
    }

    // Goes through setUuid, so any UUID set earlier is replaced by a fresh one.
    @Override
    public void assignUuid() {
	this.setUuid(NFVUtil.generateUUID());
    }

    // The hash input joins vnfcId and name with no separator and turns a null part into the text
    // "null". Setters other than setName and setVnfcId leave the key unchanged.
    @Override
    public void calculateUniqueKey() {
	this.keyValue = NFVUtil.generateHashKey(vnfcId + name);
    }

    // Named by DSIValidValuesFor as the source of valid values for the status attribute;
    // EnumMessageUtil builds the map from the ConnectionPointStatus enum.
    @DSIValidValuesFor("status")
    public static Map<Integer, String> getConnectionPointStatusCodedValues() {
	return EnumMessageUtil.getValidValueMap(ConnectionPointStatus.class);
    }

    // Supplies the same kind of map for the role attribute, built from ConnectionPointRole.
    @DSIValidValuesFor("role")
    public static Map<Integer, String> getConnectionRoleCodedValues() {
	return EnumMessageUtil.getValidValueMap(ConnectionPointRole.class);
    }

}
