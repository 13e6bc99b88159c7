/*
 * Manages VNF descriptors held in a repository obtained from Factory; reads turn stored VnfdBean
 * objects into VnfDescriptor values through DescriptorBeanFunctions. The write methods (create,
 * update, delete, enable, disable) open a job through createJob, commit a unit of work, publish a
 * notification in the cases each method allows, and close the job with its outcome.
 * importDescriptor runs create or update and then replaces the lifecycle tasks of the descriptor
 * and its VDUs through ILifecycleTaskManager. exportDescriptor reads those tasks back, and
 * branchDescriptor exports, renames and re-imports a stored descriptor to make a new version of
 * it. The jobId field, when set through setJobId before a write, makes every job opened here a
 * child of that job.
 */
package com.obviro.nfv.descriptor.manager;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.descriptor.inventory.VnfdBean;
import com.obviro.nfv.descriptor.inventory.persistence.DescriptorBeanFunctions;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.redcell.interfaces.assoc.SAssociation;
import com.obviro.rest.nfv.api.descriptor.ConnectionPoint;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.VnfLinkDescriptor;
import com.obviro.rest.nfv.api.descriptor.builders.VduBuilder;
import com.obviro.rest.nfv.api.descriptor.builders.VnfDescriptorBuilder;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

/**
 * Handles management of Vnfds
 *
 */
public class VnfdManager implements IVnfdManager {

