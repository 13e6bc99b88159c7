/*
 * Read-only view of a forwarding path, holding its ordered connections with its policy,
 * configuration data, data values and status. Buildable ties it to NetworkForwardingPathBuilder.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.common.NfvDataValue;
import com.obviro.rest.nfv.api.record.builders.NetworkForwardingPathBuilder;
import com.obviro.rest.nfv.common.Buildable;

import java.util.List;
import java.util.Set;

/**
 * A network forwarding path of a VNF forwarding graph: the ordered connections traffic passes.
 */
public interface NetworkForwardingPath extends BasicRecord, Buildable<NetworkForwardingPathBuilder<?>>
{
	public String getParent();

	public String getDescriptorId();

	public String getPolicy();

	public List<NetworkForwardingPathConnection> getConnections();

	/**
	 * Exposes data values without extending DataRecord, so this interface has no setter for them.
	 */
	public Set<NfvDataValue> getDataValues();

	public String getConfigurationData();

	public NetworkForwardingPathStatus getStatus();
}
