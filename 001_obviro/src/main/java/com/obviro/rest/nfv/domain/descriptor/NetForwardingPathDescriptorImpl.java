/*
 * Describes a forwarding path as a policy string, a set of data values and an ordered list of
 * connection steps, mapped by Jackson and JAXB. Both collections start empty. The getters hand out
 * the live collections, so callers that add to them change this object directly.
 */
package com.obviro.rest.nfv.domain.descriptor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathConnectionDescriptor;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathDescriptor;
import com.obviro.rest.nfv.api.descriptor.builders.NetForwardingPathDescriptorBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The NetForwardingPathDescriptor that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetForwardingPathDescriptorImpl extends BasicNFVEntityImpl implements NetForwardingPathDescriptor
{
	private static final long serialVersionUID = 1L;

	private String policy;
	/**
	 * JAXB needs the concrete DataValueImpl to build elements of this interface-typed set; Jackson
	 * gets the same hint from the setter's contentAs.
	 */
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();
	/**
	 * A List keeps the connections in the order they arrive. Sorting them by ordinal is left to
	 * callers, through the connection's compareTo.
	 */
	@XmlElement(type = NetForwardingPathConnectionDescriptorImpl.class)
	private List<NetForwardingPathConnectionDescriptor> connections = new ArrayList<NetForwardingPathConnectionDescriptor>();

	@Override
	public String getPolicy()
	{
		return policy;
	}

	public void setPolicy(String policy)
	{
		this.policy = policy;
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

	@Override
	public List<NetForwardingPathConnectionDescriptor> getConnections()
	{
		return connections;
	}

	/**
	 * Replaces the list reference rather than copying it; passing null leaves getConnections
	 * returning null.
	 */
	@JsonDeserialize(contentAs = NetForwardingPathConnectionDescriptorImpl.class)
	public void setConnections(List<NetForwardingPathConnectionDescriptor> connections)
	{
		this.connections = connections;
	}

	@Override
	public NetForwardingPathDescriptorBuilder toBuilder()
	{
		return new NetForwardingPathDescriptorBuilder(this);
	}
}
