/*
 * Stores a VNF descriptor as a JPA entity in nfv_vnfdescriptor and exposes its fields to the DSI
 * layer through the @DSIAttribute markers. Scalar fields map to columns. The child descriptors
 * (flavors, links, VDUs, connection points, dependencies and data values) are owned collections:
 * they are loaded eagerly, cascaded on every operation and deleted when dropped from their set.
 * Identity rests on two values: uuid, filled by assignUuid, and keyValue. keyValue is a hash
 * recomputed from name and version every time either setter runs, so the stored key always follows
 * the latest pair.
 */
package com.obviro.nfv.descriptor.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.dataview.IEntityTypeDefs;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.transport.attributes.DataType;

import java.util.Date;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * The entity type string here is the same one versionParent names as its referenceType. Each
 * presentation attribute is the fully qualified class name, an underscore, then the field name.
 */
@EntityType("NFV-VnfDescriptor")
@Entity(name = "vnfd")
@Table(name = "nfv_vnfdescriptor")
@DSIEntity(entityType = "NFV-VnfDescriptor", objectClass = "com.obviro.nfv.descriptor.inventory.VnfdInvObject", props = {
        EntityProp.AUDIT_ACTIVITY }, category = "NFV Descriptors", permission = "NFV:VnfDescriptor")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.descriptor.inventory.VnfdBean_uuid",
        "com.obviro.nfv.descriptor.inventory.VnfdBean_name", "com.obviro.nfv.descriptor.inventory.VnfdBean_vendor",
        "com.obviro.nfv.descriptor.inventory.VnfdBean_version",
        "com.obviro.nfv.descriptor.inventory.VnfdBean_descriptorVersion",
        "com.obviro.nfv.descriptor.inventory.VnfdBean_versionDate" }, filter = "string com.obviro.nfv.descriptor.inventory.VnfdBean_name contains ''")
