/*
 * Holds one virtual link record as a mutable bean. Jackson maps its fields to snake_case JSON
 * keys, and JAXB binds the fields directly. Callers fill it through the no-argument constructor
 * and the setters, or through the builder that toBuilder seeds from it. The getters return the
 * stored collections themselves, not copies. Only two values are computed: the endpoint count,
 * taken from connectionReferences, and the sort order, which ranks by ordinal first and then falls
 * back to compareByName.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.ConnectivityStrategy;
import com.obviro.rest.nfv.api.record.LinkStatus;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.builders.VirtualLinkRecordBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VirtualLinkRecord that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VirtualLinkRecordImpl extends BasicNFVEntityImpl implements VirtualLinkRecord
{
	@JsonProperty("descriptor_id")
	private String descriptorId;

	/**
	 * This is the first sort key in compareTo. Because it is a primitive, a payload without this
	 * key leaves it at 0, and such records sort ahead of any record with a positive ordinal.
	 */
	@JsonProperty("ordinal")
	private int ordinal;

	@JsonProperty("network_service_id")
	private String networkServiceId;

	@JsonProperty("connectivity_type")
	private String connectivityType;

	@JsonProperty("test_access")
	private String testAccess;

	@JsonProperty("vendor")
	private String vendor;

	@JsonProperty("version")
	private String version;

	@JsonProperty("leaf_bandwidth")
	private String leafBandwidth;

	@JsonProperty("root_bandwidth")
	private String rootBandwidth;

	/**
	 * A HashSet, so repeated option strings collapse to one entry and the order in the written
	 * output is not fixed. It starts empty rather than null, so callers can add to it at once.
	 * setQosOptions can still replace it with null.
	 */
	@JsonProperty("qos_options")
	private Set<String> qosOptions = new HashSet<String>();

	/**
	 * The list is declared with the interface type. The contentAs hint and the XmlElement type
	 * tell Jackson and JAXB to build each element as ConnectionPointRecordImpl, because neither
	 * library could choose a class for the interface on its own. The size of this list is what
	 * getNumberOfEndpoints reports.
	 */
	@JsonProperty("connection_references")
	@JsonDeserialize(contentAs = ConnectionPointRecordImpl.class)
	@XmlElement(type = ConnectionPointRecordImpl.class)
	private List<ConnectionPointRecord> connectionReferences = new ArrayList<ConnectionPointRecord>();

	/**
	 * This list and the six lists after it are stored independently. Nothing in this class keeps
	 * their lengths or order in step with connectionReferences or with each other, so any matching
	 * by index between them is left to the code that fills them.
	 */
	@JsonProperty("leaf_addresses")
	private List<String> leafAddresses = new ArrayList<String>();

	@JsonProperty("ip_addresses")
	private List<String> ipAddresses = new ArrayList<String>();

	@JsonProperty("roles")
	private List<ConnectionPointRole> roles = new ArrayList<ConnectionPointRole>();

	@JsonProperty("connection_status")
	private List<ConnectionPointStatus> connectionStatus = new ArrayList<ConnectionPointStatus>();

	@JsonProperty("equipment_oids")
	private List<String> equipmentOids = new ArrayList<String>();

	@JsonProperty("target_oids")
	private List<String> targetOids = new ArrayList<String>();

	@JsonProperty("leaf_target_oids")
	private List<String> leafTargetOids = new ArrayList<String>();

	/**
	 * Holds a single root value, while the leaf addresses and leaf target oids above are lists
	 * that can hold many entries.
	 */
	@JsonProperty("root_ip_address")
	private String rootIpAddress;

	@JsonProperty("root_target_oid")
	private String rootTargetOid;

	/**
	 * Elements are built as DataValueImpl on read. Because this is a HashSet, duplicates are
	 * detected through the elements' equals and hashCode.
	 */
	@JsonProperty("data_values")
	@JsonDeserialize(contentAs = DataValueImpl.class)
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	@JsonProperty("connectivity_strategy")
	private ConnectivityStrategy connectivityStrategy;

	@JsonProperty("network_id")
	private String networkId;

	@JsonProperty("subnet")
	private String subnet;

	@JsonProperty("subnet_oid")
	private String subnetOid;

	@JsonProperty("vim_id")
	private String vimId;

	@JsonProperty("service_oid")
	private String serviceOid;

	@JsonProperty("status")
	private LinkStatus status;

	/**
	 * Jackson and JAXB need this public no-argument constructor to create the object before they
	 * fill its fields.
	 */
	public VirtualLinkRecordImpl()
	{
	}

	@Override
	public String getDescriptorId()
	{
		return descriptorId;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

	@Override
	public int getOrdinal()
	{
		return ordinal;
	}

	public void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
	}

	@Override
	public String getNetworkServiceId()
	{
		return networkServiceId;
	}

	public void setNetworkServiceId(String networkServiceId)
	{
		this.networkServiceId = networkServiceId;
	}

	@Override
	public String getConnectivityType()
	{
		return connectivityType;
	}

	public void setConnectivityType(String connectivityType)
	{
		this.connectivityType = connectivityType;
	}

	@Override
	public String getTestAccess()
	{
		return testAccess;
	}

	public void setTestAccess(String testAccess)
	{
		this.testAccess = testAccess;
	}

	@Override
	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	@Override
	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public String getLeafBandwidth()
	{
		return leafBandwidth;
	}

	public void setLeafBandwidth(String leafBandwidth)
	{
		this.leafBandwidth = leafBandwidth;
	}

	@Override
	public String getRootBandwidth()
	{
		return rootBandwidth;
	}

	public void setRootBandwidth(String rootBandwidth)
	{
		this.rootBandwidth = rootBandwidth;
	}

	@Override
	public Set<String> getQosOptions()
	{
		// Returns the live set, so any change a caller makes to it changes this record.
		return qosOptions;
	}

	public void setQosOptions(Set<String> qosOptions)
	{
		this.qosOptions = qosOptions;
	}

	@Override
	public List<ConnectionPointRecord> getConnectionReferences()
	{
		return connectionReferences;
	}

	public void setConnectionReferences(List<ConnectionPointRecord> connectionReferences)
	{
		// Stores the given reference without copying it. A null here makes getNumberOfEndpoints
		// report 0.
		this.connectionReferences = connectionReferences;
	}

	public List<String> getLeafAddresses()
	{
		return leafAddresses;
	}

	public void setLeafAddresses(List<String> leafAddresses)
	{
		this.leafAddresses = leafAddresses;
	}

	public List<String> getIpAddresses()
	{
		return ipAddresses;
	}

	public void setIpAddresses(List<String> ipAddresses)
	{
		this.ipAddresses = ipAddresses;
	}

	public List<ConnectionPointRole> getRoles()
	{
		return roles;
	}

	public void setRoles(List<ConnectionPointRole> roles)
	{
		this.roles = roles;
	}

	public List<ConnectionPointStatus> getConnectionStatus()
	{
		return connectionStatus;
	}

	public void setConnectionStatus(List<ConnectionPointStatus> connectionStatus)
	{
		this.connectionStatus = connectionStatus;
	}

	public List<String> getEquipmentOids()
	{
		return equipmentOids;
	}

	public void setEquipmentOids(List<String> equipmentOids)
	{
		this.equipmentOids = equipmentOids;
	}

	public List<String> getTargetOids()
	{
		return targetOids;
	}

	public void setTargetOids(List<String> targetOids)
	{
		this.targetOids = targetOids;
	}

	public List<String> getLeafTargetOids()
	{
		return leafTargetOids;
	}

	public void setLeafTargetOids(List<String> leafTargetOids)
	{
		this.leafTargetOids = leafTargetOids;
	}

	public String getRootIpAddress()
	{
		return rootIpAddress;
	}

	public void setRootIpAddress(String rootIpAddress)
	{
		this.rootIpAddress = rootIpAddress;
	}

	public String getRootTargetOid()
	{
		return rootTargetOid;
	}

	public void setRootTargetOid(String rootTargetOid)
	{
		this.rootTargetOid = rootTargetOid;
	}

	@Override
	public Set<NfvDataValue> getDataValues()
	{
		return dataValues;
	}

	public void setDataValues(Set<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	@Override
	public ConnectivityStrategy getConnectivityStrategy()
	{
		return connectivityStrategy;
	}

	public void setConnectivityStrategy(ConnectivityStrategy connectivityStrategy)
	{
		this.connectivityStrategy = connectivityStrategy;
	}

	@Override
	public String getNetworkId()
	{
		return networkId;
	}

	public void setNetworkId(String networkId)
	{
		this.networkId = networkId;
	}

	@Override
	public String getSubnet()
	{
		return subnet;
	}

	public void setSubnet(String subnet)
	{
		this.subnet = subnet;
	}

	@Override
	public String getSubnetOid()
	{
		return subnetOid;
	}

	public void setSubnetOid(String subnetOid)
	{
		this.subnetOid = subnetOid;
	}

	@Override
	public String getVimId()
	{
		return vimId;
	}

	public void setVimId(String vimId)
	{
		this.vimId = vimId;
	}

	@Override
	public String getServiceOid()
	{
		return serviceOid;
	}

	public void setServiceOid(String serviceOid)
	{
		this.serviceOid = serviceOid;
	}

	@Override
	public LinkStatus getStatus()
	{
		return status;
	}

	public void setStatus(LinkStatus status)
	{
		this.status = status;
	}

	@Override
	public VirtualLinkRecordBuilder<?> toBuilder()
	{
		// Passes this record to a new VirtualLinkRecordBuilder. How much of the record the builder
		// takes over is decided in the builder.
		return new VirtualLinkRecordBuilder<>(this);
	}

	@Override
	@JsonIgnore
	public int getNumberOfEndpoints()
	{
		// The null check covers a list cleared by a setter call or by an explicit JSON null. Three
		// connection references give 3, and a null list gives 0 instead of throwing.
		return (connectionReferences == null) ? 0 : connectionReferences.size();
	}

	@Override
	public int compareTo(VirtualLinkRecord other)
	{
		// Integer.compare avoids the overflow that subtracting the two ordinals could cause, for
		// example Integer.MIN_VALUE minus 1. other must not be null, because getOrdinal is called
		// on it without a check.
		int result = Integer.compare(ordinal, other.getOrdinal());
		// Ordinals 2 and 5 give a negative result from the ordinal alone. Two links that both have
		// ordinal 0 are ordered by compareByName instead.
		return (result != 0) ? result : compareByName(other);
	}
}
