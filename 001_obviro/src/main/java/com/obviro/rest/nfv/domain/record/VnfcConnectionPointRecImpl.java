/*
 * Holds one VNFC connection point record as a flat mutable bean for Jackson and JAXB. Every member
 * is a single string, enum or boolean, and there are no nested collections. The record names its
 * virtual link both by a reference string and by a descriptor identifier, and it carries its own
 * addresses, role, status and management flag. VnfLinkRecordImpl reads its connection_references
 * entries into this type, and toBuilder seeds a VnfcConnectionPointRecBuilder from an instance.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.builders.VnfcConnectionPointRecBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The VnfcConnectionPointRec that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class VnfcConnectionPointRecImpl extends BasicNFVEntityImpl implements VnfcConnectionPointRec
{
	@JsonProperty("vnfc_id")
	private String vnfcId;

	@JsonProperty("type")
	private String type;

	/**
	 * virtualLinkReference and virtualLinkDescriptorId are two separate strings. Nothing here
	 * checks that they point at the same link.
	 */
	@JsonProperty("virtual_link_reference")
	private String virtualLinkReference;

	@JsonProperty("virtual_link_descriptor_id")
	private String virtualLinkDescriptorId;

	@JsonProperty("equipment_oid")
	private String equipmentOid;

	@JsonProperty("network_id")
	private String networkId;

	@JsonProperty("subnet")
	private String subnet;

	/**
	 * Addresses are stored as plain strings with no format check, so any text a payload carries is
	 * kept exactly as given. The same holds for macAddress.
	 */
	@JsonProperty("ip_address")
	private String ipAddress;

	@JsonProperty("secondary_ip_address")
	private String secondaryIpAddress;

	@JsonProperty("mac_address")
	private String macAddress;

	@JsonProperty("role")
	private ConnectionPointRole role;

	/**
	 * Because this is a primitive, a payload without this key leaves it false, and it can never be
	 * null.
	 */
	@JsonProperty("management_interface")
	private boolean managementInterface;

	@JsonProperty("status")
	private ConnectionPointStatus status;

	@JsonProperty("vim_id")
	private String vimId;

	@JsonProperty("service_oid")
	private String serviceOid;

	/**
	 * Jackson and JAXB create an instance through this constructor and then fill the fields
	 * directly.
	 */
	public VnfcConnectionPointRecImpl()
	{
	}

	@Override
	public String getVnfcId()
	{
		return vnfcId;
	}

	public void setVnfcId(String vnfcId)
	{
		this.vnfcId = vnfcId;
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
	public String getVirtualLinkReference()
	{
		return virtualLinkReference;
	}

	public void setVirtualLinkReference(String virtualLinkReference)
	{
		this.virtualLinkReference = virtualLinkReference;
	}

	@Override
	public String getVirtualLinkDescriptorId()
	{
		return virtualLinkDescriptorId;
	}

	public void setVirtualLinkDescriptorId(String virtualLinkDescriptorId)
	{
		this.virtualLinkDescriptorId = virtualLinkDescriptorId;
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
	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	@Override
	public String getSecondaryIpAddress()
	{
		return secondaryIpAddress;
	}

	public void setSecondaryIpAddress(String secondaryIpAddress)
	{
		this.secondaryIpAddress = secondaryIpAddress;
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
	public ConnectionPointRole getRole()
	{
		return role;
	}

	public void setRole(ConnectionPointRole role)
	{
		this.role = role;
	}

	/**
	 * The getter uses the get prefix rather than is. The field's own JsonProperty sets the JSON
	 * key to management_interface either way.
	 */
	@Override
	public boolean getManagementInterface()
	{
		return managementInterface;
	}

	public void setManagementInterface(boolean managementInterface)
	{
		this.managementInterface = managementInterface;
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
	public VnfcConnectionPointRecBuilder<?> toBuilder()
	{
		// Passes this connection point to a new VnfcConnectionPointRecBuilder, which decides what
		// it takes from the record.
		return new VnfcConnectionPointRecBuilder<>(this);
	}
}
