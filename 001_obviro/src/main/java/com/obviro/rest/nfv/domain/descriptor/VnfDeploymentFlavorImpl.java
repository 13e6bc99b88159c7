/*
 * Holds one deployment flavor as a mutable bean for Jackson and JAXB: a key, a VNF id, a scale, a
 * set of constraints and an ordered list of VDU flavors, both collections starting empty.
 * compareTo sorts flavors by scale and uses the name only to break ties.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.VduFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.builders.VnfDeploymentFlavorBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.ConstraintImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VnfDeploymentFlavor that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VnfDeploymentFlavorImpl extends BasicNFVEntityImpl implements VnfDeploymentFlavor
{
	private static final long serialVersionUID = 1L;

	private String flavorKey;
	private String vnfId;
	private int scale;
	@XmlElement(type = ConstraintImpl.class)
	private Set<Constraint> constraints = new HashSet<Constraint>();
	@XmlElement(type = VduFlavorImpl.class)
	private List<VduFlavor> vduRequirements = new ArrayList<VduFlavor>();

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
	public String getVnfId()
	{
		return vnfId;
	}

	public void setVnfId(String vnfId)
	{
		this.vnfId = vnfId;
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
	public Set<Constraint> getConstraints()
	{
		return constraints;
	}

	@JsonDeserialize(contentAs = ConstraintImpl.class)
	public void setConstraints(Set<Constraint> constraints)
	{
		this.constraints = constraints;
	}

	/**
	 * Without this name, Jackson would derive the property from the getter's upper-case VDU
	 * prefix, and that need not match the name it derives from setVduRequirements. Pinning both to
	 * "vduRequirements" makes output and input use one key.
	 */
	@JsonProperty("vduRequirements")
	@Override
	public List<VduFlavor> getVDURequirements()
	{
		return vduRequirements;
	}

	/**
	 * Reads the same "vduRequirements" key the getter writes, and builds each element as
	 * VduFlavorImpl.
	 */
	@JsonProperty("vduRequirements")
	@JsonDeserialize(contentAs = VduFlavorImpl.class)
	public void setVduRequirements(List<VduFlavor> vduRequirements)
	{
		this.vduRequirements = vduRequirements;
	}

	@Override
	public VnfDeploymentFlavorBuilder toBuilder()
	{
		return new VnfDeploymentFlavorBuilder(this);
	}

	/**
	 * Scales 2 and 4, for example, give a negative result, so the smaller scale sorts first. Equal
	 * scales, including both left at the default 0, fall through to compareByName.
	 */
	@Override
	public int compareTo(VnfDeploymentFlavor other)
	{
		int result = Integer.compare(getScale(), other.getScale());
		return (result != 0) ? result : compareByName(other);
	}
}
