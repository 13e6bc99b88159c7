/*
 * Maps one network service record to the nfv_networkservice table through JPA and exposes it to
 * the DSI inventory layer as type NFV-NetworkServiceRecord, edited through NsRecordInvObject.
 * Scalar fields hold identity, naming, the current status and operation, and references to
 * descriptor, flavor, customer and OSS objects as OWOID-typed strings. The set fields link child
 * beans through join tables: owned children are cascaded and orphan-removed, while VNF and PNF
 * records are only referenced. keyValue is derived from uuid, so uuid must be set before
 * calculateUniqueKey has anything to hash.
 */
package com.obviro.nfv.record.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.descriptor.inventory.DataValueBean;
import com.obviro.nfv.descriptor.inventory.DependencyBean;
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
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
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
import javax.persistence.FetchType;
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
 * The default presentation lists the attributes shown for this type, and its filter is a contains
 * test on name.
 */
@Entity(name = "nfv_nsr")
@Table(name="nfv_networkservice")
@EntityType("NFV-NetworkServiceRecord")
@DSIEntity(entityType = "NFV-NetworkServiceRecord", objectClass = "com.obviro.nfv.record.inventory.NsRecordInvObject", props = {EntityProp.AUDIT_ACTIVITY}, category = "NFV Records", permission = "NFV:NetworkServiceRecord" )
@DSIDefaultPresentation(attrs = {"com.obviro.nfv.record.inventory.NsRecordBean_uuid", 
        						 "com.obviro.nfv.record.inventory.NsRecordBean_name",
        						 "com.obviro.nfv.record.inventory.NsRecordBean_description",      
        						 "com.obviro.nfv.record.inventory.NsRecordBean_descriptorId",
        						 "com.obviro.nfv.record.inventory.NsRecordBean_vendor",
        						 "com.obviro.nfv.record.inventory.NsRecordBean_customerOid",
        						 "com.obviro.nfv.record.inventory.NsRecordBean_status",
        						 "com.obviro.nfv.record.inventory.NsRecordBean_updated",}, filter = "string com.obviro.nfv.record.inventory.NsRecordBean_name contains ''")

