/*
 * Maps one VNF record to table nfv_vnf_record and exposes its fields as DSI attributes of entity
 * type NFV-VnfRecord. Scalar fields hold names, version data, status and the oids of related
 * descriptor, flavor, customer, VIM and OSS entities. Four child collections (virtual links, VDUs,
 * connection points and data values) are owned by the record, cascaded with it and loaded eagerly.
 * Identity comes from assignUuid, which sets a generated uuid and then derives the unique keyValue
 * from it through calculateUniqueKey. Status is persisted as an enum ordinal, offered as an
 * integer derived attribute, and given its valid codes by getVnfStatusCodedValues.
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
import com.obviro.redcell.interfaces.dsi.annotations.DSIDerivedAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.transport.attributes.DataType;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * The JPA entity name vnfr and the table name control persistence. DSIEntity binds NFV-VnfRecord
 * to VnfRecordInvObject with audit activity, the NFV Records category and the NFV:VnfRecord
 * permission, and DSIDefaultPresentation picks nine attributes shown by default.
 */
@Entity(name = "vnfr")
@Table(name = "nfv_vnf_record")
@EntityType(value = "NFV-VnfRecord")
@DSIEntity(entityType = "NFV-VnfRecord", objectClass = "com.obviro.nfv.record.inventory.VnfRecordInvObject", props = EntityProp.AUDIT_ACTIVITY, category = "NFV Records", permission = "NFV:VnfRecord")
@DSIDefaultPresentation(attrs = {"com.obviro.nfv.record.inventory.VnfRecordBean_uuid", "com.obviro.nfv.record.inventory.VnfRecordBean_name", "com.obviro.nfv.record.inventory.VnfRecordBean_description", "com.obviro.nfv.record.inventory.VnfRecordBean_descriptorId", "com.obviro.nfv.record.inventory.VnfRecordBean_vendor", "com.obviro.nfv.record.inventory.VnfRecordBean_customerOid", "com.obviro.nfv.record.inventory.VnfRecordBean_vimId", "com.obviro.nfv.record.inventory.VnfRecordBean_status",
        "com.obviro.nfv.record.inventory.VnfRecordBean_updated"}, filter = "string com.obviro.nfv.record.inventory.VnfRecordBean_name contains ''")
