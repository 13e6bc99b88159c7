/*
 * Fluent builder for ConnectionPoint. Each setter writes straight into the ConnectionPointImpl
 * target held by the base builder and returns this, so calls chain. The no-argument constructor
 * starts from a fresh impl, the other edits an existing one, and build() hands back that same
 * target.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.ConnectionPointImpl;

/**
 * Builds a ConnectionPoint, or edits one through its toBuilder().
 */
public class ConnectionPointBuilder extends BasicNFVEntityBuilder<ConnectionPointBuilder, ConnectionPointImpl>
{
	public ConnectionPointBuilder()
	{
		super(new ConnectionPointImpl());
	}

	public ConnectionPointBuilder(ConnectionPointImpl target)
	{
		super(target);
	}

	public ConnectionPointBuilder type(String type)
	{
		target.setType(type);
		return this;
	}

	public ConnectionPointBuilder parentId(String parentId)
	{
		target.setParentId(parentId);
		return this;
	}

	public ConnectionPointBuilder parentType(ObjectType parentType)
	{
		target.setParentType(parentType);
		return this;
	}

	public ConnectionPointBuilder vnfLinkDescriptorId(String vnfLinkDescriptorId)
	{
		target.setVnfLinkDescriptorId(vnfLinkDescriptorId);
		return this;
	}

	public ConnectionPointBuilder vnfAddressSource(boolean vnfAddressSource)
	{
		target.setVnfAddressSource(vnfAddressSource);
		return this;
	}

	/**
	 * Nothing is copied or validated here, so setters called after build() still change the
	 * returned object.
	 */
	public ConnectionPoint build()
	{
		return target;
	}
}
