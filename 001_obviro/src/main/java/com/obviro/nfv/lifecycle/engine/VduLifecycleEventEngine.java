/*
 * Runs lifecycle events such as instantiate, terminate, configure and scale for one VDU record. It
 * looks up the descriptor's tasks for the event type and cloud provider, then hands each task to a
 * plugin chosen by its provider type. validate checks the event against the operations allowed for
 * the VDU's current status. execute publishes an initiated notification, skips events whose target
 * status is already reached, and runs the tasks under a child job, mapping data into and out of
 * each task's data object through the shared data manager; it then calls postExecute and publishes
 * a completion notification. getDataObject builds the same per-task events without running them
 * and normalizes their data into one aggregate object.
 */
package com.obviro.nfv.lifecycle.engine;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.manager.VnfdManager;
import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.nfv.lifecycle.exceptions.VimConnectionException;
import com.obviro.nfv.lifecycle.interfaces.IJobStateMonitor;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.monitor.ResyncMonitor;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.nfv.lifecycle.util.LifecycleEventUtils;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.nfv.notification.interfaces.VarBindData;
import com.obviro.nfv.util.EnumMessageUtil;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.descriptor.ResourceCreationMethod;
import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.lifecycle.LifecycleTask;
import com.obviro.rest.nfv.api.lifecycle.MapDirection;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.rest.nfv.api.record.NetworkService;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VduStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * <p>
 * Implementation responsible for execution of lifecycle event operations for VDU records
 * 
 * </p>
 */
public class VduLifecycleEventEngine implements ILifecycleEventEngine<VduLifecycleEvent> {

	private static Logger log4j = Logger.getLogger(VduLifecycleEventEngine.class);
	
