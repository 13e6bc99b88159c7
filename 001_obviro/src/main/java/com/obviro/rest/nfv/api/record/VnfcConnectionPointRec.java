/*
 * Declares the read side of one VNFC connection point: the VNFC and virtual link it belongs to,
 * its network placement and addresses, its role, whether it is a management interface, its status,
 * and the VIM and service it is tied to. Writes go through VnfcConnectionPointRecBuilder.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.descriptor.ConnectionPointRole;
import com.obviro.rest.nfv.api.record.builders.VnfcConnectionPointRecBuilder;
import com.obviro.rest.nfv.common.Buildable;

/**
 * A connection point of a VNFC instance, with the addresses it was given on its VNF virtual link.
 */
public interface VnfcConnectionPointRec extends BasicRecord, Buildable<VnfcConnectionPointRecBuilder<?>>
{
	public String getVnfcId();

	public String getType();

	public String getVirtualLinkReference();

	public String getVirtualLinkDescriptorId();

	public String getEquipmentOid();

	public String getNetworkId();

	public String getSubnet();

	public String getIpAddress();

	public String getSecondaryIpAddress();

	public String getMacAddress();

	public ConnectionPointRole getRole();

	public boolean getManagementInterface();

	public ConnectionPointStatus getStatus();

	public String getVimId();

	public String getServiceOid();
}
