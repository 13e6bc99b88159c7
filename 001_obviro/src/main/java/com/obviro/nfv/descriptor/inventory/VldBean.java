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
import com.obviro.rest.nfv.api.descriptor.LinkDeployMethod;
import com.obviro.rest.nfv.api.descriptor.LinkManagementMethod;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkType;
import com.obviro.transport.attributes.DataType;

import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * See ETSI NFV MANO specification - VLD (Virtual Link Descriptor)
 * 
 *        This entity describes a basic topology of the connectivity (e.g., E-Line, E-LAN, etc.)
 *        between two or more deployment units (VNF and PNF), internal VLs and external VLs. Each VLD
 *        is referenced with cardinality N by one or more entities such as existing VL, VNF, PNF,
 *        CP or VDU.
 */
@Entity(name = "vld")
@Table(name = "nfv_vld")
@EntityType(value = "NFV-VirtualLinkDescriptor")
@DSIEntity(entityType = "NFV-VirtualLinkDescriptor", objectClass = "com.obviro.nfv.descriptor.inventory.VldInvObject", props = EntityProp.EMPTY, category = "NFV Descriptors")
@DSIDefaultPresentation(attrs = { "com.obviro.nfv.descriptor.inventory.VldBean_ordinal", "com.obviro.nfv.descriptor.inventory.VldBean_uuid",
    "com.obviro.nfv.descriptor.inventory.VldBean_name", "com.obviro.nfv.descriptor.inventory.VldBean_vendor",
    "com.obviro.nfv.descriptor.inventory.VldBean_connectivityType" }, filter = "string com.obviro.nfv.descriptor.inventory.VldBean_name contains ''")
public class VldBean extends BaseDSIEntity<VldBean> implements ICommonBean, IDSIBaseEntity<VldBean>, IAggregateRoot<VldBean> {

  /**
   * Unique key for a VLD
   */
  @DSIAttribute(type = DataType.STRING)
  @Column(nullable = false, unique = true)
  private String uuid;

  // Derived from uuid and set only by calculateUniqueKey, so calling setUuid alone leaves this key
  // out of step with the uuid.
  @Column(unique = true)
  private String keyValue;

  // Primitive, so it reads as 0 until set. VldInvObject marks it mandatory.
  @DSIAttribute(type = DataType.INT, ordinal = true)
  private int ordinal;

  /**
   * The name for the Virtual Link Descriptor.
   */
  @DSIAttribute(type = DataType.STRING)
  private String name;

  /**
   * Describes the VL.
   */
  @DSIAttribute(type = DataType.STRING)
  private String description;

  /**
   * VL provider.
   */
  @DSIAttribute(type = DataType.STRING)
  private String vendor;

  /**
   * VLD version.
   */
  @DSIAttribute(type = DataType.STRING)
  private String descriptorVersion;

  /**
   * Describes the required connectivity that characterizes the VL.
   */
  @DSIAttribute(type = DataType.CODED_VALUE)
  private String connectivityType;

  /**
   * Total bandwidth requirement from Root to Leaf(s).
   */
  @DSIAttribute(type = DataType.STRING)
  private String rootBandwidth;

  /**
   * Total bandwidth requirement from Leaf to Root.
   */
  @DSIAttribute(type = DataType.STRING)
  private String leafBandwidth;

  /**
   * Describes test access facilities existing on the virtual link.
   */
  @DSIAttribute(type = DataType.STRING)
  private String testAccess;

  /**
   * List of qos options
   */
  @DSIAttribute(type = DataType.SET)
  @Column(name = "qosOptions")
  @ElementCollection(targetClass = String.class)
  @LazyCollection(LazyCollectionOption.FALSE)
  private Set<String> qosOptions;

  /**
   * Method to deploy virtual links
   */

  @Enumerated(EnumType.ORDINAL)
  @DSIAttribute(type = DataType.CODED_VALUE)
  private LinkDeployMethod linkDeployMethod;

  // Transient Connection Points information used for GetModel
  @Transient
  @DSIAttribute(type = DataType.SET)
  private Set<String> connectionPoints;

  // The List of Associated Connection Points
  @ManyToMany
  @JoinTable(name = "nfv_vld_connections", joinColumns = { @JoinColumn(name = "virtualLinkId") }, inverseJoinColumns = { @JoinColumn(name = "connectionPointId") })
  private Set<ConnectionPointBean> connectionReferences;

  /**
   * The Link Management Method states whether the Virtual Link is to be created/managed by
   * the NFV-O, or whether the link (based on the default network provided) is used. If this is
   * defined as “Managed”, then the NFV-O can manage the link directly and as required to satisfy
   * the VNF Service chain request. If this is defined as “Provided”, then the NFV-O is not expected
   * to update the VLD as it will be provided as one of the default networks the VNF will be
   * connected to.
   */
  @Enumerated(EnumType.ORDINAL)
  @DSIAttribute(type = DataType.CODED_VALUE)
  private LinkManagementMethod linkManagementMethod;

