/*
 * A descriptor connection point: its type, the parent it belongs to and that parent's ObjectType,
 * a VNF link descriptor id and a flag. Jackson skips unknown properties, and JAXB reads the fields
 * directly.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.builders.ConnectionPointBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The ConnectionPoint that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectionPointImpl extends BasicNFVEntityImpl implements ConnectionPoint
{
	private static final long serialVersionUID = 1L;

	private String type;
	private String parentId;
	/**
	 * parentId is a plain id string. The kind of object it names is held apart in parentType, and
	 * the two are not checked against each other.
	 */
	private ObjectType parentType;
	private String vnfLinkDescriptorId;
	/**
	 * A primitive boolean, so it reads false until set.
	 */
	private boolean vnfAddressSource;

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
	public String getVnfLinkDescriptorId()
	{
		return vnfLinkDescriptorId;
	}

	public void setVnfLinkDescriptorId(String vnfLinkDescriptorId)
	{
		this.vnfLinkDescriptorId = vnfLinkDescriptorId;
	}

	/**
	 * The getter uses get rather than is; Jackson still maps it to the property vnfAddressSource.
	 */
	@Override
	public boolean getVnfAddressSource()
	{
		return vnfAddressSource;
	}

	public void setVnfAddressSource(boolean vnfAddressSource)
	{
		this.vnfAddressSource = vnfAddressSource;
	}

	@Override
	public ConnectionPointBuilder toBuilder()
	{
		// Hands out a builder over this object itself, so its setters change this connection
		// point.
		return new ConnectionPointBuilder(this);
	}
}
