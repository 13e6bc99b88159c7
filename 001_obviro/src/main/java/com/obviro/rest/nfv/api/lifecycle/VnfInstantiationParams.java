/*
 * Read side of what a VNF is staged from. Jackson reads JSON bound to this interface into
 * VnfInstantiationParamsImpl, and the builder's descriptorId and flavor methods write the
 * vnfdIdentifier and vnfdFlavor fields.
 */
package com.obviro.rest.nfv.api.lifecycle;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.domain.lifecycle.VnfInstantiationParamsImpl;

import java.util.Set;

/**
 * What a VNF is staged from: the descriptor and flavour, the VIM and namespace, the network services
 * it belongs to, and placement constraints.
 */
@JsonDeserialize(as = VnfInstantiationParamsImpl.class)
public interface VnfInstantiationParams extends BasicNFVEntity
{
	public String getVnfdIdentifier();

	public String getVnfdFlavor();

	/**
	 * One VIM, where the network service parameters carry a list of them.
	 */
	public String getVimId();

	public String getNamespace();

	public String getCustomerOid();

	public Set<Constraint> getConstraints();
}
