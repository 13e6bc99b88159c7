package com.obviro.nfv.record.manager;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.license.interfaces.ILicenseBroker;
import com.obviro.nfv.license.inventory.LicenseRecordBean;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.nfv.record.interfaces.IDataSetManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.record.inventory.VduRecordBean;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.redcell.interfaces.assoc.Associations;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.rest.nfv.api.descriptor.VduFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.api.record.builders.VnfRecordBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * Manager for NFV Service instances {@link VnfRecord}. The service manager's primary role is to build and maintain service instances and return information
 * about them to clients.
 */
public class VnfRecordManager extends BaseNfvRecordManager implements IVnfRecordManager {

    /** Logger for VnfRecordManager */
    private static Logger log4j = Logger.getLogger(VnfRecordManager.class);

    /**
     * 	Get all VnfRecord Pojos, without duplicates, sorted.
     *  
     * 	@return list of VnfRecord Pojos
     */
    @Override
    public List<VnfRecord> getAll() {

	IVnfRepository repository = Factory.getInstance(IVnfRepository.class);

	List<VnfRecordBean> results = repository.find();
	List<VnfRecord> vnfList = Lists.newArrayList();
	// Keeps the first bean for each id(); later beans with the same id are skipped.
	Set<String> oids = Sets.newHashSet();

	for (VnfRecordBean bean : results) {

	    if (oids.contains(bean.id())) {
		continue;
	    }
	    oids.add(bean.id());
	    VnfRecord vnf = BeanFunctions.vnfToPojo.apply(bean);
	    vnfList.add(vnf);
	}
	// Sort the vnfs

	Collections.sort(vnfList);

	return vnfList;
    }

    /**
     * 	Get the VnfRecord Pojo meta data by its Oid.
     * 
     * 	@param oid VnfRecord oid or uuid
     *  
     * 	@return VnfRecord Pojo
     */
    @Override
    @SuppressWarnings("unchecked")
    public VnfRecord getVnfRecord(String oid) {
	IVnfRepository repository = Factory.getInstance(IVnfRepository.class);

	// First assume that it's a row identifier
	VnfRecordBean bean = repository.get(oid);

	// If not found, assumed that it's a uuid
	if (bean == null) {
	    bean = repository.findByUuid(oid);
	}

	if (bean != null) {

	    // Refresh the bean from the database
	    if (refresh) {
		bean = repository.refresh(bean.getOid());
	    }

	    VnfRecord vnf = BeanFunctions.vnfToPojo.apply(bean);
	    return vnf;
	}

	return null;
    }

    /**
     * 	Get the VnfRecord Pojo meta data by its foreign id
     * 
     * 	@param foreignId VnfRecord foreign id
     * 	@param vnfmId VNFM id
     *  
     * 	@return VnfRecord Pojo
     */
    @Override
    @SuppressWarnings("unchecked")
    public VnfRecord getVnfRecordByForeignId(String foreignId, String vnfmId) {
	IVnfRepository repository = Factory.getInstance(IVnfRepository.class);
	VnfRecordBean bean = repository.findByForeignId(foreignId, vnfmId);

	if (bean != null) {
	    // Refresh the bean from the database
	    if (refresh) {
		bean = repository.refresh(bean.getOid());
	    }

	    VnfRecord vnf = BeanFunctions.vnfToPojo.apply(bean);
	    return vnf;
	}

	return null;
    }

    /**
     * 	Get the VnfRecord Pojo meta data by its List of Oid.
     * 
     * 	@param oidList list of VnfRecord Oids
     *  
     * 	@return VnfRecord Pojo list
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<VnfRecord> getVnfRecords(List<String> oidList) {
	IVnfRepository repository = Factory.getInstance(IVnfRepository.class);
	List<VnfRecordBean> beans = repository.findByOids(oidList);
	List<VnfRecord> vnfList = Lists.newArrayList();

	for (VnfRecordBean bean : beans) {
	    // Refresh the bean from the database
	    if (refresh) {
		bean = repository.refresh(bean.getOid());
	    }

	    VnfRecord vnf = BeanFunctions.vnfToPojo.apply(bean);
	    vnfList.add(vnf);
	}

	return vnfList;
    }

    /**
     * Remove a VnfRecord identified by its Oid.
     * 
     * @param oid
     *            The existing service identifier.
     */
    @Override
    public void remove(String oid) throws Exception {
	// Delegates to the set form, which looks the id up by oid and then by uuid.
	remove(Sets.newHashSet(oid));
    }

