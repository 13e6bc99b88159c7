/*
 * Tracks the CPU, memory and disk that VDU records reserve on the hypervisors of a VIM's capacity,
 * and keeps the reserved totals on each hypervisor and on its parent capacity in step. A
 * reservation is built from a VDU record and attached to a hypervisor. Every add, change or
 * removal is followed by a recount: hypervisor totals are summed from its reservations, then
 * capacity totals are summed from its hypervisors. Lookup by VDU record id scans the in-memory
 * hypervisor sets, while removal by VNF, VDU, reservation id or cloud goes through the reservation
 * repository. Some paths commit a unit of work themselves; `removeVnfReservations(String)` only
 * stages its changes and leaves the commit to the caller.
 */
package com.obviro.nfv.nfvi;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.domain.model.nfvi.IReservationRepository;
import com.obviro.nfv.domain.model.nfvi.IVimCapacityRepository;
import com.obviro.nfv.domain.model.record.IVimRepository;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.nfvi.inventory.HypervisorBean;
import com.obviro.nfv.nfvi.inventory.VduReservationBean;
import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.nfv.nfvi.inventory.persistence.NfviBeanFunctions;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.google.common.collect.Sets;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds no state besides the logger; each method fetches its repositories and unit of work from
 * `Factory` when it is called.
 */
public class NfviReservationManager implements INfviReservationManager {
	private static Logger log4j = Logger.getLogger(NfviReservationManager.class);
	
	@Override
	public void makeReservation(HypervisorBean hypervisor, VduRecord vduRecord, String namespace) throws Exception {
		VduReservationBean reservation = NfviBeanFunctions.vduRecordToReservationBean.apply(vduRecord);
		// The reservation date is the time of booking, and the cloud id comes from the
		// hypervisor's parent capacity; `releaseAllForCloud` later finds reservations by that
		// cloud id.
		reservation.setReservationDate(Calendar.getInstance().getTime());
		reservation.setHypervisor(hypervisor);
		reservation.setCloudId(hypervisor.getParent().getVimOid());
		reservation.setNamespace(namespace);
		// The reservation must be attached before `updateStats`, or the recount would leave out
		// its values.
		hypervisor.addReservation(reservation);
		vduRecord.toBuilder().hostname(hypervisor.getName());
		updateStats(hypervisor);
	}
	
	@Override
	public void restoreReservations(VnfRecord vnfRecord) throws Exception {
		log4j.info("---> Restoring reservations...");
		String vimId = vnfRecord.getVimId();
		if (vimId == null) {
			return;
		}
		IVimRepository vimRepo = (IVimRepository) Factory.getInstance(IVimRepository.class);
		
		VimBean	bean = vimRepo.get(vimId);
		IVimCapacityRepository repo = (IVimCapacityRepository) Factory.getInstance(IVimCapacityRepository.class);
		
		VimCapacityBean cloud = bean.getCapacity();	
		
		if (cloud == null) {
			return;
		}
		
		List<VduRecord> vduList = vnfRecord.getVduRecords();
		for (VduRecord vdu: vduList) {
			log4j.info("		processing vdu: " + vdu.getName());
			log4j.info("		        status: " + vdu.getStatus());
			log4j.info("		      hostname: " + vdu.getHostname());
			// A VDU that already holds a reservation anywhere in the cloud is skipped, so running
			// the restore twice does not count a VDU twice.
			if (VduStatus.OFFLINE.equals(vdu.getStatus())) {
				// Get the existing reservation, if it exists.
				VduReservationBean oldReservation = findReservation(cloud, vdu.getOid());
				if (oldReservation != null ) {
					continue;
				}
				
				// Find Hypervisor.
				Set<HypervisorBean> hypervisors = cloud.getHypervisors();
				HypervisorBean hypervisor = null;
				for (HypervisorBean h: hypervisors) {
					log4j.info("		 Hypervisor Name: " + h.getName());
					if (h.getName().equals(vdu.getHostname())) {
						hypervisor = h;
						break;
					}
				}
				// A VDU whose hostname matches no hypervisor, including a null hostname, gets no
				// reservation and no log entry.
				if (hypervisor == null) {
					continue;
				}
				log4j.info("---> restoring reservation for vdu: " + vdu.getName());
				
				VduReservationBean reservation = NfviBeanFunctions.vduRecordToReservationBean.apply(vdu);
				reservation.setNamespace(vnfRecord.getNamespace());
				reservation.setReservationDate(Calendar.getInstance().getTime());
				reservation.setHypervisor(hypervisor);
				reservation.setCloudId(hypervisor.getParent().getVimOid());
				hypervisor.addReservation(reservation);
				updateStats(hypervisor);
			}
		}
		
		// Recounts every hypervisor and the cloud from scratch once the loop ends; `saveCapacity`
		// then persists and commits, and it logs failures instead of throwing them.
		updateCloudStats(cloud);
		
		INfviResourceManager resourceMgr = (INfviResourceManager) Factory.getInstance(NfviResourceManager.class);
		resourceMgr.saveCapacity(cloud);
	}
	
