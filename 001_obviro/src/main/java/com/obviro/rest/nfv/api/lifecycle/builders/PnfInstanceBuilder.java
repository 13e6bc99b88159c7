/*
 * Sets the descriptor ID and IP address of one PnfInstanceImpl, each call returning the builder
 * for chaining; build() returns that same object rather than a copy.
 */
package com.obviro.rest.nfv.api.lifecycle.builders;

import com.obviro.rest.nfv.api.lifecycle.PnfInstance;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.lifecycle.PnfInstanceImpl;

/**
 * Sets the fields of a PnfInstance; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class PnfInstanceBuilder extends BasicNFVEntityBuilder<PnfInstanceBuilder, PnfInstanceImpl>
{
	public PnfInstanceBuilder()
	{
		this(new PnfInstanceImpl());
	}

	public PnfInstanceBuilder(PnfInstanceImpl target)
	{
		super(target);
	}

	public PnfInstanceBuilder descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return this;
	}

	/**
	 * Stores the address string as given; no format check is made here.
	 */
	public PnfInstanceBuilder ipAddress(String ipAddress)
	{
		target.setIpAddress(ipAddress);
		return this;
	}

	public PnfInstance build()
	{
		return target;
	}
}
