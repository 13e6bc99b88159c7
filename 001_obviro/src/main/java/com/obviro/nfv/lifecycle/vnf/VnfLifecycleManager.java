/*
 * Manages standalone VNF records: staging a new record from a descriptor flavor onto a chosen VIM,
 * deleting records, and running lifecycle events such as instantiate, terminate, scale and
 * configure through an event engine obtained from the Factory. Each public entry point opens a
 * job, delegates to private helpers and completes the job with the outcome. That job is a child of
 * the shared jobId field when it is set, otherwise a root job. Events go from getLifecycleEvent to
 * executeLifecycleEvent, which sends scale and terminate requests down their own paths and
 * everything else into execute, where the engine validates and runs the event before
 * post-processing, saving and notifications. The jobId field is filled by the first entry point
 * that runs without one, so later calls on the same instance nest their jobs under it, and
 * isNetworkServiceMode turns off the termination veto, the separate scale paths and the background
 * VIM resync.
 */
package com.obviro.nfv.lifecycle.vnf;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.legacy.redcell.core.usersys.RedCellRuntimeUser;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.license.interfaces.ILicenseBroker;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.IVnfLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IVnfPlacementBroker;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.nfv.record.interfaces.IDataSetManager;
import com.obviro.nfv.record.interfaces.IOssInstanceManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.sdn.interfaces.ISdnControllerInstanceManager;
import com.obviro.nfv.sdn.interfaces.ISdnControllerProvider;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.redcell.interfaces.assoc.SAssociation;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.VnfInstantiationParams;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.OssInstance;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.api.record.VnfcConnectionPointRec;
import com.obviro.rest.nfv.api.record.VnfcInstance;
import com.obviro.rest.nfv.api.sdn.SdnController;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Implementation of VNF Lifecycle Management functionality
 *
 */

public class VnfLifecycleManager implements IVnfLifecycleManager {

	private static Logger log4j = Logger.getLogger(VnfLifecycleManager.class);
	/**
	 * Parent of every job this instance creates; when empty, jobs are created as roots. stageVnf
	 * and deleteVnf fill it with their own new job, and terminate and executeLifecycleEvent fill
	 * it with the event's job, but only when it is empty, so once set it stays for the instance's
	 * lifetime.
	 */
	private String jobId = null;
	/**
	 * Fetched once in the constructor and used for every load, save, removal and permission check
	 * in this class.
	 */
	IVnfRecordManager vnfRecordMgr = null;
	/**
	 * Shares this instance's job id, kept in step by setJobId, and is used for staging. The scale
	 * paths create their own VnfUtils instead of using this one.
	 */
	VnfUtils vnfUtil = null;
	/**
	 * When true, terminate skips the canTerminate veto, scale events go straight to execute, and
	 * resyncVIMResources does nothing.
	 */
	boolean isNetworkServiceMode = false;
	
	public VnfLifecycleManager() {
		vnfRecordMgr = (IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class);
		vnfUtil = new VnfUtils();
	}
	
	/**
	 * The injected id becomes the parent of every job this instance creates, and it is passed to
	 * vnfUtil so both log into the same job tree.
	 */
	@Inject
	public void setJobId(String jobId){
		this.jobId = jobId;
		vnfUtil.setJobId(jobId);
	}
	
	/**
	 * Must be set before events run, because terminate, the scale paths and the VIM resync read it
	 * at call time.
	 */
	public void setNetworkServiceMode(boolean isNetworkService){
		isNetworkServiceMode = isNetworkService;
	}
	
	/**
	 * checks if provided operation is supported by current status of VNF 
	 * 
	 * @param VnfRecord vnf
	 * @param LifecycleEventType requested eventType
	 * @param String to log errors to
	 *  
	 */
	public boolean isValidOperation(VnfRecord vnf, LifecycleEventType eventType, String jobId){
		// The allowed events come from a per-status table on VnfStatus, so an event type that is
		// missing from the set for the record's current status is rejected.
		EnumSet<LifecycleEventType> validEvents = VnfStatus.getValidOperations(vnf.getStatus());
		if (!validEvents.contains(eventType)) {
			// Uses the jobId argument, not the field; when it is null the rejection is silent and
			// only the false return reports it.
			if (jobId != null){
				Jobs.error(jobId, "com.obviro.nfv.message", 343, new Object[]{
						EnumMessageUtil.getMessage(eventType), 
						vnf.getName(), 
						EnumMessageUtil.getMessage(vnf.getStatus())
						});
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Processes a request to deploy a standalone Virtual Network Function
	 * It applies constraints to the available Deployment Flavors and chooses a 
	 * target cloud resource pool (VIM) to create the VM artifacts and reserve 
	 * resources from
	 *  
	 * @param vnfParams instantiation parameters (descriptor, flavor, VIM, constraints)
	 * @return response carrying the stage job id and the oid of the staged record
	 */
	public EntityResponse stageVnf(VnfInstantiationParams vnfParams) throws Exception{

		// The job is created before any staging work so that failures inside stage are logged into
		// it; when the jobId field is set, this job becomes its child.
		String stageJobId = createJob(
				OWMSGQuery.fetchMessage("com.obviro.nfv.message", 800L), 
				jobId);

		// The first staging call on an instance that has no job makes its own job the parent for
		// later calls.
		if (StringUtils.isEmpty(jobId)){
			jobId = stageJobId;
		}
		
		EntityResponse response = new EntityResponse();
		// Uses the same entity type string that createJob passes for root jobs.
		response.setEntityType("NFV-VnfRecord");
		response.setJobId(stageJobId);
		
		// Any exception from staging or publishing is caught here: the job is marked failed and
		// the exception message goes into the response instead of being thrown.
		try{
			VnfRecord vnf = stage(vnfParams, stageJobId);
			
			boolean success = true;
			
			// The staged notification is published only after stage has saved the record; the job
			// is then completed as successful.
			INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);	
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.2",stageJobId,vnf);
			RCJobUtil.JobComplete(stageJobId, success);
			response.setOid(vnf.getOid());
			response.setSuccess(success);		
			
		}
		catch(Exception e){
			RCJobUtil.LogJobStatus(
					stageJobId,
					"com.obviro.nfv.message",
					5,
					1800,
					null, e);
			RCJobUtil.JobComplete(stageJobId, false);
			response.setResults(e.getMessage());
			response.setSuccess(false);
		}

		return response;
	}
	
	/**
	 * Delete a VNF instance (un-provision)
	 * 
	 * @param vnf ID
	 */
	public JobResponse deleteVnf(String oid) throws Exception {

		// With an unknown oid the record is null. The audit call below then throws inside its own
		// catch, the removal block is skipped, and the job still completes successfully.
		VnfRecord vnfRecord = vnfRecordMgr.getVnfRecord(oid);
		// Obtained up front so that the finally block closes it however the delete ends, including
		// the early return and the rethrow.
		IClosablePersistenceContext context = (IClosablePersistenceContext) Factory.getInstance(IClosablePersistenceContext.class);
		String deleteJobId = createJob(
				OWMSGQuery.fetchMessage("com.obviro.nfv.message", 808L), 
				jobId);

		if (StringUtils.isEmpty(jobId)){
			jobId = deleteJobId;
		}
		
		try{

			try {
				RCJobUtil.logAudit(807, new OWOID(vnfRecord.getOid()), deleteJobId, "NFV");
			}
			catch (Exception ex) {
				//Silently ignore failure, auditing is not a primary transaction
			}
			JobResponse response = new JobResponse();
			response.setJobId(deleteJobId);
			response.setSuccess(true);

			if (vnfRecord != null) {
				// When canDelete refuses the record, the job ends as failed with message 355 and
				// the method returns without terminating or removing anything.
				if (!vnfRecordMgr.canDelete(vnfRecord, null)) {
					String message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 355L, vnfRecord.getName());
					RCJobUtil.LogJobStatus(deleteJobId, "com.obviro.nfv.message", 4, 355, vnfRecord.getName());
					RCJobUtil.JobComplete(deleteJobId, false);
					response.setSuccess(false);
					response.setResults(message);
					return response;
				}
				
				// Any status other than OFFLINE is first terminated through the normal lifecycle
				// path under the delete job. The local status is then forced to TERMINATED, so the
				// record is removed even when termination reports failure, which is only logged to
				// the job.
				VnfStatus status = vnfRecord.getStatus();
				if (!VnfStatus.OFFLINE.equals(vnfRecord.getStatus())){
					VnfLifecycleEvent event = getLifecycleEvent(oid, LifecycleEventType.TERMINATE);
					event.setJobId(deleteJobId);
					response = executeLifecycleEvent(event);
					
					if (!response.isSuccess()){
						RCJobUtil.LogJobStatus(deleteJobId, "com.obviro.nfv.message", 3, 356, vnfRecord.getName());
					}
					
					status = VnfStatus.TERMINATED;
				}

				// Removal happens only for TERMINATED or OFFLINE. Every status other than OFFLINE
				// was replaced above, so every record that was found ends up removed.
				switch (status) {
				case TERMINATED:
				case OFFLINE:
					vnfRecordMgr.remove(oid);
					break;
				default:
					break;
				}
			}
			
			// The deletion notification is published even when the record was null.
			INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);	
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.8.12",deleteJobId,vnfRecord);
			RCJobUtil.JobComplete(deleteJobId, true);
			
			return response;
		}
		
		catch(Exception e){
			// Failures are logged, the job is marked failed and the exception is rethrown to the
			// caller, unlike stageVnf, which reports failures in the response.
			log4j.error("Failure deleting Vnf", e);
			RCJobUtil.JobComplete(deleteJobId, false);
			throw e;
		}
		
		finally{
			context.close();
		}

	}

