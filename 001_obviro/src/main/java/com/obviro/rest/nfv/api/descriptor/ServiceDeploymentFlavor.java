/*
 * Jackson reads it from JSON as ServiceDeploymentFlavorImpl, and it is a BasicDescriptor in its
 * own right. getNetworkServiceId names the owning service, and the VNF flavors come as a List; the
 * sample flavor has one entry, with flavor key "default" and scale 1.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.ServiceDeploymentFlavorBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.ServiceDeploymentFlavorImpl;

import java.util.List;

/**
 * A deployment flavor of a network service: the VNF flavors it is made of.
 */
@JsonDeserialize(as = ServiceDeploymentFlavorImpl.class)
public interface ServiceDeploymentFlavor extends BasicNFVEntity, Buildable<ServiceDeploymentFlavorBuilder>, BasicDescriptor
{
	public String getFlavorKey();

	public int getScale();

	public String getNetworkServiceId();

	public List<ServiceVnfFlavor> getVnfFlavors();
}
