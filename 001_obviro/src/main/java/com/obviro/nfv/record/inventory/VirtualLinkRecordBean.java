/*
 * Persists one virtual link record as a JPA entity in table nfv_vlink_record and describes its
 * attributes to the DSI layer through the field annotations, naming VirtualLinkRecordInvObject as
 * its inventory object class. Plain values sit in columns and the QoS options sit in their own
 * collection table. Owned data values are kept through a join table with full cascade, and
 * connection points through a many-to-many join table. The uuid is the identity the rest hangs on:
 * setting or assigning it recomputes keyValue, a unique hash of it, so both unique columns change
 * together. Two static methods give the DSI layer the integer-to-text maps for the coded enum
 * attributes.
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
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIValidValuesFor;
import com.obviro.redcell.interfaces.dsi.annotations.EntityProp;
import com.obviro.rest.nfv.api.record.ConnectivityStrategy;
import com.obviro.rest.nfv.api.record.LinkStatus;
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
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * The Class VirtualLinkRecordBean represents a virtual link record in the
 * persistent layer.
 */
@Entity(name = "vlr")
@Table(name = "nfv_vlink_record")
@EntityType("NFV-VirtualLinkRecord")
@DSIEntity(entityType = "NFV-VirtualLinkRecord", objectClass = "com.obviro.nfv.record.inventory.VirtualLinkRecordInvObject", props = EntityProp.EMPTY, category = "NFV Records")
@DSIDefaultPresentation(attrs = {
		"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_ordinal",
		"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_uuid",
		"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_name",
		"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_description",
		"com.obviro.nfv.record.inventory.VirtualLinkRecordBean_vendor" }, filter = "string com.obviro.nfv.record.inventory.VirtualLinkRecordBean_name contains ''")
