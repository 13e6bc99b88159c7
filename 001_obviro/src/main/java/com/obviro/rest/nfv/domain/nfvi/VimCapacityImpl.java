/*
 * Summarises the capacity of one cloud, keyed by cloudId, for JSON and XML with the root element
 * vimCapacity. It holds CPU and memory as int counts of total, used, free and reserved, disk as
 * floats, the instance quota and its use, two timestamps and an optional per-host breakdown in
 * hypervisorDetail. Like the other records, it stores values exactly as set and derives none, so
 * sums across hypervisorDetail are not checked against the cloud totals. The nested VimResources
 * class wraps a list of these for list responses, and toBuilder passes this instance to a
 * VimCapacityBuilder.
 */
package com.obviro.rest.nfv.domain.nfvi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.obviro.rest.nfv.api.nfvi.HypervisorStats;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.api.nfvi.builders.VimCapacityBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.Date;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The VimCapacity that Jackson and JAXB read and write.
 */
@XmlRootElement(name = "vimCapacity")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VimCapacityImpl extends BasicNFVEntityImpl implements VimCapacity
{
	private static final long serialVersionUID = 1L;

	private String cloudId;
	/**
	 * CPU and memory counts are primitive ints, so a missing value reads as 0.
	 */
	private int cpuTotal;
	private int cpuUsed;
	private int cpuFree;
	private int cpuReserved;
	private int memoryTotal;
	private int memoryUsed;
	private int memoryFree;
	private int memoryReserved;
	/**
	 * Disk values are floats, so they can hold fractional amounts. A float keeps integers exact
	 * only up to 16777216, so a total of 16777217 would be stored as 16777216.
	 */
	private float diskTotal;
	private float diskUsed;
	private float diskFree;
	private float diskReserved;
	/**
	 * instancesUsed is not compared with instancesAllowed here, so a value above the quota is
	 * stored as given.
	 */
	private int instancesAllowed;
	private int instancesUsed;
	private Date lastModified;
	private Date lastSynced;
	/**
	 * HypervisorStats is an interface, so JAXB is told to build a HypervisorStatsImpl for each
	 * element. The list starts null, not empty, and is set and returned by reference.
	 */
	@XmlElement(type = HypervisorStatsImpl.class)
	private List<HypervisorStats> hypervisorDetail;

	public VimCapacityImpl()
	{
	}

	public String getCloudId()
	{
		return cloudId;
	}

	public void setCloudId(String cloudId)
	{
		this.cloudId = cloudId;
	}

	@Override
	public int getCpuTotal()
	{
		return cpuTotal;
	}

	public void setCpuTotal(int cpuTotal)
	{
		this.cpuTotal = cpuTotal;
	}

	@Override
	public int getCpuUsed()
	{
		return cpuUsed;
	}

	public void setCpuUsed(int cpuUsed)
	{
		this.cpuUsed = cpuUsed;
	}

	@Override
	public int getCpuFree()
	{
		return cpuFree;
	}

	public void setCpuFree(int cpuFree)
	{
		this.cpuFree = cpuFree;
	}

	@Override
	public int getCpuReserved()
	{
		return cpuReserved;
	}

	public void setCpuReserved(int cpuReserved)
	{
		this.cpuReserved = cpuReserved;
	}

	public int getMemoryTotal()
	{
		return memoryTotal;
	}

	public void setMemoryTotal(int memoryTotal)
	{
		this.memoryTotal = memoryTotal;
	}

	@Override
	public int getMemoryUsed()
	{
		return memoryUsed;
	}

	public void setMemoryUsed(int memoryUsed)
	{
		this.memoryUsed = memoryUsed;
	}

	@Override
	public int getMemoryFree()
	{
		return memoryFree;
	}

	public void setMemoryFree(int memoryFree)
	{
		this.memoryFree = memoryFree;
	}

	@Override
	public int getMemoryReserved()
	{
		return memoryReserved;
	}

	public void setMemoryReserved(int memoryReserved)
	{
		this.memoryReserved = memoryReserved;
	}

	@Override
	public float getDiskTotal()
	{
		return diskTotal;
	}

	public void setDiskTotal(float diskTotal)
	{
		this.diskTotal = diskTotal;
	}

	@Override
	public float getDiskUsed()
	{
		return diskUsed;
	}

	public void setDiskUsed(float diskUsed)
	{
		this.diskUsed = diskUsed;
	}

	@Override
	public float getDiskFree()
	{
		return diskFree;
	}

	public void setDiskFree(float diskFree)
	{
		this.diskFree = diskFree;
	}

	@Override
	public float getDiskReserved()
	{
		return diskReserved;
	}

	public void setDiskReserved(float diskReserved)
	{
		this.diskReserved = diskReserved;
	}

	@Override
	public int getInstancesAllowed()
	{
		return instancesAllowed;
	}

	public void setInstancesAllowed(int instancesAllowed)
	{
		this.instancesAllowed = instancesAllowed;
	}

	@Override
	public int getInstancesUsed()
	{
		return instancesUsed;
	}

	public void setInstancesUsed(int instancesUsed)
	{
		this.instancesUsed = instancesUsed;
	}

	public Date getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(Date lastModified)
	{
		this.lastModified = lastModified;
	}

	public Date getLastSynced()
	{
		return lastSynced;
	}

	public void setLastSynced(Date lastSynced)
	{
		this.lastSynced = lastSynced;
	}

	@Override
	public List<HypervisorStats> getHypervisorDetail()
	{
		return hypervisorDetail;
	}

	public void setHypervisorDetail(List<HypervisorStats> hypervisorDetail)
	{
		this.hypervisorDetail = hypervisorDetail;
	}

	@Override
	public VimCapacityBuilder toBuilder()
	{
		return new VimCapacityBuilder(this);
	}

	/**
	 * The list form of VimCapacityImpl, as the list calls answer it.
	 */
	@XmlRootElement(name = "vimResources")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class VimResources
	{
		/**
		 * JSON names the list vimResources, while XML writes each entry as a vimCapacity element
		 * inside the vimResources root.
		 */
		@JsonProperty("vimResources")
		@XmlElement(name = "vimCapacity", type = VimCapacityImpl.class)
		private List<VimCapacity> vimResources;

		public VimResources()
		{
		}

		public static VimResources from(List<? extends VimCapacity> items)
		{
			VimResources wrapper = new VimResources();
			// A non-null input is copied into a fresh ArrayList, so the caller can reuse or clear
			// its own list afterwards without touching the wrapper. A null input passes through as
			// null.
			wrapper.vimResources = (items == null) ? null : Lists.<VimCapacity>newArrayList(items);
			return wrapper;
		}

		public List<VimCapacity> getVimResources()
		{
			return vimResources;
		}

		public void setVimResources(List<VimCapacity> vimResources)
		{
			this.vimResources = vimResources;
		}
	}
}
