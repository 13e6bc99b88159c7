/*
 * Names one PNF instance by the descriptor it follows and its IP address, for use inside
 * instantiation requests.
 */
package com.obviro.rest.nfv.domain.lifecycle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.lifecycle.PnfInstance;
import com.obviro.rest.nfv.api.lifecycle.builders.PnfInstanceBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The PnfInstance that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PnfInstanceImpl extends BasicNFVEntityImpl implements PnfInstance
{
	private static final long serialVersionUID = 1L;

	/**
	 * With no XmlRootElement, JAXB handles this class only as a nested element, such as the pnfs
	 * entries of NetworkServiceInstantiationParamsImpl.
	 */
	private String descriptorId;
	/**
	 * Kept as text with no format check.
	 */
	private String ipAddress;

	public PnfInstanceImpl()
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

	public String getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	@Override
	public PnfInstanceBuilder toBuilder()
	{
		return new PnfInstanceBuilder(this);
	}
}