	/**
	 * Checks existing reservation and updates values if they have changed.
	 */
	@Override
	public boolean checkReservation(VimCapacityBean cloud, VduRecord vduRecord) throws Exception {
		String vduRecordId = vduRecord.getOid();
		VduReservationBean reservation = findReservation(cloud, vduRecordId);
		
		if (reservation != null ) {
			if ( (reservation.getCpu() != vduRecord.getCpuRequired()) 
				|| (reservation.getMemory() != vduRecord.getMemoryRequired())
				|| (reservation.getDisk() != vduRecord.getDiskRequired()) 
			) { 
				reservation.setCpu(vduRecord.getCpuRequired());
				reservation.setMemory(vduRecord.getMemoryRequired());
				reservation.setDisk(vduRecord.getDiskRequired());
				HypervisorBean hypervisor = reservation.getHypervisor();
				updateStats(hypervisor);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean hasReservation(VimCapacityBean cloud, VduRecord vduRecord) throws Exception {		
		String vduRecordId = vduRecord.getOid();
		VduReservationBean reservation = findReservation(cloud, vduRecordId);
		
		if (reservation != null ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Removes the reservations of a vnf from their hypervisors and the repository.
	 */
	@Override
	public void removeVnfReservations(String vnfId) throws Exception {
		try {			
			IReservationRepository repository = (IReservationRepository) Factory.getInstance(IReservationRepository.class);
			List<VduReservationBean> reservations = repository.findByVnfRecordId(vnfId);
			// Collects each distinct parent capacity, so that `addAll` stages every touched
			// capacity once even when many reservations share a hypervisor.
			Set<VimCapacityBean> vimList = Sets.newHashSet();
			for (VduReservationBean bean: reservations) {
				HypervisorBean hypervisor = bean.getHypervisor();
				// The reservation is detached before `updateStats`, so the recount already leaves
				// out its values.
				hypervisor.removeReservation(bean);
				updateStats(hypervisor);						
				
				VimCapacityBean vim = hypervisor.getParent();								
				if ( !vimList.contains(vim)) {
					vimList.add(vim);
				}
				repository.remove(bean);
			}
			
			IVimCapacityRepository vimRepository = (IVimCapacityRepository) Factory.getInstance(IVimCapacityRepository.class);
			vimRepository.addAll(vimList);
		}
		catch (Exception e) {
			log4j.error("Error attempting to remove vnf reservation - ", e);	
			throw e;
		}
	}

	@Override
	public void removeVnfReservations(VimCapacityBean cloud, String vnfId) throws Exception {
		Set<HypervisorBean> hypervisors = cloud.getHypervisors();
		boolean isChanged = false;
		for (HypervisorBean h: hypervisors) {
			Set<VduReservationBean> reservations = h.getReservations();		
			if (reservations != null) { 
				// Removing through the iterator allows deletion while walking the set; calling
				// `remove` on the set inside a for-each loop would throw
				// `ConcurrentModificationException`.
				Iterator<VduReservationBean> iter = reservations.iterator();
				while (iter.hasNext()) {
					VduReservationBean r = iter.next();
					// Every reservation on the hypervisors must carry a non-null VNF id, since
					// `equals` is called on it.
					if ( r.getVnfId().equals(vnfId) ) {
						iter.remove();
						isChanged = true;
					}				
				}
			}
		}
		// A full recount of all hypervisors and the cloud runs only when at least one reservation
		// was removed.
		if (isChanged) {
			updateCloudStats(cloud);
		}
	}
	
	/**
	 * Deletes reservations and commits the changes to the database.
	 */
	@Override
	public void deleteVduReservation(String vduRecordId) throws Exception {
		try {
			IReservationRepository repository = (IReservationRepository) Factory.getInstance(IReservationRepository.class);
			VduReservationBean reservation = repository.findByVduRecordId(vduRecordId);
			// A VDU id with no reservation makes `deleteReservationImpl` do nothing.
			deleteReservationImpl(reservation);
		}
		catch (Exception e) {
			log4j.error("Error attempting to delete vdu reservation - ", e);	
			throw e;
		}		
	}

	/**
	 * Deletes reservations and commits the changes to the database.
	 */
	@Override
	public void deleteReservation(String reservationId) throws Exception {
		try {
			IReservationRepository repository = (IReservationRepository) Factory.getInstance(IReservationRepository.class);
			VduReservationBean reservation = repository.findById(reservationId);
			deleteReservationImpl(reservation);
		}
		catch (Exception e) {
			log4j.error("Error attempting to delete reservation - ", e);	
			throw e;
		}		
	}
	
	/**
	 * Deletes reservations and commits the changes to the database.
	 */
	private void deleteReservationImpl(VduReservationBean reservation) throws Exception {
		if (reservation != null) {
			IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
			HypervisorBean hypervisor = reservation.getHypervisor();
			hypervisor.removeReservation(reservation);
			updateStats(hypervisor);
			
			VimCapacityBean cloud = hypervisor.getParent();
			IVimCapacityRepository cloudRepository = (IVimCapacityRepository) Factory.getInstance(IVimCapacityRepository.class);
			cloudRepository.add(cloud);
			
			uow.commit();
		}
	}
	
	/**
	 * Deletes all reservations and commits the changes to the database.
	 */
	@Override
	public void releaseAllForCloud(String cloudId) throws Exception {
		try {
			IUnitOfWork uow = (IUnitOfWork) Factory.getInstance(IUnitOfWork.class);
			IReservationRepository repository = (IReservationRepository) Factory.getInstance(IReservationRepository.class);
			List<VduReservationBean> reservations = repository.findByCloudId(cloudId);
			Set<VimCapacityBean> vimList = Sets.newHashSet();
			for (VduReservationBean bean: reservations) {
				HypervisorBean hypervisor = bean.getHypervisor();
				hypervisor.removeReservation(bean);
				updateStats(hypervisor);						
				
				VimCapacityBean vim = hypervisor.getParent();
				
				if ( !vimList.contains(vim)) {
					vimList.add(vim);
				}
				
				repository.remove(bean);
			}
			
			IVimCapacityRepository vimRepository = (IVimCapacityRepository) Factory.getInstance(IVimCapacityRepository.class);
			vimRepository.addAll(vimList);
			uow.commit();
		}
		catch (Exception e) {
			log4j.error("Error attempting to release all reservations for cloud - ", e);	
			throw e;
		}
	}
	
	/**
	 * Updates stats in hypervisor, and vim capacity bean transient objects.
	 */
	private void updateStats(HypervisorBean hypervisor) {
		updateStats(hypervisor, true);
	}
	
	/**
	 * Example: reservations of cpu 2 and 4 give cpuReserved 6. A null reservation set counts as
	 * zero, and `recalculateValues` then derives the hypervisor's other values from the new
	 * totals.
	 */
	private void updateStats(HypervisorBean hypervisor, boolean updateParent) {
		// Calculate Reserved values for Hypervisor
		
		int cpuReserved = 0, memoryReserved = 0, diskReserved = 0;
		
		// Sum the values of all reservations on the hypervisor.
		Set<VduReservationBean> reservations = hypervisor.getReservations();

		if (reservations != null) {
			for (VduReservationBean r: reservations) {
				cpuReserved += r.getCpu();
				memoryReserved += r.getMemory();
				diskReserved += r.getDisk();
			}
		}
		
		hypervisor.setCpuReserved(cpuReserved);
		hypervisor.setMemoryReserved(memoryReserved);
		hypervisor.setDiskReserved(diskReserved);
		hypervisor.recalculateValues();
	
		// `updateCloudStats` passes false, because it sums the cloud once after every hypervisor
		// is done rather than once per hypervisor.
		if (updateParent) {
		
			VimCapacityBean cloud = hypervisor.getParent();
			updateStats(cloud);
			}
	}
	
	/**
	 * Update the stats for the vim capacity based on the hypervisors
	 */
	private void updateStats(VimCapacityBean cloud){
		// Calculate Reserved values for Cloud
		int cpuReserved = 0, memoryReserved = 0, diskReserved = 0;
		Set<HypervisorBean> hypervisors = cloud.getHypervisors();
			
		for (HypervisorBean h: hypervisors) {
			cpuReserved += h.getCpuReserved();
			memoryReserved += h.getMemoryReserved();
			diskReserved += h.getDiskReserved();
		}
		cloud.setCpuReserved(cpuReserved);
		cloud.setMemoryReserved(memoryReserved);
		cloud.setDiskReserved(diskReserved);	
		
		cloud.initalizeTransientValues();	
	
	}
	
	/**
	 * Rebuilds everything: each hypervisor is recounted from its own reservations before being
	 * added to the cloud totals. Example: hypervisors with 6 and 4 reserved cpu give cloud
	 * cpuReserved 10.
	 */
	private void updateCloudStats(VimCapacityBean cloud) {
		int cpuReserved = 0, memoryReserved = 0, diskReserved = 0;
		Set<HypervisorBean> hypervisors = cloud.getHypervisors();
		
		for (HypervisorBean h: hypervisors) {
			updateStats(h, false);
			cpuReserved += h.getCpuReserved();
			memoryReserved += h.getMemoryReserved();
			diskReserved += h.getDiskReserved();
		}
		
		cloud.setCpuReserved(cpuReserved);
		cloud.setMemoryReserved(memoryReserved);
		cloud.setDiskReserved(diskReserved);
		cloud.initalizeTransientValues();
	}
	
	/**
	 * Finds the reservation for a vdu record in the vim.
	 */
	private VduReservationBean findReservation(VimCapacityBean cloud, String vduRecordId) {
		Set<HypervisorBean> hypervisors = cloud.getHypervisors();
		
		if (hypervisors != null) {
			for (HypervisorBean h: hypervisors) {
				Set<VduReservationBean> reservations = h.getReservations();		
				if (reservations != null) { 
					for (VduReservationBean r: reservations) {
						if ( vduRecordId.equals(r.getVduRecordId())) {
							return r;
						}		
					}
				}
			}
		}
		
		return null;
	}

}