  /**
   * If the Link Management Method (linkManagementMethod attribute above) has the value of
   * “Provided”, this attribute provides the name of the default network to be used for this VL.
   */
  @DSIAttribute(type = DataType.STRING)
  private String defaultNetworkName;

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public String getName() {
    return name;
  }

  public int getOrdinal() {
    return ordinal;
  }

  @Override
  public String getDescription() {
    return description;
  }

  public String getConnectivityType() {
    return connectivityType;
  }

  public String getVendor() {
    return vendor;
  }

  public String getDescriptorVersion() {
    return descriptorVersion;
  }

  public String getTestAccess() {
    return testAccess;
  }

  public String getRootBandwidth() {
    return rootBandwidth;
  }

  public String getLeafBandwidth() {
    return leafBandwidth;
  }

  public LinkDeployMethod getLinkDeployMethod() {
    return linkDeployMethod;
  }

  public Set<String> getQosOptions() {
    return qosOptions;
  }

  // Transient, so it is never persisted. It carries only connection point names for display. The
  // stored link is connectionReferences.
  public Set<String> getConnectionPoints() {
    return connectionPoints;
  }

  // Returns the live set. VldInvObject.saveObject clears and refills this same instance when the
  // connection points change.
  public Set<ConnectionPointBean> getConnectionReferences() {
    return connectionReferences;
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

  public void setOrdinal(int ordinal) {
    this.ordinal = ordinal;
  }

  public void setConnectivityType(String connectivityType) {
    this.connectivityType = connectivityType;
  }

  public void setVendor(String vendor) {
    this.vendor = vendor;
  }

  public void setDescriptorVersion(String descriptorVersion) {
    this.descriptorVersion = descriptorVersion;
  }

  public void setTestAccess(String testAccess) {
    this.testAccess = testAccess;
  }

  public void setRootBandwidth(String rootBandwidth) {
    this.rootBandwidth = rootBandwidth;
  }

  public void setLeafBandwidth(String leafBandwidth) {
    this.leafBandwidth = leafBandwidth;
  }

  // The set is stored as given and loaded eagerly with the entity, because lazy loading is off.
  public void setQosOptions(Set<String> qosOptions) {
    this.qosOptions = qosOptions;
  }

  public void setConnectionPoints(Set<String> points) {
    this.connectionPoints = points;
  }

  public void setConnectionReferences(Set<ConnectionPointBean> references) {
    this.connectionReferences = references;
  }

  // Persisted by enum ordinal, so reordering or inserting LinkDeployMethod constants changes the
  // meaning of rows already stored.
  public void setLinkDeployMethod(LinkDeployMethod method) {
    this.linkDeployMethod = method;
  }

  // The uuid must be set before the key is calculated, because the key is hashed from the current
  // uuid.
  @Override
  public void assignUuid() {
    this.setUuid(NFVUtil.generateUUID());
    calculateUniqueKey();

  }

  // Recomputes the key from whatever uuid holds now. Call this again after any setUuid.
  @Override
  public void calculateUniqueKey() {
    this.keyValue = NFVUtil.generateHashKey(uuid);

  }

  public LinkManagementMethod getLinkManagementMethod() {
    return linkManagementMethod;
  }

  public String getDefaultNetworkName() {
    return defaultNetworkName;
  }

  // Persisted by enum ordinal like linkDeployMethod, so the order of the LinkManagementMethod
  // constants must not change.
  public void setLinkManagementMethod(LinkManagementMethod linkManagementMethod) {
    this.linkManagementMethod = linkManagementMethod;
  }

  public void setDefaultNetworkName(String defaultNetworkName) {
    this.defaultNetworkName = defaultNetworkName;
  }

  // connectivityType is stored as a String, so its valid values are keyed by string. The two
  // enum-typed attributes below are keyed by their enum constants. VldInvObject turns the stored
  // string back into a VirtualLinkType with resolve.
  @DSIValidValuesFor("connectivityType")
  public static Map<String, String> getConnectivityTypeCodedValues() {
    return EnumMessageUtil.getStringValueMap(VirtualLinkType.class);
  }

  @DSIValidValuesFor("linkDeployMethod")
  public static Map<LinkDeployMethod, String> getLinkDeployMethodValidValues() {
    return EnumMessageUtil.getEnumValidValueMap(LinkDeployMethod.class);
  }

  @DSIValidValuesFor("linkManagementMethod")
  public static Map<LinkManagementMethod, String> getLinkManagementValidValues() {
    return EnumMessageUtil.getEnumValidValueMap(LinkManagementMethod.class);
  }

}
