/*
 * Stages network service records, runs their lifecycle events (instantiate, configure, terminate,
 * scale in and out, and others passed to the event engine) and deletes them, running each
 * operation under a job that is a child of the caller's job or a new root job. Public entry points
 * create that job, publish an initiated notification, delegate to private workers, then complete
 * the job and publish a complete notification whose OID depends on the event type and the outcome.
 * Collaborators are fetched from Factory at call time. The only instance state is the record
 * manager bound in the constructor and the flag that makes staging skip VNF reservation.
 * Termination, scaling and instantiation end by resyncing the VIMs that hold the service's VNFs,
 * and those VIMs' SDN controllers, under child jobs.
 */
package com.obviro.nfv.lifecycle.service;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWOID;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.legacy.redcell.core.usersys.RedCellRuntimeUser;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.domain.model.IRecordFactory;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.IServiceLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IVirtualLinkLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IVnfLifecycleManager;
import com.obviro.nfv.lifecycle.interfaces.IVnfPlacementBroker;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.nfv.nfvi.interfaces.INfviResourceManager;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.nfv.record.interfaces.IDataSetManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.nfv.record.interfaces.IOssInstanceManager;
import com.obviro.nfv.record.interfaces.IPnfRecordManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.sdn.interfaces.ISdnControllerInstanceManager;
import com.obviro.nfv.sdn.interfaces.ISdnControllerProvider;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.domain.JobResponse;
import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.ObjectType;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.NetworkServiceInstantiationParams;
import com.obviro.rest.nfv.api.lifecycle.PnfInstance;
import com.obviro.rest.nfv.api.lifecycle.VnfInstance;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.ConnectionPointRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.OssInstance;
import com.obviro.rest.nfv.api.record.PnfRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VirtualLinkRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.obviro.rest.nfv.api.record.builders.NetworkServiceRecordBuilder;
import com.obviro.rest.nfv.api.sdn.SdnController;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Manages the complete lifecycle of Network Service 
 * Orchestrates the selection, placement and deployment of VNF instances.
 * 
 */
public class ServiceLifecycleManager implements IServiceLifecycleManager {
	private static Logger log4j = Logger.getLogger(ServiceLifecycleManager.class);
	/**
	 * When true, stageService neither stages VNFs nor removes reservations on failure. It defaults
	 * to false and changes only through setBypassReservation; no other method reads it.
	 */
	private boolean bypassReservation = false;
	
	/**
	 * Record manager bound once in the constructor and shared by every method for ordered VNF
	 * lists, saves and reloads. delete and scaleToFlavor also fetch their own instance from
	 * Factory alongside it.
	 */
	private INetworkServiceRecordManager nsrm=null;

	public ServiceLifecycleManager() {
		nsrm = (INetworkServiceRecordManager)
				Factory.getInstance(INetworkServiceRecordManager.class);
	}

	/**
	 * Checks the service status first, then each VNF status, against the set of events allowed for
	 * that status, and stops at the first refusal. A job error is logged only when jobId is
	 * non-null; with a null jobId a refusal just returns false. Example: the service status allows
	 * SCALE_OUT but the second VNF's status does not, so message 343 is logged with that VNF's
	 * name and false is returned.
	 */
	@Override
	public boolean isValidOperation(NetworkServiceRecord service, LifecycleEventType eventType, String jobId) {
		EnumSet<LifecycleEventType> validEvents = NetworkServiceStatus.getValidOperations(service.getStatus());
		boolean isAllowed = validEvents.contains(eventType);
		if(!isAllowed) {
			if(jobId != null) {
				Jobs.error(jobId, "com.obviro.nfv.message", 340, 
						new Object[] { EnumMessageUtil.getMessage(eventType), EnumMessageUtil.getMessage(service.getStatus()) });				
			}
			return false;
		}
		Set<? extends VnfRecord> vnfList = service.getVnfRecords();
		for(VnfRecord vnf : vnfList) {
			validEvents = VnfStatus.getValidOperations(vnf.getStatus());
			isAllowed = validEvents.contains(eventType);
			if(!isAllowed) {
				if(jobId != null) {
					Jobs.error(jobId, "com.obviro.nfv.message", 343, 
							new Object[] { EnumMessageUtil.getMessage(eventType), vnf.getName(), EnumMessageUtil.getMessage(vnf.getStatus()) });				
				}
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Runs staging in its own job, a child of jobId or a root job when jobId is empty. On success
	 * it audits with code 900 and the new OID, completes the job and publishes a notification. On
	 * failure it audits with a null OID, logs message 915 with the exception text, fails the job
	 * and returns success=false instead of throwing. OWUserException is kept out of the error log.
	 * The persistence context is closed on every path.
	 */
	@Override
	public EntityResponse stage(NetworkServiceInstantiationParams serviceParams,
			            String jobId) throws Exception {
		// createJob returns null when job creation fails, so the response can carry a null job id.
		String localJobId = createJob(OWMSGQuery.fetchMessage("com.obviro.nfv.message", 900L), jobId);
		EntityResponse response = new EntityResponse();
		response.setJobId(localJobId);
		IClosablePersistenceContext context = (IClosablePersistenceContext)
				Factory.getInstance(IClosablePersistenceContext.class);
		try {
			// stageService saves the record only as its last step, so a failure here leaves no
			// network service record behind.
			NetworkServiceRecord service = stageService(serviceParams, localJobId);
			RCJobUtil.logAudit(900, new OWOID(service.getOid()), localJobId, "NFV");
			RCJobUtil.JobComplete(localJobId, true);
			INotificationProvider np = (INotificationProvider)
					Factory.getInstance(INotificationProvider.class);
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.4.2", localJobId, service);							
			response.setEntityType("NFV-NetworkServiceRecord");
			response.setOid(service.getOid());
			response.setSuccess(true);
		}
		catch(Exception e) {
			if(!(e instanceof OWUserException)) {
				log4j.error("Error staging network service:", e);
			}
			RCJobUtil.logAudit(900, null, localJobId, "NFV");
			RCJobUtil.LogJobStatus(localJobId, "com.obviro.nfv.message", 
								       5, 915, null, e.getMessage());
			RCJobUtil.JobComplete(localJobId, false);
			response.setResults(e.getMessage());
			response.setSuccess(false);
		}
		finally {
			context.close();
		}
		return response;
	}
	
	/**
	 * The event's job id is replaced by a new child job before the response is built, so the
	 * response and all notifications refer to the child job. A false result from scaleInService
	 * (no smaller flavor) completes the job as failed without an exception. Thrown errors are
	 * reported with message 920 and not rethrown. The complete notification in finally reads
	 * response.isSuccess(), which the catch sets to false.
	 */
	@Override
	public JobResponse scaleIn(NetworkServiceLifecycleEvent event) throws Exception {
		initializeEventJob(event, event.getJobId());
	
		JobResponse response = initializeResponse(event);
		publishInitiatedEvent(event);
		try {
			boolean success = scaleInService(event);
			response.setSuccess(success);
			RCJobUtil.JobComplete(event.getJobId(), success);
		}
		catch(Exception e) {
			if(!(e instanceof OWUserException)) {
				log4j.error("Error scaling in the network service:", e);
			}
			RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 
							       5, 920, null, e);
			RCJobUtil.JobComplete(event.getJobId(), false);
			response.setResults(e.getMessage());
			response.setSuccess(false);
		}
		finally {
			publishCompleteEvent(event, response.isSuccess());
		}
		return response;
		
	}
	
	/**
	 * Same flow as scaleIn, but it delegates to scaleOutService and reports thrown errors with
	 * message 921.
	 */
	@Override
	public JobResponse scaleOut(NetworkServiceLifecycleEvent event) throws Exception {
		initializeEventJob(event, event.getJobId());
	
		JobResponse response = initializeResponse(event);
		publishInitiatedEvent(event);
		try {
			boolean success = scaleOutService(event);
			response.setSuccess(success);
			RCJobUtil.JobComplete(event.getJobId(), success);
		}
		catch(Exception e) {
			if(!(e instanceof OWUserException)) {
				log4j.error("Error scaling out the network service:", e);
			}
			RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 
								       5, 921, null, e);
			RCJobUtil.JobComplete(event.getJobId(), false);
			response.setResults(e.getMessage());
			response.setSuccess(false);
		}
		finally {
			publishCompleteEvent(event, response.isSuccess());
		}
		return response;
		
	}
	
	/**
	 * Replaces the event's job with a child job, terminates, and on success resyncs the VIMs.
	 * Failures are reported with message 917 and returned in the response, not thrown.
	 */
	@Override
	public JobResponse terminate(NetworkServiceLifecycleEvent event) throws Exception {
		initializeEventJob(event, event.getJobId());
		
		// VIM ids are taken from the record as it stands before terminateImpl runs, so the resync
		// targets the VIMs the VNFs were on when termination began, whatever the record holds
		// afterwards.
		Set<String> vimIds = Sets.newHashSet();
		for(VnfRecord vnf : event.getNetworkServiceRecord().getVnfRecords()) {
			vimIds.add(vnf.getVimId()); 
		}
		
		JobResponse response = initializeResponse(event);
		publishInitiatedEvent(event);
		try {
			// terminateImpl also returns true when the service needs no termination, which still
			// counts as success here and still triggers the resync.
			response.setSuccess(terminateImpl(event, response));
			RCJobUtil.JobComplete(event.getJobId(), response.isSuccess());
			if(response.isSuccess()) {
				resyncVIMResources(vimIds, event.getJobId());
			}
		}
		catch(Exception e) {
			if(!(e instanceof OWUserException)) {
				log4j.error("Error scaling in the network service:", e);
			}
			RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 
								       5, 917, null, e);
			RCJobUtil.JobComplete(event.getJobId(), false);
			response.setResults(e.getMessage());
			response.setSuccess(false);
		}
		finally {
			publishCompleteEvent(event, response.isSuccess());
		}
		return response;
	}

