/*
 * Fluent builder for one connection of a forwarding path: an ordinal and the connection point it
 * names. Both are set on a NetForwardingPathConnectionDescriptorImpl, which build() returns
 * unchanged and uncopied.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.NetForwardingPathConnectionDescriptor;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.NetForwardingPathConnectionDescriptorImpl;

/**
 * Builds a NetForwardingPathConnectionDescriptor, or edits one through its toBuilder().
 */
public class NetForwardingPathConnectionDescriptorBuilder extends BasicNFVEntityBuilder<NetForwardingPathConnectionDescriptorBuilder, NetForwardingPathConnectionDescriptorImpl>
{
	public NetForwardingPathConnectionDescriptorBuilder()
	{
		super(new NetForwardingPathConnectionDescriptorImpl());
	}

	public NetForwardingPathConnectionDescriptorBuilder(NetForwardingPathConnectionDescriptorImpl target)
	{
		super(target);
	}

	/**
	 * The ordinal is stored as given. It is not checked for duplicates or gaps against the other
	 * connections of the same path.
	 */
	public NetForwardingPathConnectionDescriptorBuilder ordinal(int ordinal)
	{
		target.setOrdinal(ordinal);
		return this;
	}

	public NetForwardingPathConnectionDescriptorBuilder connectionPoint(String connectionPoint)
	{
		target.setConnectionPoint(connectionPoint);
		return this;
	}

	public NetForwardingPathConnectionDescriptor build()
	{
		return target;
	}
}
