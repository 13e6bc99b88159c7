/*
 * JPA entity stored in table nfv_nfvi_hypervisor and exposed as DSI type "NFV-Hypervisor". It
 * holds one host's identity and CPU, memory and disk counters. Each hypervisor belongs to a
 * VimCapacityBean parent and owns a set of VduReservationBean children. recalculateValues rebuilds
 * the reserved, free and unallocated counters from the totals, the used amounts and the current
 * reservations. Callers must run it after changing reservations or totals, because nothing else
 * keeps those counters in step. HypervisorInvObject, named in @DSIEntity, handles persistence and
 * display.
 */
package com.obviro.nfv.nfvi.inventory;

import com.obviro.common.domain.EntityType;
import com.obviro.common.domain.IAggregateRoot;
import com.obviro.nfv.domain.model.ICommonBean;
import com.obviro.nfv.inventory.util.NFVUtil;
import com.obviro.redcell.dsi.entities.BaseDSIEntity;
import com.obviro.redcell.interfaces.dsi.IDSIBaseEntity;
import com.obviro.redcell.interfaces.dsi.annotations.DSIAttribute;
import com.obviro.redcell.interfaces.dsi.annotations.DSIDefaultPresentation;
import com.obviro.redcell.interfaces.dsi.annotations.DSIEntity;
import com.obviro.transport.attributes.DataType;
import com.google.common.base.Objects;
import com.google.common.collect.Sets;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Represents NFV Host entity created in InMAN.
 */
@Entity
@Table(name="nfv_nfvi_hypervisor")
@EntityType("NFV-Hypervisor")
@DSIEntity
	(
		entityType  = "NFV-Hypervisor", 
		objectClass = "com.obviro.nfv.nfvi.inventory.HypervisorInvObject",
		category    = "NFVI"
	)
@DSIDefaultPresentation(
		attrs = {"com.obviro.nfv.nfvi.inventory.HypervisorBean_uuid",
				"com.obviro.nfv.nfvi.inventory.HypervisorBean_name",
				"com.obviro.nfv.nfvi.inventory.HypervisorBean_description"},
		filter = "string com.obviro.nfv.nfvi.inventory.HypervisorBean_name contains ''")
