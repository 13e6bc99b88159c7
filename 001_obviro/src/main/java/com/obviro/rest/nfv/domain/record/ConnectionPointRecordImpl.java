/*
 * Records one connection point: where it sits (parent id and type, equipment), what it attaches to
 * (virtual link id, VNF link record, network, subnet, service), and its addresses and status. JSON
 * keys are snake_case through @JsonProperty on each field. JAXB ignores Jackson annotations and
 * reads fields directly, so it uses the camelCase field names, and the two formats spell the same
 * value differently. Unlike most records in this package, the class has no
 * @JsonIgnoreProperties(ignoreUnknown = true), so how an unknown JSON key is handled is left to
 * the mapper's own settings. toBuilder hands this object to a ConnectionPointRecordBuilder.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.builders.ConnectionPointRecordBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The ConnectionPointRecord that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConnectionPointRecordImpl extends BasicNFVEntityImpl implements ConnectionPointRecord
{
	/**
	 * For example, this value is written as "descriptor_id" in JSON but as a descriptorId element
	 * in XML.
	 */
	@JsonProperty("descriptor_id")
	private String descriptorId;

	@JsonProperty("parent_id")
	private String parentId;

	@JsonProperty("parent_type")
	private ObjectType parentType;

	@JsonProperty("equipment_oid")
	private String equipmentOid;

	@JsonProperty("virtual_link_id")
	private String virtualLinkId;

	@JsonProperty("vnf_virtual_link")
	@JsonDeserialize(as = VnfLinkRecordImpl.class)
	@XmlElement(type = VnfLinkRecordImpl.class)
	private VnfLinkRecord vnfVirtualLink;

	/**
	 * type is free text rather than an enum, so any string is accepted.
	 */
	@JsonProperty("type")
	private String type;

	@JsonProperty("network_id")
	private String networkId;

	@JsonProperty("subnet")
	private String subnet;

	@JsonProperty("service_oid")
	private String serviceOid;

	/**
	 * ipAddress and macAddress are plain strings with no format check here.
	 */
	@JsonProperty("ip_address")
	private String ipAddress;

	@JsonProperty("mac_address")
	private String macAddress;

	@JsonProperty("status")
	private ConnectionPointStatus status;

	public ConnectionPointRecordImpl()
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
	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	@Override
	public ObjectType getParentType()
	{
		return parentType;
	}

	public void setParentType(ObjectType parentType)
	{
		this.parentType = parentType;
	}

	@Override
	public String getEquipmentOid()
	{
		return equipmentOid;
	}

	public void setEquipmentOid(String equipmentOid)
	{
		this.equipmentOid = equipmentOid;
	}

	@Override
	public String getVirtualLinkId()
	{
		return virtualLinkId;
	}

	public void setVirtualLinkId(String virtualLinkId)
	{
		this.virtualLinkId = virtualLinkId;
	}

	@Override
	public VnfLinkRecord getVnfVirtualLink()
	{
		return vnfVirtualLink;
	}

	public void setVnfVirtualLink(VnfLinkRecord vnfVirtualLink)
	{
		this.vnfVirtualLink = vnfVirtualLink;
	}

	@Override
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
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
	public String getServiceOid()
	{
		return serviceOid;
	}

	public void setServiceOid(String serviceOid)
	{
		this.serviceOid = serviceOid;
	}

	@Override
	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	@Override
	public String getMacAddress()
	{
		return macAddress;
	}

	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}

	@Override
	public ConnectionPointStatus getStatus()
	{
		return status;
	}

	public void setStatus(ConnectionPointStatus status)
	{
		this.status = status;
	}

	@Override
	public ConnectionPointRecordBuilder<?> toBuilder()
	{
		return new ConnectionPointRecordBuilder<>(this);
	}
}
