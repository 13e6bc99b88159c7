/*
 * Sets the owning VNF id, connectivity, bandwidths, QoS options, test access and VNFC connection
 * points of one VnfLinkDescriptorImpl, then returns it from build() without copying. It matches
 * the virtual link builder, but it takes VnfcConnectionPoint elements and has no deploy or
 * management method.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.VnfLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfcConnectionPoint;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.VnfLinkDescriptorImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a VnfLinkDescriptor, or edits one through its toBuilder().
 */
public class VnfLinkDescriptorBuilder extends BasicNFVEntityBuilder<VnfLinkDescriptorBuilder, VnfLinkDescriptorImpl>
{
	public VnfLinkDescriptorBuilder()
	{
		super(new VnfLinkDescriptorImpl());
	}

	public VnfLinkDescriptorBuilder(VnfLinkDescriptorImpl target)
	{
		super(target);
	}

	public VnfLinkDescriptorBuilder vnfId(String vnfId)
	{
		target.setVnfId(vnfId);
		return this;
	}

	public VnfLinkDescriptorBuilder connectivityType(String connectivityType)
	{
		target.setConnectivityType(connectivityType);
		return this;
	}

	public VnfLinkDescriptorBuilder leafBandwidth(String leafBandwidth)
	{
		// Bandwidths are free-form strings, stored without parsing or any unit check.
		target.setLeafBandwidth(leafBandwidth);
		return this;
	}

	public VnfLinkDescriptorBuilder rootBandwidth(String rootBandwidth)
	{
		target.setRootBandwidth(rootBandwidth);
		return this;
	}

	public VnfLinkDescriptorBuilder qosOptions(Set<? extends String> qosOptions)
	{
		target.setQosOptions((qosOptions == null) ? null : new HashSet<String>(qosOptions));
		return this;
	}

	public VnfLinkDescriptorBuilder testAccess(String testAccess)
	{
		target.setTestAccess(testAccess);
		return this;
	}

	public VnfLinkDescriptorBuilder connections(List<? extends VnfcConnectionPoint> connections)
	{
		// Connections land in the connection-references field as an ordered copy. Null stores
		// null.
		target.setConnectionReferences((connections == null) ? null : new ArrayList<VnfcConnectionPoint>(connections));
		return this;
	}

	public VnfLinkDescriptor build()
	{
		return target;
	}
}
