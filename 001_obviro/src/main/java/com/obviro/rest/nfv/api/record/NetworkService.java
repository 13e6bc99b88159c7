/*
 * Read-only view of the service reference. Besides identity and status it carries data values
 * through DataRecord, and Buildable ties it to NetworkServiceBuilder.
 */
package com.obviro.rest.nfv.api.record;

import com.obviro.rest.nfv.api.record.builders.NetworkServiceBuilder;
import com.obviro.rest.nfv.common.Buildable;

/**
 * The reference a VNF record keeps to a network service it belongs to: the service's identity and
 * state without its VNFs, so a VNF and its services do not contain each other.
 */
public interface NetworkService extends BasicRecord, DataRecord, Buildable<NetworkServiceBuilder<?>>
{
	public String getDescriptorId();

	public NetworkServiceStatus getStatus();
}