    /**
     * Remove a set of VnfRecord objects, committing after each one.
     * 
     * @param oids
     *            The set of VnfRecord identifiers that should be removed.
     * @throws Exception
     *             If any part of the removal fails.
     */
    @Override
    public void remove(Set<String> oids) throws Exception {
	try {
	    IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);

	    ILicenseBroker licenseBroker = Factory.getInstance(ILicenseBroker.class);

	    // ================================
	    // Perform database updates/removals.
	    // ================================

	    IVnfRepository repository = Factory.getInstance(IVnfRepository.class);

	    // Each VNF is committed on its own. An exception on a later oid leaves the earlier
	    // removals committed. Oids matching no record by oid or uuid are skipped.
	    for (String oid : oids) {

		VnfRecordBean bean = repository.get(oid);

		if (bean == null) {
		    bean = repository.findByUuid(oid);
		}

		if (bean != null) {

		    // The pojo is taken before removal, so its VDU list and the license stats update still
		    // have data after the bean is removed.
		    VnfRecord vnfRecord = BeanFunctions.vnfToPojo.apply(bean);

		    // Remove any data sets that were linked to the service.
		    IDataSetManager dataMgr = Factory.getInstance(IDataSetManager.class);
		    dataMgr.removeAll(bean.id());

		    // Remove any associations it may have
		    Associations helper = Factory.getInstance(Associations.class);
		    helper.delete(bean.id());

		    // Remove Vdu association and equipment
		    List<VduRecord> vduList = (List<VduRecord>) vnfRecord.getVduRecords();
		    if (vduList != null) {
			for (VduRecord vdu : vduList) {
			    // Remove any associations it may have
			    helper.delete(vdu.getOid());
			    licenseBroker.release(vdu);

			    String equipmentOid = vdu.getEquipmentOid();
			    if (equipmentOid != null) {
				// An equipment deletion failure is only logged and does not stop removal of the
				// VNF.
				try {
				    IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
				    objMgr.deleteInvObject("EquipmentManager", equipmentOid);
				} catch (Exception e) {
				    log4j.warn("Failed to delete equipment object for vdu: ", e);
				}
			    }
			}
		    }

		    ILifecycleProcessManager lcpm = Factory.getInstance(ILifecycleProcessManager.class);
		    lcpm.stop(bean.getOid());

		    // The performance API is called only when the VNF has monitoring parameters.
		    if (CollectionUtils.isNotEmpty(bean.getMonitoringParameters())) {
			INFVPerformanceAPI perfApi = Factory.getInstance(INFVPerformanceAPI.class);
			perfApi.removeVNF(bean.getVendor(), bean.getOid());
		    }

		    /*
		     * when a VNF is removed, removes all the reservations related
		     * to it
		     */
		    INfviReservationManager reservationManager = Factory.getInstance(INfviReservationManager.class);
		    reservationManager.removeVnfReservations(bean.getOid());

		    repository.remove(bean);

		    // Commit the removal of the VnfRecord.
		    uow.commit();

		    // License stats are updated only after the commit succeeds.
		    updateLicenseStats(vnfRecord);
		}
	    }

	} catch (Exception ex) {
	    throw ex;
	}

    }

    @Override
    public VIM getVim(VnfRecord vnfRecord) {
	List<VduRecord> vduRecords = (List<VduRecord>) vnfRecord.getVduRecords();
	VIM vim = null;
	// Get vimId from vnfRecord if it exists, otherwise get it from a vdu record
	String vimId = vnfRecord.getVimId();
	// When the VNF has no vimId, only the first VDU's vimId is used.
	if (vimId == null && vduRecords != null) {
	    for (VduRecord vdu : vduRecords) {
		vimId = vdu.getVimId();
		break;
	    }
	}
	try {
	    IVimInstanceManager vimMgr = Factory.getInstance(IVimInstanceManager.class);
	    // Tries get first and falls back to getById only if get throws. Any failure in the lookups
	    // results in null.
	    try {
		vim = vimMgr.get(vimId);
	    } catch (Exception e) {
		vim = vimMgr.getById(vimId);
	    }
	    if (vim == null) {
		return vim;
	    }
	    return vim;
	} catch (Exception e) {
	}
	return vim;
    }

    @Override
    public boolean needToTerminate(VnfRecord vnfRecord) {
	List<VduRecord> vdus = (List<VduRecord>) vnfRecord.getVduRecords();
	for (VduRecord vdur : vdus) {
	    // Returns true as soon as any VDU is in one of these states. VDUs in any other state, such
	    // as OFFLINE, TERMINATING or NEW, do not require termination.
	    switch (vdur.getStatus()) {
	    case INSTANTIATING:
	    case NORMAL:
	    case DEGRADED:
	    case FAILED:
	    case MIGRATING:
	    case STOPPED:
	    case SUSPENDED:
		return true;
	    default:
		break;
	    }
	}
	return false;
    }

    @Override
    public boolean needToScale(VnfRecord vnfRecord) {
	// True if any VDU is offline or terminating
	List<VduRecord> vdus = (List<VduRecord>) vnfRecord.getVduRecords();
	for (VduRecord vdur : vdus) {
	    switch (vdur.getStatus()) {
	    case OFFLINE:
	    case TERMINATING:
		return true;
	    default:
		break;
	    }
	}
	return false;
    }

    @Override
    public boolean canTerminate(VnfRecord vnfRecord, String serviceOid) {
	// The VNF can only be terminated if no other network service using it
	// is still active.
	Set<NetworkService> networkServices = (Set<NetworkService>) vnfRecord.getNetworkServices();
	boolean allServicesOffline = true;
	if (networkServices != null) {
	    Iterator<NetworkService> iter = networkServices.iterator();
	    while (iter.hasNext()) {
		NetworkService service = iter.next();
		// Skip the one we are going to terminate
		if (service.getOid().equals(serviceOid)) {
		    continue;
		}
		NetworkServiceStatus status = service.getStatus();
		switch (status) {
		case NORMAL:
		case DEGRADED:
		case FAILED:
		    allServicesOffline = false;
		    break;
		default:
		    break;
		}
	    }
	}
	return (allServicesOffline);
    }

    @Override
    public boolean canDelete(VnfRecord vnfRecord, String serviceOid) {
	// Deletable only if no network service uses this VNF, or the given one
	// is the only one using it
	Set<NetworkService> networkServices = (Set<NetworkService>) vnfRecord.getNetworkServices();
	boolean allServicesOffline = true;
	// Returns true when no service is attached, or when exactly one is attached and its oid
	// matches serviceOid. Every other case returns false, including a single service with a
	// different oid.
	if (networkServices != null && !networkServices.isEmpty()) {
	    Iterator<NetworkService> iter = networkServices.iterator();
	    int size = networkServices.size();
	    if (size == 1) {
		while (iter.hasNext()) {
		    NetworkService service = iter.next();
		    if (service.getOid().equals(serviceOid)) {
			return allServicesOffline;
		    }
		}

	    }
	    return false;
	}
	return (allServicesOffline);
    }

    @Override
    public void removeFromNetworkService(VnfRecord vnfRecord, String networkServiceId) throws Exception {

	Set<NetworkService> networkServices = (Set<NetworkService>) vnfRecord.getNetworkServices();
	if (networkServices != null) {
	    Iterator<NetworkService> iter = networkServices.iterator();
	    while (iter.hasNext()) {
		NetworkService service = iter.next();
		// Removes every entry with this oid from the record's own set through the iterator.
		if (service.getOid().equals(networkServiceId)) {
		    iter.remove();
		}
	    }
	    ((VnfRecordBuilder) vnfRecord.toBuilder()).networkServices(networkServices);
	}

    }

    @Override
    public VnfRecord addVnfToUOW(VnfRecord vnfRecord) {
	VnfRecord retVal = null;
	try {
	    // The status is derived and reservations are cleared before the save. This method does not
	    // commit. On failure it logs and returns null.
	    determineVnfStatus(vnfRecord);
	    updateReservations(vnfRecord);

	    IVnfRepository repository = Factory.getInstance(IVnfRepository.class);
	    VnfRecordBean bean = repository.save(vnfRecord);

	    // Build the associations between this VNF, its VDUs and their resources.
	    buildAssociations(bean);

	    // Return the updated form of the VnfRecord.
	    retVal = BeanFunctions.vnfToPojo.apply(bean);

	} catch (Exception e) {
	    log4j.warn("Failed to update VNF record in database:", e);
	}
	return retVal;
    }

    @Override
    public VnfRecord saveVnf(VnfRecord vnfRecord) {
	VnfRecord retVal = null;
	// The persistence context is closed in finally, whether the save succeeds or fails.
	IClosablePersistenceContext context = Factory.getInstance(IClosablePersistenceContext.class);
	try {
	    log4j.info("Saving vnf record...");
	    IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
	    retVal = addVnfToUOW(vnfRecord);
	    if (retVal == null) {
		return null;
	    }

	    uow.commit();

	    // Runs only after the commit succeeds. On failure the method logs and returns null.
	    updateLicenseStats(vnfRecord);
	} catch (Exception e) {
	    log4j.warn("Failed to update VNF record in database:", e);
	} finally {
	    context.close();
	}
	return retVal;
    }

    // Remove reservations for the VNF when it is NORMAL, otherwise for each NORMAL VDU
    protected void updateReservations(VnfRecord vnfRecord) {
	try {
	    INfviReservationManager reservationMgr = Factory.getInstance(INfviReservationManager.class);
	    // Reservation failures are logged and never propagated to the save.
	    if (VnfStatus.NORMAL.equals(vnfRecord.getStatus())) {
		// All VDUs reserved for this VNF should have been deployed -
		// we can remove all reservations
		reservationMgr.removeVnfReservations(vnfRecord.getOid());
	    } else {
		List<VduRecord> vduList = (List<VduRecord>) vnfRecord.getVduRecords();
		if (vduList != null) {
		    for (VduRecord vdu : vduList) {
			if (VduStatus.NORMAL.equals(vdu.getStatus())) {
			    // Remove the VDU reservation if VDU is deployed
			    reservationMgr.deleteVduReservation(vdu.getOid());
			}
		    }
		}
	    }
	} catch (Exception e) {
	    log4j.warn("Failed to remove reservations for vnfRecord", e);
	}
    }

    /**
     * Determines the status of a VNF by analyzing the status of each of it's VDUs. The VDUs in each state are counted and compared with the instances
     * required by the deployment flavor to derive the new status.
     *
     * Note: If NORMAL equals the number of vdus, then NORMAL will always be the status regardless of the other counts.
     *
     *
     * @see {@link VduStatus}
     * @param vnfRecord
     * @return - the new status
     */
    @Override
    public VnfStatus determineVnfStatus(VnfRecord vnfRecord) {

	// DATA_REQUIRED and TERMINATING are returned unchanged; VDU counts never override these two
	// states.
	if (VnfStatus.DATA_REQUIRED.equals(vnfRecord.getStatus()) || VnfStatus.TERMINATING.equals(vnfRecord.getStatus())) {
	    return vnfRecord.getStatus();
	}

	Map<String, Integer> requirementMap = Maps.newHashMap();

	try {
	    String descriptorId = vnfRecord.getDescriptorId();
	    IVnfdManager vnfdManager = Factory.getInstance(IVnfdManager.class);

	    VnfDescriptor descriptor = vnfdManager.get(descriptorId);

	    String flavorId = vnfRecord.getDeploymentFlavorId();

	    List<? extends VnfDeploymentFlavor> flavors = descriptor.getDeploymentFlavors();

	    // Builds a map from VDU descriptor id to the instances the matching flavor requires. If
	    // the descriptor or flavor lookup fails, the map stays empty, missing stays 0, and no
	    // requirement is treated as unmet.
	    for (VnfDeploymentFlavor f : flavors) {
		if (f.getOid().equals(flavorId)) {
		    List<? extends VduFlavor> vduReqs = f.getVDURequirements();
		    for (VduFlavor vf : vduReqs) {
			String vduId = vf.getVduId();
			int count = vf.getInstancesRequired();
			requirementMap.put(vduId, count);
		    }
		}
	    }
	} catch (Exception e) {
	    log4j.info("Could not obtain descriptor/flavor for vnf record...");
	}

	List<VduRecord> vduList = (List<VduRecord>) vnfRecord.getVduRecords();

	int offline = 0;
	int normal = 0;
	int failed = 0;
	int stopped = 0;
	int suspended = 0;
	int migrating = 0;
	int degraded = 0;

	VnfStatus currentStatus = vnfRecord.getStatus();
	log4j.info("CURRENT VNF STATUS: " + currentStatus);

	VnfStatus vnfStatus = VnfStatus.OFFLINE;
	VduRecord vdu;
	// get VDU status counts

	int vduCount = vduList.size();

	for (Iterator<VduRecord> iterator = vduList.iterator(); iterator.hasNext();) {
	    vdu = iterator.next();

	    VduStatus status = vdu.getStatus();
	    String vduDescriptor = vdu.getDescriptorId();

	    switch (status) {
	    case NORMAL:
		// Each NORMAL VDU lowers its descriptor's remaining requirement by one. Extra instances
		// drive the count below zero; for example, 3 required and 2 NORMAL leaves 1.
		Integer required = requirementMap.get(vduDescriptor);
		if (required != null) {
		    int count = required - 1;
		    requirementMap.put(vduDescriptor, count);
		}
		normal++;
		break;
	    case OFFLINE:
		offline++;
		break;
	    // NEW VDUs are counted as OFFLINE.
	    case NEW:
		vdu.toBuilder().status(VduStatus.OFFLINE);
		offline++;
		break;
	    case DEGRADED:
		degraded++;
		break;
	    case FAILED:
		failed++;
		// This FAILED is only provisional. It becomes NORMAL when nothing is missing, and any
		// matching branch of the chain below replaces it.
		vnfStatus = VnfStatus.FAILED; // At least one VDU deployment
					      // failed
		break;
	    case MIGRATING:
		migrating++;
		break;
	    case STOPPED:
		stopped++;
		break;
	    case SUSPENDED:
		suspended++;
		break;
	    default:
		break;
	    }
	}

	// Only positive remainders count, so surplus NORMAL instances of one descriptor never offset a
	// shortfall in another. For example, remainders {A:1, B:-2} give missing = 1.
	int missing = 0;
	for (Integer count : requirementMap.values()) {
	    if (count > 0) {
		missing += count;
	    }
	}

	if (missing == 0) {
	    vnfStatus = VnfStatus.NORMAL;
	}

	// The first matching branch wins. Uniform states come first, then FAILED with missing VDUs,
	// then holding INSTANTIATING, then DEGRADED. An empty VDU list gives 0 == 0, which is NORMAL.
	// If no branch matches, the value set above stands. For example, one NORMAL and one FAILED VDU
	// with missing = 0 and a current status other than INSTANTIATING ends as NORMAL.
	if (vduCount == normal) {
	    log4j.info(String.format("%d of %d NORMAL = VnfStatus = NORMAL ", normal, vduCount));
	    vnfStatus = VnfStatus.NORMAL;
	} else if (vduCount == offline) {
	    log4j.info(String.format("%d of %d OFFLINE = VnfStatus = OFFLINE", offline, vduCount));
	    vnfStatus = VnfStatus.OFFLINE;
	} else if (vduCount == degraded) {
	    vnfStatus = VnfStatus.DEGRADED;
	} else if (vduCount == suspended) {
	    vnfStatus = VnfStatus.SUSPENDED;
	} else if (vduCount == stopped) {
	    vnfStatus = VnfStatus.STOPPED;
	} else if (vduCount == migrating) {
	    vnfStatus = VnfStatus.MIGRATING;
	} else if (missing > 0 && failed > 0) {
	    vnfStatus = VnfStatus.FAILED; // At least one VDU deployment failed
	} else if (VnfStatus.INSTANTIATING.equals(currentStatus)) {
	    // INSTANTIATING is kept only when no earlier branch matched.
	    vnfStatus = VnfStatus.INSTANTIATING; // Remain in this state till all VDUs deployed or at least one failed, out of the potential VDUs
	} else if (normal > 0 && missing > 0) {
	    vnfStatus = VnfStatus.DEGRADED; // At least one VDU normal, and at least one missing
	} else if (suspended > 0 || stopped > 0 || migrating > 0) {
	    vnfStatus = VnfStatus.DEGRADED;
	}

	log4j.info("FINAL VNF STATUS: " + vnfStatus);
	vnfRecord = vnfRecord.toBuilder().status(vnfStatus).build();
	return vnfStatus;
    }

    private void buildAssociations(VnfRecordBean vnf) {
	Set<VduRecordBean> vduList = vnf.getVduList();
	Associations helper = Factory.getInstance(Associations.class);
	// Each VDU is handled separately: a failure on one is logged and the loop continues with the
	// next. Deleting first means a repeated save recreates the associations instead of adding to
	// them.
	for (VduRecordBean vdu : vduList) {
	    try {
		// Remove any existing associations
		helper.delete(vdu.id());

		// Build associations
		helper.S().create(vnf.id(), vdu.id(), "NFV", "VnfRecord-VduRecord");

		if (vdu.getEquipmentOid() != null) {
		    helper.S().create(vdu.id(), vdu.getEquipmentOid(), "NFV", "VduRecord-Resource");
		}

		if (vdu.getServiceOid() != null) {
		    helper.S().create(vdu.id(), vdu.getServiceOid(), "NFV", "VduRecord-Service");
		}

		Set<LicenseRecordBean> licenses = vdu.getLicenses();
		if (licenses != null) {
		    for (LicenseRecordBean license : licenses) {
			helper.S().create(vdu.id(), license.getOid(), "NFV", "VduRecord-License");
		    }
		}
	    } catch (Exception e) {
		log4j.warn("Failed to build associations for Vdu: " + vdu.getName(), e);
	    }
	}

    }

    @Override
    public void removeVduFromVnf(VnfRecord service, Set<String> vduOids) {
	List<VduRecord> toRemove = new ArrayList<VduRecord>();
	List<String> toRemoveOids = new ArrayList<String>();
	List<String> toRemoveCon = new ArrayList<String>();
	Associations helper = Factory.getInstance(Associations.class);
	// Oids not found among the VNF's VDUs are ignored. Equipment is deleted right away, before any
	// link or list change. Deletion failures are only logged.
	for (VduRecord v : service.getVduRecords()) {
	    if (vduOids.contains(v.getOid())) {
		toRemove.add(v);
		toRemoveOids.add(v.getOid());
		for (VnfcInstance vnfc : v.getVnfcInstances()) {
		    for (VnfcConnectionPointRec con : vnfc.getConnectionPoints()) {
			toRemoveCon.add(con.getOid());
		    }
		}

		String equipmentOid = v.getEquipmentOid();
		if (equipmentOid != null) {
		    try {
			IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
			objMgr.deleteInvObject("EquipmentManager", equipmentOid);
		    } catch (Exception e) {
			log4j.warn("Failed to delete equipment object for vdu: ", e);
		    }
		}
	    }
	}

	// remove virtual link connectionPoints
	for (VnfLinkRecord l : service.getVirtualLinks()) {
	    Set<VnfcConnectionPointRec> consToRemove = new HashSet<VnfcConnectionPointRec>();
	    for (VnfcConnectionPointRec con : l.getConnectionReferences()) {
		if (toRemoveCon.contains(con.getOid())) {
		    consToRemove.add(con);
		}
	    }
	    // Connection references are matched by oid against the connection points of the removed
	    // VDUs.
	    l.getConnectionReferences().removeAll(consToRemove);
	}

	// Removal is done after the loop, because removing from the list while iterating it would
	// throw ConcurrentModificationException.
	service.getVduRecords().removeAll(toRemove);
	try {
	    // An association deletion failure is only logged; the VDUs stay removed from the in-memory
	    // record.
	    helper.S().deleteAssociations(service.getOid(), toRemoveOids, "NFV", "VnfRecord-VduRecord");
	} catch (Exception e) {
	    log4j.error("Failed to remove Vdu Associations");
	}
    }

    private void updateLicenseStats(VnfRecord vnf) {
	ILicenseBroker licenseBroker = Factory.getInstance(ILicenseBroker.class);
	licenseBroker.updateLicenseStats(vnf);
    }
}
