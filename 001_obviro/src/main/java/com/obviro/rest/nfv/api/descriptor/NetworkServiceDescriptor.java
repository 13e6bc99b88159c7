/*
 * Sits at the top of the descriptor tree. Jackson reads it from JSON as
 * NetworkServiceDescriptorImpl, and as a BasicDescriptor it is a descriptor that records are made
 * from. Most parts come as Sets, but VNF dependencies and virtual links come as Lists, so their
 * order is kept; the sample's single service link carries ordinal 1. SampleObjectBuilders.nsd
 * shows a full instance: one VNF, one service connection point, one service link and one flavor.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.builders.NetworkServiceDescriptorBuilder;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.NetworkServiceDescriptorImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A network service descriptor: its VNF and PNF descriptors, links, flavors and forwarding graphs.
 */
@JsonDeserialize(as = NetworkServiceDescriptorImpl.class)
public interface NetworkServiceDescriptor extends BasicNFVEntity, Buildable<NetworkServiceDescriptorBuilder>, Comparable<NetworkServiceDescriptor>, BasicDescriptor
{
	public String getVendor();

	public String getVersion();

	public Date getVersionDate();

	public Date getOnboardDate();

	public boolean isEnabled();

	public Set<String> getMonitoringParameters();

	public Set<String> getNotificationOids();

	public Set<NfvDataValue> getDataValues();

	public Set<ServiceDeploymentFlavor> getDeploymentFlavors();

	public Set<ConnectionPoint> getConnectionPoints();

	public Set<VnfDescriptor> getVnfds();

	public Set<PnfDescriptor> getPnfds();

	public List<Dependency> getVnfDependencies();

	public List<VirtualLinkDescriptor> getVirtualLinks();

	public Set<VnfForwardingGraphDescriptor> getVnfForwardingGraphs();

	public Set<LifecycleTask> getLifecycleTasks();
}
