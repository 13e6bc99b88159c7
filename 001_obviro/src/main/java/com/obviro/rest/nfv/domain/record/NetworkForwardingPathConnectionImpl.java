/*
 * Holds one hop of a network forwarding path: the parent path, a descriptor id, the connection
 * point used and an ordinal giving the hop's place in the path. Instances sort by ordinal first,
 * so a list of connections can be put in path order with a plain sort.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.record.NetworkForwardingPathConnection;
import com.obviro.rest.nfv.api.record.builders.NetworkForwardingPathConnectionBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The NetworkForwardingPathConnection that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NetworkForwardingPathConnectionImpl extends BasicNFVEntityImpl implements NetworkForwardingPathConnection
{
	@JsonProperty("parent")
	private String parent;

	@JsonProperty("descriptor_id")
	private String descriptorId;

	@JsonProperty("ordinal")
	private int ordinal;

	@JsonProperty("connection_point")
	private String connectionPoint;

	public NetworkForwardingPathConnectionImpl()
	{
	}

	public String getParent()
	{
		return parent;
	}

	public void setParent(String parent)
	{
		this.parent = parent;
	}

	public String getDescriptorId()
	{
		return descriptorId;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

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
	public NetworkForwardingPathConnectionBuilder<?> toBuilder()
	{
		return new NetworkForwardingPathConnectionBuilder<>(this);
	}

	@Override
	public int compareTo(NetworkForwardingPathConnection other)
	{
		// Integer.compare avoids the overflow that subtracting one ordinal from the other could
		// hit; for example, Integer.MIN_VALUE minus 1 wraps to a large positive number. Ordinals 1
		// and 3 give a negative result, while equal ordinals, say 2 and 2, fall through to
		// compareByName.
		int result = Integer.compare(ordinal, other.getOrdinal());
		return (result != 0) ? result : compareByName(other);
	}
}
