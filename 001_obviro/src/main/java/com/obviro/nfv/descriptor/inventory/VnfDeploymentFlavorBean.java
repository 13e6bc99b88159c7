/*
 * Maps a VNF deployment flavor to the nfv_vnfdeployflavor table and exposes it through DSI as
 * entity type NFV-VnfDeploymentFlavor, with VnfDeploymentFlavorInvObject as its object class. It
 * holds plain descriptive attributes and two owned collections: constraints through a join table
 * and VDU flavor requirements through a flavorId foreign key. Calling setName or setVnfId
 * recomputes the unique keyValue hash from both fields, so keyValue reaches its final value only
 * after both have been set.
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
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "vnf_flavor")
@Table(name="nfv_vnfdeployflavor")
@EntityType("NFV-VnfDeploymentFlavor")
@DSIEntity(entityType = "NFV-VnfDeploymentFlavor", objectClass = "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorInvObject", category = "NFV Descriptors" )
@DSIDefaultPresentation(attrs = { 
        "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name", 
        "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_description", "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_uuid", 
        "com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_scale" }, 
        filter = "string com.obviro.nfv.descriptor.inventory.VnfDeploymentFlavorBean_name contains ''")
public class VnfDeploymentFlavorBean extends BaseDSIEntity<VnfDeploymentFlavorBean> 
        implements IAggregateRoot<VnfDeploymentFlavorBean>, IDSIBaseEntity<VnfDeploymentFlavorBean>, ICommonBean {

    // Required and unique at the column level; only setUuid writes it, directly or through
    // assignUuid, and neither recomputes keyValue.
    @DSIAttribute(type=DataType.STRING)
    @Column (nullable=false, unique=true)
    private String uuid;
    
    // Has no getter or setter here; only calculateUniqueKey writes it, and its column is unique,
    // so two flavors whose vnfId and name give the same hash input cannot both be stored.
    @Column(unique=true)
    private String keyValue;
    
    @DSIAttribute(type=DataType.STRING)
    private String name;
    
    @DSIAttribute(type=DataType.STRING)
    private String description;

    @DSIAttribute(type=DataType.STRING)
    private String flavorKey;

    // Cascade ALL with orphan removal means the flavor owns these constraints: under JPA rules,
    // dropping one from the set deletes its row on flush, and rows are linked through the
    // nfv_vflavor_constraints table.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinTable(name = "nfv_vflavor_constraints", joinColumns = { @JoinColumn(name = "flavor_id") }, inverseJoinColumns = { @JoinColumn(name = "constraint_id") })
    private Set<ConstraintBean> constraints;
     
    // Kept as a plain string OID that DSI resolves against NFV-VnfDescriptor, not as a JPA
    // relationship, so nothing cascades through it.
    @DSIAttribute(type=DataType.OWOID, referenceType="NFV-VnfDescriptor")
    private String vnfId;
    
    @DSIAttribute(type=DataType.INT)
    private int scale;
    
    // Loaded eagerly with the flavor because of LazyCollectionOption.FALSE; the child rows carry
    // the flavorId join column, and orphan removal deletes children dropped from the set.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name="flavorId")
    @LazyCollection(LazyCollectionOption.FALSE)
    private Set<VduFlavorBean> vduRequirements;
    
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

    public String getFlavorKey() {
        return flavorKey;
    }

    public Set<ConstraintBean> getConstraints() {
        return constraints;
    }

    public String getVnfId() {
        return vnfId;
    }

    public int getScale() {
        return scale;
    }
    
    // Returns the live set held by the entity, so callers that change it change the mapped
    // collection.
    public Set<VduFlavorBean> getVDURequirements() {
        return vduRequirements;
    }
    
    /* ------------ Property Setters ------------ */
    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        // Recomputes keyValue on every rename, using whatever vnfId holds at that moment.
        calculateUniqueKey();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setFlavorKey(String flavorKey) {
        this.flavorKey = flavorKey;
    }

    public void setConstraints(Set<ConstraintBean> constraints) {
        this.constraints = constraints;
    }

    public void setVnfId(String vnfId) {
        this.vnfId = vnfId;
        // Recomputes keyValue here as well, so the call order of setName and setVnfd does not
        // change the final key.
        calculateUniqueKey();
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setVDURequirements(Set<VduFlavorBean> vduRequirements) {
        this.vduRequirements = vduRequirements;
    }

    @Override
    public void assignUuid() {
        setUuid(NFVUtil.generateUUID());
    }

    @Override
    public void calculateUniqueKey() {
        // String concatenation turns an unset field into the text "null"; for example, vnfId "v1"
        // with name "small" hashes "v1small", while vnfId "v1" with no name yet hashes "v1null".
        keyValue = NFVUtil.generateHashKey(vnfId + name);
    }

}
