/*
 * Describes how one VNF takes part in a service deployment flavor. It names the VNF and the VNF
 * flavor by both id and name, and adds affinity, capability, redundancy model and the number of
 * instances required. It is a flat Jackson and JAXB data object with no nested collections.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.descriptor.ServiceVnfFlavor;
import com.obviro.rest.nfv.api.descriptor.builders.ServiceVnfFlavorBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The ServiceVnfFlavor that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceVnfFlavorImpl extends BasicNFVEntityImpl implements ServiceVnfFlavor
{
	private static final long serialVersionUID = 1L;

	/**
	 * Ids and names are stored side by side, and nothing here checks that they refer to the same
	 * VNF or flavor.
	 */
	private String vnfId;
	private String vnfName;
	private String vnfFlavorId;
	private String vnfFlavorName;
	/**
	 * Affinity, capability and redundancy model are free strings, so any value the input carries
	 * is accepted.
	 */
	private String affinity;
	private String capability;
	/**
	 * Primitive int with no lower bound enforced; an absent value reads as 0.
	 */
	private int instancesRequired;
	private String redundancyModel;

	@Override
	public String getVnfId()
	{
		return vnfId;
	}

	public void setVnfId(String vnfId)
	{
		this.vnfId = vnfId;
	}

	@Override
	public String getVnfName()
	{
		return vnfName;
	}

	public void setVnfName(String vnfName)
	{
		this.vnfName = vnfName;
	}

	@Override
	public String getVnfFlavorId()
	{
		return vnfFlavorId;
	}

	public void setVnfFlavorId(String vnfFlavorId)
	{
		this.vnfFlavorId = vnfFlavorId;
	}

	@Override
	public String getVnfFlavorName()
	{
		return vnfFlavorName;
	}

	public void setVnfFlavorName(String vnfFlavorName)
	{
		this.vnfFlavorName = vnfFlavorName;
	}

	@Override
	public String getAffinity()
	{
		return affinity;
	}

	public void setAffinity(String affinity)
	{
		this.affinity = affinity;
	}

	@Override
	public String getCapability()
	{
		return capability;
	}

	public void setCapability(String capability)
	{
		this.capability = capability;
	}

	@Override
	public int getInstancesRequired()
	{
		return instancesRequired;
	}

	public void setInstancesRequired(int instancesRequired)
	{
		this.instancesRequired = instancesRequired;
	}

	@Override
	public String getRedundancyModel()
	{
		return redundancyModel;
	}

	public void setRedundancyModel(String redundancyModel)
	{
		this.redundancyModel = redundancyModel;
	}

	/**
	 * Gives the builder this instance as its source.
	 */
	@Override
	public ServiceVnfFlavorBuilder toBuilder()
	{
		return new ServiceVnfFlavorBuilder(this);
	}
}
