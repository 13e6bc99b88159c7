/*
 * Describes one network forwarding path: its parent, descriptor id, policy, the ordered list of
 * connections that make up the path, a set of data values, free configuration data and a status.
 * Jackson binds it through snake_case @JsonProperty keys and JAXB by field name. Unlike the other
 * records here, its two collections start as empty containers, so a new instance can be filled by
 * adding to the getters' results without calling a setter first. toBuilder hands this object to a
 * NetworkForwardingPathBuilder.
 */
package com.obviro.rest.nfv.domain.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.NetworkForwardingPath;
import com.obviro.rest.nfv.api.record.NetworkForwardingPathConnection;
import com.obviro.rest.nfv.api.record.NetworkForwardingPathStatus;
import com.obviro.rest.nfv.api.record.builders.NetworkForwardingPathBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;
import com.obviro.rest.nfv.domain.common.DataValueImpl;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The NetworkForwardingPath that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NetworkForwardingPathImpl extends BasicNFVEntityImpl implements NetworkForwardingPath
{
	@JsonProperty("parent")
	private String parent;

	@JsonProperty("descriptor_id")
	private String descriptorId;

	@JsonProperty("policy")
	private String policy;

	/**
	 * Both Jackson and JAXB are told to build a NetworkForwardingPathConnectionImpl for each
	 * element. The list keeps the order it is given and nothing here sorts it by ordinal, so a
	 * caller that needs path order must sort it, which compareTo on the connections supports.
	 */
	@JsonProperty("connections")
	@JsonDeserialize(contentAs = NetworkForwardingPathConnectionImpl.class)
	@XmlElement(type = NetworkForwardingPathConnectionImpl.class)
	private List<NetworkForwardingPathConnection> connections = new ArrayList<NetworkForwardingPathConnection>();

	/**
	 * A HashSet drops entries that are equal by the elements' equals and hashCode and keeps no
	 * order, so data values may be written out in any order.
	 */
	@JsonProperty("data_values")
	@JsonDeserialize(contentAs = DataValueImpl.class)
	@XmlElement(type = DataValueImpl.class)
	private Set<NfvDataValue> dataValues = new HashSet<NfvDataValue>();

	@JsonProperty("configuration_data")
	private String configurationData;

	@JsonProperty("status")
	private NetworkForwardingPathStatus status;

	public NetworkForwardingPathImpl()
	{
	}

	@Override
	public String getParent()
	{
		return parent;
	}

	public void setParent(String parent)
	{
		this.parent = parent;
	}

	@Override
	public String getDescriptorId()
	{
		return descriptorId;
	}

	public void setDescriptorId(String descriptorId)
	{
		this.descriptorId = descriptorId;
	}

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
	public List<NetworkForwardingPathConnection> getConnections()
	{
		return connections;
	}

	/**
	 * Passing null replaces the empty default, after which getConnections returns null.
	 */
	public void setConnections(List<NetworkForwardingPathConnection> connections)
	{
		this.connections = connections;
	}

	@Override
	public Set<NfvDataValue> getDataValues()
	{
		return dataValues;
	}

	public void setDataValues(Set<NfvDataValue> dataValues)
	{
		this.dataValues = dataValues;
	}

	@Override
	public String getConfigurationData()
	{
		return configurationData;
	}

	public void setConfigurationData(String configurationData)
	{
		this.configurationData = configurationData;
	}

	@Override
	public NetworkForwardingPathStatus getStatus()
	{
		return status;
	}

	public void setStatus(NetworkForwardingPathStatus status)
	{
		this.status = status;
	}

	@Override
	public NetworkForwardingPathBuilder<?> toBuilder()
	{
		return new NetworkForwardingPathBuilder<>(this);
	}
}
