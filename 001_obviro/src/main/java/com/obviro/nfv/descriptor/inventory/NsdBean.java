/*
 * Persists a network service descriptor as a JPA entity and exposes it through the DSI attribute
 * layer. It holds scalar descriptor data plus collections of connection points, service flavors,
 * referenced VNF and PNF descriptors, virtual links, dependencies, data values and forwarding
 * graphs. Identity rests on two generated values: assignUuid fills uuid, and calculateUniqueKey
 * derives keyValue from name and version. setName and setVersion rerun calculateUniqueKey, so the
 * key follows those two fields. Every collection carries LazyCollectionOption.FALSE and is loaded
 * with the descriptor, while the cascade settings decide which children are saved and deleted with
 * it.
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
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.transport.attributes.DataType;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Registered under the entity type NFV-NetworkServiceDescriptor for both the domain and DSI
 * layers. The default presentation names each attribute as the full class name, an underscore and
 * the field name, covering uuid, name, description, vendor and version.
 */
@Entity(name = "nfv_nsd")
@Table(name = "nfv_nsd")
@EntityType("NFV-NetworkServiceDescriptor")
@DSIEntity(entityType = "NFV-NetworkServiceDescriptor",
        objectClass = "com.obviro.nfv.descriptor.inventory.NsdInvObject",
        props = EntityProp.AUDIT_ACTIVITY,
        category = "NFV Descriptors",
        permission = "NFV:NetworkServiceDescriptor")
@DSIDefaultPresentation(attrs = {
        "com.obviro.nfv.descriptor.inventory.NsdBean_uuid", "com.obviro.nfv.descriptor.inventory.NsdBean_name",
        "com.obviro.nfv.descriptor.inventory.NsdBean_description", "com.obviro.nfv.descriptor.inventory.NsdBean_vendor",
        "com.obviro.nfv.descriptor.inventory.NsdBean_version"},
        filter = "string com.obviro.nfv.descriptor.inventory.NsdBean_name contains ''")
public class NsdBean extends BaseDSIEntity<NsdBean> implements IAggregateRoot<NsdBean>, IDSIBaseEntity<NsdBean>, ICommonBean {
    // Required and unique in the table. It is filled only by assignUuid or setUuid and is never
    // derived from other fields, so it must be set before the first save.
    @DSIAttribute(type = DataType.STRING)
    @Column(nullable = false, unique = true)
    private String uuid;

    // Unique derived key written only by calculateUniqueKey. It reflects name and version as they
    // stood at the last call of setName, setVersion or calculateUniqueKey.
    @Column(unique = true)
    private String keyValue;

    @DSIAttribute(type = DataType.STRING)
    private String name;

    @DSIAttribute(type = DataType.STRING)
    private String description;

    @DSIAttribute(type = DataType.STRING)
    private String version;

    @DSIAttribute(type = DataType.STRING)
    private String vendor;

    // Primitive field, so a descriptor reads as disabled until setEnabled(true) is called.
    @DSIAttribute(type = DataType.BOOL)
    private boolean enabled;

    // TIMESTAMP mapping keeps both date and time of day.
    @DSIAttribute(type = DataType.DATETIME)
    @Temporal(TemporalType.TIMESTAMP)
    private Date versionDate;

    @DSIAttribute(type = DataType.DATETIME)
    @Temporal(TemporalType.TIMESTAMP)
    private Date onboardDate;

    // Stored as plain strings in the nfv_nsd_monitor_params collection table and read together
    // with the descriptor rather than on first access.
    @DSIAttribute(type = DataType.SET)
    @Column
    @ElementCollection(targetClass = String.class)
    @LazyCollection(LazyCollectionOption.FALSE)
    @CollectionTable(name = "nfv_nsd_monitor_params")
    private Set<String> monitoringParameters;