public class VirtualLinkRecordBean extends BaseDSIEntity<VirtualLinkRecordBean>
		implements IDSIBaseEntity<VirtualLinkRecordBean>, ICommonBean, IAggregateRoot<VirtualLinkRecordBean> {

	// Unique in the table; change it only through setUuid or assignUuid so that keyValue, which is
	// hashed from it, stays in step.
	@DSIAttribute(type = DataType.STRING)
	@Column(unique = true)
	private String uuid;

	// Derived value: calculateUniqueKey sets it to NFVUtil.generateHashKey(uuid), and it has
	// neither a setter nor a DSIAttribute annotation, so it is never edited on its own.
	@Column(unique = true)
	private String keyValue;

	@DSIAttribute(type = DataType.STRING)
	private String name;

	@DSIAttribute(type = DataType.STRING)
	private String description;

	@DSIAttribute(type = DataType.INT)
	private int ordinal;

	@DSIAttribute(type = DataType.STRING)
	private String vendor;

	@DSIAttribute(type = DataType.STRING)
	private String version;

	// Reference fields such as this one hold the OID of another entity type as a plain string
	// (OWOID with a referenceType), not as a JPA relation, so nothing in this class loads or
	// checks the target.
	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VirtualLinkDescriptor")
	private String descriptorId;

	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-NetworkServiceRecord")
	private String parentNetworkService;

	@DSIAttribute(type = DataType.OWOID, referenceType = "NFV-VIM")
	private String vimId;

	@DSIAttribute(type = DataType.OWOID, referenceType = "SC_Service")
	private String serviceOid;

	@DSIAttribute(type = DataType.STRING)
	private String connectivityType;

	@DSIAttribute(type = DataType.STRING)
	private String rootBandwidth;

	@DSIAttribute(type = DataType.STRING)
	private String leafBandwidth;

	@DSIAttribute(type = DataType.STRING)
	private String networkId;

	// Typed IP for the DSI layer but stored as text; the linked Subnet entity is kept separately
	// in subnetOid.
	@DSIAttribute(type = DataType.IP)
	private String subnet;

	@DSIAttribute(type = DataType.OWOID, referenceType = "Subnet")
	private String subnetOid;

	// Stored by enum ordinal, so inserting or reordering ConnectivityStrategy constants would
	// change what existing rows mean; the DSI layer reads the valid codes from
	// getConnectivityStrategyCodedValues.
	@DSIAttribute(type = DataType.CODED_VALUE)
	@Enumerated(EnumType.ORDINAL)
	private ConnectivityStrategy connectivityStrategy;

	@DSIAttribute(type = DataType.STRING)
	private String testAccess;

	// Not persisted: after a load it is 0 until setNumberEndpoints is called, and it carries no
	// DSIAttribute, so it lives only in memory.
	@Transient
	private int numberEndpoints;

	// Uses the same ordinal storage as connectivityStrategy, with the same rule about enum order;
	// its valid codes come from getLinkDeployMethodValidValues.
	@DSIAttribute(type = DataType.CODED_VALUE)
	@Enumerated(EnumType.ORDINAL)
	private LinkStatus linkStatus;

	// Held in the collection table nfv_virtual_link_record_qos, one row per string, and loaded
	// eagerly with the record; because it is a Set, duplicate option strings collapse to one.
	@DSIAttribute(type = DataType.SET)
	@Column(name = "qosOptions")
	@ElementCollection(targetClass = String.class)
	@LazyCollection(LazyCollectionOption.FALSE)
	@CollectionTable(name = "nfv_virtual_link_record_qos")
	private Set<String> qosOptions;

	/* child references */

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinTable(name = "nfv_vlr_data", joinColumns = @JoinColumn(name = "vlr_id"), inverseJoinColumns = @JoinColumn(name = "data_value_id"))
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<DataValueBean> dataValues;

	/* connection point references */

	@ManyToMany
	@JoinTable(name = "nfv_vlr_connections", joinColumns = @JoinColumn(name = "virtualLinkId"), inverseJoinColumns = @JoinColumn(name = "connectionPointId"))
	private Set<ConnectionPointRecordBean> connectionReferences;

	/**
	 * Instantiates a new virtual link record bean.
	 */
	public VirtualLinkRecordBean() {
		super();
	}

	/**
	 * @return the uuid
	 */
	@Override
	public String getUuid() {
		return uuid;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * @return the connectivityType
	 */
	public String getConnectivityType() {
		return connectivityType;
	}

	/**
	 * @return the ordinal
	 */
	public int getOrdinal() {
		return ordinal;
	}

	/**
	 * @return the vendor
	 */
	public String getVendor() {
		return vendor;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	// Has no matching setter; the value comes only from calculateUniqueKey.
	public String getKeyValue() {
		return keyValue;
	}

	/**
	 * @return the descriptorId
	 */
	public String getDescriptorId() {
		return descriptorId;
	}

	/**
	 * @return the parentNetworkService
	 */
	public String getParentNetworkService() {
		return parentNetworkService;
	}

	/**
	 * @return the vimId
	 */
	public String getVimId() {
		return vimId;
	}

	/**
	 * @return the serviceOid
	 */
	public String getServiceOid() {
		return serviceOid;
	}

	/**
	 * @return the numberEndpoints
	 */
	public int getNumberEndpoints() {
		// Returns the in-memory count set by setNumberEndpoints; the field is transient, so it is
		// never read from the database.
		return numberEndpoints;
	}

	/**
	 * @return the linkStatus
	 */
	public LinkStatus getLinkStatus() {
		return linkStatus;
	}

	/**
	 * @return the testAccess
	 */
	public String getTestAccess() {
		return testAccess;
	}

	/**
	 * @return the rootBandwidth
	 */
	public String getRootBandwidth() {
		return rootBandwidth;
	}

	/**
	 * @return the leafBandwidth
	 */
	public String getLeafBandwidth() {
		return leafBandwidth;
	}

	/**
	 * @return the qosOptions
	 */
	public Set<String> getQosOptions() {
		return qosOptions;
	}

	/**
	 * @return the connectionReferences
	 */
	public Set<ConnectionPointRecordBean> getConnectionReferences() {
		return connectionReferences;
	}

	/**
	 * @return the dataValues
	 */
	public Set<DataValueBean> getDataValues() {
		// Data values are owned by this record: the mapping cascades every operation and removes
		// orphans, so a value taken out of this set is deleted. They are also loaded eagerly along
		// with the record.
		return dataValues;
	}

	/**
	 * @return the networkId
	 */
	public String getNetworkId() {
		return networkId;
	}

	/**
	 * @return the subnet
	 */
	public String getSubnet() {
		return subnet;
	}

	/**
	 * @return the connectivityStrategy
	 */
	public ConnectivityStrategy getConnectivityStrategy() {
		return connectivityStrategy;
	}

	// Besides storing the uuid, this recomputes keyValue so the two unique columns match; for
	// example, setUuid(u) leaves keyValue equal to NFVUtil.generateHashKey(u).
	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
		calculateUniqueKey();
	}

	@Override
	public void setName(String aName) {
		this.name = aName;
	}

	@Override
	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	/**
	 * @param connectivityType
	 *            the connectivityType to set
	 */
	public void setConnectivityType(String connectivityType) {
		this.connectivityType = connectivityType;
	}

	/**
	 * @param ordinal
	 *            the ordinal to set
	 */
	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	/**
	 * @param vendor
	 *            the vendor to set
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @param testAccess
	 *            the testAccess to set
	 */
	public void setTestAccess(String testAccess) {
		this.testAccess = testAccess;
	}

	/**
	 * @param rootBandwidth
	 *            the rootBandwidth to set
	 */
	public void setRootBandwidth(String rootBandwidth) {
		this.rootBandwidth = rootBandwidth;
	}

	/**
	 * @param leafBandwidth
	 *            the leafBandwidth to set
	 */
	public void setLeafBandwidth(String leafBandwidth) {
		this.leafBandwidth = leafBandwidth;
	}

	/**
	 * @param descriptorId
	 *            the descriptorId to set
	 */
	public void setDescriptorId(String descriptorId) {
		this.descriptorId = descriptorId;
	}

	/**
	 * @param parentNetworkService
	 *            the parentNetworkService to set
	 */
	public void setParentNetworkService(String parentNetworkService) {
		this.parentNetworkService = parentNetworkService;
	}

	/**
	 * @param vimId
	 *            the vimId to set
	 */
	public void setVimId(String vimId) {
		this.vimId = vimId;
	}

	/**
	 * @param serviceOid
	 *            the serviceOid to set
	 */
	public void setServiceOid(String serviceOid) {
		this.serviceOid = serviceOid;
	}

	/**
	 * @param numberEndpoints
	 *            the numberEndpoints to set
	 */
	public void setNumberEndpoints(int numberEndpoints) {
		this.numberEndpoints = numberEndpoints;
	}

	/**
	 * @param linkStatus
	 *            the linkStatus to set
	 */
	public void setLinkStatus(LinkStatus linkStatus) {
		this.linkStatus = linkStatus;
	}

	/**
	 * @param qosOptions
	 *            the qosOptions to set
	 */
	public void setQosOptions(Set<String> qosOptions) {
		// Replaces the whole set; the rows in the collection table follow the new set when the
		// record is saved.
		this.qosOptions = qosOptions;
	}

	/**
	 * @param references
	 *            the connection references to set
	 */
	public void setConnectionReferences(Set<ConnectionPointRecordBean> references) {
		// Connection points are shared, not owned: the many-to-many mapping has no cascade, so
		// each ConnectionPointRecordBean must already be persisted, and saving only rewrites rows
		// in nfv_vlr_connections.
		this.connectionReferences = references;
	}

	/**
	 * @param dataValues
	 *            the dataValues to set
	 */
	public void setDataValues(Set<DataValueBean> dataValues) {
		// Because this mapping uses orphan removal, data values missing from the new set are
		// deleted from storage rather than just unlinked.
		this.dataValues = dataValues;
	}

	/**
	 * @param networkId
	 *            the networkId to set
	 */
	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	/**
	 * @param subnet
	 *            the subnet to set
	 */
	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}

	/**
	 * @param connectivityStrategy
	 *            the connectivityStrategy to set
	 */
	public void setConnectivityStrategy(ConnectivityStrategy connectivityStrategy) {
		this.connectivityStrategy = connectivityStrategy;
	}

	// Generates a fresh uuid with NFVUtil.generateUUID and stores it through setUuid, which
	// already recomputes keyValue; the following call hashes the same uuid again, so the result is
	// unchanged.
	@Override
	public void assignUuid() {
		setUuid(NFVUtil.generateUUID());
		calculateUniqueKey();
	}

	// keyValue depends on uuid alone; other fields such as name do not affect it.
	@Override
	public void calculateUniqueKey() {
		keyValue = NFVUtil.generateHashKey(uuid);
	}

	// Static so the DSI layer can read the valid connectivityStrategy codes without an instance;
	// EnumMessageUtil builds the Integer-keyed map from the enum class.
	@DSIValidValuesFor("connectivityStrategy")
	public static Map<Integer, String> getConnectivityStrategyCodedValues() {
		return EnumMessageUtil.getValidValueMap(ConnectivityStrategy.class);
	}

	// Supplies the valid codes for linkStatus, as its annotation states, built the same way from
	// the LinkStatus enum.
	@DSIValidValuesFor("linkStatus")
	public static Map<Integer, String> getLinkDeployMethodValidValues() {
		return EnumMessageUtil.getValidValueMap(LinkStatus.class);
	}

	// Holds the OID of the linked Subnet entity, which is distinct from the textual subnet
	// address.
	public String getSubnetOid() {
		return subnetOid;
	}

	public void setSubnetOid(String subnetOid) {
		this.subnetOid = subnetOid;
	}

}