public class VnfRecordBean extends BaseDSIEntity<VnfRecordBean> implements
        IDSIBaseEntity<VnfRecordBean>, IAggregateRoot<VnfRecordBean>, ICommonBean {

    private static final long serialVersionUID = 844714448224064840L;

    // Unique column; assigning it through assignUuid keeps keyValue in step with it.
    @DSIAttribute(type = DataType.STRING)
    @Column(unique = true)
    private String uuid;

    // Hash of uuid written by calculateUniqueKey; it carries no DSIAttribute and has no getter,
    // and its unique constraint rejects two rows with the same key.
    @Column(unique = true)
    private String keyValue;

    // The column is non-nullable, so saving a record whose name is null fails at the database.
    @Column(nullable = false)
    @DSIAttribute(type = DataType.STRING)
    private String name;

    @DSIAttribute(type = DataType.STRING)
    private String description;

    @DSIAttribute(type = DataType.STRING)
    private String vendor;

    @DSIAttribute(type = DataType.STRING)
    private String version;

    // Each OWOID attribute stores the oid of another entity as a plain string, with referenceType
    // naming that entity type; no JPA relation is mapped for it, so the database holds no foreign
    // key to the referenced row.
    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfDescriptor")
    private String descriptorId;

    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfDeploymentFlavor")
    private String deploymentFlavor;

    @DSIAttribute(type = DataType.OWOID, referenceType = "SC-Customer")
    private String customerOid;

    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VIM")
    private String vimId;

    @DSIAttribute(type = DataType.STRING)
    private String namespace;

    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-OSS")
    private String ossId;

    @DSIAttribute(type = DataType.STRING)
    private String foreignId;

    @DSIAttribute(type = DataType.STRING)
    private String vnfmId;

    @DSIAttribute(type = DataType.STRING)
    private String vnfAddress;

    // Stored as the enum ordinal, so inserting or reordering VnfStatus constants changes the
    // meaning of rows already saved.
    @Enumerated(EnumType.ORDINAL)
    @DSIAttribute(type = DataType.CODED_VALUE)
    private VnfStatus status;

    // Transient, so this field is never written to or read from the table.
    @Transient
    private int statusValue;

    @DSIAttribute(type = DataType.STRING)
    private String localization;

    @DSIAttribute(type = DataType.STRING)
    private String activeOperation;

    // Persisted with both date and time.
    @Temporal(TemporalType.TIMESTAMP)
    @DSIAttribute(type = DataType.DATETIME)
    private Date operationTime;

    // The strings live in the separate table nfv_vnf_record_monitor_params and are loaded together
    // with the record instead of on first access.
    @DSIAttribute(type = DataType.SET)
    @Column
    @ElementCollection(targetClass = String.class)
    @LazyCollection(LazyCollectionOption.FALSE)
    @CollectionTable(name = "nfv_vnf_record_monitor_params")
    private Set<String> monitoringParameters;

    // Children point back to this record through a vnfId column in their own table;
    // CascadeType.ALL saves and deletes them with the record, and orphanRemoval deletes a child
    // once it is removed from the set.
    @OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinColumn(name = "vnfId")
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<VnfLinkRecordBean> virtualLinks;

    // Same mapping as virtualLinks: vnfId column in the child table, full cascade, orphan removal
    // and eager loading.
    @OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinColumn(name = "vnfId")
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<VduRecordBean> vdus;

    // Unlike virtualLinks and vdus, these children are linked through the join table
    // nfv_vnfr_connectpoints, which pairs vnf_id with connection_point_id, under the same cascade,
    // orphan removal and eager loading.
    @OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinTable(name = "nfv_vnfr_connectpoints", joinColumns = {@JoinColumn(name = "vnf_id")}, inverseJoinColumns = {@JoinColumn(name = "connection_point_id")})
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<ConnectionPointRecordBean> connectionPoints;

    // Same pattern as connectionPoints, using the join table nfv_vnfr_data with data_value_id on
    // the child side.
    @OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinTable(name = "nfv_vnfr_data", joinColumns = {@JoinColumn(name = "vnf_id")}, inverseJoinColumns = {@JoinColumn(name = "data_value_id")})
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<DataValueBean> dataValues;

    // Inverse side of the association: NsRecordBean.vnfRecords owns it, so changing only this set
    // does not change the join rows when the record is saved.
    @ManyToMany(mappedBy = "vnfRecords")
    private Set<NsRecordBean> networkServices;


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

    public String getDescriptorId() {
        return this.descriptorId;
    }

    public String getDeploymentFlavor() {
        return this.deploymentFlavor;
    }

    public String getForeignId() {
        return this.foreignId;
    }

    public String getOssId() {
        return this.ossId;
    }

    public String getVnfmId() {
        return this.vnfmId;
    }

    public  String getVnfAddress() {
        return this.vnfAddress;
    }

    public String getVimId() {
        return this.vimId;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getCustomerOid() {
        return this.customerOid;
    }

    public VnfStatus getStatus() {
        return status;
    }

    // Computed from status on every call rather than read from the statusValue field; status must
    // be set, since a null status makes this throw NullPointerException.
    @DSIDerivedAttribute(name = "statusValue", value = DataType.INT)
    public int getStatusValue() {
        return status.value();
    }

    public String getLocalization() {
        return localization;
    }

    public Set<NsRecordBean> getNetworkServices() {
        return networkServices;
    }

    public Set<String> getMonitoringParameters() {
        return monitoringParameters;
    }

    public Set<DataValueBean> getDataValues() {
        return dataValues;
    }

    public Set<VnfLinkRecordBean> getVirtualLinks() {
        return virtualLinks;
    }

    public Set<ConnectionPointRecordBean> getConnectionPoints() {
        return connectionPoints;
    }

    // Getter for the vdus field; its name differs from the matching setter setVdus.
    public Set<VduRecordBean> getVduList() {
        return vdus;
    }

    // Sets uuid only; keyValue keeps its old hash until calculateUniqueKey runs.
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

    // Direct write that bypasses calculateUniqueKey, so the caller decides whether the value
    // matches uuid.
    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public void setDescriptorId(String descriptorId) {
        this.descriptorId = descriptorId;
    }

    public void setDeploymentFlavor(String deploymentFlavor) {
        this.deploymentFlavor = deploymentFlavor;
    }

    public void setVimId(String vimId) {
        this.vimId = vimId;
    }

    public void setOssId(String ossId) {
        this.ossId = ossId;
    }

    public void setVnfmId(String vnfmId) {
        this.vnfmId = vnfmId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setVnfAddress(String vnfAddress) {
        this.vnfAddress = vnfAddress;
    }

    public void setCustomerOid(String oid) {
        this.customerOid = oid;
    }

    // Passing null leaves getStatusValue unable to compute a value.
    public void setStatus(VnfStatus status) {
        this.status = status;
    }

    public void setLocalization(String localization) {
        this.localization = localization;
    }

    public void setNetworkServices(Set<NsRecordBean> networkServices) {
        this.networkServices = networkServices;
    }

    public void setMonitoringParameters(Set<String> monitoringParameters) {
        this.monitoringParameters = monitoringParameters;
    }

    public void setVirtualLinks(Set<VnfLinkRecordBean> virtualLinks) {
        this.virtualLinks = virtualLinks;
    }

    public void setConnectionPoints(Set<ConnectionPointRecordBean> connectionPoints) {
        this.connectionPoints = connectionPoints;
    }

    public void setVdus(Set<VduRecordBean> vdus) {
        this.vdus = vdus;
    }

    public void setDataValues(Set<DataValueBean> dataValues) {
        this.dataValues = dataValues;
    }

    // Generates a uuid and then recomputes keyValue; the order matters because calculateUniqueKey
    // hashes whatever uuid holds at that moment.
    @Override
    public void assignUuid() {
        this.setUuid(NFVUtil.generateUUID());
        this.calculateUniqueKey();
    }

    // Overwrites keyValue from the current uuid; call it after any direct setUuid, or the stored
    // key will not match the uuid.
    @Override
    public void calculateUniqueKey() {
        this.keyValue = NFVUtil.generateHashKey(uuid);
    }

    // Supplies the coded values for the status attribute as a map from integer code to text, built
    // from the VnfStatus enum by EnumMessageUtil.
    @DSIValidValuesFor("status")
    public static Map<Integer, String> getVnfStatusCodedValues() {
        return EnumMessageUtil.getValidValueMap(VnfStatus.class);
    }

    public void setActiveOperation(String activeOperation) {
        this.activeOperation = activeOperation;
    }

    public String getActiveOperation() {
        return activeOperation;
    }

    // Written independently of activeOperation; nothing in this class keeps the two values in
    // step.
    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }

    public Date getOperationTime() {
        return operationTime;
    }
}