    // With cascade ALL, saving or deleting the descriptor saves or deletes its connection points.
    // Through orphanRemoval, a point dropped from this set is deleted on flush. Links live in
    // nfv_nsd_connectpoints (nsd_id, connection_point_id), and FetchMode.SELECT loads them with a
    // separate query instead of a join.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "nfv_nsd_connectpoints", joinColumns = {
            @JoinColumn(name = "nsd_id") },
            inverseJoinColumns = {@JoinColumn(name = "connection_point_id") })
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<ConnectionPointBean> connectionPoints;

    // No join table here: the link is the networkDescriptorId column on the flavor table. Flavors
    // are owned outright, saved and deleted with the descriptor, and removed when dropped from the
    // set.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "networkDescriptorId")
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<NsdServiceFlavorBean> serviceFlavors;

    // No cascade, so saving or deleting the descriptor only writes or removes rows in
    // nfv_nsd_vnfd_list. The referenced VNF descriptors must already be persisted, and they
    // outlive this descriptor.
    @ManyToMany
    @JoinTable(name = "nfv_nsd_vnfd_list", joinColumns = {
            @JoinColumn(name = "network_service_id") },
            inverseJoinColumns = {@JoinColumn(name = "vnf_id") })
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<VnfdBean> vnfdList;

    // Same shared-reference rule as vnfdList: only rows in nfv_nsd_pnfd_list follow the
    // descriptor's lifecycle, not the PNF descriptors themselves.
    @ManyToMany
    @JoinTable(name = "nfv_nsd_pnfd_list", joinColumns = {
            @JoinColumn(name = "network_service_id") },
            inverseJoinColumns = {@JoinColumn(name = "pnf_id") })
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<PnfdBean> pnfdList;

    // Cascade REMOVE only: deleting the descriptor also deletes every linked virtual link, but
    // saving it does not persist new VldBean instances added to the set.
    @ManyToMany(cascade = CascadeType.REMOVE)
    @JoinTable(name = "nfv_nsd_virtual_links", joinColumns = {
            @JoinColumn(name = "network_service_id") },
            inverseJoinColumns = {@JoinColumn(name = "link_id") })
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<VldBean> virtualLinks;

    // Dependencies are fully owned through the nfv_nsd_vnfdependencies join table. They are
    // created and deleted with the descriptor, and one removed from the set is deleted on flush.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "nfv_nsd_vnfdependencies", joinColumns = {
            @JoinColumn(name = "network_service_id") },
            inverseJoinColumns = {@JoinColumn(name = "dependency_id") })
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<DependencyBean> vnfDependencies;

    // Data values are owned the same way through the nfv_nsd_data join table.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "nfv_nsd_data", joinColumns = {
            @JoinColumn(name = "network_service_id") },
            inverseJoinColumns = {@JoinColumn(name = "data_value_id") })
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<DataValueBean> dataValues;

    @DSIAttribute(type = DataType.SET)
    @Column
    @ElementCollection(targetClass = String.class)
    @LazyCollection(LazyCollectionOption.FALSE)
    @CollectionTable(name = "nfv_nsd_notifications")
    private Set<String> notificationOids;

    // Inverse side: the parent field on VnffgdBean owns the foreign key. Adding a graph here
    // without setting its parent writes no link, although saves and deletes still cascade to the
    // graphs held in the set.
    @OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, orphanRemoval = true)
    @Fetch(FetchMode.SELECT)
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<VnffgdBean> vnfForwardingGraphs;

    // Replaces any existing uuid with a freshly generated one, so calling it on a saved descriptor
    // changes its identity.
    @Override
    public void assignUuid() {
        this.uuid = NFVUtil.generateUUID();
    }

    @Override
    public void calculateUniqueKey() {
        // Example: name "vEPC" and version "2.1" pass "vEPC2.1" to generateHashKey. If version is
        // still null, Java string concatenation makes the input "vEPCnull".
        keyValue = NFVUtil.generateHashKey(name + version);
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    // Same value as getKeyValue; both return keyValue.
    public String getKey() {
        return keyValue;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public Date getOnboardDate() {
        return onboardDate;
    }

    public String getVersion() {
        return this.version;
    }

    public Date getVersionDate() {
        return this.versionDate;
    }

    public String getVendor() {
        return this.vendor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Returns the held set itself, so changes made through it are what Hibernate flushes.
    public Set<String> getMonitoringParameters() {
        return monitoringParameters;
    }

    public Set<ConnectionPointBean> getConnectionPoints() {
        return connectionPoints;
    }

    public Set<NsdServiceFlavorBean> getServiceFlavors() {
        return serviceFlavors;
    }

    public Set<VnfdBean> getVnfdList() {
        return vnfdList;
    }

    public Set<DependencyBean> getVnfDependencies() {
        return vnfDependencies;
    }

    public Set<PnfdBean> getPnfdList() {
        return pnfdList;
    }

    public Set<VldBean> getVirtualLinks() {
        return virtualLinks;
    }

    public Set<DataValueBean> getDataValues() {
        return this.dataValues;
    }

    public Set<String> getNotificationOids() {
        return this.notificationOids;
    }

    public String getKeyValue() {
        return this.keyValue;
    }

    public Set<VnffgdBean> getVnfForwardingGraphs() {
        return vnfForwardingGraphs;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        // Runs after the assignment so the key uses the new name with whatever version is
        // currently held. Once both setters have run, in either order, the key matches both
        // values.
        calculateUniqueKey();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setOnboardDate(Date onboardDate) {
        this.onboardDate = onboardDate;
    }

    public void setVersion(String version) {
        this.version = version;
        // Same as setName: the key is rebuilt from the current name and the new version.
        calculateUniqueKey();
    }

    public void setVersionDate(Date versionDate) {
        this.versionDate = versionDate;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void setMonitoringParameters(Set<String> monitoringParameters) {
        this.monitoringParameters = monitoringParameters;
    }

    // Swaps the whole set reference, and the cascade and orphan rules apply to whichever set is
    // held at flush. The setters for vendor, dates, uuid and the collections never touch keyValue.
    public void setConnectionPoints(Set<ConnectionPointBean> connectionPoints) {
        this.connectionPoints = connectionPoints;
    }

    public void setServiceFlavors(Set<NsdServiceFlavorBean> serviceFlavors) {
        this.serviceFlavors = serviceFlavors;
    }

    public void setVnfdList(Set<VnfdBean> vnfdList) {
        this.vnfdList = vnfdList;
    }

    public void setPnfdList(Set<PnfdBean> pnfdList) {
        this.pnfdList = pnfdList;
    }

    public void setVirtualLinks(Set<VldBean> virtualLinks) {
        this.virtualLinks = virtualLinks;
    }

    public void setVnfDependencies(Set<DependencyBean> vnfDependencies) {
        this.vnfDependencies = vnfDependencies;
    }

    public void setDataValues(Set<DataValueBean> dataValues) {
        this.dataValues = dataValues;
    }

    public void setNotificationOids(Set<String> oids) {
        this.notificationOids = oids;
    }

    public void setVnfForwardingGraphs(Set<VnffgdBean> vnfForwardingGraphs) {
        this.vnfForwardingGraphs = vnfForwardingGraphs;
    }

    @Override
    public int hashCode() {
        // Folds each field into the result by multiplying by 31, starting from the base class
        // hash. Null fields add 0, and enabled adds 1231 or 1237, the values Boolean.hashCode
        // uses. It covers the same fields equals compares, so equal descriptors get equal hashes.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (connectionPoints == null ? 0 : connectionPoints.hashCode());
        result = prime * result + (dataValues == null ? 0 : dataValues.hashCode());
        result = prime * result + (description == null ? 0 : description.hashCode());
        result = prime * result + (enabled ? 1231 : 1237);
        result = prime * result + (keyValue == null ? 0 : keyValue.hashCode());
        result = prime * result + (monitoringParameters == null ? 0 : monitoringParameters.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());
        result = prime * result + (notificationOids == null ? 0 : notificationOids.hashCode());
        result = prime * result + (onboardDate == null ? 0 : onboardDate.hashCode());
        result = prime * result + (pnfdList == null ? 0 : pnfdList.hashCode());
        result = prime * result + (serviceFlavors == null ? 0 : serviceFlavors.hashCode());
        result = prime * result + (uuid == null ? 0 : uuid.hashCode());
        result = prime * result + (vendor == null ? 0 : vendor.hashCode());
        result = prime * result + (version == null ? 0 : version.hashCode());
        result = prime * result + (versionDate == null ? 0 : versionDate.hashCode());
        result = prime * result + (virtualLinks == null ? 0 : virtualLinks.hashCode());
        result = prime * result + (vnfDependencies == null ? 0 : vnfDependencies.hashCode());
        result = prime * result + (vnfForwardingGraphs == null ? 0 : vnfForwardingGraphs.hashCode());
        result = prime * result + (vnfdList == null ? 0 : vnfdList.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The base class state must match before any field here is compared.
        if (!super.equals(obj)) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass is never equal to an
        // NsdBean.
        if (getClass() != obj.getClass()) {
            return false;
        }
        NsdBean other = (NsdBean) obj;
        // Null-safe pattern repeated for each reference field: two nulls count as equal, and a
        // null against a non-null value does not.
        if (connectionPoints == null) {
            if (other.connectionPoints != null) {
                return false;
            }
        } else if (!connectionPoints.equals(other.connectionPoints)) {
            return false;
        }
        if (dataValues == null) {
            if (other.dataValues != null) {
                return false;
            }
        } else if (!dataValues.equals(other.dataValues)) {
            return false;
        }
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        // Primitive flag compared directly, with no null case.
        if (enabled != other.enabled) {
            return false;
        }
        // The derived key is compared even though it normally follows name and version, so two
        // beans with matching name and version but keys computed at different times differ.
        if (keyValue == null) {
            if (other.keyValue != null) {
                return false;
            }
        } else if (!keyValue.equals(other.keyValue)) {
            return false;
        }
        if (monitoringParameters == null) {
            if (other.monitoringParameters != null) {
                return false;
            }
        } else if (!monitoringParameters.equals(other.monitoringParameters)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (notificationOids == null) {
            if (other.notificationOids != null) {
                return false;
            }
        } else if (!notificationOids.equals(other.notificationOids)) {
            return false;
        }
        if (onboardDate == null) {
            if (other.onboardDate != null) {
                return false;
            }
        } else if (!onboardDate.equals(other.onboardDate)) {
            return false;
        }
        if (pnfdList == null) {
            if (other.pnfdList != null) {
                return false;
            }
        } else if (!pnfdList.equals(other.pnfdList)) {
            return false;
        }
        if (serviceFlavors == null) {
            if (other.serviceFlavors != null) {
                return false;
            }
        } else if (!serviceFlavors.equals(other.serviceFlavors)) {
            return false;
        }
        if (uuid == null) {
            if (other.uuid != null) {
                return false;
            }
        } else if (!uuid.equals(other.uuid)) {
            return false;
        }
        if (vendor == null) {
            if (other.vendor != null) {
                return false;
            }
        } else if (!vendor.equals(other.vendor)) {
            return false;
        }
        if (version == null) {
            if (other.version != null) {
                return false;
            }
        } else if (!version.equals(other.version)) {
            return false;
        }
        if (versionDate == null) {
            if (other.versionDate != null) {
                return false;
            }
        } else if (!versionDate.equals(other.versionDate)) {
            return false;
        }
        if (virtualLinks == null) {
            if (other.virtualLinks != null) {
                return false;
            }
        } else if (!virtualLinks.equals(other.virtualLinks)) {
            return false;
        }
        if (vnfDependencies == null) {
            if (other.vnfDependencies != null) {
                return false;
            }
        } else if (!vnfDependencies.equals(other.vnfDependencies)) {
            return false;
        }
        if (vnfdList == null) {
            if (other.vnfdList != null) {
                return false;
            }
        } else if (!vnfdList.equals(other.vnfdList)) {
            return false;
        }
        // Set comparisons delegate to each element's own equals, so nested beans are compared
        // deeply.
        if (vnfForwardingGraphs == null) {
            if (other.vnfForwardingGraphs != null) {
                return false;
            }
        } else if (!vnfForwardingGraphs.equals(other.vnfForwardingGraphs)) {
            return false;
        }
        return true;
    }
}
