/*
 * Manages network service descriptors: it reads them from the descriptor repository and converts
 * beans to API objects, and it runs create, delete, enable and disable as audited jobs. Each of
 * those four opens a root job through createJob, persists through a unit of work obtained from
 * Factory, and records the outcome with RCJobUtil.JobComplete; on an exception the job is marked
 * failed and the exception is rethrown. Create and delete keep association entries that link the
 * descriptor to its VNF, PNF and virtual link descriptors and to event processing rules. Import
 * replaces any stored descriptor with the same OID, calls create, and re-creates lifecycle tasks
 * targeted at the new descriptor and its links. Export reattaches the stored lifecycle tasks.
 */
package com.obviro.nfv.descriptor.manager;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.common.utility.OWOID;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.INsdManager;
import com.obviro.nfv.descriptor.inventory.NsdBean;
import com.obviro.nfv.descriptor.inventory.PnfdBean;
import com.obviro.nfv.descriptor.inventory.VldBean;
import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.descriptor.INsdRepository;
import com.obviro.nfv.domain.model.descriptor.IVldRepository;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.redcell.interfaces.assoc.SAssociation;
import com.obviro.redcell.interfaces.assoc.dto.SAssociationDTO;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.VirtualLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.builders.NetworkServiceDescriptorBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VirtualLinkDescriptorBuilder;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

public class NsdManager implements INsdManager {

	private static Logger log4j = Logger.getLogger(NsdManager.class);

	@Override
	public List<NetworkServiceDescriptor> getAll() throws Exception {
		INsdRepository repository = Factory.getInstance(INsdRepository.class);
		List<NsdBean> results = repository.find();
		List<NetworkServiceDescriptor> nsdList = Lists.newArrayList();
		for (NsdBean bean : results) {
			NetworkServiceDescriptor nsd = DescriptorBeanFunctions.nsdToPojo.apply(bean);
			nsdList.add(nsd);
		}
		Collections.sort(nsdList);
		return nsdList;
	}
	
	@Override
	public NetworkServiceDescriptor get(String uuid) throws Exception {
		INsdRepository repository = Factory.getInstance(INsdRepository.class);
		NsdBean bean = repository.findByUuid(uuid);
		if (bean == null) {
			bean = repository.get(uuid);
		}
		if (bean != null) {
			NetworkServiceDescriptor nsd = DescriptorBeanFunctions.nsdToPojo.apply(bean);
			return nsd;
		}
		return null;
	}

	@Override
	public NetworkServiceDescriptor getById(String id) throws Exception {
		INsdRepository repository = Factory.getInstance(INsdRepository.class);
		NsdBean bean = repository.findById(id);
		if (bean != null) {
			NetworkServiceDescriptor nsd = DescriptorBeanFunctions.nsdToPojo.apply(bean);
			return nsd;
		}
		return null;
	}
	
	/*
	 *  Create a Network Service Descriptor. This also creates association entries for the Virtual Links.
	 **/
	@Override
	public NetworkServiceDescriptor create(NetworkServiceDescriptor nsd) throws Exception {
		// createJob returns null when the job cannot be created, and that null jobId is then
		// passed to the audit, completion and notification calls below.
		String jobId = createJob(601);
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			INsdRepository repository = Factory.getInstance(INsdRepository.class);
			IVldRepository vldRepo = Factory.getInstance(IVldRepository.class);
			NsdBean bean = DescriptorBeanFunctions.nsdToBean.apply(nsd);
			// Auditing happens only when running inside the application server.
			if(OWAppServerUtility.isApplicationServer()) {
				RCJobUtil.logAudit(601, new OWOID(bean.getOid()), jobId, "NFV");
			}
			// record onboard date, and version date if not provided
			bean.setOnboardDate(Calendar.getInstance().getTime());
			// When the caller gave no version date, it is set to the onboard date just recorded,
			// so the two are equal.
			if (bean.getVersionDate() == null) {
				bean.setVersionDate(bean.getOnboardDate());
			}
			try {
				// The validator is looked up by the bean's runtime class. A validation failure
				// throws before any link or descriptor is added, so nothing is stored.
				IBeanValidator<NsdBean> validator = (IBeanValidator<NsdBean>) Factory.getInstance(IBeanValidator.class, bean.getClass());
				validator.validateNew(bean);
			} catch (Exception e) {
				log4j.warn("Error validating nsd object: ", e);
				RCJobUtil.JobComplete(jobId, false);
				throw e;
			}
			// add the virtual link to persistent Vld objects
			Set<VldBean> links = bean.getVirtualLinks();
			// Virtual link beans are added to their own repository before the descriptor, and the
			// single commit below stores both.
			for (VldBean v : links) {
				vldRepo.add(v);
			}
			repository.add(bean);	
			uow.commit();
			// build association
			buildAssociations(bean);
			buildNotificationAssociations(bean.getOid(), nsd);
			// The returned object is converted from the bean after it has been persisted, not
			// taken from the caller's input.
			NetworkServiceDescriptor completeNsd = DescriptorBeanFunctions.nsdToPojo.apply(bean);
			RCJobUtil.JobComplete(jobId, true);
			if (OWAppServerUtility.isApplicationServer()) {
				INotificationProvider np = Factory.getInstance(INotificationProvider.class);
				// The creation notification is published only on the application server and only
				// after the job is marked successful.
				np.createAndPublishNotification("1.3.6.1.4.1.3477.36.2.2", jobId, completeNsd);
			}
			return completeNsd;

		} catch (Exception e) {
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
	}
	
