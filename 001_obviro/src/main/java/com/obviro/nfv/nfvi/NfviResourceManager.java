/*
 * Fetches live capacity from a VIM through a VIM capacity manager and merges it into the stored
 * capacity bean for that VIM, then persists it and rebuilds its association links. A VIM given by
 * string is looked up by name, then by id, then by UUID. Reported hypervisor stats update the
 * matching hypervisor beans by name, unknown names become new beans, and hypervisors no longer
 * reported are dropped. Cloud totals are summed over the kept hypervisors, and their reserved
 * values are carried over from the stored beans, so reservations survive a resync.
 * `resyncCapacity` returns the merged result as a REST object.
 */
package com.obviro.nfv.nfvi;

import com.obviro.common.binder.Factory;
import com.obviro.common.collections.ExpiringMap;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.domain.model.nfvi.IVimCapacityRepository;
import com.obviro.nfv.domain.model.record.IVimRepository;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.nfvi.inventory.HypervisorBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.nfv.nfvi.inventory.persistence.NfviBeanFunctions;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.nfv.vim.interfaces.IVimCapacityManager;
import com.obviro.redcell.interfaces.assoc.Associations;
import com.obviro.rest.nfv.api.nfvi.HypervisorStats;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Conducts searches into known vim's to obtain capacity data.
 */
public class NfviResourceManager implements INfviResourceManager {
	@SuppressWarnings("unused")
	private static ExpiringMap<String, VimCapacityBean> capacityCache = ExpiringMap.builder()
                                                                                .expiration(5L, TimeUnit.MINUTES)
                                                                                .expirationPolicy(ExpiringMap.ExpirationPolicy.ACCESSED)
                                                                                .build();
	
	private static Logger log4j = Logger.getLogger(NfviResourceManager.class);
	/**
	 * Set through `setJobId`, and used only by `getCapacity(String)`, both to build the capacity
	 * manager and to write a job log entry when the VIM reports no capacity.
	 */
	private String jobId = null;
	
	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

		/**
		 * Persists the capacity and rebuilds its associations; failures are only logged.
		 */
		@Override
		public void saveCapacity(VimCapacityBean cloud) {
			try {
				IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
				IVimCapacityRepository repository = (IVimCapacityRepository) Factory.getInstance(IVimCapacityRepository.class);
				// Staging, rebuilding the associations and committing all happen in one unit of
				// work, so a failure before `commit` leaves none of them committed.
				repository.add(cloud);
				buildAssociations(cloud);
				uow.commit();
			}
			catch(Exception e) {
				log4j.warn("Failed to update capacity for cloud: " + cloud.getCloudId(), e);
			}
		}
	
