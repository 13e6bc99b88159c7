/*
 * Fluent builder for NetForwardingPathDescriptor: a policy string, a set of data values and the
 * ordered list of path connections. The collection setters copy their input before storing it, and
 * build() returns the NetForwardingPathDescriptorImpl target itself.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathConnectionDescriptor;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathDescriptor;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.NetForwardingPathDescriptorImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a NetForwardingPathDescriptor, or edits one through its toBuilder().
 */
public class NetForwardingPathDescriptorBuilder extends BasicNFVEntityBuilder<NetForwardingPathDescriptorBuilder, NetForwardingPathDescriptorImpl>
{
	public NetForwardingPathDescriptorBuilder()
	{
		super(new NetForwardingPathDescriptorImpl());
	}

	public NetForwardingPathDescriptorBuilder(NetForwardingPathDescriptorImpl target)
	{
		super(target);
	}

	public NetForwardingPathDescriptorBuilder policy(String policy)
	{
		target.setPolicy(policy);
		return this;
	}

	public NetForwardingPathDescriptorBuilder dataValues(Set<? extends NfvDataValue> dataValues)
	{
		// A new HashSet collapses duplicates by equals and does not keep order; null stays null.
		target.setDataValues((dataValues == null) ? null : new HashSet<NfvDataValue>(dataValues));
		return this;
	}

	public NetForwardingPathDescriptorBuilder connections(List<? extends NetForwardingPathConnectionDescriptor> connections)
	{
		// A new ArrayList keeps the caller's order and duplicates, and detaches the target from
		// later changes to the caller's list; null stays null.
		target.setConnections((connections == null) ? null : new ArrayList<NetForwardingPathConnectionDescriptor>(connections));
		return this;
	}

	public NetForwardingPathDescriptor build()
	{
		return target;
	}
}
