/*
 * Fluent setters over one VnfInstantiationParamsImpl, each writing one field and returning the
 * builder. descriptorId and flavor write the vnfdIdentifier and vnfdFlavor fields, and build()
 * returns the same object.
 */
package com.obviro.rest.nfv.api.lifecycle.builders;

import com.obviro.rest.nfv.api.lifecycle.VnfInstantiationParams;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.lifecycle.VnfInstantiationParamsImpl;

import java.util.Set;

/**
 * Sets the fields of a VnfInstantiationParams; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class VnfInstantiationParamsBuilder extends BasicNFVEntityBuilder<VnfInstantiationParamsBuilder, VnfInstantiationParamsImpl>
{
	public VnfInstantiationParamsBuilder()
	{
		this(new VnfInstantiationParamsImpl());
	}

	/**
	 * Hands the parameters to the base builder, whose inherited target the setters write.
	 */
	public VnfInstantiationParamsBuilder(VnfInstantiationParamsImpl target)
	{
		super(target);
	}

	public VnfInstantiationParamsBuilder descriptorId(String vnfdIdentifier)
	{
		target.setVnfdIdentifier(vnfdIdentifier);
		return this;
	}

	public VnfInstantiationParamsBuilder flavor(String vnfdFlavor)
	{
		target.setVnfdFlavor(vnfdFlavor);
		return this;
	}

	/**
	 * A single VIM ID, where the network service builder takes a list.
	 */
	public VnfInstantiationParamsBuilder vimId(String vimId)
	{
		target.setVimId(vimId);
		return this;
	}

	public VnfInstantiationParamsBuilder namespace(String namespace)
	{
		target.setNamespace(namespace);
		return this;
	}

	public VnfInstantiationParamsBuilder customerOid(String customerOid)
	{
		target.setCustomerOid(customerOid);
		return this;
	}

	/**
	 * Replaces the whole set of network service IDs; a Set, so a repeated ID is kept once.
	 */
	public VnfInstantiationParamsBuilder networkServices(Set<String> networkServices)
	{
		target.setNetworkServices(networkServices);
		return this;
	}

	/**
	 * Returns the builder's own target typed as the interface.
	 */
	public VnfInstantiationParams build()
	{
		return target;
	}
}
