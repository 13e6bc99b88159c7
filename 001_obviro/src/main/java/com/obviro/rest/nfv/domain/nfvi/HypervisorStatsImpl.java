/*
 * Holds capacity and usage figures for one hypervisor host as a snapshot for JSON and XML. CPU,
 * memory and disk are each kept as total, used, free, reserved and unallocated counts, alongside
 * two timestamps. The class only stores what it is given: no figure is computed from the others,
 * so nothing here keeps free equal to total minus used. It has no XML root element, so JAXB treats
 * it as nested content, as in the hypervisorDetail list of VimCapacityImpl. toBuilder passes the
 * work to a builder and compareTo passes it to the inherited name comparison.
 */
package com.obviro.rest.nfv.domain.nfvi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obviro.rest.nfv.api.nfvi.HypervisorStats;
import com.obviro.rest.nfv.api.nfvi.builders.HypervisorStatsBuilder;
import com.obviro.rest.nfv.domain.common.BasicNFVEntityImpl;

import java.util.Date;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The HypervisorStats that Jackson and JAXB read and write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class HypervisorStatsImpl extends BasicNFVEntityImpl implements HypervisorStats
{
	private static final long serialVersionUID = 1L;

	private String cloudId;
	private String hypervisorType;
	private String hostId;
	private String vimId;
	private String hostIpAddress;
	/**
	 * These counts are primitive ints, so a field missing from the input reads as 0 and cannot be
	 * told apart from a real zero. The class fixes no unit for any of them.
	 */
	private int cpuTotal;
	private int cpuUsed;
	private int cpuFree;
	private int cpuReserved;
	private int cpuUnallocated;
	private int memoryTotal;
	private int memoryUsed;
	private int memoryFree;
	private int memoryReserved;
	private int memoryUnallocated;
	/**
	 * Disk figures here are ints, while VimCapacityImpl keeps its disk values as floats, so moving
	 * one of those into these fields needs a cast that drops any fraction.
	 */
	private int diskTotal;
	private int diskUsed;
	private int diskFree;
	private int diskReserved;
	private int diskUnallocated;
	/**
	 * Both timestamps are mutable Date objects stored and returned by reference, so a caller that
	 * changes a returned Date changes this record too.
	 */
	private Date lastModified;
	private Date lastSynced;

	public HypervisorStatsImpl()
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
	public String getHypervisorType()
	{
		return hypervisorType;
	}

	public void setHypervisorType(String hypervisorType)
	{
		this.hypervisorType = hypervisorType;
	}

	@Override
	public String getHostId()
	{
		return hostId;
	}

	public void setHostId(String hostId)
	{
		this.hostId = hostId;
	}

	public String getVimId()
	{
		return vimId;
	}

	public void setVimId(String vimId)
	{
		this.vimId = vimId;
	}

	@Override
	public String getHostIpAddress()
	{
		return hostIpAddress;
	}

	public void setHostIpAddress(String hostIpAddress)
	{
		this.hostIpAddress = hostIpAddress;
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

	public int getCpuReserved()
	{
		return cpuReserved;
	}

	public void setCpuReserved(int cpuReserved)
	{
		this.cpuReserved = cpuReserved;
	}

	public int getCpuUnallocated()
	{
		return cpuUnallocated;
	}

	public void setCpuUnallocated(int cpuUnallocated)
	{
		this.cpuUnallocated = cpuUnallocated;
	}

	@Override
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

	public int getMemoryReserved()
	{
		return memoryReserved;
	}

	public void setMemoryReserved(int memoryReserved)
	{
		this.memoryReserved = memoryReserved;
	}

	public int getMemoryUnallocated()
	{
		return memoryUnallocated;
	}

	public void setMemoryUnallocated(int memoryUnallocated)
	{
		this.memoryUnallocated = memoryUnallocated;
	}

	@Override
	public int getDiskTotal()
	{
		return diskTotal;
	}

	public void setDiskTotal(int diskTotal)
	{
		this.diskTotal = diskTotal;
	}

	@Override
	public int getDiskUsed()
	{
		return diskUsed;
	}

	public void setDiskUsed(int diskUsed)
	{
		this.diskUsed = diskUsed;
	}

	@Override
	public int getDiskFree()
	{
		return diskFree;
	}

	public void setDiskFree(int diskFree)
	{
		this.diskFree = diskFree;
	}

	public int getDiskReserved()
	{
		return diskReserved;
	}

	public void setDiskReserved(int diskReserved)
	{
		this.diskReserved = diskReserved;
	}

	public int getDiskUnallocated()
	{
		return diskUnallocated;
	}

	public void setDiskUnallocated(int diskUnallocated)
	{
		this.diskUnallocated = diskUnallocated;
	}

	public Date getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(Date lastModified)
	{
		this.lastModified = lastModified;
	}

	@Override
	public Date getLastSynced()
	{
		return lastSynced;
	}

	public void setLastSynced(Date lastSynced)
	{
		this.lastSynced = lastSynced;
	}

	@Override
	public HypervisorStatsBuilder toBuilder()
	{
		return new HypervisorStatsBuilder(this);
	}

	/**
	 * By name, then OID.
	 */
	@Override
	public int compareTo(HypervisorStats other)
	{
		// None of the capacity figures take part in ordering; the result is whatever compareByName
		// returns for the two entities.
		return compareByName(other);
	}
}
