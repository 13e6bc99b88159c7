/*
 * Assembles a VnfDescriptorImpl from version data, dates, flags, monitoring and notification sets,
 * and the lists of connection points, deployment flavors, VDUs and virtual links. Every setter
 * writes into the one target and returns this, so the order of calls does not matter, except that
 * the last call for a field wins. Set and list arguments are copied into a new HashSet or
 * ArrayList, which fixes the field's collection type whatever the caller passed. build() returns
 * the target itself.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfLinkDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.VnfDescriptorImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds a VnfDescriptor, or edits one through its toBuilder().
 */
public class VnfDescriptorBuilder extends BasicNFVEntityBuilder<VnfDescriptorBuilder, VnfDescriptorImpl>
{
	public VnfDescriptorBuilder()
	{
		super(new VnfDescriptorImpl());
	}

	public VnfDescriptorBuilder(VnfDescriptorImpl target)
	{
		super(target);
	}

	public VnfDescriptorBuilder vendor(String vendor)
	{
		target.setVendor(vendor);
		return this;
	}

	public VnfDescriptorBuilder version(String version)
	{
		target.setVersion(version);
		return this;
	}

	public VnfDescriptorBuilder descriptorVersion(String descriptorVersion)
	{
		target.setDescriptorVersion(descriptorVersion);
		return this;
	}

	public VnfDescriptorBuilder versionParent(String versionParent)
	{
		target.setVersionParent(versionParent);
		return this;
	}

	public VnfDescriptorBuilder versionDate(Date versionDate)
	{
		target.setVersionDate(versionDate);
		return this;
	}

	public VnfDescriptorBuilder onboardDate(Date onboardDate)
	{
		target.setOnboardDate(onboardDate);
		return this;
	}

	/**
	 * A primitive flag, so it cannot be left unset. A new target keeps the initial value of
	 * VnfDescriptorImpl until this runs.
	 */
	public VnfDescriptorBuilder enabled(boolean enabled)
	{
		target.setEnabled(enabled);
		return this;
	}

	public VnfDescriptorBuilder standalone(boolean standalone)
	{
		target.setStandalone(standalone);
		return this;
	}

	public VnfDescriptorBuilder autoConfigure(boolean autoConfigure)
	{
		target.setAutoConfigure(autoConfigure);
		return this;
	}

	public VnfDescriptorBuilder monitoringParameters(Set<? extends String> monitoringParameters)
	{
		// Copying into a HashSet drops any order the caller's set had. For example, a
		// LinkedHashSet of {a, b} may come back as {b, a}. A null argument stores null.
		target.setMonitoringParameters((monitoringParameters == null) ? null : new HashSet<String>(monitoringParameters));
		return this;
	}

	public VnfDescriptorBuilder notificationOids(Set<? extends String> notificationOids)
	{
		target.setNotificationOids((notificationOids == null) ? null : new HashSet<String>(notificationOids));
		return this;
	}

	public VnfDescriptorBuilder dataValues(Set<? extends NfvDataValue> dataValues)
	{
		target.setDataValues((dataValues == null) ? null : new HashSet<NfvDataValue>(dataValues));
		return this;
	}

	public VnfDescriptorBuilder connectionPoints(List<? extends ConnectionPoint> connectionPoints)
	{
		target.setConnectionPoints((connectionPoints == null) ? null : new ArrayList<ConnectionPoint>(connectionPoints));
		return this;
	}

	public VnfDescriptorBuilder deploymentFlavors(List<? extends VnfDeploymentFlavor> deploymentFlavors)
	{
		// Flavors keep the caller's order in the new ArrayList. An empty list stays empty, which
		// is distinct from null.
		target.setDeploymentFlavors((deploymentFlavors == null) ? null : new ArrayList<VnfDeploymentFlavor>(deploymentFlavors));
		return this;
	}

	public VnfDescriptorBuilder vdus(List<? extends VDU> vdus)
	{
		target.setVdus((vdus == null) ? null : new ArrayList<VDU>(vdus));
		return this;
	}

	public VnfDescriptorBuilder vduDependencies(Set<? extends Dependency> vduDependencies)
	{
		// Dependencies go into a HashSet, so entries equal by equals() count once, just as in the
		// source set.
		target.setVduDependencies((vduDependencies == null) ? null : new HashSet<Dependency>(vduDependencies));
		return this;
	}

	public VnfDescriptorBuilder virtualLinks(List<? extends VnfLinkDescriptor> virtualLinks)
	{
		target.setVirtualLinks((virtualLinks == null) ? null : new ArrayList<VnfLinkDescriptor>(virtualLinks));
		return this;
	}

	public VnfDescriptorBuilder lifecycleTasks(Set<? extends LifecycleTask> lifecycleTasks)
	{
		target.setLifecycleTasks((lifecycleTasks == null) ? null : new HashSet<LifecycleTask>(lifecycleTasks));
		return this;
	}

	public VnfDescriptor build()
	{
		// Returns the same object as the target, so a later vdus(...) call on this builder still
		// reaches the returned descriptor.
		return target;
	}
}
