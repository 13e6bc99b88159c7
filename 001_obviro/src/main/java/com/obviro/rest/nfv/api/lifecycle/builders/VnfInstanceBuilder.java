/*
 * Sets only the descriptor ID of one VnfInstanceImpl, returning the builder for chaining; build()
 * returns that same object.
 */
package com.obviro.rest.nfv.api.lifecycle.builders;

import com.obviro.rest.nfv.api.lifecycle.VnfInstance;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.lifecycle.VnfInstanceImpl;

/**
 * Sets the fields of a VnfInstance; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class VnfInstanceBuilder extends BasicNFVEntityBuilder<VnfInstanceBuilder, VnfInstanceImpl>
{
	public VnfInstanceBuilder()
	{
		this(new VnfInstanceImpl());
	}

	/**
	 * Hands an existing instance to the base builder, whose inherited target descriptorId writes.
	 */
	public VnfInstanceBuilder(VnfInstanceImpl target)
	{
		super(target);
	}

	public VnfInstanceBuilder descriptorId(String descriptorId)
	{
		target.setDescriptorId(descriptorId);
		return this;
	}

	public VnfInstance build()
	{
		return target;
	}
}
