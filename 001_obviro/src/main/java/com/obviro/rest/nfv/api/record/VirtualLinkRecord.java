/*
 * Declares the read side of a service-level virtual link: its descriptor and owning service,
 * connectivity and bandwidth settings, QoS options, network and subnet placement, the VIM it lives
 * on, its status and the connection point records it joins. Writes go through the
 * VirtualLinkRecordBuilder that Buildable ties in, and Comparable lets callers sort a service's
 * links with the standard collections.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.record.builders.VirtualLinkRecordBuilder;
import com.obviro.rest.nfv.common.Buildable;

import java.util.List;
import java.util.Set;

/**
 * A virtual link of a network service record, joining connection points of its VNFs, PNFs and the
 * service. The address, role, status, equipment and target lists run in parallel, one entry per
 * VNFC connection point on the links' VNF virtual links. Records sort by ordinal, then name.
 */
public interface VirtualLinkRecord extends BasicRecord, DataRecord, Buildable<VirtualLinkRecordBuilder<?>>, Comparable<VirtualLinkRecord>
{
	public String getDescriptorId();

	public int getOrdinal();

	public String getNetworkServiceId();

	public String getConnectivityType();

	public String getTestAccess();

	public String getVendor();

	public String getVersion();

	public String getLeafBandwidth();

	public String getRootBandwidth();

	public Set<String> getQosOptions();

	public List<ConnectionPointRecord> getConnectionReferences();

	public ConnectivityStrategy getConnectivityStrategy();

	public String getNetworkId();

	public String getSubnet();

	public String getSubnetOid();

	public String getVimId();

	public String getServiceOid();

	public LinkStatus getStatus();

	/**
	 * The number of connection points the link joins.
	 */
	public int getNumberOfEndpoints();
}
