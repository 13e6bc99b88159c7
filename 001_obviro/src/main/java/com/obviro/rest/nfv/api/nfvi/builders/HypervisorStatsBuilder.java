/*
 * Fills in a HypervisorStatsImpl one field at a time through chained calls. Each setter passes its
 * argument straight to the matching setter on the target and returns the same builder. build()
 * then returns that target itself. The builder holds no state besides the target, checks no value
 * and needs no call order, so a field set twice keeps the last value. The CPU, memory and disk
 * groups are independent ints, and nothing here makes used, free, reserved and unallocated add up
 * to the total.
 */
package com.obviro.rest.nfv.api.nfvi.builders;

import com.obviro.rest.nfv.api.nfvi.HypervisorStats;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.nfvi.HypervisorStatsImpl;

import java.util.Date;

/**
 * Sets the fields of a HypervisorStats; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class HypervisorStatsBuilder extends BasicNFVEntityBuilder<HypervisorStatsBuilder, HypervisorStatsImpl>
{
	public HypervisorStatsBuilder()
	{
		// Starts from a fresh impl, so any field never set keeps whatever default
		// HypervisorStatsImpl gives it.
		this(new HypervisorStatsImpl());
	}

	/**
	 * Edits the given impl in place rather than a copy, so each setter call shows at once through
	 * any other reference to that object.
	 */
	public HypervisorStatsBuilder(HypervisorStatsImpl target)
	{
		super(target);
	}

	public HypervisorStatsBuilder cloudId(String cloudId)
	{
		target.setCloudId(cloudId);
		return this;
	}

	public HypervisorStatsBuilder hypervisorType(String hypervisorType)
	{
		target.setHypervisorType(hypervisorType);
		return this;
	}

	public HypervisorStatsBuilder hostId(String hostId)
	{
		target.setHostId(hostId);
		return this;
	}

	public HypervisorStatsBuilder vimId(String vimId)
	{
		target.setVimId(vimId);
		return this;
	}

	/**
	 * The builder name is shorter than the field it writes: the value lands in the host IP address
	 * field.
	 */
	public HypervisorStatsBuilder hostIp(String hostIpAddress)
	{
		target.setHostIpAddress(hostIpAddress);
		return this;
	}

	public HypervisorStatsBuilder cpuTotal(int cpuTotal)
	{
		target.setCpuTotal(cpuTotal);
		return this;
	}

	public HypervisorStatsBuilder cpuUsed(int cpuUsed)
	{
		target.setCpuUsed(cpuUsed);
		return this;
	}

	public HypervisorStatsBuilder cpuFree(int cpuFree)
	{
		target.setCpuFree(cpuFree);
		return this;
	}

	public HypervisorStatsBuilder cpuReserved(int cpuReserved)
	{
		target.setCpuReserved(cpuReserved);
		return this;
	}

	public HypervisorStatsBuilder cpuUnallocated(int cpuUnallocated)
	{
		target.setCpuUnallocated(cpuUnallocated);
		return this;
	}

	public HypervisorStatsBuilder memoryTotal(int memoryTotal)
	{
		target.setMemoryTotal(memoryTotal);
		return this;
	}

	public HypervisorStatsBuilder memoryUsed(int memoryUsed)
	{
		target.setMemoryUsed(memoryUsed);
		return this;
	}

	public HypervisorStatsBuilder memoryFree(int memoryFree)
	{
		target.setMemoryFree(memoryFree);
		return this;
	}

	public HypervisorStatsBuilder memoryReserved(int memoryReserved)
	{
		target.setMemoryReserved(memoryReserved);
		return this;
	}

	public HypervisorStatsBuilder memoryUnallocated(int memoryUnallocated)
	{
		target.setMemoryUnallocated(memoryUnallocated);
		return this;
	}

	public HypervisorStatsBuilder diskTotal(int diskTotal)
	{
		target.setDiskTotal(diskTotal);
		return this;
	}

	public HypervisorStatsBuilder diskUsed(int diskUsed)
	{
		target.setDiskUsed(diskUsed);
		return this;
	}

	public HypervisorStatsBuilder diskFree(int diskFree)
	{
		target.setDiskFree(diskFree);
		return this;
	}

	public HypervisorStatsBuilder diskReserved(int diskReserved)
	{
		target.setDiskReserved(diskReserved);
		return this;
	}

	public HypervisorStatsBuilder diskUnallocated(int diskUnallocated)
	{
		target.setDiskUnallocated(diskUnallocated);
		return this;
	}

	public HypervisorStatsBuilder lastModified(Date lastModified)
	{
		target.setLastModified(lastModified);
		return this;
	}

	public HypervisorStatsBuilder lastSynced(Date lastSynced)
	{
		target.setLastSynced(lastSynced);
		return this;
	}

	/**
	 * Returns the same object on every call, not a snapshot, so setters called after build() still
	 * change the returned stats.
	 */
	public HypervisorStats build()
	{
		return target;
	}
}