public class NsRecordBean extends BaseDSIEntity<NsRecordBean> 
implements IDSIBaseEntity<NsRecordBean>, IAggregateRoot<NsRecordBean>, ICommonBean
{
  private static final long serialVersionUID = -4057107955544366751L;
  
  // The column is not nullable, so assignUuid or setUuid must supply a value before the row is
  // written.
  @DSIAttribute(type = DataType.STRING)
  @Column(nullable = false)
  private String uuid;

  // Holds the hash of uuid computed by calculateUniqueKey; the column is unique, so two records
  // whose uuids give the same hash cannot both be stored.
  @DSIAttribute(type = DataType.STRING)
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
  
  // These references are plain strings typed through referenceType; no JPA relation is mapped for
  // them.
  @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-NetworkServiceDescriptor")
  private String descriptorId;
  
  @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-NsdServiceFlavor")
  private String  deploymentFlavorId;
  
  @DSIAttribute(type = DataType.OWOID, referenceType = "SC-Customer")
  private String customerOid;

  @DSIAttribute(type = DataType.STRING)
  private String activeOperation;
  
  @Temporal(TemporalType.TIMESTAMP)
  @DSIAttribute(type = DataType.DATETIME)
  private Date operationTime;

  @DSIAttribute(type = DataType.OWOID, referenceType = "NFV-OSS")
  private String ossId;
  
  // The enum is stored by its position, so reordering or inserting NetworkServiceStatus constants
  // would change the meaning of rows already saved.
  @Enumerated(EnumType.ORDINAL)
  @DSIAttribute(type = DataType.CODED_VALUE)
  private NetworkServiceStatus status;
  
  // Not persisted; getStatusValue computes the value from status and does not read this field.
  @Transient
  private int statusValue; 

  
  // Monitoring parameter strings are kept in their own collection table and loaded together with
  // the record.
  @Column
  @ElementCollection(targetClass=String.class)
  @LazyCollection(LazyCollectionOption.FALSE)
  @DSIAttribute(type = DataType.SET)
  @CollectionTable(name="nfv_ns_record_monitor_params")
  private Set<String> monitoringParameters ;

  // Connection points are owned: saving or deleting the record cascades to them, and removing one
  // from the set deletes it.
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
  @JoinTable(name = "nfv_nsr_connectpoints", joinColumns = @JoinColumn(name = "network_service_id"), inverseJoinColumns = @JoinColumn(name = "connection_point_id" ))
  private Set<ConnectionPointRecordBean> connectionPoints ;

  // This is a many-to-many without cascade, so VNF records are linked through nfv_nsr_vnfr but are
  // neither saved nor deleted with this record and may be shared with other records.
  @ManyToMany
  @JoinTable(name = "nfv_nsr_vnfr", joinColumns = @JoinColumn(name = "network_service_id"), inverseJoinColumns = @JoinColumn(name = "vnf_id" ))
  @LazyCollection(LazyCollectionOption.FALSE)
  private Set<VnfRecordBean> vnfRecords ;

  // PNF records follow the same rules as vnfRecords, linked through nfv_nsr_pnfr.
  @ManyToMany
  @JoinTable(name = "nfv_nsr_pnfr", joinColumns = @JoinColumn(name = "network_service_id"), inverseJoinColumns = @JoinColumn(name = "pnf_id" ))
  @LazyCollection(LazyCollectionOption.FALSE)
  private Set<PnfRecordBean> pnfRecords;


  // Virtual links are owned like connectionPoints, and both the EAGER fetch and LazyCollection
  // FALSE load them with the record.
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
  @JoinTable(name = "nfv_nsr_virtualLinks", joinColumns = @JoinColumn(name = "network_service_id"), inverseJoinColumns = @JoinColumn(name = "link_id" ))
  @LazyCollection(LazyCollectionOption.FALSE)
  private Set<VirtualLinkRecordBean> virtualLinks ;

  // This set and the two below are owned, cascaded and orphan-removed, and LazyCollection FALSE
  // loads them with the record.
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinTable(name = "nfv_nsr_vnfdependencies", joinColumns = @JoinColumn(name = "network_service_id"), inverseJoinColumns = @JoinColumn(name = "dependency_id" ))
  @LazyCollection(LazyCollectionOption.FALSE)
  private Set<DependencyBean> vnfDependencies;

  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinTable(name = "nfv_nsr_data", joinColumns = @JoinColumn(name = "network_service_id"), inverseJoinColumns = @JoinColumn(name = "data_value_id" ))
  @LazyCollection(LazyCollectionOption.FALSE)
  private Set<DataValueBean> dataValues ; //  List of DataValues

  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinTable(name = "nfv_nsr_forwarding_graph", joinColumns = @JoinColumn(name = "network_service_id"), inverseJoinColumns = @JoinColumn(name = "graph_id" ))
  @LazyCollection(LazyCollectionOption.FALSE)
  private Set<VnfForwardingGraphBean> vnfForwardingGraphs;

  
  // Generates a new uuid and at once recomputes keyValue from it, so the two stay in step; calling
  // this on a saved record replaces both identifiers.
  @Override
  public void assignUuid()
  {
	  this.uuid = NFVUtil.generateUUID();
	  calculateUniqueKey();
  }
  
  // Reads only uuid, so it must run after any change to uuid.
  @Override
  public void calculateUniqueKey()
  {
	  this.keyValue = NFVUtil.generateHashKey(uuid);  	  
  }
 
  @Override
  public String getUuid()
  {
    return uuid;
  }

  
  // Returns keyValue, the hash set by calculateUniqueKey, not the uuid itself.
  public String getKey()
  {
	return keyValue;
  }
  
  @Override
  public String getName()
  {
    return name;
  }


  @Override
  public String getDescription()
  {
    return description;
  }


  /**
   * @return the version
   */
  public String getVersion()
  {
    return version;
  }


  /**
   * @return the vendor
   */
  public String getVendor()
  {
    return vendor;
  }


  /**
   * @return the ossId
   */
  public String getOssId()
  {
    return ossId;
  }

  /**
   * @return the descriptorId
   */
  public String getDescriptorId()
  {
    return descriptorId;
  }


  /**
   * @return the deploymentFlavorId
   */
  public String getDeploymentFlavorId()
  {
    return deploymentFlavorId;
  }


  /**
   * @return the customerOid
   */
  public String getCustomerOid()
  {
    return customerOid;
  }


  /**
   * @return the status
   */
  public NetworkServiceStatus getStatus()
  {
    return status;
  }

  // Derived attribute giving the integer code of status through NetworkServiceStatus.value();
  // status must be non-null, otherwise the call throws NullPointerException.
  @DSIDerivedAttribute(name="statusValue", value=DataType.INT)
  public int getStatusValue() {
    return status.value();
  }

  
  /**
   * @return the monitoringParameters
   */
  public Set<String> getMonitoringParameters()
  {
    // Returns the field itself, not a copy, so a caller that changes the set changes what JPA
    // persists; the same holds for every set getter below.
    return monitoringParameters;
  }


  /**
   * @return the dataValues
   */
  public Set<DataValueBean> getDataValues()
  {
    return dataValues;
  }


  /**
   * @return the connectionPoints
   */
  public Set<ConnectionPointRecordBean> getConnectionPoints()
  {
    return connectionPoints;
  }


  /**
   * @return the vnfRecords
   */
  public Set<VnfRecordBean> getVnfRecords()
  {
    return vnfRecords;
  }

  /**
   * @return the vnfDependencies
   */
  public Set<DependencyBean> getVnfDependencies()
  {
    return vnfDependencies;
  }


  /**
   * @return the pnfRecords
   */
  public Set<PnfRecordBean> getPnfRecords()
  {
    return pnfRecords;
  }


  /**
   * @return the virtualLinks
   */
  public Set<VirtualLinkRecordBean> getVirtualLinks()
  {
    return virtualLinks;
  }

  
  /**
   * @return the vnfForwardingGraphs
   */
  public Set<VnfForwardingGraphBean> getVnfForwardingGraphs()
  {
    return vnfForwardingGraphs;
  }


  // Does not call calculateUniqueKey, so keyValue keeps the hash of the previous uuid until
  // calculateUniqueKey runs; assignUuid does both steps.
  @Override
  public void setUuid(String uuid)
  {
	  this.uuid = uuid;
  }


  @Override
  public void setName(String name)
  {
    this.name = name;
  }


  @Override
  public void setDescription(String description)
  {
    this.description = description;
  }


  /**
   * @param version the version to set
   */
  public void setVersion(String version)
  {
    this.version = version;
  }


  /**
   * @param vendor the vendor to set
   */
  public void setVendor(String vendor)
  {
    this.vendor = vendor;
  }


  /**
   * @param ossId the ossId to set
   */
  public void setOssId(String ossId)
  {
    this.ossId = ossId;
  }


  /**
   * @param descriptorId the descriptorId to set
   */
  public void setDescriptorId(String descriptorId)
  {
    this.descriptorId = descriptorId;
  }


  /**
   * @param deploymentFlavorId the deploymentFlavorId to set
   */
  public void setDeploymentFlavorId(String deploymentFlavorId)
  {
    this.deploymentFlavorId = deploymentFlavorId;
  }


  /**
   * @param oid the customerOid to set
   */
  public void setCustomerOid(String oid)
  {
    this.customerOid = oid;
  }


  /**
   * @param status the status to set
   */
  public void setStatus(NetworkServiceStatus status)
  {
    // Only the enum is stored; statusValue follows from it through getStatusValue.
    this.status = status;
  }


  /**
   * @param monitoringParameters the monitoringParameters to set
   */
  public void setMonitoringParameters(Set<String> monitoringParameters)
  {
    this.monitoringParameters = monitoringParameters;
  }


  /**
   * @param connectionPoints the connectionPoints to set
   */
  public void setConnectionPoints(Set<ConnectionPointRecordBean> connectionPoints)
  {
    // Replaces the collection reference instead of changing the contents of the existing set.
    this.connectionPoints = connectionPoints;
  }


  /**
   * @param vnfRecords the vnfRecords to set
   */
  public void setVnfRecords(Set<VnfRecordBean> vnfRecords)
  {
    // Replaces only the links; the VNF records themselves are not cascaded.
    this.vnfRecords = vnfRecords;
  }


  /**
   * @param pnfRecords the pnfRecords to set
   */
  public void setPnfRecords(Set<PnfRecordBean> pnfRecords)
  {
    this.pnfRecords = pnfRecords;
  }


  /**
   * @param virtualLinks the virtualLinks to set
   */
  public void setVirtualLinks(Set<VirtualLinkRecordBean> virtualLinks)
  {
    this.virtualLinks = virtualLinks;
  }


  /**
   * @param vnfDependencies the vnfDependencies to set
   */
  public void setVnfDependencies(Set<DependencyBean> vnfDependencies)
  {
    this.vnfDependencies = vnfDependencies;
  }


  /**
   * @param dataValues the dataValues to set
   */
  public void setDataValues(Set<DataValueBean> dataValues)
  {
    this.dataValues = dataValues;
  }


  /**
   * @param vnfForwardingGraphs the vnfForwardingGraphs to set
   */
  public void setVnfForwardingGraphs(Set<VnfForwardingGraphBean> vnfForwardingGraphs)
  {
    this.vnfForwardingGraphs = vnfForwardingGraphs;
  }


  /**
   * @return the valid coded values of the status attribute
   */
  @DSIValidValuesFor("status")     
  public static Map<Integer, String> getNetworkServiceStatusCodedValues()
  {
    // Builds the map of integer codes to strings for NetworkServiceStatus; DSIValidValuesFor ties
    // it to the status attribute.
    return EnumMessageUtil.getValidValueMap(NetworkServiceStatus.class);
  }


// activeOperation and operationTime are plain fields set by callers, and nothing in this class
// keeps them in step.
public void setActiveOperation(String activeOperation) {
	this.activeOperation = activeOperation;
}

public String getActiveOperation() {
	return activeOperation;
}

// The field is mapped as a TIMESTAMP, so the time of day is kept as well as the date.
public void setOperationTime(Date operationTime) {
	this.operationTime = operationTime;
}

public Date getOperationTime() {
	return operationTime;
}



}
