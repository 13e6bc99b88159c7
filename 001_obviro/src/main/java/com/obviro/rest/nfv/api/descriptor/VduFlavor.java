/*
 * Read-only view of one VDU requirement in a deployment flavor. Jackson builds it as
 * VduFlavorImpl, and its builder type is VduFlavorBuilder.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.VduFlavorBuilder;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.VduFlavorImpl;

import java.util.List;

/**
 * The VDU requirement of a VNF deployment flavor: which VDU flavor and how many instances.
 */
@JsonDeserialize(as = VduFlavorImpl.class)
public interface VduFlavor extends BasicNFVEntity, Buildable<VduFlavorBuilder>
{
	public String getVduName();

	public String getVduId();

	public String getFlavorId();

	/**
	 * A plain int with no bound here; nothing in this interface rejects zero or negative values.
	 */
	public int getInstancesRequired();

	public List<LicenseInfo> getLicenseRequirements();
}