public class VnfdBean extends BaseDSIEntity<VnfdBean> implements IEntityTypeDefs, IAggregateRoot<VnfdBean>,
        IDSIBaseEntity<VnfdBean>, ICommonBean {

    // Required and unique at the database level, so assignUuid or setUuid must run before the
    // first insert or the insert fails.
    @DSIAttribute(type = DataType.STRING)
    @Column(nullable = false, unique = true)
    private String uuid;

    // Derived only by calculateUniqueKey and never set directly. Its uniqueness covers the joined
    // text name + version, not the pair. For example, "fw" with "1.0" and "fw1" with ".0" both
    // hash the input "fw1.0" and would clash.
    @Column(unique = true)
    private String keyValue;

    // Not nullable in the table. It is also half of the unique key input, which is why setName
    // recomputes keyValue.
    @Column(nullable = false)
    @DSIAttribute(type = DataType.STRING)
    private String name;

    @DSIAttribute(type = DataType.STRING)
    private String description;

    @DSIAttribute(type = DataType.STRING)
    private String vendor;

    @DSIAttribute(type = DataType.STRING)
    private String descriptorVersion;

    @DSIAttribute(type = DataType.STRING)
    private String version;

    @DSIAttribute(type = DataType.DATETIME)
    @Temporal(TemporalType.TIMESTAMP)
    private Date versionDate;

    // A reference to another descriptor of this same entity type, held as a plain string column.
    // It is not a JPA relation, so no foreign key or cascade applies to it.
    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VnfDescriptor")
    private String versionParent;

    @DSIAttribute(type = DataType.DATETIME)
    @Temporal(TemporalType.TIMESTAMP)
    private Date onboardDate;

    // Primitive flags, so a new instance starts with all three false and they can never be null.
    @DSIAttribute(type = DataType.BOOL)
    private boolean enabled;

    @DSIAttribute(type = DataType.BOOL)
    private boolean standalone;

    @DSIAttribute(type = DataType.BOOL)
    private boolean autoConfigure;

    // Stored as strings in their own collection table keyed to this descriptor and loaded along
    // with it, not on first access.
    @DSIAttribute(type = DataType.SET)
    @Column
    @ElementCollection(targetClass = String.class)
    @LazyCollection(LazyCollectionOption.FALSE)
    @CollectionTable(name = "nfv_vnfd_monitor_params")
    private Set<String> monitoringParameters;

    // Marked @Transient, so JPA neither stores nor loads it, although it is still declared as a
    // DSI attribute.
    @DSIAttribute(type = DataType.SET)
    @Transient
    private Set<String> monitorAttributes;

    // Unidirectional: this side writes the vnfId foreign key on the flavor rows. With
    // orphanRemoval, removing a flavor from this set deletes its row on flush.
    @OneToMany(cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
    @JoinColumn(name = "vnfId")
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<VnfDeploymentFlavorBean> deploymentFlavors;

    // The child's vnfd field owns this link. A link added here without its vnfd pointing back to
    // this descriptor is not tied to it in the database.
    @OneToMany(mappedBy = "vnfd", cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<VnfLinkDescriptorBean> virtualLinks;

    // Same ownership rule as virtualLinks: each VduBean's vnfd field must reference this
    // descriptor for the row to be linked.
    @OneToMany(mappedBy = "vnfd", cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<VduBean> vduList;

    // Linked through the join table nfv_vnfd_connectpoints (vnf_id to connection_point_id). The
    // two collections below use the same pattern with their own join tables.
    @OneToMany(cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
    @JoinTable(name = "nfv_vnfd_connectpoints", joinColumns = @JoinColumn(name = "vnf_id"), inverseJoinColumns = @JoinColumn(name = "connection_point_id"))
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<ConnectionPointBean> connectionPoints;

    @OneToMany(cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
    @JoinTable(name = "nfv_vnf_vdudependencies", joinColumns = @JoinColumn(name = "vnf_id"), inverseJoinColumns = @JoinColumn(name = "dependency_id"))
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<DependencyBean> vduDependencies;

    @OneToMany(cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
    @JoinTable(name = "nfv_vnfd_data", joinColumns = @JoinColumn(name = "vnfd_id"), inverseJoinColumns = @JoinColumn(name = "data_value_id"))
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<DataValueBean> dataValues;

    // Notification references kept as plain strings in nfv_vnfd_notifications, loaded eagerly like
    // monitoringParameters.
    @DSIAttribute(type = DataType.SET)
    @Column
    @ElementCollection(targetClass = String.class)
    @LazyCollection(LazyCollectionOption.FALSE)
    @CollectionTable(name = "nfv_vnfd_notifications")
    private Set<String> notificationOids;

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

    public String getVendor() {
        return vendor;
    }

    public String getDescriptorVersion() {
        return descriptorVersion;
    }

    public String getVersion() {
        return version;
    }

    public Date getVersionDate() {
        return versionDate;
    }

    public String getVersionParent() {
        return versionParent;
    }

    public Date getOnboardDate() {
        return onboardDate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public boolean isAutoConfigure() {
        return autoConfigure;
    }

    public Set<String> getMonitoringParameters() {
        return monitoringParameters;
    }

    public Set<DataValueBean> getDataValues() {
        return dataValues;
    }

    public Set<VnfDeploymentFlavorBean> getDeploymentFlavors() {
        return deploymentFlavors;
    }

    public Set<VnfLinkDescriptorBean> getVirtualLinks() {
        return virtualLinks;
    }

    public Set<ConnectionPointBean> getConnectionPoints() {
        return connectionPoints;
    }

    public Set<DependencyBean> getVduDependencies() {
        return vduDependencies;
    }

    public void setVduDependencies(Set<DependencyBean> vduDependencies) {
        this.vduDependencies = vduDependencies;
    }

    public Set<VduBean> getVduList() {
        return vduList;
    }

    public Set<String> getNotificationOids() {
        return notificationOids;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        // Keeps keyValue in step with the new name. The version in use is whatever is currently
        // set, including null.
        calculateUniqueKey();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setDescriptorVersion(String descriptorVersion) {
        this.descriptorVersion = descriptorVersion;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public void setAutoConfigure(boolean isAutoConfigure) {
        this.autoConfigure = isAutoConfigure;
    }

    public void setVersion(String version) {
        this.version = version;
        // Recomputes the key, so setting name and version in either order ends with the key for
        // the final pair.
        calculateUniqueKey();
    }

    public void setVersionDate(Date versionDate) {
        this.versionDate = versionDate;
    }

    public void setVersionParent(String parent) {
        this.versionParent = parent;
    }

    public void setOnboardDate(Date onboardDate) {
        this.onboardDate = onboardDate;
    }

    public void setMonitoringParameters(Set<String> monitoringParameters) {
        this.monitoringParameters = monitoringParameters;
    }

    public void setDeploymentFlavors(Set<VnfDeploymentFlavorBean> deploymentFlavors) {
        this.deploymentFlavors = deploymentFlavors;
    }

    public void setVirtualLinks(Set<VnfLinkDescriptorBean> virtualLinks) {
        this.virtualLinks = virtualLinks;
    }

    public void setConnectionPoints(Set<ConnectionPointBean> connectionPoints) {
        this.connectionPoints = connectionPoints;
    }

    public void setVduList(Set<VduBean> vduList) {
        this.vduList = vduList;
    }

    public void setDataValues(Set<DataValueBean> dataValues) {
        this.dataValues = dataValues;
    }

    public void setNotificationOids(Set<String> oids) {
        this.notificationOids = oids;
    }

    // Overwrites any existing uuid with the result of NFVUtil.generateUUID. Calling it on a stored
    // descriptor therefore changes its identifier.
    @Override
    public void assignUuid() {
        setUuid(NFVUtil.generateUUID());
    }

    @Override
    public void calculateUniqueKey() {
        // String concatenation turns a null part into the text "null". With name "fw" and version
        // unset, the input is "fwnull"; after setVersion("2"), it becomes "fw2".
        this.keyValue = NFVUtil.generateHashKey(name + version);
    }
}
