/*
 * Read-only view of a service-level virtual link: its bandwidths, QoS options, deploy and
 * management methods, the connection points it joins and its lifecycle tasks. Jackson deserializes
 * it as VirtualLinkDescriptorImpl. Because it is Comparable, links can be sorted, in the order the
 * implementation defines.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.descriptor.builders.VirtualLinkDescriptorBuilder;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.VirtualLinkDescriptorImpl;

import java.util.List;
import java.util.Set;

/**
 * A virtual link of a network service between connection points.
 */
@JsonDeserialize(as = VirtualLinkDescriptorImpl.class)
public interface VirtualLinkDescriptor extends BasicNFVEntity, Buildable<VirtualLinkDescriptorBuilder>, Comparable<VirtualLinkDescriptor>, BasicDescriptor
{
	public int getOrdinal();

	public String getVendor();

	public String getDescriptorVersion();

	/**
	 * Kept as a free String, not as VirtualLinkType. VirtualLinkType.resolve turns it into a
	 * constant and yields null for any other text.
	 */
	public String getConnectivityType();

	public String getLeafBandwidth();

	public String getRootBandwidth();

	public Set<String> getQosOptions();

	public String getTestAccess();

	public LinkDeployMethod getLinkDeployMethod();

	public LinkManagementMethod getLinkManagementMethod();

	public String getDefaultNetworkName();

	public List<ConnectionPoint> getConnectionReferences();

	public Set<LifecycleTask> getLifecycleTasks();
}
