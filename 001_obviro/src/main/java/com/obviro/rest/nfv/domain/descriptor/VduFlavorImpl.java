/*
 * Links one VDU, by name and id, to a flavor id, together with a required instance count and a
 * list of license requirements, as a Jackson and JAXB data object.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.VduFlavor;
import com.obviro.rest.nfv.api.descriptor.builders.VduFlavorBuilder;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.license.LicenseInfoImpl;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VduFlavor that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VduFlavorImpl extends BasicNFVEntityImpl implements VduFlavor
{
	private static final long serialVersionUID = 1L;

	private String vduName;
	private String vduId;
	private String flavorId;
	/**
	 * Primitive, so input without instancesRequired yields 0.
	 */
	private int instancesRequired;
	/**
	 * LicenseInfo is an interface, so JAXB builds LicenseInfoImpl here and the setter's contentAs
	 * does the same for Jackson. The list keeps the requirements' order and any repeats.
	 */
	@XmlElement(type = LicenseInfoImpl.class)
	private List<LicenseInfo> licenseRequirements = new ArrayList<LicenseInfo>();

	@Override
	public String getVduName()
	{
		return vduName;
	}

	public void setVduName(String vduName)
	{
		this.vduName = vduName;
	}

	@Override
	public String getVduId()
	{
		return vduId;
	}

	public void setVduId(String vduId)
	{
		this.vduId = vduId;
	}

	@Override
	public String getFlavorId()
	{
		return flavorId;
	}

	public void setFlavorId(String flavorId)
	{
		this.flavorId = flavorId;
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
	public List<LicenseInfo> getLicenseRequirements()
	{
		return licenseRequirements;
	}

	/**
	 * Replaces the list outright; a null argument leaves getLicenseRequirements returning null
	 * instead of an empty list.
	 */
	@JsonDeserialize(contentAs = LicenseInfoImpl.class)
	public void setLicenseRequirements(List<LicenseInfo> licenseRequirements)
	{
		this.licenseRequirements = licenseRequirements;
	}

	/**
	 * The builder receives this instance; this class defines no compareTo of its own.
	 */
	@Override
	public VduFlavorBuilder toBuilder()
	{
		return new VduFlavorBuilder(this);
	}
}
