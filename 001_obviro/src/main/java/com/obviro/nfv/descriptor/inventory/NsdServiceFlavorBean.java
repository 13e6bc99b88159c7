/*
 * Persists one service flavor of a network service descriptor: its name, description, flavor key,
 * scale, the id of its descriptor and the VNF flavor entries it owns. The unique key is derived
 * from the descriptor id plus the name, and setName and setNetworkDescriptorId rerun
 * calculateUniqueKey. As a result, the same name under different descriptors gives a different key
 * input.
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
import com.obviro.transport.attributes.DataType;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "nsd_flavor")
@Table(name = "nfv_serviceflavor")
@EntityType("NFV-NsdServiceFlavor")
@DSIEntity(entityType = "NFV-NsdServiceFlavor",
        objectClass = "com.obviro.nfv.descriptor.inventory.NsdServiceFlavorInvObject",
        category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = {
        "com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_uuid",
        "com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_name",
        "com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_description",
        "com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_scale"
}, filter = "string com.obviro.nfv.descriptor.inventory.NsdServiceFlavorBean_name contains ''")
public class NsdServiceFlavorBean extends BaseDSIEntity<NsdServiceFlavorBean>
        implements ICommonBean, IDSIBaseEntity<NsdServiceFlavorBean>,
        IAggregateRoot<NsdServiceFlavorBean> {

    @DSIAttribute(type = DataType.STRING)
    @Column(nullable = false, unique = true)
    private String uuid;

    @Column(unique = true)
    private String keyValue;

    @DSIAttribute(type = DataType.STRING)
    private String name;

    @DSIAttribute(type = DataType.STRING)
    private String description;

    // Holds the descriptor reference as a string id, typed for DSI as a reference to
    // NFV-NetworkServiceDescriptor. Changing it rebuilds keyValue.
    @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-NetworkServiceDescriptor")
    private String networkDescriptorId;

    @DSIAttribute(type = DataType.STRING)
    private String flavorKey;

    // Primitive int, so an unset scale reads as 0.
    @DSIAttribute(type = DataType.INT)
    private int scale;

    // Inverse side: the parent field on NsdServiceVnfFlavorBean owns the link. Entries are saved
    // and deleted with the flavor and removed when dropped from the set.
    @OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, orphanRemoval = true)
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<NsdServiceVnfFlavorBean> constituentVnfs;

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

    public String getNetworkDescriptorId() {
        return networkDescriptorId;
    }

    public String getFlavorKey() {
        return flavorKey;
    }

    public int getScale() {
        return scale;
    }

    public Set<NsdServiceVnfFlavorBean> getConstituentVnfs() {
        return constituentVnfs;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        // Rebuilds the key from the current descriptor id and the new name.
        calculateUniqueKey();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setNetworkDescriptorId(String networkDescriptorId) {
        this.networkDescriptorId = networkDescriptorId;
        // Rebuilds the key so it follows the new descriptor id.
        calculateUniqueKey();
    }

    public void setFlavorKey(String flavorKey) {
        this.flavorKey = flavorKey;
    }

    public void setConstituentVnfs(Set<NsdServiceVnfFlavorBean> constituentVnfs) {
        this.constituentVnfs = constituentVnfs;
    }

    // Unlike name and descriptor id, scale and flavorKey do not feed the unique key.
    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public void assignUuid() {
        this.uuid = NFVUtil.generateUUID();
    }

    @Override
    public void calculateUniqueKey() {
        // Example: descriptor id "nsd-7" and name "gold" pass "nsd-7gold" to generateHashKey. A
        // null descriptor id gives "nullgold" through Java string concatenation.
        keyValue = NFVUtil.generateHashKey(networkDescriptorId + name);
    }
}
