/*
 * Holds one VNF instance for JSON and XML binding, adding a descriptor id to whatever the shared
 * base entity carries. JAXB reads and writes the field directly, Jackson goes through the getter
 * and setter, and toBuilder hands this object to a builder for changes.
 */
package com.obviro.rest.nfv.domain.lifecycle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.lifecycle.VnfInstance;
import com.obviro.rest.nfv.api.lifecycle.builders.VnfInstanceBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The VnfInstance that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VnfInstanceImpl extends BasicNFVEntityImpl implements VnfInstance
{
	private static final long serialVersionUID = 1L;

	private String descriptorId;

	public VnfInstanceImpl()
	{
	}

	public String getDescriptorId()
	{
		return descriptorId;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

	@Override
	public VnfInstanceBuilder toBuilder()
	{
		return new VnfInstanceBuilder(this);
	}
}