	@Override
	public NetworkServiceDescriptor update(NetworkServiceDescriptor nsd) throws Exception {
		// we currently do not support update of descriptors
		return null;
	}
	
	/*
	 * On deleting a NetworkServiceDescriptor, we remove all associations for its record 
	 */
	@Override
	public boolean delete(String id) throws Exception {
		// The job is created before the lookup. When no bean matches, the method returns false
		// without completing the job.
		String jobId = createJob(603);
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		INsdRepository repository = Factory.getInstance(INsdRepository.class);
		// accept either uuid or its manager-assigned id
		NsdBean bean = repository.get(id);
		if (bean == null) {
			bean = repository.findByUuid(id);
		}
		if (bean != null) {
			try {
				/*
				 * cannot delete a descriptor if it is referenced by a record
				 */
				INetworkServiceRepository serviceRepo = Factory.getInstance(INetworkServiceRepository.class);
				// A descriptor that still has network service records raises OWUserException 257.
				// The catch below marks the job failed and rethrows it, so nothing is removed.
				boolean referenced = serviceRepo.descriptorHasRecords(bean.getOid());
				if (referenced) {
					throw new OWUserException(257, "com.obviro.nfv.message");
				}
				RCJobUtil.logAudit(603, new OWOID(bean.getOid()), jobId, "NFV");
				// delete any associated lifecycle tasks
				ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
				// Lifecycle tasks are removed by OID for the descriptor itself and then for each
				// of its virtual links.
				taskMgr.removeLifecycleTasks(bean.getOid());
				// also remove lifecycle tasks referenced by the virtual links
				Set<VldBean> links = bean.getVirtualLinks();
				if (links != null) {
					for (VldBean virtualLink : links) {
						taskMgr.removeLifecycleTasks(virtualLink.getOid());
					}
				}
				// The API object is built before removal so that the deletion notification can
				// still carry the descriptor's contents.
				NetworkServiceDescriptor nsdRecord = DescriptorBeanFunctions.nsdToPojo.apply(bean);
				repository.remove(bean);
				// removeAssociations reads the VNF, PNF and link sets from the in-memory bean,
				// which still holds them after repository.remove.
				removeAssociations(bean);
				uow.commit();
				RCJobUtil.JobComplete(jobId, true);
				// Unlike create, the notification here and the audit above are not limited to the
				// application server.
				INotificationProvider np = Factory.getInstance(INotificationProvider.class);
				np.createAndPublishNotification("1.3.6.1.4.1.3477.36.2.5", jobId, nsdRecord);
				return true;
			} catch (Exception e) {
				RCJobUtil.JobComplete(jobId, false);
				throw e;
			}
		}
		return false;
	}

