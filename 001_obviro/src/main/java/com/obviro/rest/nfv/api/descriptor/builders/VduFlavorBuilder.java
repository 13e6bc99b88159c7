/*
 * Fluent builder for VduFlavor. It sets the VDU it refers to by name and id, the flavor id, the
 * instance count and the license requirements, all written into the VduFlavorImpl target that
 * build() returns.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.VduFlavor;
import com.obviro.rest.nfv.api.license.LicenseInfo;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.VduFlavorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a VduFlavor, or edits one through its toBuilder().
 */
public class VduFlavorBuilder extends BasicNFVEntityBuilder<VduFlavorBuilder, VduFlavorImpl>
{
	public VduFlavorBuilder()
	{
		super(new VduFlavorImpl());
	}

	public VduFlavorBuilder(VduFlavorImpl target)
	{
		super(target);
	}

	public VduFlavorBuilder vduName(String vduName)
	{
		target.setVduName(vduName);
		return this;
	}

	public VduFlavorBuilder vduId(String vduId)
	{
		target.setVduId(vduId);
		return this;
	}

	public VduFlavorBuilder flavorId(String flavorId)
	{
		target.setFlavorId(flavorId);
		return this;
	}

	public VduFlavorBuilder instancesRequired(int instancesRequired)
	{
		// Stored as given; zero or negative counts are not rejected.
		target.setInstancesRequired(instancesRequired);
		return this;
	}

	public VduFlavorBuilder licenseRequirements(List<? extends LicenseInfo> licenseRequirements)
	{
		// Copied into a new ArrayList, which keeps the caller's order; null stays null rather than
		// becoming an empty list.
		target.setLicenseRequirements((licenseRequirements == null) ? null : new ArrayList<LicenseInfo>(licenseRequirements));
		return this;
	}

	public VduFlavor build()
	{
		return target;
	}
}
