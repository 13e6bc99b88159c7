/*
 * Holds one step of a forwarding path, made of an ordinal position and a connection point name, as
 * a Jackson and JAXB data object that sorts by position.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathConnectionDescriptor;
import com.obviro.rest.nfv.api.descriptor.builders.NetForwardingPathConnectionDescriptorBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The NetForwardingPathConnectionDescriptor that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetForwardingPathConnectionDescriptorImpl extends BasicNFVEntityImpl implements NetForwardingPathConnectionDescriptor
{
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so a step read without an ordinal gets 0 and sorts ahead of every positive
	 * ordinal.
	 */
	private int ordinal;
	private String connectionPoint;

	@Override
	public int getOrdinal()
	{
		return ordinal;
	}

	public void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
	}

	@Override
	public String getConnectionPoint()
	{
		return connectionPoint;
	}

	public void setConnectionPoint(String connectionPoint)
	{
		this.connectionPoint = connectionPoint;
	}

	@Override
	public NetForwardingPathConnectionDescriptorBuilder toBuilder()
	{
		return new NetForwardingPathConnectionDescriptorBuilder(this);
	}

	/**
	 * Integer.compare avoids the overflow that subtracting ordinals could cause. For ordinals 2
	 * and 5 it returns a negative value, and only equal ordinals fall through to the inherited
	 * name comparison.
	 */
	@Override
	public int compareTo(NetForwardingPathConnectionDescriptor other)
	{
		int result = Integer.compare(getOrdinal(), other.getOrdinal());
		return (result != 0) ? result : compareByName(other);
	}
}
