/*
 * Read side of one VIM's capacity. Jackson reads JSON bound to this interface into
 * VimCapacityImpl, and toBuilder() from Buildable reopens it in a VimCapacityBuilder.
 */
package com.obviro.rest.nfv.api.nfvi;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.nfvi.builders.VimCapacityBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.nfvi.VimCapacityImpl;

import java.util.List;

/**
 * The compute capacity of one VIM, or of one namespace of it, with its hypervisors.
 */
@JsonDeserialize(as = VimCapacityImpl.class)
public interface VimCapacity extends BasicNFVEntity, Buildable<VimCapacityBuilder>
{
	public int getCpuTotal();

	public int getCpuUsed();

	public int getCpuFree();

	/**
	 * Reserved amounts are a separate getter from used and free for CPU, memory and disk.
	 */
	public int getCpuReserved();

	public int getMemoryUsed();

	public int getMemoryFree();

	public int getMemoryReserved();

	/**
	 * Disk figures are floats, so fractional amounts are kept, while CPU, memory and instance
	 * counts are whole numbers.
	 */
	public float getDiskTotal();

	public float getDiskUsed();

	public float getDiskFree();

	public float getDiskReserved();

	public int getInstancesAllowed();

	public int getInstancesUsed();

	/**
	 * A List of per-hypervisor figures; HypervisorStats orders itself by name, then OID, when
	 * sorted.
	 */
	public List<HypervisorStats> getHypervisorDetail();
}
