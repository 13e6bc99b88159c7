/*
 * Read-only view of a whole VNF descriptor: identity and version data, dates, enable and mode
 * flags, and monitoring and notification settings. It also holds the nested VDUs, internal links,
 * connection points, deployment flavors and lifecycle tasks. Jackson deserializes it as
 * VnfDescriptorImpl, and Comparable lets descriptors be sorted in the order the implementation
 * defines.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.Dependency;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.builders.VnfDescriptorBuilder;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.VnfDescriptorImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A VNF descriptor: its VDUs, internal links, connection points and deployment flavors.
 */
@JsonDeserialize(as = VnfDescriptorImpl.class)
public interface VnfDescriptor extends BasicNFVEntity, Buildable<VnfDescriptorBuilder>, Comparable<VnfDescriptor>, BasicDescriptor
{
	public String getVendor();

	public String getVersion();

	public String getDescriptorVersion();

	public String getVersionParent();

	public Date getVersionDate();

	public Date getOnboardDate();

	public boolean isEnabled();

	public boolean isStandalone();

	public boolean isAutoConfigure();

	public Set<String> getMonitoringParameters();

	public Set<String> getNotificationOids();

	public Set<NfvDataValue> getDataValues();

	public List<ConnectionPoint> getConnectionPoints();

	public List<VnfDeploymentFlavor> getDeploymentFlavors();

	public List<VDU> getVdus();

	/**
	 * A Set of Dependency entries among the VDUs. As DependencyBuilder shows, each Dependency
	 * holds a parent id, a target id, an ordinal and a set of antecedents.
	 */
	public Set<Dependency> getVduDependencies();

	public List<VnfLinkDescriptor> getVirtualLinks();

	public Set<LifecycleTask> getLifecycleTasks();
}
