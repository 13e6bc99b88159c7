/*
 * Jackson reads it from JSON as ServiceVnfFlavorImpl. The VNF and its flavor are each referenced
 * by both an ID and a name; the sample sets only the names, "sample-vnfd" and "sample-vnf-flavor",
 * with instancesRequired 1. Affinity, capability and redundancy model are free strings.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.ServiceVnfFlavorBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.ServiceVnfFlavorImpl;

/**
 * The VNF flavor a network service flavor uses for one of its VNFs.
 */
@JsonDeserialize(as = ServiceVnfFlavorImpl.class)
public interface ServiceVnfFlavor extends BasicNFVEntity, Buildable<ServiceVnfFlavorBuilder>
{
	public String getVnfId();

	public String getVnfName();

	public String getVnfFlavorId();

	public String getVnfFlavorName();

	public String getAffinity();

	public String getCapability();

	public int getInstancesRequired();

	public String getRedundancyModel();
}
