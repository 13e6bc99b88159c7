/*
 * Fluent builder for ServiceVnfFlavor, describing how one VNF takes part in a service flavor. It
 * records which VNF and which of its flavors, each by id and by name, plus affinity, capability,
 * instance count and redundancy model, all written into the ServiceVnfFlavorImpl target.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.ServiceVnfFlavor;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.ServiceVnfFlavorImpl;

/**
 * Builds a ServiceVnfFlavor, or edits one through its toBuilder().
 */
public class ServiceVnfFlavorBuilder extends BasicNFVEntityBuilder<ServiceVnfFlavorBuilder, ServiceVnfFlavorImpl>
{
	public ServiceVnfFlavorBuilder()
	{
		super(new ServiceVnfFlavorImpl());
	}

	public ServiceVnfFlavorBuilder(ServiceVnfFlavorImpl target)
	{
		super(target);
	}

	public ServiceVnfFlavorBuilder vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return this;
	}

	public ServiceVnfFlavorBuilder vnfName(String vnfName)
	{
		target.setVnfName(vnfName);
		return this;
	}

	public ServiceVnfFlavorBuilder flavorId(String flavorId)
	{
		// Named flavorId here, but it writes the field through setVnfFlavorId.
		target.setVnfFlavorId(flavorId);
		return this;
	}

	public ServiceVnfFlavorBuilder vnfFlavorName(String vnfFlavorName)
	{
		target.setVnfFlavorName(vnfFlavorName);
		return this;
	}

	public ServiceVnfFlavorBuilder affinity(String affinity)
	{
		target.setAffinity(affinity);
		return this;
	}

	public ServiceVnfFlavorBuilder capability(String capability)
	{
		target.setCapability(capability);
		return this;
	}

	/**
	 * A plain int with no bound check; the value is stored exactly as given.
	 */
	public ServiceVnfFlavorBuilder instancesRequired(int instancesRequired)
	{
		target.setInstancesRequired(instancesRequired);
		return this;
	}

	public ServiceVnfFlavorBuilder redundancyModel(String redundancyModel)
	{
		target.setRedundancyModel(redundancyModel);
		return this;
	}

	/**
	 * Returns the target itself rather than a copy.
	 */
	public ServiceVnfFlavor build()
	{
		return target;
	}
}
