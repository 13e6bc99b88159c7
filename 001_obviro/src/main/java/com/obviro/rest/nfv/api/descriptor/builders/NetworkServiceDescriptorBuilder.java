/*
 * Fluent builder for a whole NetworkServiceDescriptor. It gathers vendor and version data, dates,
 * the enabled flag, monitoring and notification settings, and the nested VNF and PNF descriptors,
 * deployment flavors, connection points, dependencies, virtual links, forwarding graphs and
 * lifecycle tasks. Each setter writes into the NetworkServiceDescriptorImpl target and returns
 * this, so calls chain in any order, and a repeated call replaces the earlier value. build()
 * returns that target without copying or validating it.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfForwardingGraphDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.NetworkServiceDescriptorImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a NetworkServiceDescriptor, or edits one through its toBuilder().
 */
public class NetworkServiceDescriptorBuilder extends BasicNFVEntityBuilder<NetworkServiceDescriptorBuilder, NetworkServiceDescriptorImpl>
{
	public NetworkServiceDescriptorBuilder()
	{
		super(new NetworkServiceDescriptorImpl());
	}

	/**
	 * This constructor is used to edit an existing impl; only the setters called afterwards write
	 * fields.
	 */
	public NetworkServiceDescriptorBuilder(NetworkServiceDescriptorImpl target)
	{
		super(target);
	}

	public NetworkServiceDescriptorBuilder vendor(String vendor)
	{
		target.setVendor(vendor);
		return this;
	}

	public NetworkServiceDescriptorBuilder version(String version)
	{
		target.setVersion(version);
		return this;
	}

	/**
	 * Unlike the collection setters, this passes the Date reference to the impl setter without
	 * copying it here.
	 */
	public NetworkServiceDescriptorBuilder versionDate(Date versionDate)
	{
		target.setVersionDate(versionDate);
		return this;
	}

	public NetworkServiceDescriptorBuilder onboardDate(Date onboardDate)
	{
		target.setOnboardDate(onboardDate);
		return this;
	}

	public NetworkServiceDescriptorBuilder enabled(boolean enabled)
	{
		target.setEnabled(enabled);
		return this;
	}

	/**
	 * Each Set setter copies its input into a fresh HashSet, so the caller may reuse or clear its
	 * own set afterwards. A null argument sets the field to null, not to an empty set. The
	 * elements themselves are not copied, so nested descriptors stay shared with the caller.
	 */
	public NetworkServiceDescriptorBuilder monitoringParameters(Set<? extends String> monitoringParameters)
	{
		target.setMonitoringParameters((monitoringParameters == null) ? null : new HashSet<String>(monitoringParameters));
		return this;
	}

	public NetworkServiceDescriptorBuilder notificationOids(Set<? extends String> notificationOids)
	{
		target.setNotificationOids((notificationOids == null) ? null : new HashSet<String>(notificationOids));
		return this;
	}

	public NetworkServiceDescriptorBuilder dataValues(Set<? extends NfvDataValue> dataValues)
	{
		target.setDataValues((dataValues == null) ? null : new HashSet<NfvDataValue>(dataValues));
		return this;
	}

	public NetworkServiceDescriptorBuilder deploymentFlavors(Set<? extends ServiceDeploymentFlavor> deploymentFlavors)
	{
		target.setDeploymentFlavors((deploymentFlavors == null) ? null : new HashSet<ServiceDeploymentFlavor>(deploymentFlavors));
		return this;
	}

	public NetworkServiceDescriptorBuilder connectionPoints(Set<? extends ConnectionPoint> connectionPoints)
	{
		target.setConnectionPoints((connectionPoints == null) ? null : new HashSet<ConnectionPoint>(connectionPoints));
		return this;
	}

	public NetworkServiceDescriptorBuilder vnfds(Set<? extends VnfDescriptor> vnfds)
	{
		target.setVnfds((vnfds == null) ? null : new HashSet<VnfDescriptor>(vnfds));
		return this;
	}

	public NetworkServiceDescriptorBuilder pnfds(Set<? extends PnfDescriptor> pnfds)
	{
		target.setPnfds((pnfds == null) ? null : new HashSet<PnfDescriptor>(pnfds));
		return this;
	}

	/**
	 * Dependencies and virtual links are copied into ArrayLists, which keep the caller's order.
	 * All the other collections here go into HashSets and lose it.
	 */
	public NetworkServiceDescriptorBuilder vnfDependencies(List<? extends Dependency> vnfDependencies)
	{
		target.setVnfDependencies((vnfDependencies == null) ? null : new ArrayList<Dependency>(vnfDependencies));
		return this;
	}

	public NetworkServiceDescriptorBuilder virtualLinks(List<? extends VirtualLinkDescriptor> virtualLinks)
	{
		target.setVirtualLinks((virtualLinks == null) ? null : new ArrayList<VirtualLinkDescriptor>(virtualLinks));
		return this;
	}

	public NetworkServiceDescriptorBuilder vnffgds(Set<? extends VnfForwardingGraphDescriptor> vnffgds)
	{
		// The builder method is named vnffgds, but it fills the forwarding-graph field through
		// setVnfForwardingGraphs.
		target.setVnfForwardingGraphs((vnffgds == null) ? null : new HashSet<VnfForwardingGraphDescriptor>(vnffgds));
		return this;
	}

	public NetworkServiceDescriptorBuilder lifecycleTasks(Set<? extends LifecycleTask> lifecycleTasks)
	{
		target.setLifecycleTasks((lifecycleTasks == null) ? null : new HashSet<LifecycleTask>(lifecycleTasks));
		return this;
	}

	/**
	 * Returns the live target, so reusing this builder after build() changes the descriptor
	 * already handed out.
	 */
	public NetworkServiceDescriptor build()
	{
		return target;
	}
}
