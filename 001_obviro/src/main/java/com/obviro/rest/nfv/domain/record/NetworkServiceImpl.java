/*
 * Holds the flat fields of a network service so that Jackson can map it to and from snake_case
 * JSON and JAXB can map it to and from XML. Both libraries create the object through the
 * no-argument constructor. Jackson then fills the fields by their @JsonProperty names, while JAXB
 * reads and writes the fields directly under field access and names the XML elements after the
 * Java fields. The data_values set is declared by its interface, so both bindings are told to
 * build DataValueImpl elements. toBuilder hands the instance to a NetworkServiceBuilder for
 * derived copies.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.builders.NetworkServiceBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The NetworkService that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NetworkServiceImpl extends BasicNFVEntityImpl implements NetworkService
{
	@JsonProperty("descriptor_id")
	private String descriptorId;

	@JsonProperty("deployment_flavor_id")
	private String deploymentFlavorId;

	@JsonProperty("customer_oid")
	private String customerOid;

	@JsonProperty("vendor")
	private String vendor;

	@JsonProperty("version")
	private String version;

	@JsonProperty("status")
	private NetworkServiceStatus status;

	@JsonProperty("created")
	private Date created;

	@JsonProperty("modified")
	private Date modified;

	/**
	 * Starts empty, so a service with no data values serializes as an empty collection.
	 * setDataValues can still replace it with null, and getDataValues then returns null.
	 */
	@JsonProperty("data_values")
	@JsonDeserialize(contentAs = DataValueImpl.class)
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	/**
	 * Kept public and without arguments because Jackson and JAXB instantiate the class before they
	 * populate its fields.
	 */
	public NetworkServiceImpl()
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

	public String getDeploymentFlavorId()
	{
		return deploymentFlavorId;
	}

	public void setDeploymentFlavorId(String deploymentFlavorId)
	{
		this.deploymentFlavorId = deploymentFlavorId;
	}

	public String getCustomerOid()
	{
		return customerOid;
	}

	public void setCustomerOid(String customerOid)
	{
		this.customerOid = customerOid;
	}

	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public NetworkServiceStatus getStatus()
	{
		return status;
	}

	public void setStatus(NetworkServiceStatus status)
	{
		this.status = status;
	}

	public Date getCreated()
	{
		return created;
	}

	public void setCreated(Date created)
	{
		this.created = created;
	}

	public Date getModified()
	{
		return modified;
	}

	public void setModified(Date modified)
	{
		this.modified = modified;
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

	/**
	 * Passes this instance to the builder's constructor; what gets copied is decided by
	 * NetworkServiceBuilder.
	 */
	@Override
	public NetworkServiceBuilder<?> toBuilder()
	{
		return new NetworkServiceBuilder<>(this);
	}
}