	/**
	 * Process a request to deploy a standalone Virtual Network Function
	 * It applies constraints to the available Deployment Flavors and chooses a 
	 * target cloud resource pool (VIM) to create the VM artifacts and reserve 
	 * resources from
	 * 
	 * returns reference to created vnf record
	 *  
	 * @param vnfParams instantiation parameters
	 * @param stageJobId job to log progress to
	 */
	private VnfRecord stage(VnfInstantiationParams vnfParams, String stageJobId) throws Exception{

		String descriptorId = vnfParams.getVnfdIdentifier();
		String flavorId = vnfParams.getVnfdFlavor();
		// The OSS instance whose login matches the current runtime user, or null when none
		// matches.
		String ossId = getOssId();
	
		IVnfdManager vnfdManager = (IVnfdManager)
				Factory.getInstance(IVnfdManager.class);

		VnfDescriptor descriptor = vnfdManager.get(descriptorId);

		// Checks run in this order: the descriptor exists, is standalone, is enabled, and the
		// flavor exists. Each failure throws OWUserException before any record is built or
		// audited.
		if (descriptor == null){
			throw new OWUserException(201,"com.obviro.nfv.message", new String[]{descriptorId});
		}

		if (!descriptor.isStandalone()){
			String params = String.format("%s|%s", descriptor.getName(), descriptor.getVersion());
			// The job error receives name and version as one pipe-joined string, for example
			// "fw|1.0", while the exception receives them as separate substitution values.
			Jobs.error("com.obviro.nfv.message", 215, new Object[]{params});
			throw new OWUserException(215, "com.obviro.nfv.message", new String[]{descriptor.getName(),descriptor.getVersion()});
		}
		
		String vimId = vnfParams.getVimId();
		IVimInstanceManager vimMgr = (IVimInstanceManager)Factory.getInstance(IVimInstanceManager.class);
		List<VIM> vimList;
		
		// An explicit VIM id restricts placement to that one VIM. Otherwise the list stays
		// empty, so stageVnfInternal looks up candidate VIMs by the flavor and instantiation
		// constraints.
		if(!StringUtils.isEmpty(vimId)){
			vimList = Lists.newArrayList(vimMgr.get(vimId));
		}
		else{
			vimList = new ArrayList<VIM>();
		}
		
		if (!descriptor.isEnabled()){
			String[] params = new String[]{descriptor.getName(), descriptor.getVersion()};
			throw new OWUserException(213, "com.obviro.nfv.message", params);
		}

		VnfDeploymentFlavor vnfFlavor = VnfUtils.getFlavor(descriptor, flavorId);
		if (vnfFlavor == null){
			throw new OWUserException(202, "com.obviro.nfv.message", new String[]{flavorId});
		}

		IRecordFactory<VnfRecord> rf = (IRecordFactory<VnfRecord>) 
				Factory.getInstance(IRecordFactory.class, new Object[]{VnfRecord.class});
		
		// The factory builds a fresh record from the chosen flavor; its generated oid and uuid are
		// used only when the request supplies none.
		VnfRecord vnf = rf.fromDescriptor(vnfFlavor);

		// Each request value wins when it is non-empty, otherwise the default applies; for
		// example, a null or "" name falls back to the descriptor's name, and the description
		// works the same way.
		String oid = (!StringUtils.isEmpty(vnfParams.getOid()) ? 
				vnfParams.getOid() : vnf.getOid());
		String uuid = (!StringUtils.isEmpty(vnfParams.getUuid()) ? 
				vnfParams.getUuid() : vnf.getUuid());
		String name = (!StringUtils.isEmpty(vnfParams.getName()) ? 
				vnfParams.getName() : descriptor.getName());
		String description = (!StringUtils.isEmpty(vnfParams.getDescription()) ?
				vnfParams.getDescription() : descriptor.getDescription());

		// The record is rebuilt through its builder and the copy replaces vnf. The flavor oid
		// written here is what stageVnfInternal reads back as the flavor id.
		vnf = vnf.toBuilder().oid(oid)
				.uuid(uuid).name(name).ossId(ossId)
				.description(description)
				.deploymentFlavorId(vnfFlavor.getOid())
				.namespace(vnfParams.getNamespace())
				.customerOid(vnfParams.getCustomerOid())
				.build();
	
		// The audit is written before placement, so a failed placement still leaves the stage
		// audit entry.
		RCJobUtil.logAudit(800, new OWOID(vnf.getOid()), stageJobId ,"NFV");
		
		Set<Constraint> instantiationConstraints = vnfParams.getConstraints();
		
		// Placement applies the request constraints on top of the flavor's own constraints.
		vnf =  stageVnfInternal(vnf, 
					instantiationConstraints, 
					vimList,
					stageJobId);
		
		// The record is saved only after staging succeeds, and the customer association is rebuilt
		// after the save.
		vnfRecordMgr.saveVnf(vnf);
		buildCustomerAssociations(vnf);
		
		return vnf;
	}

	
	/**
	 * Stages a record that already exists, such as a NEW record being scaled. Unlike the
	 * parameter-based stageVnf, it does not save the record, does not set the jobId field, and
	 * rethrows failures after marking its job failed.
	 */
	public VnfRecord stageVnf(VnfRecord vnf, Set<Constraint> constraints, List<VIM> targetVims) throws Exception{
		String stageJobId = createJob(
				OWMSGQuery.fetchMessage("com.obviro.nfv.message", 800L), 
				jobId);

		try{
			RCJobUtil.logAudit(800, new OWOID(vnf.getOid()), stageJobId ,"NFV");
			VnfRecord retVal = stageVnfInternal(vnf, constraints, targetVims, stageJobId);
			RCJobUtil.JobComplete(stageJobId, true);
			return retVal;
		}
		catch(Exception e){
			RCJobUtil.JobComplete(stageJobId, false);
			throw e;
		}
	}	
	