	/**
	 * Affects only later stageService calls; scaling always stages new VNFs regardless of this
	 * flag.
	 */
	public void setBypassReservation(boolean bypass) {
		bypassReservation = bypass;
	}

	/**
	 * Deleting an unknown uuid returns success under the caller's job id and creates no job.
	 * Otherwise, under a new job, it audits with code 907, terminates the service first if
	 * needToTerminate says so, then detaches and removes VNF and PNF records and deletes the
	 * service record. A failed termination closes the job and returns the termination response
	 * without deleting anything. Any other exception fails the job and is rethrown.
	 */
	@Override
	public JobResponse delete(String uuid, String jobId) throws Exception {
		String localJobId = null;
		IClosablePersistenceContext context = (IClosablePersistenceContext)
				Factory.getInstance(IClosablePersistenceContext.class);
		try {
			INetworkServiceRecordManager nsrManager = (INetworkServiceRecordManager)
					Factory.getInstance(INetworkServiceRecordManager.class);			
			NetworkServiceRecord serviceRecord = nsrManager.getRecord(uuid);
			if(serviceRecord == null) {
				JobResponse response = new JobResponse();
				response.setSuccess(true);
				response.setJobId(jobId);
				return response;
			}
			localJobId = createJob(OWMSGQuery.fetchMessage("com.obviro.nfv.message", 908L), jobId);
			EntityResponse response = new EntityResponse();
			response.setJobId(localJobId);
			response.setEntityType("NFV-NetworkServiceRecord");
			response.setOid(serviceRecord.getOid());
			response.setSuccess(true);
			RCJobUtil.logAudit(907, new OWOID(serviceRecord.getOid()), localJobId, "NFV");	
			if(needToTerminate(serviceRecord)) {
				NetworkServiceLifecycleEvent terminateEvent = new NetworkServiceLifecycleEvent();
				terminateEvent.setEventType(LifecycleEventType.TERMINATE);
				terminateEvent.setDescriptorOid(serviceRecord.getDescriptorId());
				terminateEvent.setNetworkServiceRecord(serviceRecord);
				terminateEvent.setJobId(localJobId);
				JobResponse jResponse = terminate(terminateEvent);
				if(jResponse.isSuccess() == false) {
					Jobs.close(localJobId, false);
					return jResponse;
				}
				// terminate saves the record with its new statuses, so it is reloaded before the
				// VNF statuses below are checked.
				serviceRecord = nsrManager.getRecord(uuid);
			}
			Set<String> toRemoveVnf = Sets.newHashSet();
			Set<String> toRemovePnf = Sets.newHashSet();
			/**
			 * If the Network Service Record is deleted then Vnf Records and Pnf Records should ideally be removed from
			 * server.
			 */
			IVnfRecordManager vnfRecordManager = (IVnfRecordManager)
					Factory.getInstance(IVnfRecordManager.class);
			IPnfRecordManager pnfRecordManager = (IPnfRecordManager)
					Factory.getInstance(IPnfRecordManager.class);
			try {
				Set<VnfRecord> vnfs = (Set<VnfRecord>) serviceRecord.getVnfRecords();
				if(vnfs != null) {
					for(VnfRecord vnf : vnfs) {
						// Only VNFs the record manager allows to delete, and that are TERMINATED
						// or OFFLINE, are queued for deletion. VNFs it refuses are only detached
						// from this service. A deletable VNF in any other status, for example
						// NORMAL, is neither queued nor detached.
						if(vnfRecordManager.canDelete(vnf, serviceRecord.getOid())) {
							VnfStatus status = vnf.getStatus();
							switch(status) {
							case TERMINATED:
							case OFFLINE:
								toRemoveVnf.add(vnf.getOid());
								break;
							default:
								break;
							}
						}
						else {
							vnfRecordManager.removeFromNetworkService(vnf, serviceRecord.getOid());		
						}
					}
					// The queued VNFs are taken off the service and the service is saved before
					// any VNF record is removed, so the saved service no longer refers to them.
					if(!toRemoveVnf.isEmpty()) {
						nsrManager.removeVnfsFromNS(serviceRecord, toRemoveVnf);
						nsrManager.saveService(serviceRecord);						
					}
				}
				Set<PnfRecord> pnfs = (Set<PnfRecord>) serviceRecord.getPnfRecords();
				if(pnfs != null) {
					// Every PNF is queued, whatever its status.
					for(PnfRecord pnf : pnfs) {
						toRemovePnf.add(pnf.getOid());
					}
				}
			}
			catch(Exception e) {
				log4j.error("Error deleting Bnfr from Network Service - ", e);
			}
			NetworkServiceStatus status = serviceRecord.getStatus();
			// The service record is deleted first, then the queued VNF records, then each PNF
			// record one at a time.
			nsrManager.delete(serviceRecord.getOid());
			if(!toRemoveVnf.isEmpty()) {
				vnfRecordManager.remove(toRemoveVnf);
			}
			for(String pnfOid : toRemovePnf) {
				pnfRecordManager.remove(pnfOid);
			}
			RCJobUtil.JobComplete(localJobId, true);
			INotificationProvider np = (INotificationProvider)
					Factory.getInstance(INotificationProvider.class);
			// The deletion notification carries the record object loaded before deletion.
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.4.12", localJobId, serviceRecord);							

			return response;
		}
		catch(Exception e) {
			log4j.error("Error deleting Network Service - ", e);
			RCJobUtil.LogJobStatus(localJobId, "com.obviro.nfv.message", 
		       5, 923, null, e);
			RCJobUtil.JobComplete(localJobId, false);
			throw e;
		}
		finally {
			context.close();
		}
	}

