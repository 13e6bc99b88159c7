/*
 * Fills in a VnfcConnectionPointRec with its network, addresses, role and status. Each setter
 * writes one property onto the VnfcConnectionPointRecImpl in target and returns self() so calls
 * chain. build() hands back that same target.
 */
package com.obviro.rest.nfv.api.record.builders;

import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.record.ConnectionPointStatus;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.record.VnfcConnectionPointRecImpl;

/**
 * Builds or edits a VnfcConnectionPointRec. A builder from Builders makes a new object; one from
 * toBuilder() edits that object itself, so its setters take effect even without build().
 */
public class VnfcConnectionPointRecBuilder<B extends VnfcConnectionPointRecBuilder<B>> extends BasicNFVEntityBuilder<B, VnfcConnectionPointRecImpl>
{
	public VnfcConnectionPointRecBuilder()
	{
		// Begins with a new record that no one else holds.
		super(new VnfcConnectionPointRecImpl());
	}

	public VnfcConnectionPointRecBuilder(VnfcConnectionPointRecImpl target)
	{
		super(target);
	}

	public B vnfcId(String vnfcId)
	{
		target.setVnfcId(vnfcId);
		return self();
	}

	public B type(String type)
	{
		target.setType(type);
		return self();
	}

	public B virtualLinkReference(String virtualLinkReference)
	{
		// virtualLinkReference and virtualLinkDescriptorId are separate fields, each set only by
		// its own call.
		target.setVirtualLinkReference(virtualLinkReference);
		return self();
	}

	public B virtualLinkDescriptorId(String virtualLinkDescriptorId)
	{
		target.setVirtualLinkDescriptorId(virtualLinkDescriptorId);
		return self();
	}

	public B equipmentOid(String equipmentOid)
	{
		target.setEquipmentOid(equipmentOid);
		return self();
	}

	public B networkId(String networkId)
	{
		target.setNetworkId(networkId);
		return self();
	}

	public B subnet(String subnet)
	{
		target.setSubnet(subnet);
		return self();
	}

	public B ipAddress(String ipAddress)
	{
		// Addresses are kept as text. The builder checks no format, so any string, null included,
		// is passed on.
		target.setIpAddress(ipAddress);
		return self();
	}

	public B secondaryIpAddress(String secondaryIpAddress)
	{
		target.setSecondaryIpAddress(secondaryIpAddress);
		return self();
	}

	public B macAddress(String macAddress)
	{
		target.setMacAddress(macAddress);
		return self();
	}

	public B role(ConnectionPointRole role)
	{
		// Role and status take enum values; null is passed through unchecked.
		target.setRole(role);
		return self();
	}

	public B managementInterface(boolean managementInterface)
	{
		// Takes a primitive boolean, so this setter can never pass null.
		target.setManagementInterface(managementInterface);
		return self();
	}

	public B status(ConnectionPointStatus status)
	{
		target.setStatus(status);
		return self();
	}

	public B vimId(String vimId)
	{
		target.setVimId(vimId);
		return self();
	}

	public VnfcConnectionPointRec build()
	{
		// Same object as target; setters called after build() still change it.
		return target;
	}
}
