/*
 * Builds a VnfForwardingGraphDescriptorImpl from version data, an enabled flag, endpoint and link
 * counts, and sets of references and forwarding paths. Each call writes to the single target and
 * returns the builder, and build() returns that target. The reference setters take plain strings,
 * so nothing here checks that they name existing descriptors.
 */
package com.obviro.rest.nfv.api.descriptor.builders;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.NetForwardingPathDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfForwardingGraphDescriptor;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.descriptor.VnfForwardingGraphDescriptorImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds a VnfForwardingGraphDescriptor, or edits one through its toBuilder().
 */
public class VnfForwardingGraphDescriptorBuilder extends BasicNFVEntityBuilder<VnfForwardingGraphDescriptorBuilder, VnfForwardingGraphDescriptorImpl>
{
	public VnfForwardingGraphDescriptorBuilder()
	{
		super(new VnfForwardingGraphDescriptorImpl());
	}

	public VnfForwardingGraphDescriptorBuilder(VnfForwardingGraphDescriptorImpl target)
	{
		super(target);
	}

	public VnfForwardingGraphDescriptorBuilder vendor(String vendor)
	{
		target.setVendor(vendor);
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder version(String version)
	{
		target.setVersion(version);
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder descriptorVersion(String descriptorVersion)
	{
		target.setDescriptorVersion(descriptorVersion);
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder enabled(boolean enabled)
	{
		target.setEnabled(enabled);
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder numberOfEndpoints(int numberOfEndpoints)
	{
		// Stored as passed and not derived from connectionPoints, so the caller must keep the
		// count and the set in step.
		target.setNumberOfEndpoints(numberOfEndpoints);
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder numberOfLinks(int numberOfLinks)
	{
		// Likewise independent of vldReferences; no count here is computed from the sets.
		target.setNumberOfLinks(numberOfLinks);
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder connectionPoints(Set<? extends String> connectionPoints)
	{
		target.setConnectionPoints((connectionPoints == null) ? null : new HashSet<String>(connectionPoints));
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder vnfdReferences(Set<? extends String> vnfdReferences)
	{
		// All reference sets are copied into new HashSets. A null argument stores null, and an
		// empty one stores an empty set.
		target.setVnfdReferences((vnfdReferences == null) ? null : new HashSet<String>(vnfdReferences));
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder vldReferences(Set<? extends String> vldReferences)
	{
		target.setVldReferences((vldReferences == null) ? null : new HashSet<String>(vldReferences));
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder dataValues(Set<? extends NfvDataValue> dataValues)
	{
		target.setDataValues((dataValues == null) ? null : new HashSet<NfvDataValue>(dataValues));
		return this;
	}

	public VnfForwardingGraphDescriptorBuilder networkForwardingPaths(Set<? extends NetForwardingPathDescriptor> networkForwardingPaths)
	{
		// Because the copy is a HashSet, uniqueness follows the equals and hashCode of
		// NetForwardingPathDescriptor.
		target.setNetworkForwardingPaths((networkForwardingPaths == null) ? null : new HashSet<NetForwardingPathDescriptor>(networkForwardingPaths));
		return this;
	}

	public VnfForwardingGraphDescriptor build()
	{
		return target;
	}
}
