/*
 * Maps a VNF virtual link descriptor to the nfv_vnf_vld table and exposes it through DSI as entity
 * type NFV-VnfVirtualLinkDescriptor, with VnfLinkDescriptorInvObject as its object class. It
 * stores link attributes such as connectivity type, bandwidths and QoS options, and keeps
 * references to its owning VNF descriptor and to the VNFC connection points that point at it.
 * setVnfd fills the transient vnfId from the descriptor so that DSI can show it as an OID
 * reference. keyValue is hashed from uuid alone, and the valid connectivity types come from the
 * VirtualLinkType enum through getConnectionTypeCodedValues.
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
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkType;
import com.obviro.transport.attributes.DataType;

import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity(name = "vnf_vld")
@Table(name="nfv_vnf_vld")
@EntityType("NFV-VnfVirtualLinkDescriptor")
@DSIEntity(entityType = "NFV-VnfVirtualLinkDescriptor", objectClass = "com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorInvObject", props = EntityProp.EMPTY, category = "NFV Descriptors" )
@DSIDefaultPresentation(attrs = { 
        "com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_uuid","com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_name", 
        "com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_description", "com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_connectivityType" }, 
        filter = "string com.obviro.nfv.descriptor.inventory.VnfLinkDescriptorBean_name contains ''")
public class VnfLinkDescriptorBean extends BaseDSIEntity<VnfLinkDescriptorBean> implements ICommonBean, IDSIBaseEntity<VnfLinkDescriptorBean>, IAggregateRoot<VnfLinkDescriptorBean> {
    
    @DSIAttribute(type=DataType.STRING)
    @Column (nullable=false, unique=true)
    private String uuid;
    
    // Written only by calculateUniqueKey from uuid; setName triggers that recomputation, but
    // setUuid does not.
    @Column(unique=true)
    private String keyValue;
    
    @DSIAttribute(type=DataType.STRING)
    private String name;
    
    @DSIAttribute(type=DataType.STRING)
    private String description;

    // A coded value whose allowed entries come from getConnectionTypeCodedValues.
    @DSIAttribute(type=DataType.CODED_VALUE)
    private String connectivityType;
    
    @DSIAttribute(type=DataType.STRING)
    private String rootBandwidth;
    
    @DSIAttribute(type=DataType.STRING)
    private String leafBandwidth;
    
    // Stored as plain strings in the nfv_vnf_link_descriptor_qos collection table and loaded
    // eagerly with the descriptor.
    @DSIAttribute(type=DataType.SET)
    @Column(name="qosOptions")
    @ElementCollection(targetClass = String.class)
    @LazyCollection(LazyCollectionOption.FALSE)
    @CollectionTable(name="nfv_vnf_link_descriptor_qos")
    private Set<String> qosOptions;
    
    @DSIAttribute(type=DataType.STRING)
    private String testAccess;
    
    // The relationship is owned by the virtualLink field of VnfcConnectionPointBean, so under JPA
    // rules changes to this set are not written from this side; only REFRESH cascades, and with
    // orphan removal off, dropping an entry deletes nothing.
    @OneToMany(mappedBy = "virtualLink", cascade = CascadeType.REFRESH,orphanRemoval=false)
    @LazyCollection(LazyCollectionOption.TRUE)
    private Set<VnfcConnectionPointBean> connectionReferences;
    
    // Only DETACH cascades, so saving or deleting a link never saves or deletes its VNF
    // descriptor.
    @ManyToOne(cascade = CascadeType.DETACH)
    @JoinColumn(name="vnfd")
    @LazyCollection(LazyCollectionOption.FALSE)
    private VnfdBean vnfd; 
    
    // Not persisted; the shown code sets it only in setVnfd, where it mirrors the descriptor's id.
    @Transient 
    @DSIAttribute(type=DataType.OWOID, referenceType="NFV-VnfDescriptor")
    private String vnfId;
     
    // Not persisted; it holds whatever set setVnfcConnectionPoints was given and is never derived
    // from connectionReferences here.
    @Transient
    @DSIAttribute(type=DataType.SET)
    private Set<String> vnfcConnectionPoints;
    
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

    public VnfdBean getVnfd() {
        return vnfd;
    }
    
    public String getConnectivityType() {
        return connectivityType;
    }

    public String getRootBandwidth() {
        return rootBandwidth;
    }

    public String getLeafBandwidth() {
        return leafBandwidth;
    }
    
    public Set<String> getQosOptions() {
        return qosOptions;
    }
    
    public Set<String> getVnfcConnectionPoints() {
        return vnfcConnectionPoints;
    }

    public String getTestAccess() {
        return testAccess;
    }

    // Returns the live mapped set as loaded from the owning side.
    public Set<VnfcConnectionPointBean> getConnectionReferences() {
        return connectionReferences;
    }
    
   
    /* ------------ Property Setters ------------ */
    
    public void setVnfd(VnfdBean vnfd) {
        this.vnfd = vnfd;
        // Keeps vnfd and vnfId in step: a null descriptor clears vnfId rather than leaving a stale
        // id behind.
        this.vnfId = vnfd != null ? vnfd.id() : null;
    }
    
    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        // Recomputes keyValue from uuid, not from name, so renaming leaves the key unchanged
        // unless uuid changed since the last recomputation.
        calculateUniqueKey();
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public void setConnectivityType(String connectivityType) {
        this.connectivityType = connectivityType;
    }

    public void setRootBandwidth(String rootBandwidth) {
        this.rootBandwidth = rootBandwidth;
    }

    public void setLeafBandwidth(String leafBandwidth) {
        this.leafBandwidth = leafBandwidth;
    }

    public void setQosOptions(Set<String> qosOptions) {
        this.qosOptions = qosOptions;
    }

    public void setVnfcConnectionPoints(Set<String> vnfcCps) {
        this.vnfcConnectionPoints = vnfcCps;
    }

    public void setTestAccess(String testAccess) {
        this.testAccess = testAccess;
    }
    
    public void setConnectionReferences(Set<VnfcConnectionPointBean> references) {
        this.connectionReferences = references;
    }
    
    @Override
    public void assignUuid() {
        setUuid(NFVUtil.generateUUID());
    }
    /**
     * <p>
     * The uniqueKey for this Bean is based solely on the UUID.
     * </p>
     */
    @Override
    public void calculateUniqueKey() {
        // Example: with uuid "u1" the key is the hash of "u1"; if setName runs before any uuid is
        // set, concatenation does not apply, and NFVUtil.generateHashKey receives null.
        keyValue = NFVUtil.generateHashKey(uuid);
    }
    
    /**
     * This method is to populate the coded value map for the connectivity type attribute .
     */
    @DSIValidValuesFor(value="connectivityType")
    public static Map<String, String> getConnectionTypeCodedValues() {

        // Called statically by DSI for the connectivityType attribute, so the set of allowed
        // values follows the VirtualLinkType enum without any change to this class.
        return EnumMessageUtil.getStringValueMap(VirtualLinkType.class);
    }
}
