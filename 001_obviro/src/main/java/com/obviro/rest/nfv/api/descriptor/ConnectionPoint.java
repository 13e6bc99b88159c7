/*
 * Jackson reads it from JSON as ConnectionPointImpl, and the owner is named by a parent ID plus an
 * ObjectType. In the sample, the VNF's point names its internal link "sample-internal-link"
 * through vnfLinkDescriptorId, while the service point sets neither of these.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.ConnectionPointBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.ConnectionPointImpl;

/**
 * An external connection point of a network service, VNF or PNF descriptor.
 */
@JsonDeserialize(as = ConnectionPointImpl.class)
public interface ConnectionPoint extends BasicNFVEntity, Buildable<ConnectionPointBuilder>
{
	public String getType();

	public String getParentId();

	public ObjectType getParentType();

	public String getVnfLinkDescriptorId();

	public boolean getVnfAddressSource();
}
