/*
 * Holds a forwarding graph descriptor as a mutable bean for Jackson and JAXB. Connection points,
 * VNF descriptors and virtual link descriptors are referenced only by string, not embedded. Data
 * values and forwarding paths are held as typed sets, and every set starts empty. The class has no
 * compareTo, and toBuilder passes this instance to a VnfForwardingGraphDescriptorBuilder.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfForwardingGraphDescriptor;
import com.obviro.rest.nfv.api.descriptor.builders.VnfForwardingGraphDescriptorBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;

import java.util.HashSet;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The VnfForwardingGraphDescriptor that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VnfForwardingGraphDescriptorImpl extends BasicNFVEntityImpl implements VnfForwardingGraphDescriptor
{
	private static final long serialVersionUID = 1L;

	private String vendor;
	private String version;
	private String descriptorVersion;
	private boolean enabled;
	/**
	 * Both counts are stored as given; nothing here ties them to the sizes of the reference sets.
	 */
	private int numberOfEndpoints;
	private int numberOfLinks;
	/**
	 * Plain string sets need no element type hint in either format. Because they are sets, a
	 * duplicate reference collapses into one entry.
	 */
	private Set<String> connectionPoints = new HashSet<String>();
	private Set<String> vnfdReferences = new HashSet<String>();
	private Set<String> vldReferences = new HashSet<String>();
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();
	/**
	 * The field is declared by interface, so this type attribute makes JAXB create each forwarding
	 * path as NetForwardingPathDescriptorImpl.
	 */
	@XmlElement(type = NetForwardingPathDescriptorImpl.class)
	private Set<NetForwardingPathDescriptor> networkForwardingPaths = new HashSet<NetForwardingPathDescriptor>();

	@Override
	public String getVendor()
	{
		return vendor;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	@Override
	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public String getDescriptorVersion()
	{
		return descriptorVersion;
	}

	public void setDescriptorVersion(String descriptorVersion)
	{
		this.descriptorVersion = descriptorVersion;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public int getNumberOfEndpoints()
	{
		return numberOfEndpoints;
	}

	public void setNumberOfEndpoints(int numberOfEndpoints)
	{
		this.numberOfEndpoints = numberOfEndpoints;
	}

	@Override
	public int getNumberOfLinks()
	{
		return numberOfLinks;
	}

	public void setNumberOfLinks(int numberOfLinks)
	{
		this.numberOfLinks = numberOfLinks;
	}

	@Override
	public Set<String> getConnectionPoints()
	{
		return connectionPoints;
	}

	public void setConnectionPoints(Set<String> connectionPoints)
	{
		this.connectionPoints = connectionPoints;
	}

	@Override
	public Set<String> getVnfdReferences()
	{
		return vnfdReferences;
	}

	public void setVnfdReferences(Set<String> vnfdReferences)
	{
		this.vnfdReferences = vnfdReferences;
	}

	@Override
	public Set<String> getVldReferences()
	{
		return vldReferences;
	}

	public void setVldReferences(Set<String> vldReferences)
	{
		this.vldReferences = vldReferences;
	}

	@Override
	public Set<NfvDataValue> getDataValues()
	{
		return dataValues;
	}

	@JsonDeserialize(contentAs = DataValueImpl.class)
	public void setDataValues(Set<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	/**
	 * Returns the held set itself, so a caller that adds paths changes this descriptor directly.
	 */
	@Override
	public Set<NetForwardingPathDescriptor> getNetworkForwardingPaths()
	{
		return networkForwardingPaths;
	}

	/**
	 * Jackson builds each path as NetForwardingPathDescriptorImpl. The set given replaces the
	 * current one, so passing null leaves the getter returning null.
	 */
	@JsonDeserialize(contentAs = NetForwardingPathDescriptorImpl.class)
	public void setNetworkForwardingPaths(Set<NetForwardingPathDescriptor> networkForwardingPaths)
	{
		this.networkForwardingPaths = networkForwardingPaths;
	}

	@Override
	public VnfForwardingGraphDescriptorBuilder toBuilder()
	{
		return new VnfForwardingGraphDescriptorBuilder(this);
	}
}
