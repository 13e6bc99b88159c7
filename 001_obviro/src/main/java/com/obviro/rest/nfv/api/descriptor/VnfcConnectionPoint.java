/*
 * Read-only view of one connection point on a VNF component, identified by its VNF and VNFC ids.
 * It carries a role, a management flag, and an optional link given both by name and by reference.
 * Jackson deserializes it as VnfcConnectionPointImpl.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.VnfcConnectionPointBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.VnfcConnectionPointImpl;

/**
 * A connection point of a VNF component, optionally tied to an internal virtual link.
 */
@JsonDeserialize(as = VnfcConnectionPointImpl.class)
public interface VnfcConnectionPoint extends BasicNFVEntity, Buildable<VnfcConnectionPointBuilder>
{
	public String getType();

	public String getVnfId();

	public String getVnfcId();

	public String getVirtualLinkName();

	public String getVirtualLinkReference();

	public ConnectionPointRole getRole();

	public boolean isManagementInterface();
}