	/**
	 * Builds a new record from the descriptor's deployment flavor and persists it. A missing
	 * descriptor fails with message 201, a disabled one with 214 and an unknown flavor with 202.
	 * VIM OIDs that do not resolve are dropped silently, so an all-unknown list behaves like an
	 * empty one. Each VNF in the record's ordered list, except those supplied by the caller, is
	 * staged against the constraints and VIM list. The record is saved only after every VNF has
	 * staged.
	 */
	private NetworkServiceRecord stageService(NetworkServiceInstantiationParams params, String jobId) throws Exception {
		// identify vnf, generate record, place deployment flavor
		String descriptorId = params.getNsdIdentifier();
		String flavorId = params.getNsdFlavor();
		IDescriptorCache cache = (IDescriptorCache)
				Factory.getInstance(IDescriptorCache.class);
		// Looked up before the descriptor so it can be stamped on the record and its VNFs; it is
		// null when the runtime user's login has no OSS instance.
		String ossId = getOssId();
		NetworkServiceDescriptor descriptor = (NetworkServiceDescriptor) cache.get(ObjectType.NETWORK_SERVICE, descriptorId);
		if(descriptor == null) {
			throw new OWUserException(201,  "com.obviro.nfv.message", 
					new String[]{descriptorId});
		}
		if(descriptor.isEnabled() == false) {
			String[] msgParams = new String[]{descriptor.getName(), descriptor.getVersion()};
			throw new OWUserException(214, "com.obviro.nfv.message", msgParams);
		}
		log4j.info("--------------------------------------------------");
        log4j.info("Staging Network Service: " + descriptor.getName());
        log4j.info("--------------------------------------------------");
		List<String> vimOids = params.getVimList();
		List<VIM> vimList = Lists.newArrayList();
		
		if(vimOids != null) {
			IVimInstanceManager vimMgr = (IVimInstanceManager)
					Factory.getInstance(IVimInstanceManager.class);
			for(String oid : vimOids) {
				VIM v = vimMgr.get(oid);
				if(v != null) {
					vimList.add(v);
				}
			}
		}
		NetworkServiceUtil nsUtil = new NetworkServiceUtil();
		ServiceDeploymentFlavor serviceFlavor = nsUtil.getFlavor(descriptor, flavorId);
		if(serviceFlavor == null) {
			throw new OWUserException(202, "com.obviro.nfv.message", 
					new String [] { flavorId });
		}
		
		Set<BasicRecord> references = collectReferences(params);
		IRecordFactory<NetworkServiceRecord> rf = (IRecordFactory<NetworkServiceRecord>)
				Factory.getInstance(IRecordFactory.class, new Object[] { NetworkServiceRecord.class });
		// Caller-supplied VNF and PNF instances are passed as references so the factory can use
		// them instead of generating records for them.
		NetworkServiceRecord service = rf.fromDescriptor(serviceFlavor, references);
		// Non-empty caller values override the generated ones. Example: params oid "" fails
		// isNotEmpty, so the generated OID is kept. Description uses a null check instead, so an
		// empty caller description replaces the generated one.
		String oid = StringUtils.isNotEmpty(params.getOid()) ? params.getOid() : service.getOid();	
		String uuid = StringUtils.isNotEmpty(params.getUuid()) ? params.getUuid() : service.getUuid();	
		String name = StringUtils.isNotEmpty(params.getName()) ? params.getName() : service.getName();	
		String description = params.getDescription() != null ? params.getDescription() : service.getDescription();
		String namespace = params.getNamespace();
		// customerOid is always taken from params, even when null, and ossId from the login lookup
		// above.
		service  = (NetworkServiceRecord) ((NetworkServiceRecordBuilder)(service.toBuilder().oid(oid).uuid(uuid)
				.name(name).customerOid(params.getCustomerOid())
				.description(description))).ossId(ossId).build();
			
		// create the Vnfs
		Set<VnfInstance> vnfInstances = (Set<VnfInstance>) params.getVnfs();
		// OIDs of the VNFs the caller supplied; these are skipped when staging because they
		// already exist.
		Set<String> referencedVnfOids = Sets.newHashSet();
		if(vnfInstances != null) {
			// These are known VNFs with OIDs
			for(VnfInstance ref : vnfInstances) {
				referencedVnfOids.add(ref.getOid());
			}
		}
		List<VnfRecord> vnfs = nsrm.getOrderedVnfList(service);
		Set<Constraint> instantiationConstraints = (Set<Constraint>) params.getConstraints();
		if(vnfs != null) {
			IVnfLifecycleManager vnfManager = (IVnfLifecycleManager)
					Factory.getInstance(IVnfLifecycleManager.class);
			vnfManager.setJobId(jobId);
			try {
				for(VnfRecord vnf : vnfs){
					if(referencedVnfOids.contains(vnf.getOid())) {
						// references VNFs have already been created
						continue;
					}
					
					vnf.toBuilder().ossId(ossId);
					// The params namespace is considered only for VNFs that are NEW and have no
					// namespace yet.
					if(VnfStatus.NEW.equals(vnf.getStatus())
						&& vnf.getNamespace() == null) {
						vnf.toBuilder().namespace(namespace);
					}
					if(bypassReservation == false)  {
						vnf = vnfManager.stageVnf(vnf, instantiationConstraints, vimList);
					}
				}
			}
			catch(Exception e) {
					// On any staging error, reservations are removed for every VNF in the ordered
					// list, including ones skipped as referenced and ones not yet reached. The
					// commit happens before the rethrow so the removal persists even though the
					// exception propagates.
					if(bypassReservation == false) {
						IUnitOfWork uow = (IUnitOfWork)
							    Factory.getInstance(IUnitOfWork.class);
						INfviReservationManager rsvMgr = (INfviReservationManager)
								Factory.getInstance(INfviReservationManager.class);
						for(VnfRecord vnf : vnfs) {
							rsvMgr.removeVnfReservations(vnf.getOid());
						}
						uow.commit(); // we don't want the VDU for the VNF preserved
					}
					throw e;
			}
		}		
		nsrm.saveService(service, true);
		return service;
	}


