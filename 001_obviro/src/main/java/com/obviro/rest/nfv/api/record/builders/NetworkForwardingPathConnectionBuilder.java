/*
 * Fills a NetworkForwardingPathConnectionImpl through chained setters that write into the base
 * builder's target and return self(), so subclasses keep type B. build() returns that target
 * unchecked.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.record.NetworkForwardingPathConnection;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.NetworkForwardingPathConnectionImpl;

/**
 * Builds or edits a NetworkForwardingPathConnection. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class NetworkForwardingPathConnectionBuilder<B extends NetworkForwardingPathConnectionBuilder<B>> extends BasicNFVEntityBuilder<B, NetworkForwardingPathConnectionImpl>
{
	public NetworkForwardingPathConnectionBuilder()
	{
		super(new NetworkForwardingPathConnectionImpl());
	}

	public NetworkForwardingPathConnectionBuilder(NetworkForwardingPathConnectionImpl target)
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

	/**
	 * Any int is accepted, negative or duplicate ordinals included; nothing here checks it against
	 * other connections of the path.
	 */
	public B ordinal(int ordinal)
	{
		target.setOrdinal(ordinal);
		return self();
	}

	public B connectionPoint(String connectionPoint)
	{
		target.setConnectionPoint(connectionPoint);
		return self();
	}

	/**
	 * Returns the target itself, so reusing the builder changes connections already built.
	 */
	public NetworkForwardingPathConnection build()
	{
		return target;
	}
}
