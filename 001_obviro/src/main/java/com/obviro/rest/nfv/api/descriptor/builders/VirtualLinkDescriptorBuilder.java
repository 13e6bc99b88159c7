/*
 * Fills in a VirtualLinkDescriptorImpl field by field through chained setters and hands back that
 * same object as a VirtualLinkDescriptor. Each setter writes straight into the target held by
 * BasicNFVEntityBuilder and returns the builder. Calls can therefore be chained in any order, and
 * a later call to the same setter overwrites the earlier value. Collection setters copy the
 * caller's collection, and scalar setters store the value as given.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.LinkDeployMethod;
import com.obviro.rest.nfv.api.descriptor.LinkManagementMethod;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.VirtualLinkDescriptorImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a VirtualLinkDescriptor, or edits one through its toBuilder().
 */
public class VirtualLinkDescriptorBuilder extends BasicNFVEntityBuilder<VirtualLinkDescriptorBuilder, VirtualLinkDescriptorImpl>
{
	public VirtualLinkDescriptorBuilder()
	{
		// Starts from a fresh descriptor, so every field keeps the initial value of
		// VirtualLinkDescriptorImpl until a setter runs.
		super(new VirtualLinkDescriptorImpl());
	}

	public VirtualLinkDescriptorBuilder(VirtualLinkDescriptorImpl target)
	{
		// Wraps an existing descriptor, so the setters change that object in place rather than a
		// copy.
		super(target);
	}

	public VirtualLinkDescriptorBuilder ordinal(int ordinal)
	{
		target.setOrdinal(ordinal);
		return this;
	}

	public VirtualLinkDescriptorBuilder vendor(String vendor)
	{
		target.setVendor(vendor);
		return this;
	}

	public VirtualLinkDescriptorBuilder descriptorVersion(String descriptorVersion)
	{
		target.setDescriptorVersion(descriptorVersion);
		return this;
	}

	public VirtualLinkDescriptorBuilder connectivityType(String connectivityType)
	{
		target.setConnectivityType(connectivityType);
		return this;
	}

	public VirtualLinkDescriptorBuilder leafBandwidth(String leafBandwidth)
	{
		target.setLeafBandwidth(leafBandwidth);
		return this;
	}

	public VirtualLinkDescriptorBuilder rootBandwidth(String rootBandwidth)
	{
		target.setRootBandwidth(rootBandwidth);
		return this;
	}

	public VirtualLinkDescriptorBuilder qosOptions(Set<? extends String> qosOptions)
	{
		// Copies the set, so later changes to the caller's set do not reach the descriptor. A null
		// argument stores null rather than an empty set.
		target.setQosOptions((qosOptions == null) ? null : new HashSet<String>(qosOptions));
		return this;
	}

	public VirtualLinkDescriptorBuilder testAccess(String testAccess)
	{
		target.setTestAccess(testAccess);
		return this;
	}

	public VirtualLinkDescriptorBuilder linkDeployMethod(LinkDeployMethod linkDeployMethod)
	{
		target.setLinkDeployMethod(linkDeployMethod);
		return this;
	}

	public VirtualLinkDescriptorBuilder linkManagementMethod(LinkManagementMethod linkManagementMethod)
	{
		target.setLinkManagementMethod(linkManagementMethod);
		return this;
	}

	public VirtualLinkDescriptorBuilder defaultNetworkName(String defaultNetworkName)
	{
		target.setDefaultNetworkName(defaultNetworkName);
		return this;
	}

	public VirtualLinkDescriptorBuilder connections(List<? extends ConnectionPoint> connections)
	{
		// The list is stored through setConnectionReferences and copied in its given order with
		// duplicates kept. Null stores null.
		target.setConnectionReferences((connections == null) ? null : new ArrayList<ConnectionPoint>(connections));
		return this;
	}

	public VirtualLinkDescriptorBuilder lifecycleTasks(Set<? extends LifecycleTask> lifecycleTasks)
	{
		target.setLifecycleTasks((lifecycleTasks == null) ? null : new HashSet<LifecycleTask>(lifecycleTasks));
		return this;
	}

	public VirtualLinkDescriptor build()
	{
		// Returns the target itself, not a copy, so setter calls made on this builder after
		// build() still change the returned object.
		return target;
	}
}
