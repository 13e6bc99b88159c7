/*
 * Fluent setters over one NetworkServiceInstantiationParamsImpl, each writing one field and
 * returning the builder. descriptorId and flavor write the nsdIdentifier and nsdFlavor fields that
 * the interface's getters read. build() returns the same object, so setter calls after it still
 * change the parameters.
 */
package com.obviro.rest.nfv.api.lifecycle.builders;

import com.obviro.rest.nfv.api.lifecycle.NetworkServiceInstantiationParams;
import com.obviro.rest.nfv.api.lifecycle.PnfInstance;
import com.obviro.rest.nfv.api.lifecycle.VnfInstance;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.lifecycle.NetworkServiceInstantiationParamsImpl;

import java.util.List;
import java.util.Set;

/**
 * Sets the fields of a NetworkServiceInstantiationParams; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class NetworkServiceInstantiationParamsBuilder extends BasicNFVEntityBuilder<NetworkServiceInstantiationParamsBuilder, NetworkServiceInstantiationParamsImpl>
{
	public NetworkServiceInstantiationParamsBuilder()
	{
		this(new NetworkServiceInstantiationParamsImpl());
	}

	/**
	 * Hands the parameters to the base builder, whose inherited target the setters write.
	 */
	public NetworkServiceInstantiationParamsBuilder(NetworkServiceInstantiationParamsImpl target)
	{
		super(target);
	}

	/**
	 * Stores the NSD identifier read back by getNsdIdentifier().
	 */
	public NetworkServiceInstantiationParamsBuilder descriptorId(String nsdIdentifier)
	{
		target.setNsdIdentifier(nsdIdentifier);
		return this;
	}

	public NetworkServiceInstantiationParamsBuilder flavor(String nsdFlavor)
	{
		target.setNsdFlavor(nsdFlavor);
		return this;
	}

	public NetworkServiceInstantiationParamsBuilder namespace(String namespace)
	{
		target.setNamespace(namespace);
		return this;
	}

	public NetworkServiceInstantiationParamsBuilder customerOid(String customerOid)
	{
		target.setCustomerOid(customerOid);
		return this;
	}

	/**
	 * Takes a List, so VIM order and repeats are kept as given.
	 */
	public NetworkServiceInstantiationParamsBuilder vimList(List<String> vimList)
	{
		target.setVimList(vimList);
		return this;
	}

	/**
	 * vnfs and pnfs each replace their whole set of references to existing records.
	 */
	public NetworkServiceInstantiationParamsBuilder vnfs(Set<VnfInstance> vnfs)
	{
		target.setVnfs(vnfs);
		return this;
	}

	public NetworkServiceInstantiationParamsBuilder pnfs(Set<PnfInstance> pnfs)
	{
		target.setPnfs(pnfs);
		return this;
	}

	/**
	 * Returns the builder's own target typed as the interface.
	 */
	public NetworkServiceInstantiationParams build()
	{
		return target;
	}
}