	/**
	 * Obtains an up-to-date VimCapacityBean, if possible, or returns null.
	 */
	@Override
	public VimCapacityBean getCapacity(String cloudId) throws Exception {

		try {
			IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
			IVimRepository vimRepository = (IVimRepository) Factory.getInstance(IVimRepository.class);
			// Accepts a VIM name, id or UUID; the first lookup that finds a bean wins.
			VimBean vimBean = vimRepository.findByName(cloudId);
		
			if (vimBean == null) {
				vimBean = vimRepository.get(cloudId);
			}
			
			if (vimBean == null) {
				vimBean = vimRepository.findByUuid(cloudId);
			}
			
			if (vimBean == null) {
				throw new OWUserException(203, "com.obviro.nfv.message", new String[] {cloudId});
			}
			
			// Create and instance of the VIM Capacity Manager.
			VIM vim = BeanFunctions.vimToPojo.apply(vimBean);
			// From here on the VIM's name replaces whatever identifier was passed, both in error
			// messages and as the key of the stored capacity.
			cloudId = vim.getName();
			IVimCapacityManager vimMgr = (IVimCapacityManager)  Factory.getInstance(IVimCapacityManager.class, new Object[] {vim, jobId});
			if (vimMgr == null) {
				throw new OWUserException(205, "com.obviro.nfv.message", new String[] {cloudId});
			}
			
			// Use VIM Manager to get the Capacity.
			VimCapacity vimCapacity = vimMgr.getCapacity(vim);
			
			// With no report from the VIM, only a job log entry is written; the stored capacity is
			// neither changed nor committed.
			if (vimCapacity == null) {
				Jobs.log(jobId, 4, "com.obviro.nfv.message", 129, vim.getName(), null);
				return null;
			}
			
			VimCapacityBean bean = updateStats(vimBean, vimCapacity);
			if (bean == null) {
				return null;
			}
			
			buildAssociations(bean);
			// This commit covers the capacity and VIM beans that `updateStats` staged as well as
			// the new associations.
			uow.commit();
			
			return bean;
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Obtains an up-to-date VimCapacityBean, if possible, or returns null.
	 */
	@Override
	public VimCapacityBean getCapacity(VimBean vimBean) throws Exception {
		String jobId = null;
		try {
			IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
			

			if (vimBean == null) {
				String s = null;
				throw new OWUserException(203, "com.obviro.nfv.message", new String[] {s});
			}
			
			// Create and instance of the VIM Capacity Manager.
			VIM vim = BeanFunctions.vimToPojo.apply(vimBean);
			String cloudId = vim.getName();
			IVimCapacityManager vimMgr = (IVimCapacityManager)  Factory.getInstance(IVimCapacityManager.class, new Object[] {vim, jobId});
			if (vimMgr == null) {
				throw new OWUserException(205, "com.obviro.nfv.message", new String[] {cloudId});
			}
			
			// Use VIM Manager to get the Capacity.
			VimCapacity vimCapacity = vimMgr.getCapacity(vim);
			
			if (vimCapacity == null) {
				return null;
			}
			
			VimCapacityBean bean = updateStats(vimBean, vimCapacity);
			if (bean == null) {
				return null;
			}
			
			buildAssociations(bean);
			uow.commit();
			
			return bean;
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public VimCapacity resyncCapacity(String cloudId) throws Exception {
		try {

			VimCapacityBean bean = getCapacity(cloudId);
			
			if (bean == null) {
				return null;
			}
			VimCapacity vimCapacity = NfviBeanFunctions.vimCapacityToPojo.apply(bean);
			return vimCapacity;
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	
	/**
	 * Finds the capacity bean in this order: the one linked to the VIM, then one found by the
	 * VIM's name (which is then relinked), then a new one. It merges the report into it and stages
	 * it without committing.
	 */
	private VimCapacityBean updateStats(VimBean vim, VimCapacity vimCapacity) throws Exception { 

		try {
			// Find existing Capacity
			String cloudId = vim.getName();
			VimCapacityBean bean = vim.getCapacity();
			IVimCapacityRepository repository = (IVimCapacityRepository) Factory.getInstance(IVimCapacityRepository.class);
			
			boolean isNew = false;
			
			if (bean == null) {
				// A VIM stored again, as an import does, has lost its link to its cloud's capacity.
				bean = repository.findByCloudId(cloudId);
				if (bean != null) {
					vim.setCapacity(bean);
				}
			}
			if (bean == null) {
				isNew = true;
				// Create a new vim capacity bean.
				bean = new VimCapacityBean();		
				bean.setName(cloudId);
				bean.setCloudId(cloudId);
				bean.assignUuid();
				bean.setVimOid(vim.getOid());
				bean.setVim(vim);
				bean.setDescription(vim.getUrl());
				vim.setCapacity(bean);
			}		

			// Indexes the stored hypervisors by name; if two share a name, the later one in
			// iteration order wins.
			Map<String, HypervisorBean> hMap = Maps.newHashMap();
			Set<HypervisorBean> hypervisors = bean.getHypervisors();
			// A capacity without a hypervisor set gets a new empty set, which `setHypervisors`
			// stores on the bean further down.
			if (hypervisors == null) {
				hypervisors = Sets.newHashSet();
			}
			for (HypervisorBean hypervisor: hypervisors) {
				hMap.put(hypervisor.getName(), hypervisor);
			}
			
			int cpuTotal = 0, cpuUsed = 0, cpuReserved = 0;
			int memoryTotal = 0, memoryUsed = 0, memoryFree = 0, memoryReserved = 0;
			int diskTotal = 0, diskUsed = 0, diskFree = 0, diskReserved = 0;	
			Date lastModified = Calendar.getInstance().getTime();
			Date lastSynced = Calendar.getInstance().getTime();
			
			
			List<HypervisorStats> hypervisorList = vimCapacity.getHypervisorDetail();
			
			Set<String> hypervisorNames = Sets.newHashSet();
	
			for (HypervisorStats hs: hypervisorList) {
				hypervisorNames.add(hs.getName());
				// Only free CPU is derived here, as total minus used (16 − 10 = 6); free memory
				// and disk are taken as the VIM reports them.
				hs = hs.toBuilder().cpuFree(hs.getCpuTotal() - hs.getCpuUsed()).build();
				String name = hs.getName();
				HypervisorBean hBean = hMap.get(name);
				// A hypervisor seen for the first time starts with no reservations, so it adds
				// nothing to the reserved totals.
				if (hBean == null) {
					hBean = new HypervisorBean();
					
					hBean.assignUuid();
					hBean.setParent(bean);
					hBean.setCloudId(cloudId);
					hypervisors.add(hBean);
				}
				updateHypervisor(hBean, hs);
				/* Set last Modified */
				hBean.setUpdated(lastModified);
				hBean.setLastSynced(lastSynced);
			}
			
			// Sum the remaining hypervisors and remove those no longer reported by the vim.
			Iterator<HypervisorBean> iter = hypervisors.iterator();
			// Example: stored hypervisors A, B and C against a report naming A and B leaves A and
			// B in the totals and removes C, together with any reservations that were attached to
			// it.
			while (iter.hasNext()) {
				HypervisorBean hypervisor = iter.next();
				if ( hypervisorNames.contains( hypervisor.getName())) {
					cpuTotal += hypervisor.getCpuTotal();
					cpuUsed += hypervisor.getCpuUsed();
					cpuReserved += hypervisor.getCpuReserved();
					
					memoryTotal += hypervisor.getMemoryTotal();
					memoryUsed += hypervisor.getMemoryUsed();
					memoryFree += hypervisor.getMemoryFree();
					memoryReserved += hypervisor.getMemoryReserved();
					
					diskTotal += hypervisor.getDiskTotal();
					diskFree += hypervisor.getDiskFree();
					diskUsed += hypervisor.getDiskUsed();
					diskReserved += hypervisor.getDiskReserved();					
				}
				else {
					iter.remove();				
				}

			}
			/* Update VimCapacityBean Fields */
			bean.setDescription(vim.getUrl());
			bean.setHypervisors(hypervisors);
			bean.setCloudId(cloudId);
			bean.setLastSynced(lastSynced);
			
			bean.setUpdated(lastModified);
			bean.setMemoryTotal(memoryTotal);
			bean.setMemoryFree(memoryFree);
			bean.setMemoryUsed(memoryUsed);
			bean.setMemoryReserved(memoryReserved);
			// Memory and disk unallocated are free minus reserved, while CPU is total − used −
			// reserved; example: cpu 32 total, 12 used and 8 reserved give 12 unallocated.
			bean.setMemoryUnallocated(memoryFree - memoryReserved);
			
			bean.setCpuTotal(cpuTotal);
			bean.setCpuUsed(cpuUsed);
			bean.setCpuFree(cpuTotal - cpuUsed);
			bean.setCpuReserved(cpuReserved);
			bean.setCpuUnallocated(cpuTotal - cpuUsed - cpuReserved);

			bean.setDiskTotal(diskTotal);
			bean.setDiskFree(diskFree);
			bean.setDiskUsed(diskUsed);
			bean.setDiskReserved(diskReserved);
			bean.setDiskUnallocated(diskFree - diskReserved);
			
			bean.initalizeTransientValues();
			repository.add(bean);
			// A new capacity was linked to the VIM through `vim.setCapacity`, so the VIM is staged
			// as well.
			if (isNew) {
				IVimRepository vimRepository = (IVimRepository) Factory.getInstance(IVimRepository.class);
				vimRepository.add(bean.getVim());
			}
			return bean;
		}
		catch (Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * Overwrites only the reported fields and leaves the reserved values alone, so reservations
	 * made by the reservation manager are kept; `recalculateValues` then derives the dependent
	 * values.
	 */
	private void updateHypervisor(HypervisorBean bean, HypervisorStats stats) {
		bean.setName(stats.getName());
		bean.setHostId(stats.getHostId());
		bean.setHostIpAddress(stats.getHostIpAddress());
		bean.setHypervisorType(stats.getHypervisorType());

		bean.setCpuTotal(stats.getCpuTotal());
		bean.setCpuUsed(stats.getCpuUsed());
		bean.setCpuFree(stats.getCpuFree());

		bean.setMemoryTotal(stats.getMemoryTotal());
		bean.setMemoryUsed(stats.getMemoryUsed());
		bean.setMemoryFree(stats.getMemoryFree());

		bean.setDiskTotal(stats.getDiskTotal());
		bean.setDiskUsed(stats.getDiskUsed());
		bean.setDiskFree(stats.getDiskFree());
		
		bean.setLastSynced(stats.getLastSynced());
		bean.recalculateValues();
	}
	
	/**
	 * Deletes every association of the capacity, then links VIM to capacity and capacity to each
	 * hypervisor. Failures are logged rather than thrown. A failed delete also skips the VIM link,
	 * since both sit in one `try`, while each hypervisor link is tried on its own.
	 */
	private void buildAssociations(VimCapacityBean capacity) {
		Set<HypervisorBean> hypervisors = capacity.getHypervisors();
		Associations helper = (Associations) Factory.getInstance(Associations.class);
		
		// remove related associations
		try {
			helper.delete(capacity.id());
			if (capacity.getVim() != null) {
				helper.S().create(capacity.getVim().id(), capacity.id(), "NFV", "VIM-Capacity");
			}
		}
		catch (Exception e) {
			log4j.warn("Failed to remove existing capacity associations...", e);
		}
		
		for (HypervisorBean hv: hypervisors) {
			try {
				helper.S().create(capacity.id(), hv.id(), "NFV", "VIM-Capacity-Hypervisor");
			}
			catch (Exception e) {
				log4j.warn("Failed to build associations for vim capacity: " + capacity.getName(), e);
			}
		}
	}
	
}
