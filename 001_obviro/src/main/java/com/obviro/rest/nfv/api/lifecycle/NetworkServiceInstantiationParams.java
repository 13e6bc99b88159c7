/*
 * Read side of what a network service is staged from. Jackson reads JSON bound to this interface
 * into NetworkServiceInstantiationParamsImpl, and the builder's descriptorId and flavor methods
 * write the nsdIdentifier and nsdFlavor fields.
 */
package com.obviro.rest.nfv.api.lifecycle;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.domain.lifecycle.NetworkServiceInstantiationParamsImpl;

import java.util.List;
import java.util.Set;

/**
 * What a network service is staged from: the descriptor and flavour, where it goes, the VNFs and
 * PNFs it takes over, and placement constraints.
 */
@JsonDeserialize(as = NetworkServiceInstantiationParamsImpl.class)
public interface NetworkServiceInstantiationParams extends BasicNFVEntity
{
	public String getNsdIdentifier();

	public String getNsdFlavor();

	public String getNamespace();

	public String getCustomerOid();

	/**
	 * A List, so VIM order is kept and a VIM may repeat, whereas VNFs, PNFs and constraints are
	 * Sets.
	 */
	public List<String> getVimList();

	public Set<VnfInstance> getVnfs();

	public Set<PnfInstance> getPnfs();

	public Set<Constraint> getConstraints();
}
