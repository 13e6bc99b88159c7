/*
 * Simulates hypervisor capacity for test VIMs, keeping one static list of hypervisor stats per
 * VIM, keyed by the VIM's oid. generateCapacity reads the VIM's hypervisors, cpu, memory and disk
 * constraints. It grows the cached list to the requested count with new nodes that have nothing
 * used, trims it if it is longer, stores it back and wraps it in a VimCapacity. allocate and
 * release first regenerate that list, then adjust the used and free figures of the one node whose
 * name matches. deleteVim drops a VIM's list, so its next request starts again from fresh nodes.
 */
package com.obviro.nfv.test.vim;

import com.obviro.nfv.vim.interfaces.IVimCapacityManager;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.nfvi.Builders;
import com.obviro.rest.nfv.api.nfvi.HypervisorStats;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VimCapacityManager implements IVimCapacityManager {
		
	String jobId = null;
	
	/**
	 * Static, so every instance and every static caller sees the same node objects for a VIM; an
	 * entry lasts until deleteVim removes it.
	 */
	private static Map<String, List<HypervisorStats>> capacityMap = Maps.newHashMap();
	
	public VimCapacityManager() {
				
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimCapacityManager#setJobId(java.lang.String)
	 */
	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimCapacityManager#getCapacity(com.obviro.rest.nfv.api.record.VIM)
	 */
	@Override
	public VimCapacity getCapacity(VIM vim) throws Exception {	
		return generateCapacity(vim);	
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimCapacityManager#getTenantCapacity(com.obviro.rest.nfv.api.record.VIM, java.lang.String)
	 */
	@Override
	public VimCapacity getTenantCapacity(VIM vim, String namespace)
			throws Exception {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimCapacityManager#hasCapability(com.obviro.rest.nfv.api.record.VIM, java.lang.String, com.obviro.rest.nfv.api.descriptor.VDU)
	 */
	@Override
	public boolean hasCapability(VIM vim, String hostId, VDU vdu) {
		// Every host is reported able to take any VDU, whatever its recorded free capacity.
		return true;
	}
	
	/**
	 * Called from VimResourceManager.deleteVimResources; the next generateCapacity for this VIM
	 * rebuilds its nodes with zero usage.
	 */
	protected static void deleteVim(VIM vim) {
		capacityMap.remove(vim.getOid());
	}
	
	private static VimCapacity generateCapacity(VIM vim) {
		
		String key = vim.getOid();
		
		List<HypervisorStats> hypervisors = capacityMap.get(key);
		Map<String, Constraint> constraintMap = TestVimUtil.constraintsToMap(vim.getConstraints());
		
		// Defaults used when a constraint is absent: one hypervisor, 32 cpu, 65536 memory and 2000
		// disk per node.
		int hCount = 1;
		int cpu = 32;
		int memory = 65536;
		int disk = 2000;
		
		// A missing constraint keeps the default, and a null or non-numeric value makes parseInt
		// throw, which is swallowed, so the default also stays.
		try{ hCount =  (constraintMap.get("hypervisors") == null)? hCount: Integer.parseInt(constraintMap.get("hypervisors").getValue()); } catch(Exception e) {};
		try{ cpu =  (constraintMap.get("cpu") == null)? cpu: Integer.parseInt(constraintMap.get("cpu").getValue()); } catch(Exception e) {};
		try{ memory =  (constraintMap.get("memory") == null)? memory: Integer.parseInt(constraintMap.get("memory").getValue()); } catch(Exception e) {};
		try{ disk =  (constraintMap.get("disk") == null)? disk: Integer.parseInt(constraintMap.get("disk").getValue()); } catch(Exception e) {};
		
		if(hypervisors == null) {
			hypervisors = Lists.newArrayList();
		}		
			
		// Existing nodes are kept with their usage, and only the missing ones are added. For
		// example, with 2 cached nodes and hCount 4, start is 3, so node-3 and node-4 are created.
		int start = hypervisors.size() + 1;		
		for(int i = start; i <= hCount; i++) {
			
			HypervisorStats h = (HypervisorStats) Builders.hypervisor()
					.name(String.format("node-%d", i))
					.description(null)
					.hypervisorType("test")
					.hostId(String.format("test-node-%d", i))
					.hostIp(String.format("1.1.1.%d", i))
					.cpuTotal(cpu)
					.cpuUsed(0)
					.cpuFree(cpu)
					.memoryTotal(memory)
					.memoryUsed(0)
					.memoryFree(memory)
					.diskTotal(disk)
					.diskUsed(0)
					.diskFree(disk)
					.cloudId(vim.getName()).build();
			hypervisors.add(h);
			
		}
		// For example, with 4 cached nodes and hCount 2, only node-1 and node-2 stay; the stored
		// list is then a subList view of the previous list.
		if(hypervisors.size() > hCount) {
			hypervisors = hypervisors.subList(0, hCount);
		}
		
		// One timestamp is taken for all nodes and for the capacity record, so they report the
		// same sync time.
		Date syncTime = Calendar.getInstance().getTime();
		for(HypervisorStats h : hypervisors) {
			h.toBuilder().lastSynced(syncTime);
		}
		
		VimCapacity capacity = Builders.vimCapacity()
				.cloudId(vim.getName())
				.hypervisors(hypervisors)
				.lastSynced(syncTime).build();	
		
		// Storing the list back lets allocate and release find the same node objects on the next
		// call.
		capacityMap.put(key, hypervisors);
		return capacity;
	}
	
	/**
	 * Matches the host against node names such as node-2, not against host ids. It does nothing
	 * when host is null or no node matches, and only the first match is changed. No check is made
	 * against the totals.
	 */
	public static void allocate(VIM vim, String host, int cpu, int memory, int disk) {
		
		// Regenerating first makes sure the node list exists and matches the VIM's current
		// constraints before it is searched.
		List<? extends HypervisorStats> hypervisors = generateCapacity(vim).getHypervisorDetail();
		
		for(HypervisorStats h : hypervisors) {
			if(host != null && host.equals(h.getName())) {					
				// For example, with cpuUsed 4 and cpu 2, cpuUsed becomes 6 and cpuFree becomes 32
				// − 6 = 26; memory and disk follow the same pattern.
				int cpuUsed = h.getCpuUsed() + cpu;
				int memoryUsed = h.getMemoryUsed() + memory;
				int diskUsed = h.getDiskUsed() + disk;
				h.toBuilder().cpuUsed(cpuUsed).cpuFree(h.getCpuTotal() - cpuUsed)
					.memoryUsed(memoryUsed).memoryFree(h.getMemoryTotal() - memoryUsed)
					.diskUsed(diskUsed).diskFree(h.getDiskTotal() - diskUsed).build();
				break;
			}
		}
	}
	
	/**
	 * Mirror of allocate: the amounts are subtracted from the used figures of the first node whose
	 * name equals host, and free is recomputed from the total.
	 */
	public static void release(VIM vim, String host, int cpu, int memory, int disk) {
		
		List<? extends HypervisorStats> hypervisors = generateCapacity(vim).getHypervisorDetail();
		
		for(HypervisorStats h : hypervisors) {
			if(host != null && host.equals(h.getName())) {					
				// For example, with cpuUsed 6 and cpu 2, cpuUsed becomes 4 and cpuFree becomes 32
				// − 4 = 28.
				int cpuUsed = h.getCpuUsed() - cpu;
				int memoryUsed = h.getMemoryUsed() - memory;
				int diskUsed = h.getDiskUsed() - disk;
				h.toBuilder().cpuUsed(cpuUsed).cpuFree(h.getCpuTotal() - cpuUsed)
					.memoryUsed(memoryUsed).memoryFree(h.getMemoryTotal() - memoryUsed)
					.diskUsed(diskUsed).diskFree(h.getDiskTotal() - diskUsed).build();
				break;
			}
		}
	}
	
}
