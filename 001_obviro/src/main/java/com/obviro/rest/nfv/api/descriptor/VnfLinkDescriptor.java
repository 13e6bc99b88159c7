/*
 * Read-only view of a link inside one VNF, with its bandwidths, QoS options and the VNFC
 * connection points it joins. Jackson deserializes it as VnfLinkDescriptorImpl.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.VnfLinkDescriptorBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.VnfLinkDescriptorImpl;

import java.util.List;
import java.util.Set;

/**
 * An internal virtual link of a VNF between VNFC connection points.
 */
@JsonDeserialize(as = VnfLinkDescriptorImpl.class)
public interface VnfLinkDescriptor extends BasicNFVEntity, Buildable<VnfLinkDescriptorBuilder>
{
	public String getVnfId();

	/**
	 * Free text, like the service-level link's type. VirtualLinkType.resolve can map it and
	 * returns null for unknown text.
	 */
	public String getConnectivityType();

	public String getLeafBandwidth();

	public String getRootBandwidth();

	public Set<String> getQosOptions();

	public String getTestAccess();

	public List<VnfcConnectionPoint> getConnectionReferences();
}