	/**
	 * Applies the record's deployment flavor and chooses a 
	 * target cloud resource pool (VIM) to create the VM artifacts and reserve 
	 * resources from
	 * 
	 * returns reference to the staged vnf record
	 *  
	 * @param vnf record to stage
	 * @param constraints instantiation constraints
	 * @param targetVims candidate VIMs; when empty, VIMs are looked up by constraints
	 * @param stageJobId job to log progress to
	 */
	private VnfRecord stageVnfInternal(VnfRecord vnf, Set<Constraint> constraints, List<VIM> targetVims, String stageJobId) throws Exception{

		// Descriptor and flavor ids are read back from the record itself. A null id is replaced
		// with an empty string only so that the error message has a value to substitute.
		String descriptorId = vnf.getDescriptorId();
		String flavorId = vnf.getDeploymentFlavorId();

		IVnfdManager vnfdManager = (IVnfdManager)
				Factory.getInstance(IVnfdManager.class);

		VnfDescriptor descriptor = vnfdManager.get(descriptorId);

		if (descriptor == null){
			if (descriptorId == null){
				descriptorId = "";
			}
			throw new OWUserException(201,"com.obviro.nfv.message", new String[]{descriptorId});
		}

		VnfDeploymentFlavor vnfFlavor = VnfUtils.getFlavor(descriptor, flavorId);
		if (vnfFlavor == null){
			if (flavorId == null){
				flavorId = "";
			}
			throw new OWUserException(202, "com.obviro.nfv.message", new String[]{flavorId});
		}

		flavorId = vnfFlavor.getOid();
		
		vnfUtil.applyFlavor(vnf, vnfFlavor);
		
		Set<Constraint> vnfFlavorConstraints = vnfFlavor.getConstraints();

		VIM vim = null;
		
		// With no candidates, VIMs are found in two passes: first every VIM that matches the
		// flavor constraints, then that list narrowed by the instantiation constraints. The
		// placement broker picks one from what remains, and each pass is logged with its count and
		// URLs.
		if (CollectionUtils.isEmpty(targetVims)){
			IVimInstanceManager vimBroker = 
					(IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);
			
			vimBroker.setJobId(stageJobId);
		
			List<VIM> vimList = vimBroker.findVim(vnfFlavorConstraints);
			
			log4j.info("VIM LIST after flavor constraints: " + vimList.size());
			for (VIM v : vimList) {
				log4j.info("\tVIM: " + v.getUrl());				
			}
			vimList = vimBroker.findVim(vimList, constraints);
			log4j.info("VIM LIST after instantiation constraints: " + vimList.size());				
			
			for (VIM v : vimList){
				log4j.info("\tVIM: " + v.getUrl());				
			}
			
			IVnfPlacementBroker placementBroker = (IVnfPlacementBroker) 
					Factory.getInstance(IVnfPlacementBroker.class);
			
			placementBroker.setJobId(stageJobId);
			
			vim = placementBroker.place(vimList, vnf);
			
		}
		else{
			// Explicit candidates are copied into a new list and go to the broker without any
			// constraint filtering.
			List<VIM> vimList = Lists.newArrayList(targetVims);
			IVnfPlacementBroker placementBroker = (IVnfPlacementBroker) 
					Factory.getInstance(IVnfPlacementBroker.class);
			
			placementBroker.setJobId(stageJobId);
			
			vim = placementBroker.place(vimList, vnf);
			
		}
		
		// If neither path yields a VIM, staging fails; the name falls back to empty so that the
		// message can still be built.
		if (vim == null){
			String name;
			if (vnf != null && vnf.getName() != null){
				name = vnf.getName();
			}
			else{
				name = "";
			}
			throw new OWUserException(220, "com.obviro.nfv.message", new String[]{name});
		}
		
		String msgParams = String.format("%s|%s", vnf.getName(), vim.getUrl());
		RCJobUtil.LogJobStatus(stageJobId, "com.obviro.nfv.message", 2, 221, msgParams);
		// Once a VIM is chosen, vnfUtil resolves the record's artifact ids against it; the record
		// is returned unsaved.
		vnfUtil.resolveVimArtifactIds(vim, vnf);

		log4j.info(String.format("\nFound Target VIM for VNF: %s (%s)", vim.getName(), vim.getUrl()));

		return vnf;
	}