	/**
	 * Asks NetworkServiceUtil for the next smaller flavor and scales to it, publishing an
	 * initiated notification that carries the flavor OID. With no smaller flavor it audits,
	 * publishes initiated and complete notifications with placeholder values, logs message 2 from
	 * the NsrMessages category and returns false. These notifications come in addition to the
	 * plain initiated and complete ones that scaleIn publishes.
	 */
	private boolean scaleInService(NetworkServiceLifecycleEvent event) throws Exception {
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		NetworkServiceUtil nsUtil = new NetworkServiceUtil();
		
		ServiceDeploymentFlavor in = nsUtil.scaleIn(service);
		if(in != null) {
			publishInitiatedEvent(event, new VarBindData("1.3.6.1.4.1.3477.36.4.1.1", in.getOid()));
			return scaleToFlavor(event, in);
		}
		logAudit(event);
		publishInitiatedEvent(event, new VarBindData("1.3.6.1.4.1.3477.36.4.1.1", "No Flavor Available"));
		RCJobUtil.LogJobStatus(event.getJobId(), "NsrMessages", 
			    4,
			    2);
		publishCompleteEvent(event, false, new VarBindData("1.3.6.1.4.1.3477.36.4.1.1", "NULL"));
		return false;
	}

	/**
	 * Mirror of scaleInService using the next larger flavor; the no-flavor case logs message 1
	 * from the NsrMessages category.
	 */
	private boolean scaleOutService(NetworkServiceLifecycleEvent event) throws Exception {
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		NetworkServiceUtil nsUtil = new NetworkServiceUtil();
		ServiceDeploymentFlavor out = nsUtil.scaleOut(service);
		if(out != null) {
			publishInitiatedEvent(event, new VarBindData("1.3.6.1.4.1.3477.36.4.1.1", out.getOid()));
			return scaleToFlavor(event, out);
		}
		
		logAudit(event);
		publishInitiatedEvent(event, new VarBindData("1.3.6.1.4.1.3477.36.4.1.1", "No Flavor Available"));
		RCJobUtil.LogJobStatus(event.getJobId(), "NsrMessages", 
			    4,
			    1);
		publishCompleteEvent(event, false, new VarBindData("1.3.6.1.4.1.3477.36.4.1.1", "NULL"));
		return false;
	}

