/*
 * Declares the read side of a forwarding graph: its parent, descriptor, vendor and version, the
 * connection point, virtual link and VNF references, endpoint and link counts, forwarding paths,
 * data values and status. The references are plain strings held in Sets, so each appears at most
 * once, and writes go through VnfForwardingGraphBuilder.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.builders.VnfForwardingGraphBuilder;
import com.obviro.rest.nfv.common.Buildable;

import java.util.Set;

/**
 * A VNF forwarding graph of a network service record. Connection points, virtual links and VNFs are
 * referred to by record OID.
 */
public interface VnfForwardingGraph extends BasicRecord, Buildable<VnfForwardingGraphBuilder<?>>
{
	public String getParent();

	public String getDescriptorId();

	public String getVendor();

	public String getVersion();

	public Set<String> getConnectionPoints();

	public Set<String> getVirtualLinkReferences();

	public Set<String> getVnfReferences();

	public int getNumberOfEndpoints();

	public int getNumberOfLinks();

	public Set<NetworkForwardingPath> getNetworkForwardingPaths();

	public Set<NfvDataValue> getDataValues();

	public VnfForwardingGraphStatus getStatus();
}
