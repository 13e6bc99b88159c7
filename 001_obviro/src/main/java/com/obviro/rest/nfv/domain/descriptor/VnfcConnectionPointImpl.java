/*
 * Holds one VNFC connection point as a flat mutable bean for Jackson and JAXB: string ids linking
 * it to a VNF, a VNFC and a virtual link, plus an enum role and a management flag. It has no
 * collections, so it needs no element type hints. toBuilder passes this instance to a
 * VnfcConnectionPointBuilder.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.descriptor.VnfcConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.builders.VnfcConnectionPointBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The VnfcConnectionPoint that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VnfcConnectionPointImpl extends BasicNFVEntityImpl implements VnfcConnectionPoint
{
	private static final long serialVersionUID = 1L;

	private String type;
	private String vnfId;
	private String vnfcId;
	/**
	 * The link is kept both by name and by reference string. Each is set on its own, and nothing
	 * here keeps the two in step.
	 */
	private String virtualLinkName;
	private String virtualLinkReference;
	/**
	 * Null until set, or when a document omits it.
	 */
	private ConnectionPointRole role;
	/**
	 * Defaults to false when a document omits it.
	 */
	private boolean managementInterface;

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
	public String getVnfId()
	{
		return vnfId;
	}

	public void setVnfId(String vnfId)
	{
		this.vnfId = vnfId;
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
	public String getVirtualLinkName()
	{
		return virtualLinkName;
	}

	public void setVirtualLinkName(String virtualLinkName)
	{
		this.virtualLinkName = virtualLinkName;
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
	public ConnectionPointRole getRole()
	{
		return role;
	}

	public void setRole(ConnectionPointRole role)
	{
		this.role = role;
	}

	@Override
	public boolean isManagementInterface()
	{
		return managementInterface;
	}

	public void setManagementInterface(boolean managementInterface)
	{
		this.managementInterface = managementInterface;
	}

	@Override
	public VnfcConnectionPointBuilder toBuilder()
	{
		return new VnfcConnectionPointBuilder(this);
	}
}