public class HypervisorBean 
	extends BaseDSIEntity<HypervisorBean> 
	implements IDSIBaseEntity<HypervisorBean>, ICommonBean, IAggregateRoot<HypervisorBean>
{
	// The column is not nullable, so a uuid must be set before insert. It comes from assignUuid,
	// or from HypervisorInvObject for new objects.
	@DSIAttribute(type = DataType.STRING)
	@Column(nullable=false)
	private String uuid;
	
	@DSIAttribute(type = DataType.STRING)
	private String name;
	@DSIAttribute(type = DataType.STRING)
	private String description;
	
	// This column is unique. calculateUniqueKey fills it from cloudId concatenated with name, so
	// two hypervisors with the same cloudId and name cannot both be stored. If cloudId is null,
	// Java concatenation hashes the text "null" followed by the name.
	@Column(unique=true)
	@DSIAttribute(type = DataType.STRING)
	private String keyValue;   // hash(cloudId + name)
	
	@DSIAttribute(type = DataType.STRING)
	private String cloudId;
	@DSIAttribute(type = DataType.STRING)
	private String hostId;
	@DSIAttribute(type = DataType.IP)
	private String hostIpAddress; 
	
	
	@DSIAttribute(type = DataType.STRING)
	private String hypervisorType;

	@DSIAttribute(type = DataType.INT)
	private int cpuTotal;
	@DSIAttribute(type = DataType.INT)
	private int cpuUsed;
	// recalculateValues overwrites this with the sum of reservation CPU, so a value passed to
	// setCpuReserved lasts only until the next recalculation.
	@DSIAttribute(type = DataType.INT)
	private int cpuReserved;
	// Set by recalculateValues to cpuTotal - cpuUsed, so reservations do not lower it.
	@DSIAttribute(type = DataType.INT)
	private int cpuFree;
	// Set by recalculateValues to cpuTotal - cpuUsed - cpuReserved. It goes negative when
	// reservations exceed what is left.
	@DSIAttribute(type = DataType.INT)
	private int cpuUnallocated;

	@DSIAttribute(type = DataType.INT)
	private int memoryTotal;
	@DSIAttribute(type = DataType.INT)
	private int memoryUsed;
	@DSIAttribute(type = DataType.INT)
	private int memoryReserved;
	@DSIAttribute(type = DataType.INT)
	private int memoryFree;
	@DSIAttribute(type = DataType.INT)
	private int memoryUnallocated;

	@DSIAttribute(type = DataType.INT)
	private int diskTotal;
	@DSIAttribute(type = DataType.INT)
	private int diskUsed;
	@DSIAttribute(type = DataType.INT)
	private int diskReserved;
	@DSIAttribute(type = DataType.INT)
	private int diskFree;
	@DSIAttribute(type = DataType.INT)
	private int diskUnallocated;

	// Owning side of the link to the capacity record, stored in column capacity_id.
	@ManyToOne
	@JoinColumn(name="capacity_id")
	@LazyCollection(LazyCollectionOption.FALSE)
	private VimCapacityBean parent;
	
	// The inverse side is mapped by VduReservationBean's "hypervisor" property. Cascade ALL and
	// orphanRemoval mean that a reservation dropped from this set is deleted when the session
	// flushes. The set is null until it is set or addReservation creates it.
	@OneToMany(mappedBy = "hypervisor", cascade=CascadeType.ALL, orphanRemoval=true)
	@LazyCollection(LazyCollectionOption.FALSE)
	private Set<VduReservationBean> reservations;
	
	@Temporal(TemporalType.TIMESTAMP)
	@DSIAttribute(type = DataType.DATETIME)	
	private Date lastSynced;

	@Override
	public String getUuid()
	{
		return uuid;
	}
	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	public String getCloudId()
	{
		return cloudId;
	}

	public String getHostId()
	{
		return hostId;
	}

	public String getHostIpAddress()
	{
		return hostIpAddress;
	}

	public String getHypervisorType()
	{
		return hypervisorType;
	}

	public int getCpuTotal()
	{
		return cpuTotal;
	}

	public int getCpuUsed()
	{
		return cpuUsed;
	}

	public int getCpuReserved()
	{
		return cpuReserved;
	}

	public int getCpuFree()
	{
		return cpuFree;
	}

	public int getMemoryTotal()
	{
		return memoryTotal;
	}

	public int getMemoryUsed()
	{
		return memoryUsed;
	}

	public int getMemoryReserved()
	{
		return memoryReserved;
	}

	public int getMemoryFree()
	{
		return memoryFree;
	}

	public int getDiskTotal()
	{
		return diskTotal;
	}

	public int getDiskUsed()
	{
		return diskUsed;
	}

	public int getDiskReserved()
	{
		return diskReserved;
	}

	public int getDiskFree()
	{
		return diskFree;
	}

	public int getCpuUnallocated()
	{
		return cpuUnallocated;
	}

	public int getMemoryUnallocated()
	{
		return memoryUnallocated;
	}

	public int getDiskUnallocated()
	{
		return diskUnallocated;
	}

	public VimCapacityBean getParent()
	{
		return parent;
	}

	// Returns the live set, not a copy. Changes made through it reach persistence through the
	// cascade and orphan rules.
	public Set<VduReservationBean> getReservations()
	{
		return reservations;
	}

	public Date getLastSynced()
	{
		return lastSynced;
	}

	@Override
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setCloudId(String cloudId)
	{
		this.cloudId = cloudId;
	}

	public void setHostId(String hostId)
	{
		this.hostId = hostId;
	}

	public void setHostIpAddress(String hostIpAddress)
	{
		this.hostIpAddress = hostIpAddress;
	}

	public void setHypervisorType(String hypervisorType)
	{
		this.hypervisorType = hypervisorType;
	}

	public void setCpuTotal(int cpuTotal)
	{
		this.cpuTotal = cpuTotal;
	}

	public void setCpuUsed(int cpuUsed)
	{
		this.cpuUsed = cpuUsed;
	}

	public void setCpuReserved(int cpuReserved)
	{
		this.cpuReserved = cpuReserved;
	}

	public void setCpuFree(int cpuFree)
	{
		this.cpuFree = cpuFree;
	}

	public void setMemoryTotal(int memoryTotal)
	{
		this.memoryTotal = memoryTotal;
	}

	public void setMemoryUsed(int memoryUsed)
	{
		this.memoryUsed = memoryUsed;
	}

	public void setMemoryReserved(int memoryReserved)
	{
		this.memoryReserved = memoryReserved;
	}

	public void setMemoryFree(int memoryFree)
	{
		this.memoryFree = memoryFree;
	}

	public void setDiskTotal(int diskTotal)
	{
		this.diskTotal = diskTotal;
	}

	public void setDiskUsed(int diskUsed)
	{
		this.diskUsed = diskUsed;
	}

	public void setDiskReserved(int diskReserved)
	{
		this.diskReserved = diskReserved;
	}

	public void setDiskFree(int diskFree)
	{
		this.diskFree = diskFree;
	}

	public void setCpuUnallocated(int cpuUnallocated)
	{
		this.cpuUnallocated = cpuUnallocated;
	}

	public void setMemoryUnallocated(int memoryUnallocated)
	{
		this.memoryUnallocated = memoryUnallocated;
	}

	public void setDiskUnallocated(int diskUnallocated)
	{
		this.diskUnallocated = diskUnallocated;
	}

	public void setParent(VimCapacityBean parent)
	{
		this.parent = parent;
	}

	public void setReservations(Set<VduReservationBean> reservations)
	{
		this.reservations = reservations;
	}

	public void setLastSynced(Date lastSync)
	{
		this.lastSynced = lastSync;
	}

	@Override
	public void assignUuid()
	{
		this.uuid = NFVUtil.generateUUID();
	}
	
	// Call only after cloudId and name are set; otherwise the key is built from nulls.
	@Override
	public void calculateUniqueKey()
	{
		this.keyValue = NFVUtil.generateHashKey(cloudId + name);
	}

	// Computes three counters per resource. Reserved is the sum over reservations. Unallocated is
	// total minus used minus reserved. Free is total minus used. Example: cpuTotal 32, cpuUsed 8,
	// reservations of 4 and 6 CPU give cpuReserved 10, cpuUnallocated 14 and cpuFree 24.
	public void recalculateValues()
	{
		// Reset before summing. Without this, repeated calls would add the same reservations
		// again.
		cpuReserved = 0;
		memoryReserved = 0;
		diskReserved = 0;
		
		// A null set counts as no reservations, so unallocated then equals free.
		if(reservations!=null)
		{
			for (VduReservationBean vdu : reservations)
			{
				cpuReserved += vdu.getCpu();
				memoryReserved += vdu.getMemory();
				diskReserved += vdu.getDisk();
			}
		}
		
		// These lines must follow the summing loop, because they read the freshly summed reserved
		// values.
		diskUnallocated = diskTotal - diskUsed - diskReserved;
		memoryUnallocated = memoryTotal - memoryUsed - memoryReserved;
		cpuUnallocated = cpuTotal - cpuUsed - cpuReserved;
		
		cpuFree = cpuTotal - cpuUsed;
		memoryFree = memoryTotal - memoryUsed;
		diskFree = diskTotal - diskUsed;
	}

	// Creates the set on first use. It changes neither the reservation's link back to this
	// hypervisor nor the counters, so call recalculateValues for the reserved totals to include
	// it.
	public void addReservation(VduReservationBean bean)
	{
		this.reservations = getReservations();
		if(reservations==null)
			reservations = Sets.newHashSet();
		
		reservations.add(bean);
	}

	// Matches by uuid rather than equals, and removes every entry with that uuid. Each held
	// reservation needs a non-null uuid, or the comparison throws. Removed entries are deleted as
	// orphans on flush, and the counters stay unchanged until recalculateValues runs.
	public void removeReservation(VduReservationBean bean)
	{
		this.reservations = getReservations();
		if(reservations!=null)
		{
			Iterator<VduReservationBean> iter = reservations.iterator();
			while(iter.hasNext())
			{
				VduReservationBean r = iter.next();
				
				if(r.getUuid().equals(bean.getUuid()))
					iter.remove();
			}
		}
	}

	// omitNullValues skips only null objects, such as description or lastSynced, so the int
	// counters always appear, even when zero.
	@Override
	public String toString()
	{
		return Objects.toStringHelper(this)
				.omitNullValues()
				.add("uuid", uuid)
				.add("name", name)

				.add("description", description)
				.add("cloud_id", cloudId)
				.add("host_ip_address", hostIpAddress)
				.add("host_id", hostId)
				
				.add("cpu_total", cpuTotal)
				.add("cpu_used", cpuUsed)
				.add("cpu_free", cpuFree)
				.add("cpu_reserved", cpuReserved)
				.add("cpu_unallocated", cpuUnallocated)

				.add("memory_total", memoryTotal)
				.add("memory_used", memoryUsed)
				.add("memory_free", memoryFree)
				.add("memory_reserved", memoryReserved)
				.add("memory_unallocated", memoryUnallocated)
				
				.add("disk_total", diskTotal)
				.add("disk_used", diskUsed)
				.add("disk_free", diskFree)
				.add("disk_reserved", diskReserved)
				.add("disk_unallocated", diskUnallocated)

				.add("last_synced", lastSynced)
				.toString();
	}
}
