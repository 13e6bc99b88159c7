/*
 * Read-only view of a forwarding graph within a network service. It names the VNF descriptors,
 * virtual links and connection points it uses only as strings, but holds its network forwarding
 * paths as full NetForwardingPathDescriptor objects. Jackson deserializes it as
 * VnfForwardingGraphDescriptorImpl.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.descriptor.builders.VnfForwardingGraphDescriptorBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.descriptor.VnfForwardingGraphDescriptorImpl;

import java.util.Set;

/**
 * A VNF forwarding graph of a network service: the VNFs, links and end points its paths use.
 */
@JsonDeserialize(as = VnfForwardingGraphDescriptorImpl.class)
public interface VnfForwardingGraphDescriptor extends BasicNFVEntity, Buildable<VnfForwardingGraphDescriptorBuilder>
{
	public String getVendor();

	public String getVersion();

	public String getDescriptorVersion();

	public boolean isEnabled();

	/**
	 * These are stored counts; nothing in this interface ties them to the sizes of the reference
	 * sets below.
	 */
	public int getNumberOfEndpoints();

	public int getNumberOfLinks();

	public Set<String> getConnectionPoints();

	public Set<String> getVnfdReferences();

	public Set<String> getVldReferences();

	public Set<NfvDataValue> getDataValues();

	public Set<NetForwardingPathDescriptor> getNetworkForwardingPaths();
}
