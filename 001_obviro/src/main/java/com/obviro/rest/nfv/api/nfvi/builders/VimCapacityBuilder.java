/*
 * Fills in a VimCapacityImpl through chained setters that write straight into the target and
 * return the builder, and build() returns the target itself. CPU and memory figures are ints while
 * disk figures are floats, so disk values can keep fractions the other groups cannot. Per-host
 * figures are attached as a list of HypervisorStats, which HypervisorStatsBuilder.build()
 * produces.
 */
package com.obviro.rest.nfv.api.nfvi.builders;

import com.obviro.rest.nfv.api.nfvi.HypervisorStats;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.common.BasicNFVEntityBuilder;
import com.obviro.rest.nfv.domain.nfvi.VimCapacityImpl;

import java.util.Date;
import java.util.List;

/**
 * Sets the fields of a VimCapacity; made new by the entry points, or by toBuilder() over the
 * object itself.
 */
public class VimCapacityBuilder extends BasicNFVEntityBuilder<VimCapacityBuilder, VimCapacityImpl>
{
	public VimCapacityBuilder()
	{
		this(new VimCapacityImpl());
	}

	public VimCapacityBuilder(VimCapacityImpl target)
	{
		super(target);
	}

	public VimCapacityBuilder cloudId(String cloudId)
	{
		target.setCloudId(cloudId);
		return this;
	}

	public VimCapacityBuilder cpuTotal(int cpuTotal)
	{
		target.setCpuTotal(cpuTotal);
		return this;
	}

	public VimCapacityBuilder cpuUsed(int cpuUsed)
	{
		target.setCpuUsed(cpuUsed);
		return this;
	}

	public VimCapacityBuilder cpuFree(int cpuFree)
	{
		target.setCpuFree(cpuFree);
		return this;
	}

	public VimCapacityBuilder cpuReserved(int cpuReserved)
	{
		target.setCpuReserved(cpuReserved);
		return this;
	}

	public VimCapacityBuilder memoryTotal(int memoryTotal)
	{
		target.setMemoryTotal(memoryTotal);
		return this;
	}

	public VimCapacityBuilder memoryUsed(int memoryUsed)
	{
		target.setMemoryUsed(memoryUsed);
		return this;
	}

	public VimCapacityBuilder memoryFree(int memoryFree)
	{
		target.setMemoryFree(memoryFree);
		return this;
	}

	public VimCapacityBuilder memoryReserved(int memoryReserved)
	{
		target.setMemoryReserved(memoryReserved);
		return this;
	}

	/**
	 * Takes a float, unlike the int-only disk setters of HypervisorStatsBuilder, so an int
	 * per-host disk figure can be passed here without a cast.
	 */
	public VimCapacityBuilder diskTotal(float diskTotal)
	{
		target.setDiskTotal(diskTotal);
		return this;
	}

	public VimCapacityBuilder diskUsed(float diskUsed)
	{
		target.setDiskUsed(diskUsed);
		return this;
	}

	public VimCapacityBuilder diskFree(float diskFree)
	{
		target.setDiskFree(diskFree);
		return this;
	}

	public VimCapacityBuilder diskReserved(float diskReserved)
	{
		target.setDiskReserved(diskReserved);
		return this;
	}

	public VimCapacityBuilder instancesUsed(int instancesUsed)
	{
		target.setInstancesUsed(instancesUsed);
		return this;
	}

	public VimCapacityBuilder lastModified(Date lastModified)
	{
		target.setLastModified(lastModified);
		return this;
	}

	public VimCapacityBuilder lastSynced(Date lastSynced)
	{
		target.setLastSynced(lastSynced);
		return this;
	}

	/**
	 * Hands the list reference to the target as given, with no copy made here. The method name
	 * differs from the field, which is the hypervisor detail list, and a null or empty list is
	 * passed on unchanged.
	 */
	public VimCapacityBuilder hypervisors(List<HypervisorStats> hypervisorDetail)
	{
		target.setHypervisorDetail(hypervisorDetail);
		return this;
	}

	public VimCapacity build()
	{
		return target;
	}
}