	/**
	 * Applies the target flavor, which yields NEW VNFs and VDUs to add and TERMINATING ones to
	 * drop. New VNFs are staged on the VIM of the first existing VNF, and existing VNFs must still
	 * fit by placement. If message 220 comes back or placement fails, new VDU reservations are
	 * undone and false is returned. An OFFLINE service only has its reservations and records
	 * adjusted. Otherwise the record is saved, connectivity is deployed, the engine runs, and
	 * terminated VNFs, VDUs and orphaned links are removed.
	 */
	private boolean scaleToFlavor(NetworkServiceLifecycleEvent event,
			ServiceDeploymentFlavor targetFlavor) throws Exception {
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		NetworkServiceUtil nsUtil = new NetworkServiceUtil();
		nsUtil.setJobId(event.getJobId());
		
		service = nsUtil.applyFlavor(service, targetFlavor);
		IVnfPlacementBroker broker = (IVnfPlacementBroker)
				Factory.getInstance(IVnfPlacementBroker.class);
		broker.setJobId(event.getJobId());
		IVnfLifecycleManager vnfManager = (IVnfLifecycleManager)
				Factory.getInstance(IVnfLifecycleManager.class);
		IVirtualLinkLifecycleManager vlManager = (IVirtualLinkLifecycleManager)
				Factory.getInstance(IVirtualLinkLifecycleManager.class);
		// scale new Vnfs, existing Vnfs that exist should have a reservation, accommodate that
		VIM targetVim = null;
		String targetVimId = null;
		String namespace = null;
		// The loop below fills newVdus and finds the target VIM from the ordered list.
		List<VnfRecord> vnfList = nsrm.getOrderedVnfList(service);
		// There should be atleast one new Vnf in the list
		List<String> newVdus = Lists.newArrayList();
		// Stops at the first non-NEW VNF. Example: ordered [A NEW, B NORMAL, C NEW] puts A's VDUs
		// into newVdus, takes the namespace and VIM from B, then breaks, so C's VDUs are never
		// collected.
		for(VnfRecord vnf : vnfList) {
				if(vnf.getStatus() == VnfStatus.NEW) {
					for(VduRecord vdu : vnf.getVduRecords()) {
						newVdus.add(vdu.getOid());
					}
				}
				else {
					namespace = vnf.getNamespace();
					targetVimId = vnf.getVimId();
					// Without a VIM on the VNF, its VDUs are walked in order: NEW ones are
					// collected until the first non-NEW VDU supplies the VIM id. If all are NEW,
					// the target stays null.
					if(targetVimId == null)  {
						for(VduRecord vdur : vnf.getVduRecords()){
							if(vdur.getStatus() != VduStatus.NEW) {
								targetVimId = vdur.getVimId();
								break;
							}
							else {
								newVdus.add(vdur.getOid());
							}
						}
					}
					break;
				}
		}
		// An empty or null id leaves vimList empty, so stageVnf gets no VIM to pin to.
		if(StringUtils.isNotEmpty(targetVimId)) {
			IVimInstanceManager vimMgr = (IVimInstanceManager)
					Factory.getInstance(IVimInstanceManager.class);
			targetVim = vimMgr.getById(targetVimId);
		}
		List<VIM> vimList = Lists.newArrayList();
		if(targetVim != null) {
			vimList.add(targetVim);
		}
		VnfUtils vnfUtil = new VnfUtils();
		boolean removeNewReservations = false;
		for(VnfRecord vnf : vnfList) {
			if(VnfStatus.NEW.equals(vnf.getStatus())){
				try {
					// New VNFs are staged with no constraints and at most the one target VIM.
					vnf = vnfManager.stageVnf(vnf, null, vimList);
				}
				catch(OWUserException e) {
					// Message 220 in the nfv category ends staging and falls through to the common
					// rollback below. Any other user error deletes the new VDU reservations and
					// propagates. Exceptions of other types are not caught here.
					if(e.getCategory().contentEquals("com.obviro.nfv.message") 
							&& e.getMsgNbr() == 220) {
						removeNewReservations = true;
						break;
					}
					deleteVduReservations(newVdus);
					throw e;
				}
				if(vnf.getNamespace() == null) {
					vnf.toBuilder().namespace(namespace);
				}
			}
			else {
				// Only when no target VIM was found is vimList filled, once, with every VIM; later
				// iterations reuse it.
				if(vimList.isEmpty()) {
					IVimInstanceManager vimMgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);
					vimList.addAll(vimMgr.getAll());
				}
				// check if this will fit.
				if(broker.place(vimList, vnf) == null) {
					RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 
							4, 220, vnf.getName());
					removeNewReservations = true;
					break;
				}
				// targetVim is null here when the VIM list came from getAll instead of a resolved
				// target id.
				vnfUtil.resolveVimArtifactIds(targetVim, vnf);
			}
		}
		// VDUs of NEW VNFs reached after the first existing VNF are not in newVdus, so their
		// reservations are not deleted here.
		if(removeNewReservations) {
			deleteVduReservations(newVdus);
			RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 
					4, 220, "NSR : " + service.getName());
			logAudit(event);
			return false;
		}
		// With the service OFFLINE nothing is deployed: only reservations and records are trimmed,
		// and true is returned.
		if(service.getStatus().equals(NetworkServiceStatus.OFFLINE)) {
			// scale in reservation
			Set<String> deleteOids = Sets.newHashSet();
			IVnfRecordManager vnfrm = (IVnfRecordManager)
					Factory.getInstance(IVnfRecordManager.class);
			INfviReservationManager reservationMgr = (INfviReservationManager)
					Factory.getInstance(INfviReservationManager.class);
			for(VnfRecord vnf : service.getVnfRecords()) {
				if(VnfStatus.TERMINATING.equals(vnf.getStatus())) {
						deleteOids.add(vnf.getOid());
				}
				else {
					Set<String> removeVdu = Sets.newHashSet();
					for(VduRecord vdu : vnf.getVduRecords()) {
						if(VduStatus.TERMINATING.equals(vdu.getStatus())) {
							removeVdu.add(vdu.getOid());
						}
					}
					for(String rec : removeVdu) {
						reservationMgr.deleteVduReservation(rec);				
					}
					vnfrm.removeVduFromVnf(vnf, removeVdu);
				}
			} // remove old Vnfs reservations
			// VNF reservations are removed, then the VNFs are detached and the service saved, and
			// only then are the VNF records deleted, so the saved service never refers to deleted
			// records.
			for(String rec : deleteOids) {
				reservationMgr.removeVnfReservations(rec);			
			}
			nsrm.removeVnfsFromNS(service, deleteOids);
			nsrm.saveService(service, true);
			vnfrm.remove(deleteOids);
			logAudit(event);
			return true;
		}
		// Persists the applied flavor before connectivity is deployed; the reload below reads it
		// back into the event so the engine works on stored state.
		nsrm.saveService(service, true);
		
		// deploy any new virtual links to the SDN controller
		// accommodate old and new connectivity
		vlManager.deployConnectivity(event, event.getJobId());
		
		// execute the lifecycle operation
		INetworkServiceRecordManager nsrManager = (INetworkServiceRecordManager)
				Factory.getInstance(INetworkServiceRecordManager.class);
		service = nsrManager.getRecord(service.getOid());
		event.setNetworkServiceRecord(service);
		boolean success = executeLifecycleEventImpl(event);
		if(success) {
			IVnfRecordManager vnfRecordManager = (IVnfRecordManager)
					Factory.getInstance(IVnfRecordManager.class);
			Set<String> removeVnfOids = new HashSet<String>();
			// resync and delete any Vnfs in terminated or offline status
			resyncVIMResources(event, event.getJobId());
			IVimVnfManager vimVnfMgr = (IVimVnfManager)
					Factory.getInstance(IVimVnfManager.class,
							new Object[] { targetVim, event.getJobId() });			
			// TERMINATED or OFFLINE VNFs are queued for removal; other VNFs just lose their
			// TERMINATED VDUs.
			for(VnfRecord vnf : event.getNetworkServiceRecord().getVnfRecords()) {
				if(vnf.getStatus() == VnfStatus.TERMINATED 
						|| vnf.getStatus() == VnfStatus.OFFLINE) {
					removeVnfOids.add(vnf.getOid());
				}
				else {
					Set<String> removeVduOids = new HashSet<String>();
					for(VduRecord vdu : vnf.getVduRecords()) {
						if(vdu.getStatus().equals(VduStatus.TERMINATED)) {
							removeVduOids.add(vdu.getOid());
						}
					}
					if(!removeVduOids.isEmpty()) {
						vnfRecordManager.removeVduFromVnf(vnf, removeVduOids);						
					}
				}
			}
			if(!removeVnfOids.isEmpty()) {
				// A link stays only if some VNF connection point belongs to a surviving VNF.
				// Example: points on removed X and kept Y keep the link; points only on X undeploy
				// it. A link with only PNF points is undeployed as well.
				for(VirtualLinkRecord vlr : event.getNetworkServiceRecord().getVirtualLinks()) {
					boolean hasRemainingVnf = false;
					for(ConnectionPointRecord conr : vlr.getConnectionReferences()) {
						if(conr.getParentType().equals(ObjectType.VNF) &&	!removeVnfOids.contains(conr.getParentId())) {
							hasRemainingVnf = true;
						}
					}
					if(!hasRemainingVnf) {
						vlManager.undeployConnectivity(vlr, event.getJobId());
					}
				}
				// Reloaded after the undeploy calls, before the VNFs are detached and saved, so
				// the save starts from the stored state.
				service = nsrManager.getRecord(service.getOid());
				event.setNetworkServiceRecord(service);
				nsrm.removeVnfsFromNS(service, removeVnfOids);
				nsrm.saveService(service, true);
				for(String oid : removeVnfOids) {
					vnfRecordManager.remove(oid);
				}
			}
			else {
				nsrm.saveService(event.getNetworkServiceRecord(), true);
			}
		}
		else {
			// On engine failure the event's record is saved with the single-argument save.
			nsrm.saveService(event.getNetworkServiceRecord());
		}
		return success;
	}
	
	
	
	/**
	 * If needToTerminate is false, it logs message 352 at level 2, puts the substituted message in
	 * the response and returns true without running the engine. Otherwise it logs a banner and
	 * runs the engine for the event.
	 */
	private boolean terminateImpl(NetworkServiceLifecycleEvent event, JobResponse response) throws Exception {
		NetworkServiceRecord nsRecord = event.getNetworkServiceRecord();
		if(!needToTerminate(nsRecord)) {
			String params = String.format("%s|%s|%s", nsRecord.getName(),
					nsRecord.getStatus(), LifecycleEventType.TERMINATE);
			RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 
				    2, 352, params);						
			String message = OWMSGQuery.fetchMessageWithSubstitution(
			"com.obviro.nfv.message",
			352L,
			new String[] { nsRecord.getName(),
								EnumMessageUtil.getMessage(nsRecord.getStatus()),
								EnumMessageUtil.getMessage(LifecycleEventType.TERMINATE) 
			});
			response.setResults(message);						
			return true;
		}
		log4j.info("--------------------------------------------------");
	    log4j.info("Terminating Network Service: " + nsRecord.getName());
	    log4j.info("                             " + nsRecord.getUuid());
		log4j.info("--------------------------------------------------");
		return executeLifecycleEventImpl(event);
	}

	
	/**
	 * Merges caller-supplied VNF and PNF instances into one set, skipping null sets; it returns an
	 * empty set when neither is given.
	 */
	private Set<BasicRecord> collectReferences(NetworkServiceInstantiationParams params) {
		Set<BasicRecord> references = Sets.newHashSet();
		
		Set<VnfInstance> vnfs = (Set<VnfInstance>) params.getVnfs();
		if(vnfs != null) {
			references.addAll(vnfs);
		}
		Set<PnfInstance> pnfs = (Set<PnfInstance>) params.getPnfs();
		if(pnfs != null) {
			references.addAll(pnfs);
		}
		return references;
	}

	/**
	 * Active and transitional statuses need termination and NEW never does. OFFLINE needs it only
	 * if the VNF record manager says at least one VNF does. Any other status returns false.
	 */
	private boolean needToTerminate(NetworkServiceRecord nsr) {
		switch(nsr.getStatus()) {
			
		case INSTANTIATING:
		case NORMAL:
		case FAILED:
		case DEGRADED:
		case TERMINATING:
			return true;
			
		case NEW:
			return false;
			
		case OFFLINE:
			IVnfRecordManager vnfrMgr = (IVnfRecordManager)
					Factory.getInstance(IVnfRecordManager.class);
			for(VnfRecord vnfr : nsr.getVnfRecords()) {
				if(vnfrMgr.needToTerminate(vnfr)) {
					return true;
				}
			}
			break;
			
		default:
			break;
		}
		return false;
	}

	@Override
	public NetworkServiceLifecycleEvent getLifecycleEvent(String serviceOid,
			LifecycleEventType eventType, IInvObject70 eventData) {
		return getLifecycleEventImpl(serviceOid, eventType, eventData);
	}
	
	@Override
	public NetworkServiceLifecycleEvent getLifecycleEvent(String serviceOid,
			LifecycleEventType eventType) {
		// With no event data given, getLifecycleEventImpl asks the event engine for a data object.
		return getLifecycleEventImpl(serviceOid, eventType, null);
	}

	/**
	 * Loads the record by OID and builds an event for it. Event data is taken from the caller or,
	 * when null, from the engine keyed by the event's factory key. An engine failure is only
	 * logged, and the event is returned without data.
	 */
	private NetworkServiceLifecycleEvent getLifecycleEventImpl(String serviceOid,
			LifecycleEventType eventType, IInvObject70 eventData) {
		NetworkServiceRecord service = nsrm.getRecord(serviceOid);
		NetworkServiceLifecycleEvent event = new NetworkServiceLifecycleEvent();
		event.setEventType(eventType);
		event.setDescriptorOid(service.getDescriptorId());
		event.setNetworkServiceRecord(service);
		
		if(eventData != null) {
			event.setEventData(eventData);
		}
		else {
			try {
				ILifecycleEventEngine<NetworkServiceLifecycleEvent> engine = (ILifecycleEventEngine<NetworkServiceLifecycleEvent>)
							Factory.getInstance(ILifecycleEventEngine.class, new Object[] { event.getFactoryKey() });
				IInvObject70 userData = engine.getDataObject(event);
				event.setEventData(userData);
			}
			catch(Exception e) {
				log4j.warn("Could not obtain schema/generate lifecycle event for network service:", e);
			}
		}
		return event;
	}

	/**
	 * TERMINATE, SCALE_IN and SCALE_OUT go to their own methods, which create their own jobs.
	 * INSTANTIATE and CONFIGURE first add their event data to the unit of work, then share the
	 * generic path with other event types. That path runs in a child job, maps errors to a
	 * per-type message number and returns them in the response instead of throwing.
	 */
	@Override
	public JobResponse executeLifecycleEvent(NetworkServiceLifecycleEvent event)
			throws Exception {
		
		switch(event.getEventType()) {
		
		case INSTANTIATE:
		case CONFIGURE:
			saveEventData(event);
			break;
		case TERMINATE:
			return  terminate(event);
			
		case SCALE_IN:
			return scaleIn(event);
			
		case SCALE_OUT:
			return scaleOut(event);
			
		default:
			break;
		}
	
		// Captured before initializeEventJob replaces the event's job id; the INSTANTIATE resync
		// below uses it, so its jobs sit under the caller's job, not the event's job.
		String parentJobId = event.getJobId();
		initializeEventJob(event, parentJobId);
	
		JobResponse response = initializeResponse(event);
		try {
			boolean success = executeLifecycleEventImpl(event);
			// Results are set to this text on any non-exception outcome, including a false one.
			response.setResults("Executed lifecycle event - " + event.getEventType());
			response.setSuccess(success);
			RCJobUtil.JobComplete(event.getJobId(), success);
		}
		catch(Exception e) {
			if(!(e instanceof OWUserException)) {
				log4j.error("Error exeecutiong network service lifecyckle event:", e);
			}
			RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 
				       5, getJobErrorMesageNumber(event), null, e);
			RCJobUtil.JobComplete(event.getJobId(), false);
			response.setResults(e.getMessage());
			response.setSuccess(false);
		}
		switch(event.getEventType()) {
		case INSTANTIATE:
			resyncVIMResources(event, parentJobId);
			break;
			
		default:
			break;
		}
		return response;

	}

	/**
	 * Validates the event with the engine keyed by its factory key. NOT_APPLICABLE logs message
	 * 340 and INVALID returns quietly, both with false. NO_OP logs message 352 and returns true.
	 * Any other status audits, publishes the initiated notification, executes, saves, then reloads
	 * the record into the event so callers see the stored state. Exceptions are rethrown. Every
	 * outcome, validation refusals included, reaches the complete notification in finally.
	 */
	private boolean executeLifecycleEventImpl(NetworkServiceLifecycleEvent event) throws Exception {
		boolean success = false;
		try {
			// success starts false and is set once the outcome is known. The complete notification
			// published in finally uses that value, so only NO_OP and a successful execute report true.
			ILifecycleEventEngine<NetworkServiceLifecycleEvent> engine = (ILifecycleEventEngine<NetworkServiceLifecycleEvent>)
					Factory.getInstance(ILifecycleEventEngine.class, new Object[] { event.getFactoryKey() });
			String eventJobId = event.getJobId();
			LifecycleEventType eventType = event.getEventType();
			NetworkServiceRecord service = event.getNetworkServiceRecord();
			ILifecycleEventEngine.OperationStatus operationStatus = engine.validate(event);
			switch(operationStatus) {
			case NOT_APPLICABLE:
				Jobs.error(eventJobId, "com.obviro.nfv.message", 340, 
						new Object[] { EnumMessageUtil.getMessage(eventType), EnumMessageUtil.getMessage(service.getStatus()) });
				return false;
			case INVALID:
				return false;
			case NO_OP:
				Jobs.info(eventJobId, "com.obviro.nfv.message", 352, 
						new Object[] { service.getName(), EnumMessageUtil.getMessage(service.getStatus()),
						EnumMessageUtil.getMessage(eventType)});
				success = true;
				return true;
			default:
				logAudit(event);
				publishInitiatedEvent(event);
				success = engine.execute(event);
				nsrm.saveService(event.getNetworkServiceRecord());
				event.setNetworkServiceRecord(nsrm.getRecord(service.getOid()));
				return success;
			}
		}
		catch(Exception e) {
			success = false;
			log4j.error("Error eecuting lifecycle event - ", e);
			throw e;
		} 
		finally {
			publishCompleteEvent(event, success);
		}
	}

	/**
	 * Creates a child job under a non-empty parent, otherwise a root job for the network service
	 * record entity type. Any failure is logged and returns null, so callers go on with a null job
	 * id.
	 */
	private String createJob(String description, String parentJobId) {		
		try {
			String jobId = null;
			if(StringUtils.isNotEmpty(parentJobId)) {
				jobId = RCJobUtil.createChildJob(parentJobId, description); 
			}
			else {
				jobId = RCJobUtil.createRootJob("NFV-NetworkServiceRecord", description, null); 				
			}
			return jobId;
		} catch (Exception e) {
			log4j.error("Cannot create root job - ", e);
			return null;
		}
	}
	
