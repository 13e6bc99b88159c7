/*
 * Describes a virtual link inside one VNF as a mutable bean for Jackson and JAXB. It has the same
 * connectivity, bandwidth, QoS and test access fields as the top-level link descriptor, but is
 * tied to a VNF id and connects VNFC connection points. It has no ordinal and no compareTo, and
 * toBuilder passes this instance to a VnfLinkDescriptorBuilder.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.VnfLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfcConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.builders.VnfLinkDescriptorBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VnfLinkDescriptor that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VnfLinkDescriptorImpl extends BasicNFVEntityImpl implements VnfLinkDescriptor
{
	private static final long serialVersionUID = 1L;

	private String vnfId;
	private String connectivityType;
	/**
	 * Bandwidths are free-form strings; no unit or number format is parsed or checked here.
	 */
	private String leafBandwidth;
	private String rootBandwidth;
	private Set<String> qosOptions = new HashSet<String>();
	private String testAccess;
	/**
	 * Elements are VnfcConnectionPoint rather than ConnectionPoint, so JAXB creates each one as
	 * VnfcConnectionPointImpl; the list keeps document order.
	 */
	@XmlElement(type = VnfcConnectionPointImpl.class)
	private List<VnfcConnectionPoint> connectionReferences = new ArrayList<VnfcConnectionPoint>();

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
	public String getConnectivityType()
	{
		return connectivityType;
	}

	public void setConnectivityType(String connectivityType)
	{
		this.connectivityType = connectivityType;
	}

	@Override
	public String getLeafBandwidth()
	{
		return leafBandwidth;
	}

	public void setLeafBandwidth(String leafBandwidth)
	{
		this.leafBandwidth = leafBandwidth;
	}

	@Override
	public String getRootBandwidth()
	{
		return rootBandwidth;
	}

	public void setRootBandwidth(String rootBandwidth)
	{
		this.rootBandwidth = rootBandwidth;
	}

	@Override
	public Set<String> getQosOptions()
	{
		return qosOptions;
	}

	public void setQosOptions(Set<String> qosOptions)
	{
		this.qosOptions = qosOptions;
	}

	@Override
	public String getTestAccess()
	{
		return testAccess;
	}

	public void setTestAccess(String testAccess)
	{
		this.testAccess = testAccess;
	}

	@Override
	public List<VnfcConnectionPoint> getConnectionReferences()
	{
		return connectionReferences;
	}

	/**
	 * Jackson builds each element as VnfcConnectionPointImpl. The list passed in is stored as is
	 * and later returned by the getter without copying.
	 */
	@JsonDeserialize(contentAs = VnfcConnectionPointImpl.class)
	public void setConnectionReferences(List<VnfcConnectionPoint> connectionReferences)
	{
		this.connectionReferences = connectionReferences;
	}

	@Override
	public VnfLinkDescriptorBuilder toBuilder()
	{
		return new VnfLinkDescriptorBuilder(this);
	}
}
