/*
 * Sets the type, VNF and VNFC ids, virtual link name and reference, role and management flag of
 * one VnfcConnectionPointImpl, and build() returns that object. It holds no collections, so every
 * setter stores its argument as given and the last call per field wins.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.descriptor.VnfcConnectionPoint;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.VnfcConnectionPointImpl;

/**
 * Builds a VnfcConnectionPoint, or edits one through its toBuilder().
 */
public class VnfcConnectionPointBuilder extends BasicNFVEntityBuilder<VnfcConnectionPointBuilder, VnfcConnectionPointImpl>
{
	public VnfcConnectionPointBuilder()
	{
		super(new VnfcConnectionPointImpl());
	}

	public VnfcConnectionPointBuilder(VnfcConnectionPointImpl target)
	{
		super(target);
	}

	public VnfcConnectionPointBuilder type(String type)
	{
		target.setType(type);
		return this;
	}

	public VnfcConnectionPointBuilder vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return this;
	}

	public VnfcConnectionPointBuilder vnfcId(String vnfcId)
	{
		target.setVnfcId(vnfcId);
		return this;
	}

	/**
	 * Name and reference are separate fields, and setting one leaves the other as it was.
	 */
	public VnfcConnectionPointBuilder virtualLinkName(String virtualLinkName)
	{
		target.setVirtualLinkName(virtualLinkName);
		return this;
	}

	public VnfcConnectionPointBuilder virtualLinkReference(String virtualLinkReference)
	{
		target.setVirtualLinkReference(virtualLinkReference);
		return this;
	}

	public VnfcConnectionPointBuilder role(ConnectionPointRole role)
	{
		target.setRole(role);
		return this;
	}

	public VnfcConnectionPointBuilder managementInterface(boolean managementInterface)
	{
		// A primitive flag, so a fresh point keeps the initial value of VnfcConnectionPointImpl
		// until this is called.
		target.setManagementInterface(managementInterface);
		return this;
	}

	public VnfcConnectionPoint build()
	{
		return target;
	}
}