/**
 * Sets the event's job to a child of parentJobId, described by message 401 with the event type and
 * service name. If building the description throws, the event keeps its old job id. If only job
 * creation fails, createJob's null becomes the job id.
 */
private void	initializeEventJob(NetworkServiceLifecycleEvent event, String parentJobId) {
		try {
			String description = OWMSGQuery.fetchMessageWithSubstitution(
					"com.obviro.nfv.message",
					401L,
					new String[] { EnumMessageUtil.getMessage(event.getEventType()),
									event.getNetworkServiceRecord().getName() }
			);
			event.setJobId(createJob(description, parentJobId));
		}
		catch(Exception e) {
			log4j.warn("Failed to create child job for network service event...", e);
		}
	}

	/**
	 * Maps the event type to an audit code. Types not listed, such as CONFIGURE, keep the sentinel
	 * -1 and are not audited.
	 */
	private void logAudit(NetworkServiceLifecycleEvent event) {
		int auditCode = -1;
		switch(event.getEventType()){
		
		case INSTANTIATE:
			auditCode = 901;
			break;
		case TERMINATE:
			auditCode = 902;
			break;
		case SCALE_IN:
			auditCode = 905;
			break;
		case SCALE_OUT:
			auditCode = 906;
			break;
		case HEAL:
			auditCode = 903;
			break;
		case DIAGNOSTICS:
			auditCode = 904;
			break;
		default:
			break;
		}
		if(auditCode > 0) {
			RCJobUtil.logAudit(auditCode, 
					new OWOID(event.getNetworkServiceRecord().getOid()), event.getJobId(), "NFV");			
		}
	}
	
	/**
	 * The explicit array cast passes a null array to the varargs overload instead of an empty one.
	 */
	private void publishInitiatedEvent(NetworkServiceLifecycleEvent event) {
		publishInitiatedEvent(event, (VarBindData[])null);
	}

	
	/**
	 * Only INSTANTIATE, TERMINATE and the two scale types have an initiated OID; other types
	 * publish nothing.
	 */
	private void publishInitiatedEvent(NetworkServiceLifecycleEvent event, VarBindData... varBindData) {
		String notificationOid = null;
		switch(event.getEventType()){
		
		case INSTANTIATE:
			notificationOid = "1.3.6.1.4.1.3477.36.4.3";
			break;
		case TERMINATE:
			notificationOid = "1.3.6.1.4.1.3477.36.4.6";
			break;
			
		case SCALE_OUT:
		case SCALE_IN:
			notificationOid = "1.3.6.1.4.1.3477.36.4.9";
			break;
		default:
			break;
		}
		if(StringUtils.isNotEmpty(notificationOid)) {
			INotificationProvider np = (INotificationProvider)
					Factory.getInstance(INotificationProvider.class);
			np.createAndPublishNotification(notificationOid, event.getJobId(), event.getNetworkServiceRecord(), varBindData);			
		}

	}

	private void publishCompleteEvent(NetworkServiceLifecycleEvent event, boolean success) {
		publishCompleteEvent(event, success, (VarBindData[]) null);
	}

	/**
	 * Skipped entirely while the record is INSTANTIATING or TERMINATING. It reads the event's
	 * current record, so callers must have refreshed it first. Otherwise success picks one of two
	 * OIDs per event type, and types without a pair publish nothing.
	 */
	private void publishCompleteEvent(NetworkServiceLifecycleEvent event, boolean success, VarBindData... varBindData) {
		// no notification until transition state 
		if(finalNetworkService(event.getNetworkServiceRecord())) {
			String notificationOid = null;
			switch(event.getEventType()){
			
			case INSTANTIATE:
				notificationOid = success ? "1.3.6.1.4.1.3477.36.4.4" : "1.3.6.1.4.1.3477.36.4.5";
				break;
			case TERMINATE:
				notificationOid = success ? "1.3.6.1.4.1.3477.36.4.7" : "1.3.6.1.4.1.3477.36.4.8";
				break;
				
			case SCALE_OUT:
			case SCALE_IN:
				notificationOid = success ? "1.3.6.1.4.1.3477.36.4.10" : "1.3.6.1.4.1.3477.36.4.11";
				break;
			default:
				break;
			}
			if(StringUtils.isNotEmpty(notificationOid)) {
				INotificationProvider np = (INotificationProvider)
						Factory.getInstance(INotificationProvider.class);
				np.createAndPublishNotification(notificationOid, event.getJobId(), event.getNetworkServiceRecord(), varBindData);			
			}
		}
	}

	/**
	 * Uses the event's current job id, so it must run after initializeEventJob has swapped in the
	 * child job.
	 */
	private JobResponse initializeResponse(NetworkServiceLifecycleEvent event) {
		JobResponse response = new JobResponse();
		response.setJobId(event.getJobId());
		return response;
	}

	/**
	 * Types not listed, such as CONFIGURE, fall back to 924.
	 */
	private int getJobErrorMesageNumber(NetworkServiceLifecycleEvent event) {
		switch(event.getEventType()) {
		
		case INSTANTIATE:
			return 916;

		case TERMINATE:
			return 917;
		case SCALE_OUT:
			return 921;
		case SCALE_IN:
			return 920;
		case HEAL:
			return 918;
		case DIAGNOSTICS:
			return 919;	
		case SHUTDOWN:
			return 925;
		case DISASTER_RECOVERY:
			return 926;
		case UPGRADE:
			return 927;
		case UPDATE:
			return 928;
		default:
			return 924;
		}
	}

	/**
	 * Deletes reservations one VDU at a time; an exception stops the loop and propagates, leaving
	 * the remaining VDUs' reservations in place.
	 */
	private void deleteVduReservations(List<String> vduOids) throws Exception {
		INfviReservationManager reservationMgr = (INfviReservationManager)
				Factory.getInstance(INfviReservationManager.class);
		for(String oid : vduOids) {
			// remove reservations on transient session
			reservationMgr.deleteVduReservation(oid);
		}
	}

	/**
	 * Collects the distinct VIM ids of the record's VNFs and resyncs them. No VNFs means no work,
	 * and every exception is logged, never thrown.
	 */
	private void resyncVIMResources(NetworkServiceLifecycleEvent event, String parentJobId) {
		try {
			NetworkServiceRecord nsr = event.getNetworkServiceRecord();
			if(CollectionUtils.isNotEmpty(nsr.getVnfRecords())) {
				INfviResourceManager resourceManager = (INfviResourceManager)
						Factory.getInstance(INfviResourceManager.class);
				Set<String> targetVIMs = Sets.newHashSet();
				for(VnfRecord vnf : nsr.getVnfRecords()) {
					targetVIMs.add(vnf.getVimId());
				}
				if(CollectionUtils.isNotEmpty(targetVIMs)) {
					resyncVIMResources(targetVIMs, parentJobId);
				}
			}
		} catch (Exception e) {
			log4j.error("Error resyncing VIM resoruces", e);
		}
	}
	
	/**
	 * For each VIM: load it, open a child job, resync it through a manager built for that VIM and
	 * job, resync its capacity by name, and note its SDN controller. Controllers are keyed by OID,
	 * so VIMs A and B that share controller C resync C once, under its own job, after all VIMs are
	 * done. The first exception stops the rest, fails only the job in progress and is logged, not
	 * thrown.
	 */
	private void resyncVIMResources(Set<String> vimOids, String parentJobId) {
		String vimResyncJobId = null;
		String sdnResyncJobId = null;
		
		try {
			if(CollectionUtils.isNotEmpty(vimOids)) {
				INfviResourceManager resourceManager = (INfviResourceManager)
						Factory.getInstance(INfviResourceManager.class);
				IVimInstanceManager vimMgr = (IVimInstanceManager)
						Factory.getInstance(IVimInstanceManager.class);
				ISdnControllerInstanceManager sdnManager = (ISdnControllerInstanceManager)
						Factory.getInstance(ISdnControllerInstanceManager.class);
		
				Map<String,SdnController> sdnControllers = Maps.newHashMap();
				for(String targetVimId : vimOids) {
					VIM targetVim = vimMgr.getById(targetVimId);
					vimResyncJobId = createJob(
							OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 125L, targetVim.getName()),
							parentJobId);
					IVimResourceManager vimVnfMgr = (IVimResourceManager)
							Factory.getInstance(IVimResourceManager.class,
									new Object[] { targetVim, vimResyncJobId });
					vimVnfMgr.resync(targetVim);
					resourceManager.resyncCapacity(targetVim.getName());
					SdnController sdnController = sdnManager.getByVim(targetVim);
					if(sdnController != null) {
						sdnControllers.put(sdnController.getOid(), sdnController);
					}
					RCJobUtil.JobComplete(vimResyncJobId, true);
					// Reset after completion so the catch block's isNotEmpty check does not fail a
					// job that already finished.
					vimResyncJobId = "";
				}
				if(MapUtils.isNotEmpty(sdnControllers)) {		
					for(SdnController sdnController : sdnControllers.values()) {
						sdnResyncJobId = createJob(OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 110L, sdnController.getName()),
								parentJobId);
						ISdnControllerProvider sdnProvider = (ISdnControllerProvider)
								Factory.getInstance(ISdnControllerProvider.class, 
										new Object[] { sdnController, sdnResyncJobId });
						sdnProvider.resync(sdnController);
						RCJobUtil.JobComplete(sdnResyncJobId, true);
						sdnResyncJobId = "";
					}
				}
			}
		} catch (Exception e) {
			log4j.error("Error resyncing VIM resoruces", e);
			if(StringUtils.isNotEmpty(sdnResyncJobId)) {
				RCJobUtil.JobComplete(sdnResyncJobId, false);
			}
			if(StringUtils.isNotEmpty(vimResyncJobId)) {
				RCJobUtil.JobComplete(vimResyncJobId, false);
			}
		}

	}

	/**
	 * Only INSTANTIATING and TERMINATING count as non-final; every other status allows complete
	 * notifications.
	 */
	private boolean finalNetworkService(NetworkServiceRecord service) {
		switch(service.getStatus()) {
		case INSTANTIATING:
		case TERMINATING:
			return false;
		default:
			return true;
		}
	}

	/**
	 * A null event data object, or one with no attribute names, is ignored. Otherwise the data is
	 * added to the unit of work for the service and event type; nothing is committed here.
	 */
	private void saveEventData(NetworkServiceLifecycleEvent event) {

		IInvObject70 eventData = event.getEventData();
		if(eventData == null || CollectionUtils.isEmpty(eventData.getAttributeNames())) {
			return;
		}
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		LifecycleEventType eventType = event.getEventType();
		IDataSetManager dataMgr = (IDataSetManager)
					Factory.getInstance(IDataSetManager.class);
		dataMgr.addToUOW(service, eventType, eventData);
	}

	/**
	 * Maps the runtime user's login to an OSS instance OID, returning null when no instance
	 * matches.
	 */
	private String getOssId() {
		RedCellRuntimeUser rcUser = RedCellRuntimeUser.getRuntimeUser();
		String login = rcUser.getLoginName();
		IOssInstanceManager ossMgr =
				(IOssInstanceManager) Factory.getInstance(IOssInstanceManager.class);
		OssInstance ossInstance = ossMgr.findByLogin(login);
		if(ossInstance != null) {
			return ossInstance.getOid();
		}
		return null;
	}

}
