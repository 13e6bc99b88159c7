/*
 * Sets the key, owning VNF id, scale, constraints and VDU flavors of one VnfDeploymentFlavorImpl
 * through chained calls, and build() returns that object. Collections are copied on the way in,
 * and everything else is stored as passed.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.VduFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.VnfDeploymentFlavorImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a VnfDeploymentFlavor, or edits one through its toBuilder().
 */
public class VnfDeploymentFlavorBuilder extends BasicNFVEntityBuilder<VnfDeploymentFlavorBuilder, VnfDeploymentFlavorImpl>
{
	public VnfDeploymentFlavorBuilder()
	{
		super(new VnfDeploymentFlavorImpl());
	}

	public VnfDeploymentFlavorBuilder(VnfDeploymentFlavorImpl target)
	{
		super(target);
	}

	public VnfDeploymentFlavorBuilder flavorKey(String flavorKey)
	{
		target.setFlavorKey(flavorKey);
		return this;
	}

	public VnfDeploymentFlavorBuilder vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return this;
	}

	public VnfDeploymentFlavorBuilder scale(int scale)
	{
		// Stored as given; nothing here rejects zero or negative values.
		target.setScale(scale);
		return this;
	}

	public VnfDeploymentFlavorBuilder constraints(Set<? extends Constraint> constraints)
	{
		target.setConstraints((constraints == null) ? null : new HashSet<Constraint>(constraints));
		return this;
	}

	public VnfDeploymentFlavorBuilder vdus(List<? extends VduFlavor> vdus)
	{
		// The vdus argument fills the VDU requirements field. The copy keeps list order and
		// duplicates, and null stays null.
		target.setVduRequirements((vdus == null) ? null : new ArrayList<VduFlavor>(vdus));
		return this;
	}

	public VnfDeploymentFlavor build()
	{
		return target;
	}
}
