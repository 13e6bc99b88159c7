/*
 * Fluent builder for ServiceDeploymentFlavor. It sets the flavor key, the scale, the owning
 * network service id and the list of per-VNF flavors on a ServiceDeploymentFlavorImpl target,
 * which build() returns.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.ServiceVnfFlavor;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.ServiceDeploymentFlavorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a ServiceDeploymentFlavor, or edits one through its toBuilder().
 */
public class ServiceDeploymentFlavorBuilder extends BasicNFVEntityBuilder<ServiceDeploymentFlavorBuilder, ServiceDeploymentFlavorImpl>
{
	public ServiceDeploymentFlavorBuilder()
	{
		super(new ServiceDeploymentFlavorImpl());
	}

	public ServiceDeploymentFlavorBuilder(ServiceDeploymentFlavorImpl target)
	{
		super(target);
	}

	public ServiceDeploymentFlavorBuilder flavorKey(String flavorKey)
	{
		target.setFlavorKey(flavorKey);
		return this;
	}

	/**
	 * Stored as given, with no range check, so a zero or negative scale is accepted.
	 */
	public ServiceDeploymentFlavorBuilder scale(int scale)
	{
		target.setScale(scale);
		return this;
	}

	public ServiceDeploymentFlavorBuilder networkServiceId(String networkServiceId)
	{
		target.setNetworkServiceId(networkServiceId);
		return this;
	}

	public ServiceDeploymentFlavorBuilder vnfs(List<? extends ServiceVnfFlavor> vnfs)
	{
		// Fills the field through setVnfFlavors. The list is copied into a new ArrayList that
		// keeps its order, and null stays null.
		target.setVnfFlavors((vnfs == null) ? null : new ArrayList<ServiceVnfFlavor>(vnfs));
		return this;
	}

	public ServiceDeploymentFlavor build()
	{
		return target;
	}
}