	/**
	 * Terminates a running VNF instance and releases resources
	 * (VMs,networks) to the cloud resource pool
	 * 
	 * @param proposed VNF lifecycle event
	 *  
	 */
	public EntityResponse terminate(VnfLifecycleEvent event) throws Exception{
		
		// Adopts the caller's event job as the instance parent when none is set, before
		// initializeEventJob replaces the event's job id with a new child job.
		if (StringUtils.isEmpty(jobId)){
			jobId = event.getJobId();
		}
		
		// After this call, eventJobId and event.getJobId() hold the same new child job, and
		// execute logs under it.
		String eventJobId = initializeEventJob(event, event.getJobId());
		EntityResponse response = initializeResponse(event);
		VnfRecord vnfRecord = event.getVnfRecord();
		
		// Outside network service mode, canTerminate can veto the request. An initiated
		// notification and a failed completion notification are still published, the job fails
		// with message 354, and the engine is never called.
		if (!isNetworkServiceMode && !vnfRecordMgr.canTerminate(vnfRecord, null)) {
			publishInitiatedEvent(event, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnfRecord)));
			String message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 354L,
					vnfRecord.getName());
			RCJobUtil.LogJobStatus(eventJobId, "com.obviro.nfv.message", 4,
					354, vnfRecord.getName());
			response.setSuccess(false);
			response.setResults(message);
			publishCompleteEvent(event, false, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
			RCJobUtil.JobComplete(eventJobId, false);
			return response;
		}
		
		// A thrown failure marks the job failed and is rethrown; a normal return completes the job
		// with the response's success flag.
		try{
			response = execute(event);
		}
		catch(Exception e){
			RCJobUtil.JobComplete(eventJobId, false);
			throw e;
		}
		
		RCJobUtil.JobComplete(eventJobId, response.isSuccess());
		return response;
	}

	/**
	 * Get the lifecycle event object if caller want to modify event attributes
	 * before calling execute operation	 
	 * 
	 * @param vnf record id
	 * @param type of lifecycle operation to be performed
	 */
	public VnfLifecycleEvent getLifecycleEvent(String vnfOid, LifecycleEventType eventType, IInvObject70 eventData){
		// Caller-supplied event data is used as is, with no merging with stored data.
		return getLifecycleEventImpl(vnfOid, eventType, eventData);
	}
	
	/**
	 * Get the lifecycle event object if caller want to modify event attributes
	 * before calling execute operation	 
	 * 
	 * @param vnf record id
	 * @param type of lifecycle operation to be performed
	 */
	public VnfLifecycleEvent getLifecycleEvent(String vnfOid, LifecycleEventType eventType){
		// Passing null makes the engine build the event data and pre-fill it from the data last
		// stored for this VNF and event type.
		return getLifecycleEventImpl(vnfOid, eventType, null);
	}
	
	/**
	 * Executes a VNF lifecycle management event.
	 * @param the event to execute
	 */
	public EntityResponse executeLifecycleEvent(VnfLifecycleEvent event) throws Exception{
		
		// Follows the same parent-inheritance rule as terminate.
		if (StringUtils.isEmpty(jobId)){
			jobId = event.getJobId();
		}
		
		// SCALE_IN, SCALE_OUT and TERMINATE return from their own paths, which complete jobs
		// themselves. INSTANTIATE and CONFIGURE first queue their event data, and every other type
		// goes straight to the shared path below.
		switch(event.getEventType()){
		case SCALE_IN:
			return scaleIn(event);
		case SCALE_OUT:
			return scaleOut(event);
		case TERMINATE:
			return terminate(event);
		case INSTANTIATE:
		case CONFIGURE:
			saveEventData(event);
			break;
		}

		// Creates a child job under the event's job; it is completed with the engine's result.
		String eventJobId = initializeEventJob(event, event.getJobId());
		EntityResponse response = execute(event);
		RCJobUtil.JobComplete(eventJobId, response.isSuccess());
		return response;
	}

	/**
	 * VNF lifecycle event implementation method
	 * 
	 * @param event the lifecycle event to execute
	 * @return response holding success or failure of the event
	 */

	private EntityResponse execute(VnfLifecycleEvent event) throws Exception {

		// Every exception, including failures from the engine and from post-processing, publishes
		// a failed completion notification before it is rethrown.
		try {

			// get the engine factory

			ILifecycleEventEngine<VnfLifecycleEvent> engine = (ILifecycleEventEngine<VnfLifecycleEvent>) 
					Factory.getInstance(ILifecycleEventEngine.class, new Object[]{VnfLifecycleEvent.getFactoryKey(event.getEventType())});

			// The engine above is looked up by a key derived from the event type, so each type
			// gets its own validate and execute logic.
			EntityResponse response = initializeResponse(event);

			LifecycleEventType eventType = event.getEventType();
			VnfRecord vnf = event.getVnfRecord();
			String oid = vnf.getOid();
			String eventJobId = event.getJobId();

			// validate decides the outcome before anything runs. NOT_APPLICABLE fails with message
			// 341, naming the event and the status; NO_OP returns success without running; any
			// other result audits, notifies, executes and post-processes.
			ILifecycleEventEngine.OperationStatus operationStatus = engine.validate(event);
			
			switch (operationStatus) {
			
			case NOT_APPLICABLE: {
					Jobs.error(eventJobId, "com.obviro.nfv.message", 341, new Object[] {
							EnumMessageUtil.getMessage(eventType),
							EnumMessageUtil.getMessage(vnf.getStatus())});
					String message = OWMSGQuery.fetchMessageWithSubstitution(
							"com.obviro.nfv.message", 341L,
							new String[] { EnumMessageUtil.getMessage(eventType),
									EnumMessageUtil.getMessage(vnf.getStatus()) });
					response.setResults(message);
					response.setSuccess(false);
					return response;
				}
	
			case NO_OP: {
					Jobs.info(eventJobId, "com.obviro.nfv.message", 350,
							new Object[] { vnf.getName(),
									EnumMessageUtil.getMessage(vnf.getStatus()),
									EnumMessageUtil.getMessage(eventType)});
					String message = OWMSGQuery.fetchMessageWithSubstitution(
							"com.obviro.nfv.message",
							350L, new String[] { vnf.getName(),
									EnumMessageUtil.getMessage(vnf.getStatus()),
									EnumMessageUtil.getMessage(eventType)});
					response.setResults(message);
					response.setSuccess(true);
					return response;
			}
			
			default: {
				
				// The audit and the initiated notification come before execution, so both are
				// written even if the engine then fails.
				logAudit(eventType, oid, eventJobId);
				
				publishInitiatedEvent(event, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
	
				boolean resyncVim = false;		
				
				boolean success = engine.execute(event);
				// Only SCALE_IN, SCALE_OUT, TERMINATE and INSTANTIATE trigger an asynchronous VIM
				// resync. CONFIGURE only post-processes, and MIGRATE saves the record and resyncs
				// capacity synchronously. START, STOP, SUSPEND and RESUME save the VDU states the
				// engine set. Other types get only the audit and the notifications.
				switch(eventType){
				case SCALE_IN:
				case SCALE_OUT:
				case TERMINATE:
				case INSTANTIATE:
					postExecute(eventType, vnf, eventJobId, success);
					resyncVim =  true;
					break;
				case CONFIGURE:
					postExecute(eventType, vnf, eventJobId, success);
					break;
				case START:
				case STOP:
				case SUSPEND:
				case RESUME:
					vnfRecordMgr.saveVnf(vnf);
					break;
				case MIGRATE:
					vnfRecordMgr.saveVnf(vnf);
					INfviResourceManager resMgr = (INfviResourceManager) Factory.getInstance(INfviResourceManager.class);
					resMgr.resyncCapacity(vnf.getVimId());
					break;
				}
				
				// The resync runs on a background thread, so the response returns without waiting
				// for it.
				if (resyncVim){
					resyncVIMResources(event.getVim(), StringUtils.isEmpty(jobId) ? eventJobId : jobId);
				}
				
				// The completion notification reflects the engine's result; publishCompleteEvent
				// stays silent while the record is INSTANTIATING or TERMINATING.
				publishCompleteEvent(event, success, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
				
				response.setSuccess(success);
			}
			
		}
		return response;
	}
	catch (Exception e){
		publishCompleteEvent(event, false, new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
		throw e;
	}
}
	
	/**
	 * Builds an event for the stored record and its VIM. An unknown oid is not handled here:
	 * vnf.getDescriptorId() on a null record throws.
	 */
	private VnfLifecycleEvent getLifecycleEventImpl(String vnfOid, LifecycleEventType eventType, IInvObject70 eventData){
		VnfRecord vnf = vnfRecordMgr.getVnfRecord(vnfOid);
		VIM vim = vnfRecordMgr.getVim(vnf);
		
		VnfLifecycleEvent event = new VnfLifecycleEvent();
		event.setEventType(eventType);
		event.setDescriptorOid(vnf.getDescriptorId());
		event.setVnfRecord(vnf);
		event.setVim(vim);
		
		if (eventData != null){
			event.setEventData(eventData);
		}
		else{
			try {		

				// get the engine factory

				ILifecycleEventEngine<VnfLifecycleEvent> engine = (ILifecycleEventEngine<VnfLifecycleEvent>) 
						Factory.getInstance(ILifecycleEventEngine.class, new Object[]{VnfLifecycleEvent.getFactoryKey(event.getEventType())});

				// The engine supplies a data object for the event type, and every attribute it
				// declares is overwritten by the previous run's value when that value is non-null.
				// For example, engine attributes {a, b} with stored a=5 and b=null give a=5, while
				// b keeps the engine's value.
				IInvObject70 userData = engine.getDataObject(event);
				IDataSetManager dataMgr = (IDataSetManager) Factory.getInstance(IDataSetManager.class);
				IInvObject70 prevData = dataMgr.get(vnfOid, eventType);
				if (prevData != null && userData != null){
					List<String> attrNames =userData.getAttributeNames();
					for(String attr: attrNames){
						Object val = prevData.readProperty(attr);
						if (val != null){
							userData.storeProperty(attr, val);
						}
					}
				}
				event.setEventData(userData);
			}
			catch (Exception e){
				// don't fail here, just log a warning
				log4j.warn("Could not obtain schema/generate lifecycle event for vnf:", e);
			}
		}
		// If the data lookup failed, the event is still returned, just without event data, because
		// the exception is only logged.
		return event;
	}
	
	/**
	 * Maps each event type to its audit message code; a type not listed keeps -1 and writes no
	 * audit.
	 */
	private void logAudit(LifecycleEventType eventType, String oid, String jobId){

		int auditCode = -1;
		
		switch(eventType){
		case SCALE_IN:
			auditCode = 805;
			break;
		case SCALE_OUT:
			auditCode = 806;
			break;
		case TERMINATE:
			auditCode = 802;
			break;
		case INSTANTIATE:
			auditCode = 801;
			break;
		case CONFIGURE:
			auditCode = 809;
			break;
		case DIAGNOSTICS:
			auditCode = 804;
			break;
		case HEAL:
			auditCode = 803;
			break;
		case SHUTDOWN:
			auditCode = 808;
			break;
		case MIGRATE:
			auditCode = 815;
			break;
		case START:
			auditCode = 811;
			break;
		case STOP:
			auditCode = 812;
			break;
		case RESUME:
			auditCode = 813;
			break;
		case SUSPEND:
			auditCode = 814;
			break;
		}
		if (auditCode > 0){
			RCJobUtil.logAudit(auditCode, new OWOID(oid), jobId, "NFV");
		}
	}
	
	/**
	 * Reconciles the record with its VIM after an engine run and saves it at the end, even when
	 * reconciliation throws. With a VIM but a failed run, nothing is changed before the save.
	 */
	private void postExecute(LifecycleEventType eventType, VnfRecord vnf, String jobId, boolean success){

		VIM vim = vnfRecordMgr.getVim(vnf);
		
		try {		

			if (vim != null){
				if(success){
					ILicenseBroker licenseBroker = (ILicenseBroker)Factory.getInstance(ILicenseBroker.class);
					IVimVnfManager vimVnfMgr = (IVimVnfManager) Factory.getInstance(IVimVnfManager.class, new Object[]{vim, jobId});
					List<VduRecord> vduList = vnf.getVduRecords();

					// Cases fall through. SCALE_IN and SCALE_OUT drop TERMINATED or OFFLINE VDUs
					// and release their licenses, then continue into INSTANTIATE's license
					// activation and HEAL's VM resolution. INSTANTIATE does activation plus the
					// HEAL step, HEAL only resolves VMs, TERMINATE has its own branch, and
					// CONFIGURE matches no case.
					switch(eventType){
					case SCALE_IN:
					case SCALE_OUT:{
						Set<String> removeVduOids = new HashSet<String>();
						for (VduRecord vdu : vduList){
							if (vdu.getStatus().equals(VduStatus.TERMINATED) || vdu.getStatus().equals(VduStatus.OFFLINE)){
								removeVduOids.add(vdu.getOid());
								licenseBroker.release(vdu);
							}
						}
						
						if (!removeVduOids.isEmpty()){
							vnfRecordMgr.removeVduFromVnf(vnf, removeVduOids);
						}
					}
					case INSTANTIATE:
						licenseBroker.activate(vnf);
						
					case HEAL:{
						// Groups the VNF's connection points by virtual link oid, so that each
						// VNFC connection point can find the VNF-level points on its link; for
						// example, points p1 and p2 on link L give {L: [p1, p2]}.
						Map<String, List<ConnectionPointRecord>> linkConnectionPoints = Maps.newHashMap();
						for(ConnectionPointRecord con : vnf.getConnectionPoints()){
							String linkOid = con.getVnfVirtualLink().getOid();
							if (!linkConnectionPoints.containsKey(linkOid)){
								linkConnectionPoints.put(linkOid, new ArrayList<ConnectionPointRecord>());
							}
							linkConnectionPoints.get(linkOid).add(con);
						}
						
						for (VduRecord vdu : vduList){
							VduStatus vduStatus = vdu.getStatus();
							// Only VDUs that are INSTANTIATING or NORMAL get their VM resources
							// resolved from the VIM; other VDUs are left alone.
							switch(vduStatus){
							case INSTANTIATING:
							case NORMAL:
								vimVnfMgr.resolveVMResources(vim, vdu);
								for (VnfcInstance vnfc : vdu.getVnfcInstances()){
									for (VnfcConnectionPointRec vnfccp : vnfc.getConnectionPoints()){
										List<ConnectionPointRecord> consToSet = linkConnectionPoints.get(vnfccp.getVirtualLinkReference());
										if (consToSet != null){
											for (ConnectionPointRecord conToSet : consToSet){
												String subnet = conToSet.getSubnet();
												if (subnet == null){
													conToSet = conToSet.toBuilder().subnet(vnfccp.getSubnet()).build();
												}
											}
										}
									}
								}
								// A VDU notification is published only once the VDU has a
								// non-empty VM id, with a null job id and the service oid
								// attached.
								if(vdu.getVirtualMachineId() != null && !vdu.getVirtualMachineId().isEmpty()){
									INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);	
									np.createAndPublishNotification("1.3.6.1.4.1.3477.36.10.6",null,vdu,new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(vnf)));
								}
								break;
							default:
							}
						}
					}
					break;
					case TERMINATE:
						// Reservations held for the VNF are restored before the VDU cleanup.
						INfviReservationManager reservationMgr = (INfviReservationManager) Factory.getInstance(INfviReservationManager.class);
						reservationMgr.restoreReservations(vnf);
			
						for (VduRecord vdu : vduList){
							if (vdu.getStatus().equals(VduStatus.TERMINATED)){
								vdu.toBuilder().status(VduStatus.OFFLINE).build();
								// For each TERMINATED VDU the license is released and its
								// equipment inventory object is deleted; a failed delete is logged
								// and the loop moves on to the next VDU.
								String equipmentOid = vdu.getEquipmentOid();
								licenseBroker.release(vdu);
								if (equipmentOid != null) {
									try {
										IDSObjectMgr57 objMgr = (IDSObjectMgr57) Factory.getInstance(IDSObjectMgr57.class);
										objMgr.deleteInvObject("EquipmentManager", equipmentOid);
									}
									catch (Exception ex) {
										log4j.warn("Failed to delete equipment object for vdu: ", ex);
									}
								}

							}

						}
						
						// A VNF that is not still TERMINATING is saved as OFFLINE; one the engine
						// left TERMINATING keeps that status.
						if (!vnf.getStatus().equals(VnfStatus.TERMINATING)){
							vnf = vnf.toBuilder().status(VnfStatus.OFFLINE).build();
						}
						break;
					}
				}
			}
			else{
				if (vnf.getStatus() == VnfStatus.NORMAL){
					for (VduRecord vdur : vnf.getVduRecords()){
						if (vdur.getStatus() == VduStatus.NORMAL){
							vdur = vdur.toBuilder().status(VduStatus.FAILED).build();
						}
					}
				}
			}
		}
		catch(Throwable e) {
			// Any Throwable from reconciliation is logged and reported as a job error rather than
			// rethrown, so execute goes on to the resync and the notifications.
			log4j.warn("Failed to resync VIM Resources for Vnf " + vnf.getName(), e);
			String details = e.getMessage();
			for (StackTraceElement ste : e.getStackTrace()) {
				details = details + "\n" + ste.toString();
			}
			
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
			PrintWriter printWriter = new PrintWriter (byteStream);
			e.printStackTrace (printWriter);
			printWriter.flush();
			details = byteStream.toString();
		
			Jobs.error(jobId, "com.obviro.nfv.message", 1, new Object[]{e.getMessage()}, e);
		}
		
		// Runs whether or not reconciliation succeeded.
		vnfRecordMgr.saveVnf(vnf);
	}

	/**
	 * In network service mode the event runs directly through execute. Otherwise scaleInService
	 * runs inside its own persistence context and any exception becomes a failed response. In both
	 * modes the event's job is completed here with the response's result.
	 */
	private EntityResponse scaleIn(VnfLifecycleEvent event) throws Exception{
		
		EntityResponse response = initializeResponse(event);
		
		if (isNetworkServiceMode){
			response = execute(event);
		}
		else{
			IClosablePersistenceContext context = (IClosablePersistenceContext) Factory.getInstance(IClosablePersistenceContext.class);
			try{
				response = scaleInService(event);
			}
			catch(Exception e){
				// OWUserException is not logged as an error, but every exception still becomes a
				// failed response instead of propagating.
				if (!(e instanceof OWUserException)){
					log4j.error("Error scaling in vnf:", e);
				}
				response.setResults(e.getMessage());
				response.setSuccess(false);
			}
			finally{
				context.close();	
			}
		}

		RCJobUtil.JobComplete(response.getJobId(), response.isSuccess());
		return response;
	}
	
	/**
	 * Follows the same flow as scaleIn but uses scaleOutService; errors are logged under the same
	 * text as scale-in.
	 */
	private EntityResponse scaleOut(VnfLifecycleEvent event) throws Exception{
		
		EntityResponse response = initializeResponse(event);
		
		if (isNetworkServiceMode){
			response = execute(event);
		}
		else{
			IClosablePersistenceContext context = (IClosablePersistenceContext) Factory.getInstance(IClosablePersistenceContext.class);
			try{
				response = scaleOutService(event);
			}
			catch(Exception e){
				if (!(e instanceof OWUserException)){
					log4j.error("Error scaling in vnf:", e);
				}
				response.setResults(e.getMessage());
				response.setSuccess(false);
			}
			finally{
				context.close();	
			}
		}

		RCJobUtil.JobComplete(response.getJobId(), response.isSuccess());
		return response;
	}
	
	private EntityResponse scaleInService(VnfLifecycleEvent event) throws Exception{
		
		VnfRecord vnf = event.getVnfRecord();
		VnfUtils vnfUtil = new VnfUtils();
		// Returns the flavor to scale to, or null when there is none. Null fails the event with
		// message 225 after publishing an initiated notification marked "No Flavor Available" and
		// a failed completion notification.
		VnfDeploymentFlavor in = vnfUtil.scaleIn(vnf);
		
		if (in != null){
			// For an OFFLINE VNF the audit and the initiated notification are written here,
			// because scaleToFlavor returns early for OFFLINE records without going through
			// execute, which would otherwise write them.
			if (vnf.getStatus().equals(VnfStatus.OFFLINE)){
				RCJobUtil.logAudit(805, new OWOID(vnf.getOid()), event.getJobId(), "NFV");
				publishInitiatedEvent(event, new VarBindData("1.3.6.1.4.1.3477.36.8.1.1",in.getOid()),
											 new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
			}
			return scaleToFlavor(event, in);
		}
		else{
			RCJobUtil.logAudit(805, new OWOID(vnf.getOid()), event.getJobId(), "NFV");
			publishInitiatedEvent(event, 
					new VarBindData("1.3.6.1.4.1.3477.36.8.1.1","No Flavor Available"),
					new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
			Jobs.error(event.getJobId(), "com.obviro.nfv.message", 225, new Object[]{vnf.getName()});
			publishCompleteEvent(event, false, new VarBindData("1.3.6.1.4.1.3477.36.8.1.1",null), new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
			EntityResponse response = initializeResponse(event);
			String message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 225L, vnf.getName());
			response.setSuccess(false);
			response.setResults(message);
			return response;
		}
	}
	
	private EntityResponse scaleOutService(VnfLifecycleEvent event) throws Exception{
		
		VnfRecord vnf = event.getVnfRecord();
		VnfUtils vnfUtil = new VnfUtils();
		// Uses the same flavor lookup and OFFLINE handling as scaleInService, with audit code 806
		// and failure message 224.
		VnfDeploymentFlavor out = vnfUtil.scaleOut(vnf);
		
		if (out != null){
			if (vnf.getStatus().equals(VnfStatus.OFFLINE)){
				RCJobUtil.logAudit(806, new OWOID(vnf.getOid()), event.getJobId(), "NFV");
				publishInitiatedEvent(event, new VarBindData("1.3.6.1.4.1.3477.36.8.1.1",out.getOid()),
						new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
			}
			return scaleToFlavor(event, out);
		}
		else{
			RCJobUtil.logAudit(806, new OWOID(vnf.getOid()), event.getJobId(), "NFV");
			publishInitiatedEvent(event, new VarBindData("1.3.6.1.4.1.3477.36.8.1.1","No Flavor Available"),
					new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
			Jobs.error(event.getJobId(), "com.obviro.nfv.message", 224, new Object[]{vnf.getName()});
			publishCompleteEvent(event, false, new VarBindData("1.3.6.1.4.1.3477.36.8.1.1",null), new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
			EntityResponse response = initializeResponse(event);
			String message = OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 224L, vnf.getName());
			response.setSuccess(false);
			response.setResults(message);
			return response;
		}
	}

	/**
	 * Applies the target flavor, checks that the event's current VIM can place the result, and
	 * then takes one of three paths. A NEW record is staged, an OFFLINE one is finalised by
	 * dropping its TERMINATING VDUs, and any other record has its artifacts resolved and runs
	 * through execute.
	 */
	private EntityResponse scaleToFlavor(VnfLifecycleEvent event, VnfDeploymentFlavor targetFlavor) throws Exception{
		EntityResponse response = initializeResponse(event);
		VnfRecord vnfRecord = event.getVnfRecord();
		VnfUtils vnfUtil = new VnfUtils();
		
		// The returned record replaces vnfRecord and is the one that is placed, saved and
		// executed.
		vnfRecord = vnfUtil.applyFlavor(vnfRecord, targetFlavor);
		VIM vim = event.getVim();	
		// The event's current VIM is the only candidate, so scaling never moves the VNF to another
		// VIM.
		List<VIM> vims = Lists.newArrayList(vim);
		Set<Constraint> constraints = targetFlavor.getConstraints();
		String targetVimId = null;

		String namespace = null;

	    Set<VduRecord> vduRecords = new HashSet<VduRecord>();
		// The VDUs are copied into a HashSet, so the first VDU below follows hash iteration order,
		// not list order.
		vduRecords.addAll(vnfRecord.getVduRecords());
		// The scale target VIM is taken from the first VDU that has a VIM id. With no such VDU,
		// a VNF that is not NEW fails the scale below without a message.
		if (vnfRecord.getStatus() != VnfStatus.NEW) {
			namespace = vnfRecord.getNamespace();
			for (VduRecord vdur : vduRecords) {
				if (vdur.getVimId() != null && !vdur.getVimId().isEmpty()) {
					// take the VIM id of the first vdu that has one
					targetVimId = vdur.getVimId();
				break;
			    }
		    }
		}
		
		// A NEW record proceeds even without a VIM id; any other status needs one.
		if (StringUtils.isNotEmpty(targetVimId) || VnfStatus.NEW.equals(vnfRecord.getStatus())){
			IVnfPlacementBroker broker = (IVnfPlacementBroker) Factory.getInstance(IVnfPlacementBroker.class);
			broker.setJobId(event.getJobId());
			// A null placement fails without a message or a job update here; the calling scale
			// path completes the job as failed.
			if (broker.place(vims, vnfRecord) == null){
				response.setSuccess(false);
				return response;
			}
			
			if (VnfStatus.NEW.equals(vnfRecord.getStatus())){				
				// A NEW record is staged onto the same single VIM with the target flavor's
				// constraints, in its own child job.
				vnfRecord = stageVnf(vnfRecord,constraints,vims);
				if (vnfRecord.getNamespace() == null) {
					vnfRecord.toBuilder().namespace(namespace);
				}
			}
			else{
				if (VnfStatus.OFFLINE.equals(vnfRecord.getStatus())){
					// For an OFFLINE VNF, VDUs marked TERMINATING are removed together with their
					// reservations, artifact ids are re-resolved, and the record is saved and
					// announced as successfully completed, all without calling the engine.
					Set<String> remove = Sets.newHashSet();
					for(VduRecord vdu : vnfRecord.getVduRecords()){
						if (VduStatus.TERMINATING.equals(vdu.getStatus())){
							remove.add(vdu.getOid());
						}
					}
					
					INfviReservationManager reservationMgr = 
							(INfviReservationManager) Factory.getInstance(INfviReservationManager.class);
					
					for (String vdu : remove){
						reservationMgr.deleteVduReservation(vdu);
					}
					
					vnfRecordMgr.removeVduFromVnf(vnfRecord, remove);
					vnfUtil.resolveVimArtifactIds(event.getVim(), vnfRecord);
					vnfRecordMgr.saveVnf(vnfRecord);
					response.setSuccess(true);
					publishCompleteEvent(event, true,new VarBindData("1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
					return response;
				}
				else{
					vnfUtil.resolveVimArtifactIds(event.getVim(), vnfRecord);
				}
			}
			
			// Saved before execute so the engine works on the stored, re-flavored record; the
			// event is also pointed at this new record.
			vnfRecordMgr.saveVnf(vnfRecord);
			
			event.setVnfRecord(vnfRecord);
			response = execute(event);
		}
		else{
			response.setSuccess(false);
		}
		
		return response;
	}

	/**
	 * Creates a step job 
	 * @param description - description of the job
	 * @param parentJobId - parent job; a root job is created when empty
	 * @return job ID
	 */
	private String createJob(String description, String parentJobId) {
		// Returns null when job creation throws, so callers can go on with a null job id; the log
		// text says root job for either kind of job.
		try {
			String jobId;
			if (StringUtils.isNotEmpty(parentJobId)){
				jobId = RCJobUtil.createChildJob(parentJobId, description);
			}
			else{
				jobId = RCJobUtil.createRootJob("NFV-VnfRecord", description, null);
			}
			
			return jobId;
		} 
		catch (Exception e) {
			log4j.error("Cannot create root job - ", e);
		}

		return null;
	}
	
	/*
	 * async method to resync vim resources after lifecycle event
	 */
	private void resyncVIMResources(final VIM vim, String parentJobId){
	
		// Skipped in network service mode or when there is no VIM. The thread resyncs the VIM
		// under a new root job and then resyncs capacity by VIM name. When an SDN controller is
		// bound to the VIM, it also resyncs that controller under another root job.
		if (!isNetworkServiceMode && vim != null){
			new Thread(){
				public void run() {						
					try {
						String vimResyncJobId = createJob(
								OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 125L, vim.getName()), 
								null);
						IVimResourceManager vimVnfMgr = (IVimResourceManager) Factory.getInstance(IVimResourceManager.class, new Object[]{vim, vimResyncJobId});
						vimVnfMgr.resync(vim);
						RCJobUtil.JobComplete(vimResyncJobId, true);
						
                        INfviResourceManager resourceManager = (INfviResourceManager) Factory.getInstance(INfviResourceManager.class);
						
						resourceManager.resyncCapacity(vim.getName());

						ISdnControllerInstanceManager sdnManager = (ISdnControllerInstanceManager) Factory.getInstance(ISdnControllerInstanceManager.class);
						SdnController sdnController = sdnManager.getByVim(vim);
						if(sdnController != null){
							String sdnResyncJobId = createJob(
								OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 110L, sdnController.getName()), 
								null);
							ISdnControllerProvider sdnProvider = (ISdnControllerProvider) Factory.getInstance(ISdnControllerProvider.class, new Object[]{sdnController, sdnResyncJobId});
							if(sdnProvider != null){
								sdnProvider.resync(sdnController);
							}
							RCJobUtil.JobComplete(sdnResyncJobId, true);
						}
					} catch (Exception e) {
						// A failure stops the remaining steps and is only logged, since nothing
						// waits on this thread.
						log4j.error("Cannot resync the VIM resoruces - ", e);
					}
					finally{
						// Closes a persistence context obtained from the Factory when the thread
						// ends, whether or not the resync succeeded.
						IClosablePersistenceContext pc = (IClosablePersistenceContext) Factory.getInstance(IClosablePersistenceContext.class);
						pc.close();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Requires the event to carry a record; the job id is whatever the event holds at call time.
	 */
	private EntityResponse initializeResponse(VnfLifecycleEvent event){
		EntityResponse response = new EntityResponse();
		response.setJobId(event.getJobId());
		response.setEntityType("NFV-VnfRecord");
		response.setOid(event.getVnfRecord().getOid());
		
		return response;
	}
	
	/**
	 * Creates a child of parentJobId, described by message 400 with the event type and VNF name,
	 * stores it on the event and returns it. If the message lookup throws, the event keeps its old
	 * job and null is returned; if job creation fails, createJob's null is stored on the event.
	 */
	private String initializeEventJob(VnfLifecycleEvent event, String parentJobId){
		String retVal = null;
		
		try{
			String description = OWMSGQuery.fetchMessageWithSubstitution(
					"com.obviro.nfv.message",
					400L,
					new String[]{
							EnumMessageUtil.getMessage(event.getEventType()), event.getVnfRecord().getName()
					});

			event.setJobId(createJob(description, parentJobId));
			retVal = event.getJobId();			
		}	
		catch(Exception e){
			log4j.warn("Failed to create child job for vnf event...", e);
		}
		
		return retVal;
	}
	
	/**
	 * Only scale, terminate and instantiate events have an initiated notification id; other types
	 * publish nothing. Any extra var binds are passed through to the notification.
	 */
	private void publishInitiatedEvent(VnfLifecycleEvent event, VarBindData... varBindData){
		String notificationOid = null;
		
		switch(event.getEventType()){
		case SCALE_IN:
		case SCALE_OUT:
			notificationOid = "1.3.6.1.4.1.3477.36.8.9";
			break;
		case TERMINATE:
			notificationOid = "1.3.6.1.4.1.3477.36.8.6";
			break;
		case INSTANTIATE:
			notificationOid = "1.3.6.1.4.1.3477.36.8.3";
		}
		
		if (StringUtils.isNotEmpty(notificationOid)){
			INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);	
			np.createAndPublishNotification(notificationOid,event.getJobId(),event.getVnfRecord(), varBindData);
		}
	}
	
	/**
	 * Publishes the success or failure id for scale, terminate and instantiate events, but only
	 * when finalNetworkService allows it; for example, a terminate whose record is still
	 * TERMINATING publishes nothing.
	 */
	private void publishCompleteEvent(VnfLifecycleEvent event, boolean success, VarBindData... varBindData){
		if(finalNetworkService(event.getVnfRecord())){
			String notificationOid = null;
			
			switch(event.getEventType()){
			case SCALE_IN:
			case SCALE_OUT:
				notificationOid = success ? "1.3.6.1.4.1.3477.36.8.10" : "1.3.6.1.4.1.3477.36.8.11";
				break;
			case TERMINATE:
				notificationOid = success ? "1.3.6.1.4.1.3477.36.8.7" : "1.3.6.1.4.1.3477.36.8.8";
				break;
			case INSTANTIATE:
				notificationOid = success ? "1.3.6.1.4.1.3477.36.8.4" : "1.3.6.1.4.1.3477.36.8.5";
			}
			
			if (StringUtils.isNotEmpty(notificationOid)){
				INotificationProvider np = (INotificationProvider) Factory.getInstance(INotificationProvider.class);	
				np.createAndPublishNotification(notificationOid,event.getJobId(),event.getVnfRecord(),varBindData);
			}
		}
	}
	
	/**
	 * Returns false only for INSTANTIATING and TERMINATING; every other status, including NEW and
	 * OFFLINE, counts as final.
	 */
	private boolean finalNetworkService(VnfRecord service){
		switch (service.getStatus()){
		case INSTANTIATING:
		case TERMINATING:
			return false;
		}
		
		return true;
	}
	
	/**
	 * Data that is null or has no attributes is not queued; otherwise it is added to the data
	 * manager's unit of work, keyed by record and event type.
	 */
	private void saveEventData(VnfLifecycleEvent event){
		IInvObject70 eventData = event.getEventData();
		
		if (eventData != null){
			if (!CollectionUtils.isEmpty(eventData.getAttributeNames())){
				VnfRecord vnf = event.getVnfRecord();
				LifecycleEventType eventType = event.getEventType();
				IDataSetManager dataMgr = (IDataSetManager) Factory.getInstance(IDataSetManager.class);
				dataMgr.addToUOW(vnf, eventType, eventData);
			}
		}
	}
	
	/**
	 * Returns null when no OSS instance matches the runtime user's login.
	 */
	private String getOssId(){
		RedCellRuntimeUser rcUser = RedCellRuntimeUser.getRuntimeUser();
		String login = rcUser.getLoginName();
		IOssInstanceManager ossMgr = (IOssInstanceManager) Factory.getInstance(IOssInstanceManager.class);
		OssInstance ossInstance = ossMgr.findByLogin(login);
		
		if (ossInstance != null){
			return ossInstance.getOid();
		}
		
		return null;
	}
	
	/**
	 * Replaces the association between the vnf record and its customer
	 * @param vnf - the vnf record holding the customer oid
	 */
	private void buildCustomerAssociations(VnfRecord vnf){

		// Skipped for a null or empty customer oid. Existing customer associations are deleted
		// first with errors ignored, so the create still runs after a failed delete; a failed
		// create is only logged and does not fail staging.
		String customerOid = vnf.getCustomerOid();
		if ((customerOid != null) && (!customerOid.isEmpty())){
			SAssociation sAssocService = (SAssociation) Factory.getInstance(SAssociation.class);
			try {
				sAssocService.deleteAssociations(vnf.getOid(), null, "NFV", "VnfRecord-Customer");
			} catch (Exception e) {
			}
			try{
				sAssocService.create(vnf.getOid(), customerOid, "NFV", "VnfRecord-Customer");
			} 
			catch (Exception e) {
				log4j.warn("Failed to build customer association for Vnfd: " + vnf.getName(), e);
            }
		}
		
	}

	
}