	/**
	 * Obtained once per engine instance and shared by every method that creates, fills, maps,
	 * writes back or normalizes task data objects.
	 */
	ILifecycleDataManager dataMgr = Factory.getInstance(ILifecycleDataManager.class);

	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine#validate(com.obviro.nfv.lifecycle.api.GenericLifecycleEvent)
	 */
	@Override
	public OperationStatus validate(VduLifecycleEvent event)  throws Exception {
		
		VduRecord vdu = event.getVduRecord();
		VduStatus status = vdu.getStatus();
		LifecycleEventType eventType = event.getEventType();
		// The allowed event types depend only on the VDU's current status; an event type missing
		// from that set gives NOT_APPLICABLE without looking at tasks.
		EnumSet<LifecycleEventType> validEvents = VduStatus.getValidOperations(status);
		if ( !validEvents.contains(eventType) )
			return OperationStatus.NOT_APPLICABLE;
		
		return OperationStatus.VALID;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine#execute(com.obviro.nfv.lifecycle.api.GenericLifecycleEvent)
	 */
	@Override
	public boolean execute(VduLifecycleEvent event) throws Exception {
		
		LifecycleEventType eventType = event.getEventType();
		String descriptorId = event.getDescriptorOid();
		VnfRecord vnf = event.getVnfRecord();
		VduRecord vdu = event.getVduRecord();
		VIM vim = event.getVim();
		// A null VIM yields a null cloud provider, which is passed to the task lookup unchanged.
		String cloudProvider = (vim==null)? null: vim.getCloudProvider();
		List<LifecycleTask> tasks = getTasks(descriptorId, eventType, cloudProvider);
		IInvObject70 eventData = event.getEventData();
		
		// Publish INITIATED notification
		publishInitiatedEvent(event, new VarBindData( "1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
		
		// Starts true, so an event with no tasks counts as successful and still goes through
		// postExecute and the completion notification.
		boolean success=true;
		if (tasks==null || tasks.isEmpty()) {
			// With no tasks, only an informational message is logged on the parent job; no child
			// job is created.
			Jobs.info(event.getJobId(), "com.obviro.nfv.message",  861, event.getEventType(),vdu.getName());
		}
		else {
			
			log4j.info(  "VDU LIFECYCLE EVENT: " + eventType );
			log4j.info(  "---> descriptorId : " + descriptorId );
			log4j.info(  "---> vnfRecord Id : " + vnf.getOid() );
			log4j.info(  "---> vduRecord Id : " + vdu.getOid() );
			log4j.info(  "---> cloudProvider: " + cloudProvider );
			
			// Skip events whose target status is already reached
			VduStatus status = vdu.getStatus();
			// INSTANTIATE on a NORMAL VDU, or TERMINATE on an OFFLINE or TERMINATED one, logs a
			// status message and returns true at once, skipping postExecute and the completion
			// notification.
			switch ( eventType ) {
			case INSTANTIATE:
				if ( status.equals(VduStatus.NORMAL)) {
					String params = String.format("%s|%s|%s",vdu.getName(),vdu.getStatus(),EnumMessageUtil.getMessage(eventType));
					RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 2, 351, params );
					return true;
				}
				break;
			case TERMINATE:
				if ( status.equals(VduStatus.OFFLINE) || status.equals(VduStatus.TERMINATED)) {
					String params = String.format("%s|%s|%s",vdu.getName(),vdu.getStatus(),EnumMessageUtil.getMessage(eventType));
					RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 2, 351, params );
					return true;
				}
				break;
			// Scale events return true without running tasks, creating a child job or calling
			// postExecute.
			case SCALE_IN:
			case SCALE_OUT:
				publishCompleteEvent(event, true, new VarBindData( "1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())));
				return true;
			default:
				break;
			}
			// Create VDU Job
			String jobId = RCJobUtil.createChildJob(event.getJobId(), OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message",851L,new String[] { vdu.getName(), vnf.getName()}));
			
			// Loop on the tasks and execute
			LifecycleEventUtils util = new LifecycleEventUtils();
			// Tasks run in list order, and a failed task does not stop later ones; only a
			// VimConnectionException leaves the loop early.
			for ( LifecycleTask task : tasks ) {
				
				// Each task gets its own event carrying a fresh data object from the data manager,
				// filled from the VIM, VNF and VDU records.
				VduLifecycleEvent item = getEvent( task, vim, vnf, vdu );
				
				// Map vduEventData to task's data object
				dataMgr.updateEventData(task, eventData, item.getEventData(), VnfUtils.getServiceOid(vnf),
						vnf.getOid(), vdu.getOid(), MapDirection.IN );
				
				// Points the task event at the child job, so plugin and failure messages are
				// logged there rather than on the parent job.
				item.setJobId(jobId);

				boolean taskSuccess = true;
				try {
					util.publishInitiatedtask(task, DataScope.VDU, jobId);
					taskSuccess = executeEvent( item );
				}
				catch ( VimConnectionException ue ) {
					util.publishCompletetask(task, false, DataScope.VDU, jobId);
					RCJobUtil.JobComplete(jobId, false);
					throw ue;
				}
				catch ( Exception e ){
					log4j.error("Error executing Vdu task", e );
					taskSuccess = false;
				}
				util.publishCompletetask(task, taskSuccess, DataScope.VDU, jobId);
				
				// Overall success is the AND of all task results, e.g. results true, false, true
				// give false.
				if ( !taskSuccess )
					success = false;
				
				// Map task's data object back to event data object
				dataMgr.updateEventData(task, item.getEventData(), event.getEventData(), VnfUtils.getServiceOid(vnf),
						vnf.getOid(), vdu.getOid(), MapDirection.OUT );
				
				// Map data to VDU
				dataMgr.populateRecordData(task, item.getEventData(), vnf, vdu);

				
			}
			
			// The child job completes once, after all tasks have run, using the combined result.
			RCJobUtil.JobComplete(jobId, success);
			
		}
		
		// Status handling runs before the completion notification is published.
		postExecute(event, success);
		
		// Publish COMPLETE notification
		publishCompleteEvent(event, success, new VarBindData( "1.3.6.1.4.1.3477.36.3.1.1", VnfUtils.getServiceOid(event.getVnfRecord())) );		
		
		return success;
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine#getDataObject(com.obviro.nfv.lifecycle.api.GenericLifecycleEvent)
	 */
	@Override
	public IInvObject70 getDataObject(VduLifecycleEvent event) throws Exception {
		
		LifecycleEventType eventType = event.getEventType();
		String descriptorId = event.getDescriptorOid();
		VnfRecord vnf = event.getVnfRecord();
		VduRecord vdu = event.getVduRecord();
		VIM vim = event.getVim();
		String cloudProvider = vim.getCloudProvider();
		List<LifecycleTask> tasks = getTasks(descriptorId, eventType, cloudProvider);
		
		// Only tasks for which the data manager supplies a data object are included in the
		// aggregate.
		List<GenericLifecycleEvent> runList = Lists.newArrayList();
		if ( tasks != null ) {
			for ( LifecycleTask task: tasks ) {
				VduLifecycleEvent item = getEvent(task, vim, vnf, vdu);
				if ( item.getEventData() != null ) {
					runList.add(item);
				}
			}
		}
		// The service OID comes from the first network service in the VNF's collection, or stays
		// null when there is none.
		String serviceOid = null;
		if ( CollectionUtils.isNotEmpty(vnf.getNetworkServices())) {
			NetworkService networkService = vnf.getNetworkServices().iterator().next();
			serviceOid = networkService.getOid();
		}
		IInvObject70 aggregateObject = dataMgr.normalize(serviceOid, vnf.getOid(), vdu.getOid(), runList);
		return aggregateObject;
	}
	
	/**
	 * Delegates to the task manager; the result may be null, which both callers handle.
	 */
	private List<LifecycleTask> getTasks(String descriptorId, LifecycleEventType event, String cloudProvider) {
		
		ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
		List<LifecycleTask> tasks = taskMgr.getLifecycleTasks(descriptorId, event, cloudProvider);
		return tasks;
		
	}
	
	
	/**
	 * Builds a task-level event: the descriptor OID comes from the VNF record and the event type
	 * from the task.
	 */
	private VduLifecycleEvent getEvent(LifecycleTask task, VIM vim, VnfRecord vnf, VduRecord vdu) throws Exception {
				
		VduLifecycleEvent event = new VduLifecycleEvent();
		event.setDescriptorOid(vnf.getDescriptorId());
		event.setEventType(task.getEventType());
		event.setVnfRecord(vnf);
		event.setVduRecord(vdu);
		event.setVim(vim);
		event.setLifecycleTask(task);
		
		// initialize event data for the task
		IInvObject70 targetEventData = dataMgr.getDataObject(task);
		// When the data manager gives no data object for the task, the event's data is left unset.
		if (targetEventData != null) {
			
			// The overload taking a network service is used only when the VNF has a service
			// record.
			NetworkService service = VnfUtils.getServiceRecord(vnf);
			if ( service != null )
				dataMgr.populateEventData(task, targetEventData, vim, vnf, vdu, service );
			else
				dataMgr.populateEventData(task, targetEventData, vim, vnf, vdu );
			event.setEventData(targetEventData);
		}
			
		
		return event;
		
	}
	
	/**
	 * Resolves the plugin by the task's provider type and returns its result.
	 */
	private boolean executeEvent(VduLifecycleEvent event) throws Exception {
		
		LifecycleTask task = event.getLifecycleTask();
		
		try {
			
			TaskProviderType provider = task.getTaskProvider();
			
			ILifecyclePluginProvider<VduLifecycleEvent> pluginProvider = Factory.getInstance(ILifecyclePluginProvider.class, provider );			

			return pluginProvider.execute(event);
		} catch ( VimConnectionException ue ) {
			// VIM connection failures are rethrown so execute can abort the whole event.
			throw ue;
		}
		catch (Exception e) {
			// Other failures are logged on the task's job with the exception message and reported
			// as false.
			RCJobUtil.LogJobStatus(event.getJobId(), "com.obviro.nfv.message", 5, 1, e.getMessage());		
		}
		
		return false;
	}
	
	private void postExecute(VduLifecycleEvent event, boolean success) {
		
		LifecycleEventType eventType = event.getEventType();
		VduRecord vduRecord = event.getVduRecord();
		VnfRecord vnfRecord = event.getVnfRecord();
		ILifecycleProcessManager pm = Factory.getInstance(ILifecycleProcessManager.class);
		// Monitor tied to this VNF and event type; its running-job check decides whether the VDU
		// stays in a transitional status.
		ILifecycleProcessMonitor monitor = pm.get(vnfRecord, event.getEventType());
		
		String serverId = vduRecord.getVirtualMachineId();

		switch ( eventType ) {
		case INSTANTIATE:
			// Success gives NORMAL and failure gives FAILED; after a success the resync monitor is
			// registered first, and a job still running for the server then turns the status into
			// INSTANTIATING.
			VduStatus status = ( success ? VduStatus.NORMAL : VduStatus.FAILED );
			if ( success ) {
				addResyncMonitor( event, monitor );
				if ( monitor.hasJobRunning(serverId) )
					status = VduStatus.INSTANTIATING;
			}
			
			// Update the status
			 vduRecord.toBuilder().status( status ).build();

			break;
		case TERMINATE:
			// A failed terminate keeps the current status; a successful one gives OFFLINE, or
			// TERMINATING while a job runs for the server, or TERMINATED if the VDU was already
			// TERMINATING. Example: TERMINATING, success, no running job gives TERMINATED.
			status = ( success ? VduStatus.OFFLINE : vduRecord.getStatus() );

			if ( success ) {
				if ( monitor.hasJobRunning(serverId) )
					status = VduStatus.TERMINATING;
				else if ( vduRecord.getStatus().equals(VduStatus.TERMINATING))
					status = VduStatus.TERMINATED;

				String equipmentOid = vduRecord.getEquipmentOid();
				if ( equipmentOid != null ) {
					try {
						IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
						// A failed deletion of the equipment object is only logged and does not
						// change the result.
						objMgr.deleteInvObject("EquipmentManager", equipmentOid);
					} catch (Exception e) {
						log4j.warn("Failed to delete equipment object for vdu: ", e);
					}
				}
				
				 vduRecord.toBuilder()
				 .status( status )
				 .virtualMachineId(null)
				 .ipAddress(null)
				 .equipmentOid(null)
				 .serviceOid(null).build();
				
			}
			else  if (status.equals(VduStatus.TERMINATING)) {
				vduRecord.toBuilder().status( VduStatus.FAILED ).build();
			}
			
			break;
		case CONFIGURE:
			// Configure maps success to NORMAL and failure to FAILED; other event types leave the
			// record unchanged.
			status = (success ? VduStatus.NORMAL : VduStatus.FAILED);
			vduRecord.toBuilder().status( status ).build();
			break;
		default:
			break;
			
		}
		
	}
	
	private void addResyncMonitor( VduLifecycleEvent event, ILifecycleProcessMonitor monitor ) {
		
		VnfRecord vnf = event.getVnfRecord();
		try {
			VIM vim = event.getVim();
			// No resync monitor is added for a VIM whose cloud provider is "test-cloud-provider".
			if ( vim != null && "test-cloud-provider".equals(vim.getCloudProvider()))
				return;
			
			VnfdManager vnfdManager = Factory.getInstance(VnfdManager.class);
			VnfDescriptor vnfd = vnfdManager.get(vnf.getDescriptorId());
			Set<String> vduTypesToResync = Sets.newHashSet();
			List<? extends VDU> vduDescriptors = vnfd.getVdus();

			// A VDU descriptor qualifies when it has a non-empty sysObjectId and its resource
			// creation method is not CREATE_RESOURCE_ONLY; the set holds descriptor OIDs.
			for ( VDU v: vduDescriptors ) {
				if (! StringUtils.isEmpty(v.getSysObjectId()) &&
						v.getResourceCreationMethod().value() != ResourceCreationMethod.CREATE_RESOURCE_ONLY.value())
					vduTypesToResync.add(v.getOid());
			}
			VduRecord vdu = event.getVduRecord();
			// The record matches through its descriptor id; the monitor is keyed by the VDU's
			// name, server, VDU, VNF and equipment ids.
			if ( vduTypesToResync.contains(vdu.getDescriptorId())) {
				IJobStateMonitor job = ResyncMonitor.builder().name(vdu.getName()).serverId(vdu.getVirtualMachineId())
												.vduId(vdu.getOid()).vnfId(vdu.getVnfId())
												.equipmentOid(vdu.getEquipmentOid()).build();
				monitor.addJobListener(job);
			}
			
		} catch (Exception e) {
			// Any failure here is only logged, so it never changes the instantiate result.
			log4j.error("Failed to assign resync monitor to vdu: ", e);
		}

	}

	private void publishInitiatedEvent(VduLifecycleEvent event){
		publishInitiatedEvent(event, (VarBindData[])null);
	}
	
	private void publishInitiatedEvent(VduLifecycleEvent event, VarBindData ... varBindData ){
		String notificationOid = null;
		// Only INSTANTIATE and TERMINATE map to a notification OID; for any other event type
		// nothing is published.
		switch ( event.getEventType()) {
		case INSTANTIATE:
			notificationOid = "1.3.6.1.4.1.3477.36.10.3";
			break;
		case TERMINATE:
			notificationOid = "1.3.6.1.4.1.3477.36.10.8";
			break;
		default:
			break;
		}
		if (  StringUtils.isNotEmpty(notificationOid)) {
			INotificationProvider np = Factory.getInstance(INotificationProvider.class);
			np.createAndPublishNotification(notificationOid, event.getJobId(), event.getVnfRecord(), varBindData);
		}
	}
	
	private void publishCompleteEvent(VduLifecycleEvent event, boolean success){
		publishCompleteEvent(event, success, (VarBindData[])null);
	}
	
	private void publishCompleteEvent(VduLifecycleEvent event, boolean success, VarBindData ... varBindData ) {
		// Completion is published only when the VDU is not INSTANTIATING or TERMINATING; the
		// success flag picks one of two OIDs per event type.
		if (finalNetworkService(event.getVduRecord())) {
			String notificationOid = null;
			switch ( event.getEventType()) {
			
			case INSTANTIATE:
				notificationOid = ( success ? "1.3.6.1.4.1.3477.36.10.4" : "1.3.6.1.4.1.3477.36.10.5");
				break;
			case TERMINATE:
				notificationOid = ( success ? "1.3.6.1.4.1.3477.36.10.9" : "1.3.6.1.4.1.3477.36.10.10");
				break;
			default:
				break;
			}
			if (! StringUtils.isEmpty(notificationOid)) {
				INotificationProvider np = Factory.getInstance(INotificationProvider.class);
				np.createAndPublishNotification(notificationOid, event.getJobId(), event.getVnfRecord(), varBindData);
			}
		}
	}
	
	/**
	 * Determines whether the vdu is in a final state, i.e. not INSTANTIATING or TERMINATING
	 * @param service the vdu record to check
	 * @return true if action is not pending
	 */
	private boolean finalNetworkService(VduRecord service) {
		// Reads the status stored on the record at call time, so the result reflects whatever
		// status the record holds when the notification is built.
		switch( service.getStatus()) {
		case TERMINATING:
		case INSTANTIATING:
			return false;
		default: 
			return true;
		}
	}	

	
}
