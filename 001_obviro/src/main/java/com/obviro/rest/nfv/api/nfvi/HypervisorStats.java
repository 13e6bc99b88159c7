/*
 * Read side of one hypervisor's capacity. Jackson reads JSON bound to this interface into
 * HypervisorStatsImpl, and toBuilder() from Buildable reopens it in a HypervisorStatsBuilder.
 */
package com.obviro.rest.nfv.api.nfvi;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obviro.rest.nfv.api.nfvi.builders.HypervisorStatsBuilder;
import com.obviro.rest.nfv.common.BasicNFVEntity;
import com.obviro.rest.nfv.common.Buildable;
import com.obviro.rest.nfv.domain.nfvi.HypervisorStatsImpl;

import java.util.Date;

/**
 * The capacity of one hypervisor (compute host) of a VIM. The natural order is by name, then OID.
 */
@JsonDeserialize(as = HypervisorStatsImpl.class)
public interface HypervisorStats extends BasicNFVEntity, Buildable<HypervisorStatsBuilder>, Comparable<HypervisorStats>
{
	public String getHypervisorType();

	public String getHostId();

	public String getHostIpAddress();

	/**
	 * CPU, memory and disk each have separate total, used and free getters holding ints; the
	 * interface derives none of them from the others.
	 */
	public int getCpuTotal();

	public int getCpuUsed();

	public int getCpuFree();

	public int getMemoryTotal();

	public int getMemoryUsed();

	public int getMemoryFree();

	public int getDiskTotal();

	public int getDiskUsed();

	public int getDiskFree();

	/**
	 * The time these figures were last refreshed from the VIM.
	 */
	public Date getLastSynced();
}
