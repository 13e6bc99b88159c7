package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.dataview.IEntityTypeDefs;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.transport.attributes.DataType;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Class VduRecordBean.
 * 
 * This abstraction corresponds to an instance of a VDU in the orchestration system. In this system,
 * an instance of a VDU is referred to as a VDURecord
 *
 * An instantiation of a VNF is composed of one or more VDUs.
 * <p>
 */
@Entity(name = "vdur")
@EntityType("NFV-VduRecord")
@Table(name = "nfv_vdu_record")
@DSIEntity(entityType = "NFV-VduRecord", objectClass = "com.obviro.nfv.record.inventory.VduRecordInvObject", props = EntityProp.EMPTY, category = "NFV Records")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.record.inventory.VduRecordBean_ordinal",
        "com.obviro.nfv.record.inventory.VduRecordBean_name", "com.obviro.nfv.record.inventory.VduRecordBean_vduIndex",
        "com.obviro.nfv.record.inventory.VduRecordBean_description",
        "com.obviro.nfv.record.inventory.VduRecordBean_status" }, filter = "string com.obviro.nfv.record.inventory.VduRecordBean_name contains ''")
public class VduRecordBean extends BaseDSIEntity<VduRecordBean> implements IDSIBaseEntity<VduRecordBean>,
        IEntityTypeDefs, IAggregateRoot<VduRecordBean>, ICommonBean {

    // Must be set before calculateUniqueKey runs, because keyValue is derived from it. The column
    // rejects null.
    @DSIAttribute(type = DataType.STRING)
    @Column(nullable = false)
    private String uuid;

    // Only calculateUniqueKey writes this field, as a hash of uuid. setUuid leaves it unchanged,
    // so after a direct setUuid it still matches the old uuid until calculateUniqueKey is called.
    // The column is unique, so two records with the same uuid cannot both be stored.
    @Column(unique = true)
    private String keyValue;

    // The column rejects null, and VduRecordInvObject also marks name as mandatory.
    @Column(nullable = false)
    @DSIAttribute(type = DataType.STRING)
    private String name;

    @DSIAttribute(type = DataType.STRING)
    private String description;

    /**
     * The id of the VnfRecord containing the VduRecord
     */
    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfRecord")
    private String vnfId;

    /**
     * The id of the VDU Descriptor instanced by the VduRecord
     */
    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-Vdu")
    private String descriptorId;

    /**
     * VDURecord's IP address
     */
    @DSIAttribute(type = DataType.IP)
    private String ipAddress;

    /**
     * The id of the equipment record representing
     * this virtual machine.
     */
    @DSIAttribute(type = DataType.OWOID, referenceType = "EquipmentManager")
    private String equipmentOid;

    /**
     * VDURecord image
     */
    @DSIAttribute(type = DataType.STRING)
    private String image;

    /**
     * VDURecord imageId
     */
    @DSIAttribute(type = DataType.STRING)
    private String imageId;

    /**
     * VDURecord flavorId
     */
    @DSIAttribute(type = DataType.STRING)
    private String flavorId;

    // This is separate from vduIndex. The ordinal counts records within the VNF record, while
    // vduIndex follows the descriptor's index list.
    @DSIAttribute(type = DataType.INT)
    private int ordinal;

    /**
     * This index aligns the VduRecord with the order defined by the list of indexes
     * in the VnfDescriptor VduReference.
     */
    @DSIAttribute(type = DataType.INT)
    private int vduIndex;

    /**
     * Representation in inventory of virtual infrastructure domain's unique identifier with which this VDU is
     * associated
     */
    @DSIAttribute(type = DataType.STRING)
    private String cloudId;

    /**
     * The id of the VIM associated with this VDU
     */
    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VIM")
    private String vimId;

    /**
     * Host name for the vdu.
     */
    @DSIAttribute(type = DataType.STRING)
    private String hostName;

    /**
     * The id of the record in the VIM identifying the VduRecord
     */
    @DSIAttribute(type = DataType.STRING)
    private String virtualMachineId;

    /**
     * The id of the service tied to the VDU.
     */
    @DSIAttribute(type = DataType.OWOID, referenceType = "SC_Service")
    private String serviceOid;

    // Stored by enum position, not by name. Reordering or inserting VduStatus constants changes
    // what rows that are already stored mean. The field is public, so it can be written without
    // setStatus. Its valid values come from getVduStatusCodedValues.
    @Enumerated(EnumType.ORDINAL)
    @DSIAttribute(type = DataType.CODED_VALUE)
    public VduStatus status;

    // Primitive ints, so an unset value reads and persists as 0 rather than null.
    @DSIAttribute(type = DataType.INT)
    @Column(name = "cpuRequired")
    private int cpuRequired;

    @DSIAttribute(type = DataType.INT)
    @Column(name = "memoryRequired")
    private int memoryRequired;

    @DSIAttribute(type = DataType.INT)
    @Column(name = "diskRequired")
    private int diskRequired;

    @DSIAttribute(type = DataType.STRING)
    @Column(name = "bandwidthRequired")
    private String bandwidthRequired;

    @DSIAttribute(type = DataType.STRING)
    @Column(name = "highAvailability")
    private String highAvailability;

    // Kept in its own collection table and loaded eagerly with the record.
    @DSIAttribute(type = DataType.SET)
    @Column(name = "monitoringParameters")
    @ElementCollection(targetClass = String.class)
    @LazyCollection(value = LazyCollectionOption.FALSE)
    @CollectionTable(name = "nfv_vdu_record_monitor_params")
    private Set<String> monitoringParameters;

    // Cascades every operation to the VNFC instances through the vduId column on their side.
    // Without orphan removal, taking an instance out of this set does not delete its row.
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "vduId")
    @LazyCollection(value = LazyCollectionOption.FALSE)
    private Set<VnfcInstanceBean> vnfcInstances;

    // Orphan removal deletes a data value as soon as it leaves this set, and the join table holds
    // the link. On a managed instance, Hibernate rejects replacing this set with a new one, so
    // change the existing set instead.
    @OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true)
    @JoinTable(name = "nfv_vdur_data", joinColumns = { @JoinColumn(name = "vdur_id") }, inverseJoinColumns = { @JoinColumn(name = "data_value_id") })
    @LazyCollection(value = LazyCollectionOption.FALSE)
    private Set<DataValueBean> dataValues;

    // LicenseRecordBean owns this link through vduRecord, so editing only this set does not change
    // the stored association. Only persist cascades, and nothing removes orphans, so licenses
    // outlive their removal from this set.
    @OneToMany(cascade = CascadeType.PERSIST, orphanRemoval = false, mappedBy = "vduRecord")
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<LicenseRecordBean> licenses;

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

    /**
     * @return the keyValue
     */
    public String getKeyValue() {
        return this.keyValue;
    }

    /**
     * This is the 0-based ordinal sequence across all of the VDURecords for a VNFRecord.
     */
    public int getOrdinal() {
        return this.ordinal;
    }

    /**
     * @return the vduIndex
     */
    public int getIndex() {
        // Reads vduIndex, even though the accessor is named getIndex.
        return this.vduIndex;
    }

    /**
     *
     * @return vnfId vnf-record id to which this record belongs
     */
    public String getVnfId(){
        return this.vnfId;
    }

    /**
     * Get the descriptor id that links this record to its descriptor blue-print.
     */
    public String getDescriptorId() {
        return this.descriptorId;
    }

    /**
     * @return ipAddress IP address of VM box
     */
    public String getIpAddress() {
        return this.ipAddress;
    }

    /**
     * Gets the equipment oid that represents the vm as managed in primary equipment manager.
     *
     * @return the equipment oid
     */
    public String getEquipmentOid() {
        return this.equipmentOid;
    }

    /**
     * @return image in use
     */
    public String getImage() {
        return this.image;
    }

    /**
     * @return imageId in use
     */
    public String getImageId() {
        return this.imageId;
    }

    /**
     * @return flavorId in use
     */
    public String getFlavorId() {
        return this.flavorId;
    }

    /**
     * Expose cloudId the VM is associated with
     *
     * @return cloudId string
     */
    public String getCloudId() {
        return this.cloudId;
    }

    /**
     * Expose vimId to which this VM is associated with
     *
     * @return vimId string
     */
    public String getVimId() {
        return this.vimId;
    }

    /**
     * The id of the virtual machine in the VIM
     *
     * @return virtual machine id string
     */
    public String getVirtualMachineId() {
        return this.virtualMachineId;
    }

    /**
     * Hostname with which vm booted
     *
     * @return hostname
     */
    public String getHostName() {
        return this.hostName;
    }

    /**
     * Gets the service oid.
     */
    public String getServiceOid() {
        return this.serviceOid;
    }

    /**
     *
     * @return the status
     */
    public VduStatus getStatus() {
        return this.status;
    }

    /**
     *
     * @return the cpuRequired
     */
    public int getCpuRequired() {
        return this.cpuRequired;
    }

    /**
     *
     * @return the memoryRequired
     */
    public int getMemoryRequired() {
        return this.memoryRequired;
    }

    /**
     *
     * @return the diskRequired
     */
    public int getDiskRequired() {
        return this.diskRequired;
    }

    /**
     *
     * @return the bandwidthRequired
     */
    public String getBandwidthRequired() {
        return this.bandwidthRequired;
    }

    /**
     *
     * @return the highAvailability
     */
    public String getHighAvailability() {
        return this.highAvailability;
    }

    // Returns the live collection. Changes to it are subject to orphan removal on flush.
    public Set<DataValueBean> getDataValues() {
        return this.dataValues;
    }

    /**
     * Get monitoring parameters configured in vdu descriptor
     */
    public Set<String> getMonitoringParameters() {
        return this.monitoringParameters;
    }

    /**
     * Get all the VNFC instances that correspond to this VDU
     */
    public Set<VnfcInstanceBean> getVnfcInstances() {
        return this.vnfcInstances;
    }

    public Set<LicenseRecordBean> getLicenses() {
        return this.licenses;
    }

    // keyValue is not recomputed here. assignUuid sets both fields together.
    @Override
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Sets the index of this VM.
     *
     * @param index the vdu index
     */
    public void setIndex(final int index) {
        // Writes vduIndex.
        this.vduIndex = index;
    }

    /**
     * Sets the ordinal value of this VDUR within its VNFR.
     *
     * @param ordinal the ordinal for the VDUR
     */
    public void setOrdinal(final int ordinal) {
        this.ordinal = ordinal;
    }

    public void setVnfId(final String vnfId){
        this.vnfId = vnfId;
    }

    /**
     * Set the descriptor id that links this record to its descriptor blue-print
     *
     * @param descriptorId id used to link the descriptor
     */
    public void setDescriptorId(final String descriptorId) {
        this.descriptorId = descriptorId;
    }

    /**
     * Sets the IP address allocated to the VM
     *
     * @param ipAddress the IP address that is allocated to the VM after creation.
     */
    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Sets the equipment oid belonging to the vm in primary equipment manager
     *
     * @param equipmentOid the assigned oid
     */
    public void setEquipmentOid(final String equipmentOid) {
        this.equipmentOid = equipmentOid;
    }

    /**
     * Sets the service oid.
     *
     * @param serviceOid the service oid.
     */
    public void setServiceOid(final String serviceOid) {
        this.serviceOid = serviceOid;
    }

    /**
     * Sets the Flavor allocated/in use with the VM
     *
     * @param flavorId the flavor allocated to VM
     */
    public void setFlavorId(final String flavorId) {
        this.flavorId = flavorId;
    }

    /**
     * Sets the image in use with the VM
     *
     * @param image the imageName to set
     */
    public void setImage(final String image) {
        this.image = image;
    }

    /**
     * Sets the imageId in use with the VM
     *
     * @param imageId the imageId to set
     */
    public void setImageId(final String imageId) {
        this.imageId = imageId;
    }

    /**
     * Set the host name of the VM
     *
     * @param hostname host name of the vm
     */
    public void setHostName(final String hostname) {
        this.hostName = hostname;
    }

    /**
     * Set the cloud id that is identifying the cloud on which the VM is allocated.
     *
     * @param cloudId cloudId
     */
    public void setCloudId(final String cloudId) {
        this.cloudId = cloudId;
    }

    /**
     * Set the associated vimId for the VM
     *
     * @param vimId the vim id
     */
    public void setVimId(final String vimId) {
        this.vimId = vimId;
    }

    /**
     * Set the id of the virtual machine in the VIM
     *
     * @param virtualMachineId unique id of the vm on cloud infrastructure
     */
    public void setVirtualMachineId(final String virtualMachineId) {
        this.virtualMachineId = virtualMachineId;
    }

    public void setStatus(final VduStatus status) {
        this.status = status;
    }

    public void setCpuRequired(final int cpuRequired) {
        this.cpuRequired = cpuRequired;
    }

    public void setMemoryRequired(final int memoryRequired) {
        this.memoryRequired = memoryRequired;
    }

    public void setDiskRequired(final int diskRequired) {
        this.diskRequired = diskRequired;
    }

    public void setBandwidthRequired(final String bandwidthRequired) {
        this.bandwidthRequired = bandwidthRequired;
    }

    public void setHighAvailability(final String highAvailability) {
        this.highAvailability = highAvailability;
    }

    public void setMonitoringParameters(final Set<String> monitoringParameters) {
        this.monitoringParameters = monitoringParameters;
    }

    public void setVnfcInstances(final Set<VnfcInstanceBean> vnfcInstances) {
        this.vnfcInstances = vnfcInstances;
    }

    public void setLicenses(final Set<LicenseRecordBean> licenses) {
        this.licenses = licenses;
    }

    public void setDataValues(final Set<DataValueBean> dataValues) {
        this.dataValues = dataValues;
    }

    // The uuid must be generated before the key is computed, because the key is a hash of the new
    // uuid. Calling this again replaces both values.
    @Override
    public void assignUuid() {
        this.uuid = NFVUtil.generateUUID();
        calculateUniqueKey();
    }

    // Overwrites keyValue from the current uuid.
    @Override
    public void calculateUniqueKey() {
        this.keyValue = NFVUtil.generateHashKey(this.uuid);
    }

    /**
     * Coded value map for a VDU Status
     * @return Map of coded values for VDU statuses
     */
    @DSIValidValuesFor("status")
    public static Map<Integer, String> getVduStatusCodedValues() {
        // Bound to the status attribute through @DSIValidValuesFor and built from the VduStatus
        // enum.
        return EnumMessageUtil.getValidValueMap(VduStatus.class);
    }
}
