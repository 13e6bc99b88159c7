/*
 * Declares the read side of a VNF-internal link: descriptor, connectivity and bandwidth settings,
 * QoS options, test access, network, subnet and VIM placement, the VNFC connection points it
 * joins, and its status. Writes go through VnfLinkRecordBuilder, reached via Buildable.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.record.builders.VnfLinkRecordBuilder;
import com.obviro.rest.nfv.common.Buildable;

import java.util.List;
import java.util.Set;

/**
 * A virtual link inside a VNF record, joining connection points of its VNFC instances.
 */
public interface VnfLinkRecord extends BasicRecord, Buildable<VnfLinkRecordBuilder<?>>
{
	public String getDescriptorId();

	public String getConnectivityType();

	public String getLeafBandwidth();

	public String getRootBandwidth();

	public Set<String> getQosOptions();

	public String getTestAccess();

	public String getNetworkId();

	public String getSubnet();

	public String getVimId();

	public ConnectivityStrategy getConnectivityStrategy();

	public List<VnfcConnectionPointRec> getConnectionReferences();

	public LinkStatus getStatus();
}
