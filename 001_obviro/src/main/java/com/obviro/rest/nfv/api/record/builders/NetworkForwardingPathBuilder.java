/*
 * Fills a NetworkForwardingPathImpl through chained setters that write straight into the base
 * builder's target and return self(), letting subclasses keep their type B through the chain.
 * Nothing is validated, and build() returns that target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.NetworkForwardingPath;
import com.obviro.rest.nfv.api.record.NetworkForwardingPathConnection;
import com.obviro.rest.nfv.api.record.NetworkForwardingPathStatus;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.NetworkForwardingPathImpl;

import java.util.List;
import java.util.Set;

/**
 * Builds or edits a NetworkForwardingPath. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class NetworkForwardingPathBuilder<B extends NetworkForwardingPathBuilder<B>> extends BasicNFVEntityBuilder<B, NetworkForwardingPathImpl>
{
	/**
	 * Starts from a new, empty path impl.
	 */
	public NetworkForwardingPathBuilder()
	{
		super(new NetworkForwardingPathImpl());
	}

	/**
	 * Wraps an existing path, so every setter changes it in place.
	 */
	public NetworkForwardingPathBuilder(NetworkForwardingPathImpl target)
	{
		super(target);
	}

	public B parent(String parent)
	{
		target.setParent(parent);
		return self();
	}

	public B descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return self();
	}

	public B policy(String policy)
	{
		target.setPolicy(policy);
		return self();
	}

	public B connections(List<NetworkForwardingPathConnection> connections)
	{
		target.setConnections(connections);
		return self();
	}

	public B dataValues(Set<NfvDataValue> dataValues)
	{
		target.setDataValues(dataValues);
		return self();
	}

	public B configurationData(String configurationData)
	{
		target.setConfigurationData(configurationData);
		return self();
	}

	public B status(NetworkForwardingPathStatus status)
	{
		target.setStatus(status);
		return self();
	}

	/**
	 * Returns the same target each time, so a built path keeps changing if this builder is used
	 * again.
	 */
	public NetworkForwardingPath build()
	{
		return target;
	}
}
