/*
 * Describes one deployment flavor of a network service: a key, a scale count, the owning service
 * id and an ordered list of per-VNF flavors, bound by Jackson and JAXB. Unlike its sibling
 * descriptor classes, it overrides no compareTo here.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.ServiceVnfFlavor;
import com.obviro.rest.nfv.api.descriptor.builders.ServiceDeploymentFlavorBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The ServiceDeploymentFlavor that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceDeploymentFlavorImpl extends BasicNFVEntityImpl implements ServiceDeploymentFlavor
{
	private static final long serialVersionUID = 1L;

	private String flavorKey;
	/**
	 * Primitive, so an absent scale reads as 0, and no range is enforced here.
	 */
	private int scale;
	private String networkServiceId;
	/**
	 * An interface-typed list, so JAXB is told to build ServiceVnfFlavorImpl and the setter gives
	 * Jackson the same class. The order of the VNF flavors is preserved.
	 */
	@XmlElement(type = ServiceVnfFlavorImpl.class)
	private List<ServiceVnfFlavor> vnfFlavors = new ArrayList<ServiceVnfFlavor>();

	@Override
	public String getFlavorKey()
	{
		return flavorKey;
	}

	public void setFlavorKey(String flavorKey)
	{
		this.flavorKey = flavorKey;
	}

	@Override
	public int getScale()
	{
		return scale;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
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
	public List<ServiceVnfFlavor> getVnfFlavors()
	{
		return vnfFlavors;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up in this flavor.
	 */
	@JsonDeserialize(contentAs = ServiceVnfFlavorImpl.class)
	public void setVnfFlavors(List<ServiceVnfFlavor> vnfFlavors)
	{
		this.vnfFlavors = vnfFlavors;
	}

	@Override
	public ServiceDeploymentFlavorBuilder toBuilder()
	{
		return new ServiceDeploymentFlavorBuilder(this);
	}
}
