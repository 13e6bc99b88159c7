/*
 * Maps a physical network function record to the nfv_pnf_record table and exposes its fields to
 * the DSI layer. Besides its own descriptive fields, it holds OID references to a network service
 * record, a PNF descriptor and an equipment manager, along with an IP address and an OAM
 * reference. Connection point records and data values are owned collections, loaded with the
 * record and stored through separate join tables. Its unique key is a hash of the uuid, so
 * calculateUniqueKey depends on the uuid being set first.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.transport.attributes.DataType;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "pnfr")
@Table(name = "nfv_pnf_record")
@EntityType("NFV-PnfRecord")
@DSIEntity(entityType = "NFV-PnfRecord", objectClass = "com.obviro.nfv.record.inventory.PnfRecordInvObject", props = { EntityProp.AUDIT_ACTIVITY }, category = "NFV Records", permission = "NFV:PnfRecord")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.PnfRecordBean_uuid", "com.obviro.nfv.record.inventory.PnfRecordBean_name", "com.obviro.nfv.record.inventory.PnfRecordBean_description", "com.obviro.nfv.record.inventory.PnfRecordBean_vendor" }, filter = "string com.obviro.nfv.record.inventory.PnfRecordBean_name contains ''")
public class PnfRecordBean extends BaseDSIEntity<PnfRecordBean> implements  IDSIBaseEntity<PnfRecordBean>,IAggregateRoot<PnfRecordBean>, ICommonBean {

    // Non-null in the database; PnfRecordInvObject sets it for new objects, and assignUuid sets it
    // directly on the entity.
    @DSIAttribute(type = DataType.STRING)
    @Column(nullable = false)
    private String uuid;

    // Unique but nullable and not exposed as a DSI attribute; it is filled only by
    // calculateUniqueKey, because setUuid does not recompute it.
    @Column(unique = true)
    private String keyValue;

    // Non-null here, matching the mandatory name rule that PnfRecordInvObject applies.
    @Column(nullable = false)
    @DSIAttribute(type = DataType.STRING)
    private String name;

    @DSIAttribute(type = DataType.STRING)
    private String description;

    @DSIAttribute(type = DataType.STRING)
    private String vendor;

    @DSIAttribute(type = DataType.STRING)
    private String version;

    // The reference fields hold OIDs typed by their referenceType, not loaded objects, so
    // following them requires a separate lookup.
    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-NetworkServiceRecord")
    private String networkServiceId;

    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-PnfDescriptor")
    private String descriptorId;

    // Typed as an IP attribute for the DSI layer while being stored as a plain string column.
    @DSIAttribute(type = DataType.IP)
    private String ipAddress;

    @DSIAttribute(type = DataType.STRING)
    private String oamReference;

    // Points to an EquipmentManager entity by OID; it is one of the attributes PnfRecordInvObject
    // marks read-only.
    @DSIAttribute(type = DataType.OWOID, referenceType = "EquipmentManager")
    private String equipmentOid;

    // Both FetchType.EAGER and LazyCollectionOption.FALSE load this set with the record;
    // orphanRemoval deletes any connection point dropped from the set.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinTable(name = "nfv_pnfr_connectpoints", joinColumns = { @JoinColumn(name = "pnfr_id") }, inverseJoinColumns = { @JoinColumn(name = "connection_point_id") })
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<ConnectionPointRecordBean> connectionPoints;

    // Data values are owned in the same way, so removing one from this set deletes it when the
    // session flushes.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "nfv_pnfr_data", joinColumns = { @JoinColumn(name = "pnfr_id") }, inverseJoinColumns = { @JoinColumn(name = "data_value_id") })
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<DataValueBean> dataValues;

    @Override
    public String getUuid() {
        return this.uuid;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    public String getVendor() {
        return this.vendor;
    }

    public String getVersion() {
        return this.version;
    }

    public Set<ConnectionPointRecordBean> getConnectionPoints() {
        return this.connectionPoints;
    }

    public Set<DataValueBean> getDataValues() {
        return this.dataValues;
    }

    public String getNetworkServiceId() {
        return networkServiceId;
    }

    public String getDescriptorId() {
        return descriptorId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getOamReference() {
        return oamReference;
    }

    public String getEquipmentOid() {
        return equipmentOid;
    }

    public void setEquipmentOid(String equipmentOid) {
        this.equipmentOid = equipmentOid;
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

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setConnectionPoints(Set<ConnectionPointRecordBean> connectionPoints) {
        this.connectionPoints = connectionPoints;
    }

    public void setNetworkServiceId(String networkServiceId) {
        this.networkServiceId = networkServiceId;
    }

    public void setDescriptorId(String descriptorId) {
        this.descriptorId = descriptorId;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setOamReference(String oamReference) {
        this.oamReference = oamReference;
    }

    public void setDataValues(Set<DataValueBean> dataValues) {
        this.dataValues = dataValues;
    }

    // Writes the field directly, unlike OssBean, which goes through setUuid; keyValue is not
    // updated until calculateUniqueKey is called.
    @Override
    public void assignUuid() {
        this.uuid = NFVUtil.generateUUID();
    }

    // The key is derived from the uuid, so calling this before assignUuid or setUuid hashes a null
    // value.
    @Override
    public void calculateUniqueKey() {
        this.keyValue = NFVUtil.generateHashKey(this.uuid);
    }
}