	private static Logger log4j = Logger.getLogger(VnfdManager.class);
	/**
	 * Parent job id from setJobId; while it is null, createJob opens root jobs. importDescriptor
	 * and branchDescriptor log their messages to this id, not to the job that create or update
	 * opens for them.
	 */
	private String jobId;

	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public List<VnfDescriptor> getAll() {
		// Loads every stored descriptor, converts each one and sorts the list by VnfDescriptor's
		// natural ordering; an empty repository gives an empty list, not null.
		IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class);
		List<VnfdBean> results = repository.find();
		List<VnfDescriptor> vnfdList = Lists.newArrayList();
		for (VnfdBean bean : results) {
			VnfDescriptor vnfd = DescriptorBeanFunctions.vnfdToPojo.apply(bean);
			vnfdList.add(vnfd);
		}
		Collections.sort(vnfdList);
		return vnfdList;
	}

	@Override
	public VnfDescriptor get(String oid) {
		// Accepts either key: the uuid lookup runs first and the id lookup only when it finds
		// nothing, so a value matching one bean's uuid and another bean's id resolves to the uuid
		// match. Returns null when neither lookup finds a bean.
		IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class); 
		VnfdBean bean = repository.findByUuid(oid);
		if (bean == null) bean = repository.findById(oid);
		if (bean != null) {
			VnfDescriptor vnfd = DescriptorBeanFunctions.vnfdToPojo.apply(bean);
			return vnfd;	
		}
		return null;
	}

	@Override
	public VnfDescriptor getById(String id) {
		// Looks up by id only, without the uuid lookup that get tries first; returns null when no
		// bean has that id.
		IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class); 
		VnfdBean bean = repository.findById(id);
		if (bean != null) {
			VnfDescriptor vnfd = DescriptorBeanFunctions.vnfdToPojo.apply(bean);
			return vnfd;	
		}
		return null;
	}

	@Override
	public VnfDescriptor create(VnfDescriptor vnfd) throws Exception {
		// Creates a child job when a parent job is set, otherwise a root job.
		String jobId = this.createJob(501);

		// createJob returns null when it cannot open a job, and that null is the id the Jobs calls
		// below then receive.
		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class);
			VnfdBean bean = null;
			bean = DescriptorBeanFunctions.vnfdToBean.apply(vnfd);
			// onboardDate is stamped with the current time, and versionDate falls back to it only
			// when the incoming descriptor gave none, so a supplied version date is kept.
			bean.setOnboardDate(Calendar.getInstance().getTime());
			if (bean.getVersionDate() == null) bean.setVersionDate(bean.getOnboardDate());


			// Audit and validation run before any association or repository change, so a failure
			// here closes the job as failed and rethrows while nothing has been written yet.
			try {
				// Log audit entry.
				if (OWAppServerUtility.isApplicationServer())
					RCJobUtil.logAudit(501, new OWOID(bean.getOid()), jobId, "NFV");
				// Run pre validation
				IBeanValidator<VnfdBean> validator = Factory.getInstance(IBeanValidator.class, bean.getClass());
				// The validator is chosen by the bean's class; create calls validateNew, where
				// update calls validateUpdate on the same kind of validator.
				validator.validateNew(bean);
			} catch (Exception e) {
				log4j.warn("Error validating vnfd object: " + e.getMessage());
				Jobs.close(jobId, false);
				throw e;
			}

			// Links the bean's oid to the notification oids carried on the input descriptor,
			// replacing any links that oid already had.
			buildNotificationAssociations(bean.getOid(), vnfd);

			repository.add(bean);

			uow.commit();

			// The result is converted from the bean rather than returned from the input, so it
			// carries the onboard and version dates stamped above.
			VnfDescriptor completeVnfd = DescriptorBeanFunctions.vnfdToPojo.apply(bean);
			// The notification is published only inside the application server; outside it the
			// descriptor is still stored and committed.
			if (OWAppServerUtility.isApplicationServer()) {
				INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
				np.createAndPublishNotification("1.3.6.1.4.1.3477.36.6.2", null, completeVnfd);
			}

			Jobs.close(jobId, true);
			return completeVnfd;
		} catch (OWUserException e) {
			// User errors are logged with name, version and message text joined by pipes, e.g.
			// "fw|1.0|bad value", then rethrown.
			String params = String.format("%s|%s|%s", vnfd.getName(), vnfd.getVersion(), e.getMessage());
			Jobs.log(jobId, 2, "com.obviro.nfv.message", 130, params, e.getMessage());
			throw e;

		} catch (Exception e) {
			// Other failures log only name and version, e.g. "fw|1.0", print the stack trace,
			// close the job as failed and rethrow the original exception.
			String params = String.format("%s|%s",vnfd.getName(), vnfd.getVersion());
			Jobs.log(jobId, 2, "com.obviro.nfv.message", 130, params, e.getMessage());    
			e.printStackTrace();
			Jobs.close(jobId, false);
			throw e;
		}
	}

	/**
	 * Follows the same steps as create, with audit message 502, validateUpdate and a different
	 * notification id; the converted bean is written through repository.add, the same call create
	 * uses.
	 */
	@Override
	public VnfDescriptor update(VnfDescriptor vnfd) throws Exception {
		// Creates a child job when a parent job is set, otherwise a root job.
		String jobId = this.createJob(502);

		try {
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class); 
			VnfdBean bean = DescriptorBeanFunctions.vnfdToBean.apply(vnfd);
			// Update also restamps onboardDate with the current time, so the onboard date moves on
			// every update.
			bean.setOnboardDate(Calendar.getInstance().getTime());
			if (bean.getVersionDate() == null) bean.setVersionDate(bean.getOnboardDate());

			try {
				// Log audit entry.
				if (OWAppServerUtility.isApplicationServer())
					RCJobUtil.logAudit(502, new OWOID(bean.getOid()), jobId, "NFV");
				// Run pre validation
				IBeanValidator<VnfdBean> validator = Factory.getInstance(IBeanValidator.class, bean.getClass());
				validator.validateUpdate(bean);
			} catch (Exception e) {
				log4j.warn("Error validating vnfd object: " + e.getMessage());
				Jobs.close(jobId, false);
				throw e;
			}

			buildNotificationAssociations(bean.getOid(), vnfd);

			repository.add(bean);

			uow.commit();

			VnfDescriptor completeVnfd = DescriptorBeanFunctions.vnfdToPojo.apply(bean);
			if (OWAppServerUtility.isApplicationServer()) {
				INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
				np.createAndPublishNotification("1.3.6.1.4.1.3477.36.6.4", null, completeVnfd);
			}

			Jobs.close(jobId, true);
			return completeVnfd;
		} catch (OWUserException e) {
			String params = String.format("%s|%s|%s", vnfd.getName(), vnfd.getVersion(), e.getMessage());
			Jobs.log(jobId, 2, "com.obviro.nfv.message", 130, params, e.getMessage());
			throw e;

		} catch (Exception e) {
			String params = String.format("%s|%s",vnfd.getName(), vnfd.getVersion());
			Jobs.log(jobId, 2, "com.obviro.nfv.message", 130, params, e.getMessage());    
			e.printStackTrace();
			Jobs.close(jobId, false);
			throw e;
		}
	}

	@Override
	public boolean delete(String id) throws Exception {
		// The descriptor is found through get, so a uuid or an id both resolve; when none is found
		// the job closes as successful and false is returned without any write.
		String jobId = this.createJob(503);
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		VnfDescriptor descriptor = get(id);
		IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class);

		if (descriptor != null) {
			try {
				// Look for dependencies.
				IVnfRepository vnfRepo = Factory.getInstance(IVnfRepository.class);
				// Deletion is refused with user message 145 while any VNF record refers to this
				// descriptor's oid; canDelete runs the same test without side effects.
				boolean referenced = vnfRepo.descriptorHasRecords(descriptor.getOid());
				if (referenced) throw new OWUserException(145, "com.obviro.nfv.message");

				RCJobUtil.logAudit(503, new OWOID(descriptor.getOid()), jobId, "NFV");
				// Lifecycle tasks are removed before the descriptor and before the commit; any
				// exception from the dependency test onward closes the job as failed and is
				// rethrown.
				purgeSupportingArtifacts(descriptor, false);

				INotificationProvider np = Factory.getInstance(INotificationProvider.class);
				repository.remove(repository.get(id));
				uow.commit();
				// The notification goes out only after the commit succeeds and carries the
				// descriptor as it was read before deletion.
				np.createAndPublishNotification("1.3.6.1.4.1.3477.36.6.5", null, descriptor);
			} catch (Exception e) {
				Jobs.close(jobId, false);
				throw e;
			}
		} else {
			Jobs.close(jobId, true);
			return false;
		}

		Jobs.close(jobId, true);
		return true;
	}

	/**
	 * Removes the lifecycle tasks of the descriptor and of its VDUs.
	 * 
	 * @param descriptor VnfDescriptor whose lifecycle tasks are removed.
	 * @param severVnfLinks Not used.
	 * @return Always true.
	 */
	private boolean purgeSupportingArtifacts(VnfDescriptor descriptor,
			boolean severVnfLinks){
		// Tasks are removed by owner oid: one call for the descriptor's oid and one for each VDU
		// oid, so a descriptor with three VDUs makes four removal calls.
		ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);

		// START remove VNF specific LifecycleTasks
		taskMgr.removeLifecycleTasks(descriptor.getOid());

		// START remove VDUs' LifecycleTasks
		List<VDU> vduList = (List<VDU>) descriptor.getVdus();
		VDU vdu;
		// With a null VDU list only the descriptor's own tasks are removed.
		if (vduList != null) {
			for (Iterator<VDU> i = vduList.iterator(); i.hasNext();) {
				vdu = i.next();
				taskMgr.removeLifecycleTasks(vdu.getOid());
			}
		}
		// END remove VDUs' LifecycleTasks
		// END remove VNF specific LifecycleTasks

		return true;
	}

	@Override
	public boolean enable(String uuid) throws Exception {  
		String jobId = this.createJob(504);
		// The descriptor is found by uuid and then id, as in get; a missing one throws NOT_FOUND,
		// which the catch turns into a failed job before rethrowing. An already enabled descriptor
		// returns false with no write and no notification.
		try {
			IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class);
			VnfdBean bean = repository.findByUuid(uuid);
			if (bean == null) bean = repository.findById(uuid);

			if (bean == null) throw new WebApplicationException(Response.Status.NOT_FOUND);
			RCJobUtil.logAudit(504, new OWOID(bean.getOid()), jobId, "NFV");

			// Already enabled.
			if (bean.isEnabled()) {
				Jobs.close(jobId, true);
				return false;
			}

			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			// The flag is persisted through repository.add and a commit; the notification that
			// follows uses the same id as update and has no application-server check.
			bean.setEnabled(true);
			repository.add(bean);
			uow.commit();

			VnfDescriptor vnfdRecord = DescriptorBeanFunctions.vnfdToPojo.apply(bean);
			INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.6.4", null, vnfdRecord);
			Jobs.close(jobId, true);
		} catch (Exception e) {
			Jobs.close(jobId, false);
			throw e;
		}

		Jobs.close(jobId, true);
		return true;
	}

	@Override
	public boolean disable(String uuid) throws Exception {
		// Mirrors enable: returns false with no write when the bean is already disabled, and true
		// after turning the flag off, committing and publishing.
		String jobId = this.createJob(505);
		try {
			IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class);
			VnfdBean bean = repository.findByUuid(uuid);
			if (bean == null) bean = repository.findById(uuid);
			if (bean == null) throw new WebApplicationException(Response.Status.NOT_FOUND);

			RCJobUtil.logAudit(505, new OWOID(bean.getOid()), jobId, "NFV");

			// Already disabled.
			if (!bean.isEnabled()) {
				Jobs.close(jobId, true);
				return false;
			}

			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			bean.setEnabled(false);
			repository.add(bean);
			uow.commit();

			VnfDescriptor vnfdRecord = DescriptorBeanFunctions.vnfdToPojo.apply(bean);
			INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.6.4", null, vnfdRecord);
			Jobs.close(jobId, true);
		} catch (Exception e) {
			Jobs.close(jobId, false);
			throw e;
		}

		Jobs.close(jobId, true);
		return true;
	}

	// -----------------------------------------------------------
	// Utility
	// -----------------------------------------------------------

	/**
	 * Creates a job for a given message.
	 * 
	 * @param messageNumber Message identifier.
	 * 
	 * @return Job id for action.
	 */
	private String createJob(int messageNumber) {
		// The job description is message messageNumber from the NFV_AUDIT set; with a parent jobId
		// the new job nests under it, otherwise it is a root job of type NFV-VnfDescriptor. Any
		// failure, including fetching the message, yields null instead of an exception, so callers
		// carry on with a null job id.
		try{
			String description = OWMSGQuery.fetchMessage("NFV_AUDIT", messageNumber);
			if (this.jobId != null) {
				String childJob = RCJobUtil.createChildJob(this.jobId, description);
				return childJob;
			} else {
				String jobId = RCJobUtil.createRootJob("NFV-VnfDescriptor", description, null);
				return jobId;
			}

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds associations to notifications.
	 * 
	 * @param oid Oid of the descriptor.
	 * @param vnfd Descriptor holding the notification oids.
	 */
	private void buildNotificationAssociations(String oid, VnfDescriptor vnfd) {
		// Replaces rather than merges: associations of this oid and kind are deleted first, then
		// one is created for each notification oid, so a null or empty set adds none.
		Set<String> notificationOids = vnfd.getNotificationOids();
		SAssociation sAssocService = (SAssociation)Factory.getInstance(SAssociation.class);

		// First delete them
		try {
			sAssocService.deleteAssociations(oid, null, "NFV", "VnfDescriptor-EventProcessingRule");
		} catch (Exception e) {
			// Ignore: if the association doesn't exist, there is nothing to delete.
		}


		// Then rebuild
		if (notificationOids != null){
			for (String notificationOid : notificationOids) {
				// Each create is tried on its own; a failure is logged and the remaining oids are
				// still processed, so callers never see association errors.
				try {
					sAssocService.create(oid, notificationOid, "NFV",
							"VnfDescriptor-EventProcessingRule");
				} catch(Exception e) {
					log4j.warn("Failed to build notification associations for Vnfd: " + vnfd.getName(), e);
				}
			}
		}

	}


	// -----------------------------------------------------------
	// Importing/Exporting
	// -----------------------------------------------------------

	@Override
	public VnfDescriptor importDescriptor(VnfDescriptor vnfd)
			throws Exception {
		// Import existing or create new.
		VnfDescriptor descriptor = null;
		String oid = vnfd.getOid();

		// The descriptor counts as new when its oid is null, empty, or not found by get as a uuid
		// or an id; otherwise update runs here, outside the try below.
		boolean isNew = (oid == null || oid.isEmpty() || get(vnfd.getOid()) == null);
		if (!isNew) {
			// Need to update; if we add to an existing implicity, expect dupe exception.
			descriptor = this.update(vnfd);
		}

		// Logs message 140 to the field jobId with name, version and vendor joined by pipes.
		try {
			if (isNew) descriptor = this.create(vnfd);
			String params = String.format("%s|%s|%s", descriptor.getName(), 
					descriptor.getVersion(), descriptor.getVendor());
			Jobs.log(jobId, 2, "com.obviro.nfv.message", 140, params, null);
		} catch (Exception e) {
			throw e;
		}


		// Map VDU names to their oids.
		List<VDU> vduList = (List<VDU>) descriptor.getVdus(); 
		// Maps each saved VDU name to its oid so that incoming VDUs without an oid can be matched
		// by name below; with duplicate names the last VDU's oid wins.
		Map<String, String> vduOidMap = Maps.newHashMap();
		VDU vdu;
		for (Iterator<VDU> i = vduList.iterator(); i.hasNext();) {
			vdu = i.next();
			vduOidMap.put(vdu.getName(), vdu.getOid());
		}

		// WRITE LIFECYCLETASKS directly to DB
		oid = descriptor.getOid();
		// Tasks are replaced, not merged: whatever is stored for an owner oid is removed before
		// the incoming set is created, so importing with no tasks clears the stored ones.
		ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
		taskMgr.setJobId(jobId);

		// START create VnfDescriptor LifecycleTasks
		// 1. First, remove any existing.
		taskMgr.removeLifecycleTasks(oid);

		// 2. Create the descriptor's lifecycle tasks.
		Set<LifecycleTask> vnfTasks = (Set<LifecycleTask>) vnfd.getLifecycleTasks();
		LifecycleTask task;
		// The set saved is the one carried on the input descriptor, and the saved set returned by
		// the manager becomes the result's lifecycleTasks.
		if (vnfTasks != null) {
			for (Iterator<LifecycleTask> i = vnfTasks.iterator(); i.hasNext();) {
				task = i.next().toBuilder().descriptorOid(oid).build();
			}				
			try {
				// At this point, LifecycleTaskBeans are transient.  Must save.
				Set<LifecycleTask> savedTasks = Sets.newHashSet(taskMgr.createLifecycleTasks(vnfTasks));
				descriptor = ((VnfDescriptorBuilder) descriptor.toBuilder()).lifecycleTasks(savedTasks).build();
			} catch (Exception e) {
				// When this call created the descriptor, delete is called on it again by uuid
				// before rethrowing; a descriptor that took the update path is left in place.
				if (isNew) this.delete(descriptor.getUuid());
				throw e;
			}
		}
		// END create VnfDescriptor LifecycleTasks

		// START create VDUs' LifecycleTasks
		// Saved VDU tasks are kept by VDU oid.
		Map<String, Set<LifecycleTask>> taskMap = Maps.newHashMap();

		// The incoming VDUs are walked because they carry the task sets; the saved VDUs only
		// supply oids through vduOidMap.
		vduList = (List<VDU>) vnfd.getVdus(); 
		if (vduList != null) {
			for (Iterator<VDU> i = vduList.iterator(); i.hasNext();) {
				vdu = i.next();
				// Fall back to the oid of the saved VDU with the same name.
				String vduOid = vdu.getOid();
				// An input VDU without an oid takes the oid of the saved VDU with the same name,
				// e.g. input "web" with a null oid and saved "web" with oid X gives X.
				if (vduOid == null) vduOid = vduOidMap.get(vdu.getName());

				// 1. First, remove any existing.
				taskMgr.removeLifecycleTasks(vduOid);

				// 2. Create the VDU's lifecycle tasks.
				Set<LifecycleTask> vduTasks = (Set<LifecycleTask>) vdu.getLifecycleTasks();
				try {
					if (vduTasks != null) {
						for (Iterator<LifecycleTask> j = vduTasks.iterator(); j.hasNext();) {
							task = j.next().toBuilder().descriptorOid(vduOid).build();
						}				
						// At this point, LifecycleTaskBeans are transient.  Must save.
						Set<LifecycleTask> savedTasks = Sets.newHashSet(taskMgr.createLifecycleTasks(vduTasks));

						// Keep the saved tasks by VDU oid.
						taskMap.put(vduOid, savedTasks);
					} 
				} catch (Exception e) {
					if (isNew) this.delete(descriptor.getUuid());
					throw e;
				}

			}
		}

		vduList = (List<VDU>) descriptor.getVdus();
		for (Iterator<VDU> i = vduList.iterator(); i.hasNext();) {
			vdu = i.next();
			oid = vdu.getOid();
			Set<LifecycleTask> taskSet = taskMap.get(oid);
			vdu = ((VduBuilder) vdu.toBuilder()).lifecycleTasks(taskSet).build();
		}

		// END create VDUs' LifecycleTasks

		if (OWAppServerUtility.isApplicationServer()){
			// Published only inside the application server, with the same notification id as
			// create, even when the import took the update path.
			INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.6.2", null, descriptor);
		}

		// Returns the created or updated descriptor with its saved descriptor-level tasks, not the
		// input.
		return descriptor;
	}

	@Override
	public VnfDescriptor exportDescriptor(String uuid) throws Exception {
		// Accepts a uuid or an id through get; returns null both when nothing is found and when
		// any step throws, the latter logged as a warning, so callers cannot tell the two apart.
		try {
			VnfDescriptor vnfd = this.get(uuid);
			if (vnfd != null) {
				String oid = vnfd.getOid();

				// Get the lifecycle tasks and update vnfd.
				ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
				// Tasks are fetched by owner oid and collected into a HashSet, so stored order is
				// not kept.
				Set<LifecycleTask> taskSet = Sets.newHashSet(taskMgr.getLifecycleTasksForDescriptor(oid));
				vnfd = ((VnfDescriptorBuilder) vnfd.toBuilder()).lifecycleTasks(taskSet).build();

				// Also add lifecycle tasks to VDUs.
				List<VDU> vduList = (List<VDU>) vnfd.getVdus(); 
				VDU vdu;
				for (Iterator<VDU> i = vduList.iterator(); i.hasNext();) {
					vdu = i.next();
					oid = vdu.getOid();
					taskSet = Sets.newHashSet(taskMgr.getLifecycleTasksForDescriptor(oid));
					vdu = ((VduBuilder) vdu.toBuilder()).lifecycleTasks(taskSet).build();
				}
			}
			return vnfd;
		} catch (Exception e) {
			log4j.warn("Failed to retrieve descriptor for uuid:" + uuid, e);
			return null;
		}

	}

	@Override
	public VnfDescriptor branchDescriptor(VnfDescriptor vnfd) throws Exception {
		// The stored descriptor named by the input's oid is exported and copied; name and
		// description fall back to the stored values when the input's are null, while version and
		// descriptorVersion are always taken from the input.
		try {
			String oid = vnfd.getOid();

			VnfDescriptor copy = this.exportDescriptor(oid);
			if (copy == null) return null;

			String name = (vnfd.getName() != null) ? vnfd.getName() : copy.getName();
			String description = (vnfd.getDescription() != null) ? vnfd.getDescription() : copy.getDescription();
			// The version of the stored descriptor is kept for the final log message, which
			// reports the old and the new version.
			String originalVersion = copy.getVersion();

			// The stored oid is read before clearIds so it can become the copy's versionParent.
			oid = copy.getOid();
			Date versionDate = Calendar.getInstance().getTime();

			VnfUtils.clearIds(copy);
			// Taken from the input, keyed by name: e.g. point "eth0" on the link with oid L1 named
			// "mgmt" gives "eth0" -> "mgmt".
			Map<String, String> cpLinkNameMap = getConnectionPointLinkMap(vnfd);

			// onboardDate and versionDate both get the branch time, so the import keeps them
			// instead of falling back to a fresh onboard date.
			copy = (VnfDescriptor) copy.toBuilder()
					.name(name).description(description)
					.version(vnfd.getVersion()).versionDate(versionDate).onboardDate(versionDate)
					.descriptorVersion(vnfd.getDescriptorVersion())
					.versionParent(oid)
					.build();

			IVnfdRepository repository = Factory.getInstance(IVnfdRepository.class);
			// A stored descriptor with the same name and version stops the branch with BAD_REQUEST
			// carrying message 146; the WebApplicationException catch below rethrows it without
			// the generic failure log.
			VnfdBean exists = repository.findByNameAndVersion(copy.getName(), copy.getVersion());
			if (exists != null) {
				String params = String.format("%s|%s", copy.getName(), copy.getVersion());
				Jobs.log(jobId, 4, "com.obviro.nfv.message", 146, params, null);
				String message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 146L,
						new String[]{copy.getName(), copy.getVersion()});		
				throw new WebApplicationException(message, Response.Status.BAD_REQUEST);				
			}

			// The copy is stored through importDescriptor, which also recreates its lifecycle
			// tasks from the exported task sets.
			VnfDescriptor branch = this.importDescriptor(copy);

			// Reattach to existing VNF link.
			if (!cpLinkNameMap.isEmpty()) {

				// Use existing links when updating connection points.
				Map<String, String> vnfLinkMap = Maps.newHashMap();							
				// Maps the branch's link names to its link oids, so that each point name resolves
				// as point name -> link name -> branch link oid.
				List<? extends VnfLinkDescriptor> links = branch.getVirtualLinks();
				if (links != null) {
					for (Iterator<? extends VnfLinkDescriptor> i = links.iterator(); i.hasNext();) {
						VnfLinkDescriptor link = i.next();
						vnfLinkMap.put(link.getName(), link.getOid());
					}
				}			

				// Its a branch of an existing descriptor.  Reassign the connection points.
				List<? extends ConnectionPoint> connectionPoints = branch.getConnectionPoints();
				ConnectionPoint cp;
				String linkName;
				String descriptorOid;
				for(Iterator<? extends ConnectionPoint> i = connectionPoints.iterator(); i.hasNext();) {
					cp = i.next();
					// A point name missing from cpLinkNameMap, or a link name with no branch link,
					// resolves to null.
					linkName = cpLinkNameMap.get(cp.getName());
					descriptorOid = vnfLinkMap.get(linkName);
					cp.toBuilder().vnfLinkDescriptorId(descriptorOid);
				}

				IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);		

				// The branch is converted to a bean again, added and committed, only when the
				// input had connection points to map.
				VnfdBean bean = DescriptorBeanFunctions.vnfdToBean.apply(branch);						
				repository.add(bean);
				uow.commit();
			}

			INotificationProvider np = Factory.getInstance(INotificationProvider.class);
			// Publishes without an application-server check, with a notification id distinct from
			// those of create and update.
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.6.3", null, branch);

			String params = String.format("%s|%s|%s", branch.getName(), branch.getVersion(), originalVersion);
			// Message 142 records name, new version and original version, e.g. "fw|2.0|1.0".
			Jobs.log(jobId, 2, "com.obviro.nfv.message", 142, params, null);

			return branch;			
		} catch (WebApplicationException e) {
			// Rethrow web application exceptions untouched.
			throw e;
		} catch (Exception e) {
			// Other failures are logged as a warning and with message 143 carrying name and
			// version, then rethrown.
			log4j.warn("Failed to branch vnf descriptor:", e);
			String params = String.format("%s|%s", vnfd.getName(), vnfd.getVersion());
			Jobs.log(jobId, 4, "com.obviro.nfv.message", 143, params, e.getStackTrace());
			throw e;
		}
	}

	@Override
	public boolean canDelete(String descriptorOid) throws Exception {
		// Runs the same dependency test as delete on a descriptor oid: false while any VNF record
		// refers to it, true otherwise.
		IVnfRepository repo = Factory.getInstance(IVnfRepository.class);
		if (repo.descriptorHasRecords(descriptorOid)) return false;
		return true;
	}

	/**
	 * Retrieves a map of connection points and related VNF link names.
	 * Key is connection point name, value is vnf link name.
	 * 
	 * @param vnfd VnfDescriptor containing virtual link and connection points.
	 * @return Map of connection point name and attached link name.
	 */
	private Map<String, String> getConnectionPointLinkMap(VnfDescriptor vnfd) {
		// Builds link oid -> name first, then joins each connection point's link id through it; a
		// point whose link id matches no link maps to null, and without connection points the map
		// is empty. With duplicate link oids the last name wins.
		Map<String, String> vnfLinkMap = Maps.newHashMap();
		Map<String, String> nameMap = Maps.newHashMap();

		List<? extends ConnectionPoint> connectionPoints = vnfd.getConnectionPoints();
		if (connectionPoints != null) {
			List<? extends VnfLinkDescriptor> links = vnfd.getVirtualLinks();
			if (links != null) {
				for (Iterator<? extends VnfLinkDescriptor> i = links.iterator(); i.hasNext();) {
					VnfLinkDescriptor link = i.next();
					vnfLinkMap.put(link.getOid(), link.getName());
				}
			}			

			ConnectionPoint cp;
			String linkName;
			for(Iterator<? extends ConnectionPoint> i = connectionPoints.iterator(); i.hasNext();) {
				cp = i.next();
				linkName = vnfLinkMap.get(cp.getVnfLinkDescriptorId());
				nameMap.put(cp.getName(), linkName);
			}
		}
		return nameMap;
	}

}
