/*
 * Read-only view of one deployment flavor of a VNF, keyed by a flavor key and tied to its VNF by
 * id. Through Constrainable it exposes a set of constraints, and Jackson deserializes it as
 * VnfDeploymentFlavorImpl.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.Constrainable;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.builders.VnfDeploymentFlavorBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.VnfDeploymentFlavorImpl;

import java.util.List;
import java.util.Set;

/**
 * A deployment flavor of a VNF: the VDUs it needs and its placement constraints.
 */
@JsonDeserialize(as = VnfDeploymentFlavorImpl.class)
public interface VnfDeploymentFlavor extends BasicNFVEntity, Buildable<VnfDeploymentFlavorBuilder>, Comparable<VnfDeploymentFlavor>, BasicDescriptor, Constrainable
{
	public String getFlavorKey();

	public String getVnfId();

	public int getScale();

	public Set<Constraint> getConstraints();

	/**
	 * Each entry names a VDU and how many instances of it this flavor needs.
	 */
	public List<VduFlavor> getVDURequirements();
}
