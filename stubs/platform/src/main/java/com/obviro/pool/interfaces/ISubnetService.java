/* Stand-in for the platform's IP address pools: root subnets per address space, and subnets carved from them. */
package com.obviro.pool.interfaces;

import com.obviro.pool.interfaces.model.SubnetDTO;

public interface ISubnetService {
	/** The root subnet with this CIDR and type in the address space, or null. */
	SubnetDTO findSubnetByKey(String addressSpace, String cidr, String subnetType);

	/** Adds a root subnet to the address space; null if the CIDR is not an IPv4 CIDR. */
	SubnetDTO createSubnet(String addressSpace, String cidr, String subnetType, String customerOid, String consumerOid,
			String jobId);

	/**
	 * Allocates a free subnet with the given prefix length from the address space's root subnets
	 * of that type; null if none is free.
	 */
	SubnetDTO createAndAllocateSubnet(String addressSpace, int prefixLength, String subnetType, String customerOid,
			String consumerOid, String jobId);

	/** Returns an allocated subnet to its root subnet. */
	void releaseAndRecoverSubnet(String subnetAllocationOid, String jobId);
}