	@Override
	public boolean enable(String uuid) throws Exception {
		String jobId = createJob(604);
		try {
			INsdRepository repository = Factory.getInstance(INsdRepository.class);
			NsdBean bean = repository.findByUuid(uuid);
			if (bean == null) {
				bean = repository.get(uuid);
			}
			if (bean == null) {
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			}
			RCJobUtil.logAudit(604, new OWOID(bean.getOid()), jobId, "NFV");
			// Enabling an already enabled descriptor completes the job as failed and returns
			// false, with no write and no notification.
			if (bean.isEnabled()) {
				// the descriptor is already enabled
				RCJobUtil.JobComplete(jobId, false);
				return false;
			} else {
				IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
				bean.setEnabled(true);
				// repository.add is how the changed flag is saved, and the commit that follows
				// makes it durable.
				repository.add(bean);
				uow.commit();
				INotificationProvider np = Factory.getInstance(INotificationProvider.class);
				NetworkServiceDescriptor nsdRecord = DescriptorBeanFunctions.nsdToPojo.apply(bean);
				np.createAndPublishNotification("1.3.6.1.4.1.3477.36.2.4", jobId, nsdRecord);
				RCJobUtil.JobComplete(jobId, true);
				return true;
			}
		} catch (Exception e) {
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
	}

	@Override
	public boolean disable(String uuid) throws Exception {
		String jobId = createJob(605);
		try {
			INsdRepository repository = Factory.getInstance(INsdRepository.class);
			NsdBean bean = repository.findByUuid(uuid);
			if (bean == null) {
				bean = repository.get(uuid);
			}
			if (bean == null) {
				throw new WebApplicationException(Response.Status.NOT_FOUND);
			}
			RCJobUtil.logAudit(605, new OWOID(bean.getOid()), jobId, "NFV");
			// An already disabled descriptor completes the job as successful but returns false,
			// with no write and no notification.
			if (!bean.isEnabled()) {
				// the descriptor is already disabled
				RCJobUtil.JobComplete(jobId, true);
				return false;
			} else {
				IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
				bean.setEnabled(false);
				repository.add(bean);
				uow.commit();
				INotificationProvider np = Factory.getInstance(INotificationProvider.class);
				NetworkServiceDescriptor nsdRecord = DescriptorBeanFunctions.nsdToPojo.apply(bean);
				np.createAndPublishNotification("1.3.6.1.4.1.3477.36.2.4", jobId, nsdRecord);
				RCJobUtil.JobComplete(jobId, true);
				return true;
			}
		} catch (Exception e) {
			RCJobUtil.JobComplete(jobId, false);
			throw e;
		}
	}
	
	/**
	 * Fetches the audit text for messageNumber from the NFV_AUDIT catalog and opens a root job
	 * with it. Any exception yields null instead of propagating, so the caller carries on with a
	 * null jobId.
	 */
	private String createJob(int messageNumber) {
		try {
			String description = OWMSGQuery.fetchMessage("NFV_AUDIT", messageNumber);
			String jobId = RCJobUtil.createRootJob("NFV-NetworkServiceDescriptor", description, null);
			return jobId;
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * create association entries linking the provided Network Service to its Vnf, Pnf and Virtual Link descriptors
	 */
	private void buildAssociations(NsdBean networkService) {
		List<SAssociationDTO> sAssocList = Lists.newArrayList();
		Set<VnfdBean> vnfList = networkService.getVnfdList();
		Set<PnfdBean> pnfList = networkService.getPnfdList();
		Set<VldBean> linkList = networkService.getVirtualLinks();
		SAssociation sAssocService = Factory.getInstance(SAssociation.class);
		SAssociationDTO sAssoc = null;
		if (vnfList != null) {
			for (VnfdBean vnf : vnfList) {
				try {
					sAssoc = sAssocService.create(networkService.id(), vnf.id(), "NFV", "NetworkServiceDescriptor-Vnfd");
				} catch (Exception e) {
					log4j.warn("Failed to build associations for Vnf: " + vnf.getName(), e);
				}
			}
		}
		if (pnfList != null) {
			for (PnfdBean pnf : pnfList) {
				try {
					sAssoc = sAssocService.create(networkService.id(), pnf.id(), "NFV", "NetworkServiceDescriptor-Pnfd");
				} catch (Exception e) {
					log4j.warn("Failed to build associations for Pnf: " + pnf.getName(), e);
				}
			}
		}
		if (linkList != null) {
			for (VldBean link : linkList) {
				try {
					sAssoc = sAssocService.create(networkService.id(), link.id(), "NFV", "NetworkServiceDescriptor-VirtualLinkDescriptor");
				} catch (Exception e) {
					log4j.warn("Failed to build associations for Virtual Link: " + link.getName(), e);
				}
			}
		}
	}
	
	/*
	 * remove the association entries linking the provided Network Service to its Vnf, Pnf and Virtual Link descriptors
	 */
	private void removeAssociations(NsdBean networkService) {
		List<SAssociationDTO> sAssocList = Lists.newArrayList();
		Set<VnfdBean> vnfList = networkService.getVnfdList();
		Set<PnfdBean> pnfList = networkService.getPnfdList();
		Set<VldBean> linkList = networkService.getVirtualLinks();
		SAssociation sAssocService = Factory.getInstance(SAssociation.class);
		List<SAssociationDTO> assoc = Lists.newArrayList();
		if (!vnfList.isEmpty()) {
			assoc.addAll(sAssocService.get(networkService.getOid(), "NFV", "NetworkServiceDescriptor-Vnfd"));
		}
		if (!pnfList.isEmpty()) {
			assoc.addAll(sAssocService.get(networkService.getOid(), "NFV", "NetworkServiceDescriptor-Pnfd"));
		}
		if (!linkList.isEmpty()) {
			assoc.addAll(sAssocService.get(networkService.getOid(), "NFV", "NetworkServiceDescriptor-VirtualLinkDescriptor"));
		}
		if (!assoc.isEmpty()) {
			for (SAssociationDTO sassoc : assoc) {
				try {
					sAssocService.deleteEntry(sassoc);
				} catch (Exception e) {
					log4j.warn("Failed to Delete Nsd Association", e);
				}
			}
		}
	}
	
	/**
	 * Deletes all existing event-processing-rule associations for oid before creating new ones, so
	 * repeated calls replace the associations rather than accumulate them. A failure of that
	 * delete is ignored. With a null notification set, the old associations are only removed.
	 */
	private void buildNotificationAssociations(String oid, NetworkServiceDescriptor vnfd) {
		Set<String> notificationOids = vnfd.getNotificationOids();
		SAssociation sAssocService = Factory.getInstance(SAssociation.class);
		try {
			sAssocService.deleteAssociations(oid, null, "NFV", "NetworkServiceDescriptor-EventProcessingRule");
		} catch (Exception e) {
			
		}
		if (notificationOids != null) {
			for (String notificationOid : notificationOids) {
				try {
					sAssocService.create(oid, notificationOid, "NFV", "NetworkServiceDescriptor-EventProcessingRule");
				} catch (Exception e) {
					log4j.warn("Failed to build notification associations for Vnfd: " + vnfd.getName(), e);
				}
			}
		}
	}

	@Override
	public NetworkServiceDescriptor importDescriptor(NetworkServiceDescriptor nsd) throws Exception {
		INsdRepository repository = Factory.getInstance(INsdRepository.class);
		NetworkServiceDescriptor savedNsd = null;
		// is there already an Nsd record using this OID?
		String oid = nsd.getOid();
		// Only a non-empty OID is used to look for a prior descriptor. When one is found, all of
		// its associations are deleted, with no type filter, and it is removed and committed
		// before create runs.
		if (oid != null && !oid.isEmpty()) {
			NsdBean bean = repository.get(oid);
			if (bean != null) {
				// if so, remove first
				IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
				SAssociation sAssocService = Factory.getInstance(SAssociation.class);
				sAssocService.deleteAssociations(bean.getOid(), null, null, null);
				repository.remove(bean);
				uow.commit();
			}
		}
		// create the new record
		savedNsd = create(nsd);
		// create the lifecycle tasks, with their targets being the nsd or vld
		// retrieve the oids from the saved descriptor
		List<? extends VirtualLinkDescriptor> virtualLinks = savedNsd.getVirtualLinks();
		// Maps each saved link's name to its new OID. Incoming links that carry no OID are matched
		// through this map. With duplicate names, the last link put wins.
		Map<String,String> linkOidMap = Maps.newHashMap();
		if (virtualLinks != null) {
			for (VirtualLinkDescriptor link : virtualLinks) {
				linkOidMap.put(link.getName(), link.getOid());
			}
		}
		oid = savedNsd.getOid();
		
		ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
		// Clearing tasks for the new OID first keeps a repeated import from duplicating them.
		taskMgr.removeLifecycleTasks(oid);

		Set<LifecycleTask> tasks = (Set<LifecycleTask>) nsd.getLifecycleTasks();
		if (tasks != null) {
			Set<LifecycleTask> targetedTasks = Sets.newHashSet();
			for (LifecycleTask task : tasks) {
				// Each incoming task is rebuilt with its target set to the saved descriptor's OID.
				// The tasks returned by createLifecycleTasks then replace the incoming ones on
				// savedNsd.
				targetedTasks.add(task.toBuilder().descriptorOid(oid).build());
			}
			tasks = Sets.newHashSet(taskMgr.createLifecycleTasks(targetedTasks));
			// attach the saved lifecyle tasks back into the saved descriptor
			savedNsd = ((NetworkServiceDescriptorBuilder) savedNsd.toBuilder()).lifecycleTasks(tasks).build();
		}
		virtualLinks = nsd.getVirtualLinks();
		Map<String,Set<LifecycleTask>> taskMap = Maps.newHashMap();
		if (virtualLinks != null) {
			for (VirtualLinkDescriptor link : virtualLinks) {
				// The link OID comes from the incoming link, or else from its name in linkOidMap.
				// It stays null when the name is not in the map, and that null is then passed to
				// the task manager.
				String linkOid = link.getOid();
				if (linkOid == null) {
					// try to obtain from name
					linkOid = linkOidMap.get(link.getName());
				}
				taskMgr.removeLifecycleTasks(linkOid);
				Set<LifecycleTask> linkTasks = (Set<LifecycleTask>) link.getLifecycleTasks();
				if (linkTasks != null) {
					Set<LifecycleTask> targetedLinkTasks = Sets.newHashSet();
					for (LifecycleTask task : linkTasks) {
						targetedLinkTasks.add(task.toBuilder().descriptorOid(linkOid).build());
					}
					linkTasks = Sets.newHashSet(taskMgr.createLifecycleTasks(targetedLinkTasks));
					// attach the saved lifecyle tasks back into the link
					link = ((VirtualLinkDescriptorBuilder) link.toBuilder()).lifecycleTasks(linkTasks).build();
					// Only links that have tasks get an entry, so a lookup for any other link OID
					// yields null.
					taskMap.put(linkOid, linkTasks);
				}
			}
			// attach the saved lifecycle tasks to the virtual links of the saved descriptor
			virtualLinks = savedNsd.getVirtualLinks();
			for (VirtualLinkDescriptor link : virtualLinks) {
				String linkOid = link.getOid();
				Set<LifecycleTask> taskSet = taskMap.get(linkOid);
				link = ((VirtualLinkDescriptorBuilder) link.toBuilder()).lifecycleTasks(taskSet).build();
			}	
		}
		return savedNsd;
	}

	@Override
	public NetworkServiceDescriptor exportDescriptor(String uuid) throws Exception {
		try {
			NetworkServiceDescriptor nsd = get(uuid);
			if (nsd != null) {
				String oid = nsd.getOid();
				ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
				Set<LifecycleTask> taskSet = Sets.newHashSet(taskMgr.getLifecycleTasksForDescriptor(oid));
				nsd = ((NetworkServiceDescriptorBuilder) nsd.toBuilder()).lifecycleTasks(taskSet).build();
				List<? extends VirtualLinkDescriptor> virtualLinks = nsd.getVirtualLinks();
				for (VirtualLinkDescriptor link : virtualLinks ) {
					oid = link.getOid();
					taskSet = Sets.newHashSet(taskMgr.getLifecycleTasksForDescriptor(oid));
					link = ((VirtualLinkDescriptorBuilder) link.toBuilder()).lifecycleTasks(taskSet).build();
				}
			}
			return nsd;
		} catch (Exception e) {
			log4j.warn("Failed to retrieve descriptor for uuid:" + uuid, e);
		}
		return null;
	}

	@Override
	public boolean canDelete(String oid) throws Exception {
		INetworkServiceRepository repo = Factory.getInstance(INetworkServiceRepository.class);
		if (repo.descriptorHasRecords(oid)) {
			return false;
		}
		return true;
	}

}
