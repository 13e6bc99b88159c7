/*
 * Carries one VNF component as a mutable bean for Jackson and JAXB: two identifier strings and an
 * ordered list of its connection points that starts empty. toBuilder passes this instance to a
 * VnfComponentBuilder.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.VnfComponent;
import com.obviro.rest.nfv.api.descriptor.VnfcConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.builders.VnfComponentBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VnfComponent that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VnfComponentImpl extends BasicNFVEntityImpl implements VnfComponent
{
	private static final long serialVersionUID = 1L;

	private String vduId;
	private String vnfId;
	/**
	 * The declared element type is an interface, so the type attribute makes JAXB create each
	 * element as VnfcConnectionPointImpl.
	 */
	@XmlElement(type = VnfcConnectionPointImpl.class)
	private List<VnfcConnectionPoint> connectionPoints = new ArrayList<VnfcConnectionPoint>();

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
	public String getVnfId()
	{
		return vnfId;
	}

	public void setVnfId(String vnfId)
	{
		this.vnfId = vnfId;
	}

	@Override
	public List<VnfcConnectionPoint> getConnectionPoints()
	{
		return connectionPoints;
	}

	/**
	 * contentAs does the same for Jackson. The incoming list replaces the current one, and the
	 * getter returns that same list rather than a copy.
	 */
	@JsonDeserialize(contentAs = VnfcConnectionPointImpl.class)
	public void setConnectionPoints(List<VnfcConnectionPoint> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	@Override
	public VnfComponentBuilder toBuilder()
	{
		return new VnfComponentBuilder(this);
	}
}
