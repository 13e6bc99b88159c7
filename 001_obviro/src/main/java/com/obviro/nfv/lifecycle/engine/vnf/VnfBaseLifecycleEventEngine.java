/*
 * Drives VNF lifecycle events. It looks up the descriptor's tasks for the event type and the VIM's
 * cloud provider, and runs each one through a plugin provider under a child job, mapping data into
 * and out of the parent event. Unless some task comes from the VNFM provider, it then runs a VDU
 * event per VDU record through the VDU engine. Finally it starts or stops the process monitor for
 * the VNF. `getDataObject` builds the same events without running them and normalizes their data
 * into one object. `vnfmProviderType` is instance state set by each task lookup and read
 * afterwards by `execute`.
 */
package com.obviro.nfv.lifecycle.engine.vnf;

import RedCell.RCJobUtil;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.manager.VnfdManager;
import com.obviro.nfv.lifecycle.api.GenericLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VduLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.ILifecyclePluginProvider;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessManager;
import com.obviro.nfv.lifecycle.notification.interfaces.ILifecycleProcessMonitor;
import com.obviro.nfv.lifecycle.util.LifecycleEventUtils;
import com.obviro.nfv.lifecycle.vnf.VnfUtils;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.rest.nfv.api.descriptor.DataScope;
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
import com.obviro.rest.nfv.api.record.VnfStatus;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jfree.util.Log;

public class VnfBaseLifecycleEventEngine implements ILifecycleEventEngine<VnfLifecycleEvent>
{
	private static Logger log4j = Logger.getLogger(VnfBaseLifecycleEventEngine.class);

	/**
	 * Data manager used to map event data in and out of tasks and to populate the VNF record from
	 * task results.
	 */
	ILifecycleDataManager dataMgr = Factory.getInstance(ILifecycleDataManager.class);
	/**
	 * Overwritten by every `getTasks` call. It is true when any task from the latest lookup has
	 * the VNFM provider, so its value depends on the most recent lookup on this instance.
	 */
	protected boolean vnfmProviderType = false;

	@Override
	public OperationStatus validate(VnfLifecycleEvent event) throws Exception
	{
		LifecycleEventType eventType = event.getEventType();
		VnfRecord vnf = event.getVnfRecord();

		// Validate the VNF
		VnfStatus vnfStatus = vnf.getStatus();
		EnumSet<LifecycleEventType> validEvents = VnfStatus.getValidOperations(vnfStatus);
		switch (eventType)
		{
			case TERMINATE:
				// An offline VNF being terminated returns `NO_OP` before the valid-operations
				// check, so it is never reported as `NOT_APPLICABLE`.
				if (vnfStatus.equals(VnfStatus.OFFLINE))
					return OperationStatus.NO_OP;
				else
					break;
			default:
				break;
		}
		if (!validEvents.contains(eventType))
			return OperationStatus.NOT_APPLICABLE;
		return OperationStatus.VALID;
	}

	@Override
	public boolean execute(VnfLifecycleEvent event) throws Exception
	{
		// VNF tasks run first. If any of them fails, no VDU events run, no monitor is touched, and
		// false is returned.
		if (executeVnfLifecycleEvents(event))
		{
			boolean success = true;
			// The flag here reflects the task lookup just made inside `executeVnfLifecycleEvents`.
			if (!vnfmProviderType)// if not vnfm provider, assume anything else will require vduRecords to handle result
			{
				// With `bestEffort` false, the VDU loop stops at the first failing VDU.
				success = executeVduLifecylceEvents(event, false);
			}

			// TODO Abstract these methods to VnfmProviderBaseEngine

			if (vnfmProviderType) 
			{
				addResyncMonitors(event);
			}

			ILifecycleProcessManager pm = Factory.getInstance(ILifecycleProcessManager.class);
			VnfRecord vnf = event.getVnfRecord();
			// The monitor is keyed by this VNF and event type. It is started on success and
			// stopped on failure.
			ILifecycleProcessMonitor monitor = pm.get(vnf, event.getEventType());
			if (success)
			{
				pm.start(monitor);
			}
			else
			{
				monitor.stop();
				for (VduRecord vdu : vnf.getVduRecords())
				{
					if (vdu.getStatus().equals(VduStatus.INSTANTIATING))
						// TODO: why are we putting this here?
						vdu.toBuilder().status(VduStatus.FAILED).build();
				}
			}
			return success;
		}
		return false;
	}

	/**
	 * Differs from `execute` in two ways: VDU failures do not stop the VDU loop, and the monitor
	 * is started whatever the outcome.
	 */
	protected boolean executeBestEffort(VnfLifecycleEvent event) throws Exception
	{
		if (executeVnfLifecycleEvents(event))
		{
			boolean success = true;
			if (!vnfmProviderType)// if not vnfm provider, assume anything else will require vduRecords to handle result
			{
				success = executeVduLifecylceEvents(event, true);
			}

			// TODO Abstract these methods to VnfmProviderBaseEngine

			if (vnfmProviderType) 
			{
				addResyncMonitors(event);
			}

			VnfRecord vnf = event.getVnfRecord();
			ILifecycleProcessManager pm = Factory.getInstance(ILifecycleProcessManager.class);
			ILifecycleProcessMonitor monitor = pm.get(vnf, event.getEventType());

			pm.start(monitor);
			return success;
		}
		return false;
	}

	/**
	 * Returns list of task for a given lifecycleEvent
	 * 
	 * @param event
	 * @return
	 */
	protected List<LifecycleTask> getVnfTasks(VnfLifecycleEvent event)
	{
		// A missing VIM sends a null cloud provider to the task lookup.
		String cloudProvider = event.getVim() == null ? null : event.getVim().getCloudProvider();
		return getTasks(event.getDescriptorOid(), event.getEventType(), cloudProvider);

	}

	/**
	 * Executes VNf lifecycle tasks for all VNF events
	 * 
	 * @param event
	 * @return
	 * @throws Exception
	 */
	protected boolean executeVnfLifecycleEvents(VnfLifecycleEvent event) throws Exception
	{
		return executeVnfLifecycleEvents(event, getVnfTasks(event));
	}

	/**
	 * Executes a list of tasks for Vnf events, returns the composite result of the list.
	 * 
	 * @param event
	 * @param tasks
	 * @return
	 * @throws Exception
	 */
	protected boolean executeVnfLifecycleEvents(VnfLifecycleEvent event, List<LifecycleTask> tasks) throws Exception
	{
		boolean success = true;

		VnfRecord vnf = event.getVnfRecord();
		// With no tasks, only an info message goes to the parent job and true is returned, so an
		// event without tasks counts as success.
		if (CollectionUtils.isNotEmpty(tasks))
		{
			// All task events share one child job of the parent job, named with the VNF's name and
			// completed once after the loop.
			String jobId = RCJobUtil.createChildJob(event.getJobId(), 
					OWMSGQuery.fetchMessageWithSubstitution("com.obviro.nfv.message", 850L, vnf.getName()));
			LifecycleEventUtils util = new LifecycleEventUtils();
			for (LifecycleTask task : tasks)
			{
				VnfLifecycleEvent item = getEvent(task, event.getVim(), vnf);

				// `IN` copies the parent event's data into the task event's data before the task
				// runs.
				dataMgr.updateEventData(task, event.getEventData(), item.getEventData(), VnfUtils.getServiceOid(vnf),
						vnf.getOid(), null, MapDirection.IN);

				item.setJobId(jobId);
				util.publishInitiatedtask(task, DataScope.VNF, jobId);
				boolean eventSuccess = executeEvent(item);
				util.publishCompletetask(task, eventSuccess, DataScope.VNF, jobId);
				
				// The first failing task breaks the loop. Later tasks do not run, and the failed
				// task's output is neither mapped back nor stored on the record.
				if (!eventSuccess)
				{
					success = false;
					break;
				}
				
				// `OUT` maps the task's results back into the parent event data, so each later
				// task's `IN` mapping can draw on earlier outputs; the results are then written
				// onto the VNF record.
				dataMgr.updateEventData(task, item.getEventData(), event.getEventData(),
						VnfUtils.getServiceOid(vnf), vnf.getOid(), null, MapDirection.OUT);
				dataMgr.populateRecordData(task, item.getEventData(), vnf);
			}
			RCJobUtil.JobComplete(jobId, success);
		}
		else
		{
			Jobs.info(event.getJobId(), "com.obviro.nfv.message", 860, event.getEventType(), vnf.getName());
		}

		return success;
	}
	
	/**
	 * Execute all VDU Lifecycle events associated with this VNF
	 * 
	 * @param event
	 * @return
	 * @throws Exception
	 */
	protected boolean executeVduLifecylceEvents(VnfLifecycleEvent event, boolean bestEffort) throws Exception
	{
		boolean success = true;
		List<VduRecord> vduRecords = (List<VduRecord>) event.getVnfRecord().getVduRecords();
		if (vduRecords != null)
		{
			ILifecycleEventEngine<VduLifecycleEvent> vduEngine = Factory
					.getInstance(ILifecycleEventEngine.class, VduLifecycleEvent.class);
			for (VduRecord vdu : vduRecords)
			{
				// The parent event's data is passed directly, so `getVduEventImpl` skips building
				// VDU-specific data from the VDU engine.
				VduLifecycleEvent vduEvent = getVduEvent(event, vdu, event.getEventData());
				boolean vduSuccess = vduEngine.execute(vduEvent);
				if (!vduSuccess)
				{
					success = false;
					if (!bestEffort)
						break;
				}
			}
		}
		return success;
	}
	
	@Override
	public IInvObject70 getDataObject(VnfLifecycleEvent event) throws Exception
	{
		LifecycleEventType eventType = event.getEventType();
		String descriptorId = event.getDescriptorOid();
		VnfRecord vnf = event.getVnfRecord();
		VIM vim = event.getVim();
		// Without a VIM there is no cloud provider for the task lookup, and null is returned.
		if (vim == null)
			return null;

		// cloud provider from the VIM
		String cloudProvider = vim.getCloudProvider();

		List<GenericLifecycleEvent> runList = Lists.newArrayList();
		List<LifecycleTask> tasks = getTasks(descriptorId, eventType, cloudProvider);
		if (tasks != null)
		{
			for (LifecycleTask task : tasks)
			{
				VnfLifecycleEvent item = getEvent(task, vim, vnf);
				runList.add(item);
			}
		}

		// instantiate gets config steps as well
		if (LifecycleEventType.INSTANTIATE.equals(eventType))
		{
			// Instantiation also includes the descriptor's `CONFIGURE` tasks, appended after the
			// instantiate tasks. This second lookup also resets `vnfmProviderType`.
			List<LifecycleTask> cfgTasks = getTasks(descriptorId, LifecycleEventType.CONFIGURE, cloudProvider);
			if (cfgTasks != null)
			{
				for (LifecycleTask task : cfgTasks)
				{
					VnfLifecycleEvent item = getEvent(task, vim, vnf);
					runList.add(item);
				}
			}
		}

		List<VduRecord> vduRecords = (List<VduRecord>) vnf.getVduRecords();
		if (vduRecords != null)
		{
			for (VduRecord vdu : vduRecords)
			{
				try
				{
					// No event data is supplied, so the VDU engine is asked to build the data
					// object for each VDU.
					VduLifecycleEvent vduEvent = getVduEvent(event, vdu);
					runList.add(vduEvent);
				}
				catch (Exception e)
				{
					log4j.warn("Could not obtain schema for vdu lifecycle event...");
					// The exception is rethrown, so a single VDU whose data cannot be built aborts
					// the whole aggregation.
					throw e;
				}
			}

			// instantiate gets vdu config steps as well
			if (LifecycleEventType.INSTANTIATE.equals(eventType))
			{
				// A copy retyped to `CONFIGURE` yields configure-phase VDU events while leaving
				// the caller's event type untouched.
				VnfLifecycleEvent cfgEvent = event.copy();
				cfgEvent.setEventType(LifecycleEventType.CONFIGURE);
				for (VduRecord vdu : vduRecords)
				{
					try
					{
						VduLifecycleEvent vduEvent = getVduEvent(cfgEvent, vdu);
						runList.add(vduEvent);
					}
					catch (Exception e)
					{
						log4j.warn("Could not obtain schema for vdu lifecycle event...");
						throw e;
					}
				}
			}
		}

		// All collected VNF and VDU events are normalized into one object scoped by the service
		// oid and the VNF oid.
		IInvObject70 aggregateObject = dataMgr.normalize(VnfUtils.getServiceOid(vnf), vnf.getOid(), null, runList);
		return aggregateObject;
	}

	/**
	 * Returns the lifecycle tasks for a given descriptor id.
	 * 
	 * @param descriptorId Descriptor id to that will be used with a given lifecycle event to find appropriate tasks.
	 * @param event Lifecycle event.
	 * @param cloudProvider Cloud provider of the VIM.
	 * @return The lifecycle tasks registered for the descriptor and event.
	 */
	private List<LifecycleTask> getTasks(String descriptorId, LifecycleEventType event, String cloudProvider)
	{
		ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
		// Besides returning the tasks, this call resets the shared provider flag from them.
		List<LifecycleTask> tasks = taskMgr.getLifecycleTasks(descriptorId, event, cloudProvider);
		// we need to set vnfm provider here if tasks is present for the vnfm
		vnfmProviderType = isVnfmProvider(tasks);

		return tasks;
	}

	/**
	 * Instantiate vnf events for a given vnf to make its lifecycle complete.
	 * 
	 * @param task The lifecycle task.
	 * @param vnf Object containing neccessary information to correctly instantiate a vnf.
	 * @return Updated vnf event.
	 */
	protected final VnfLifecycleEvent getEvent(LifecycleTask task, VIM vim, VnfRecord vnf) throws Exception
	{
		// The job id is not set here; `executeVnfLifecycleEvents` assigns the child job id
		// afterwards.
		VnfLifecycleEvent event = new VnfLifecycleEvent();
		event.setDescriptorOid(vnf.getDescriptorId());
		event.setEventType(task.getEventType());
		event.setVnfRecord(vnf);
		event.setVim(vim);
		event.setLifecycleTask(task);

		// Populate target data for the task
		IInvObject70 targetEventData = dataMgr.getDataObject(task);
		// Event data is attached only when the data manager supplies an object for the task. When
		// the VNF belongs to a service record, that service is also passed for population.
		if (targetEventData != null)
		{
			NetworkService service = VnfUtils.getServiceRecord(vnf);
			if (service != null)
				dataMgr.populateEventData(task, targetEventData, vim, vnf, service);
			else
				dataMgr.populateEventData(task, targetEventData, vim, vnf);
			event.setEventData(targetEventData);
		}
		return event;
	}

	/**
	 * Executes a configurable vnf step.
	 * 
	 * @param event
	 * @return
	 */
	protected final boolean executeEvent(VnfLifecycleEvent event)
	{
		LifecycleTask task = event.getLifecycleTask();
		try
		{
			// The plugin is resolved by the task's provider type, so each task runs through
			// whatever provider it names.
			TaskProviderType provider = task.getTaskProvider();
			ILifecyclePluginProvider<VnfLifecycleEvent> pluginProvider = Factory.getInstance(
					ILifecyclePluginProvider.class, provider);
			return pluginProvider.execute(event);
		}
		catch (Exception e)
		{
			// Any exception, including from the lookup, becomes a false result, so the caller
			// treats it as a failed task rather than propagating it.
			Log.error("Failure executing vnflifecycle event", e);
			return false;
		}
	}

	protected VduLifecycleEvent getVduEvent(VnfLifecycleEvent event, VduRecord vdu)
	{
		return getVduEventImpl(event, vdu, null);
	}

	protected VduLifecycleEvent getVduEvent(VnfLifecycleEvent event, VduRecord vdu, IInvObject70 eventData)
	{
		return getVduEventImpl(event, vdu, eventData);
	}

	private VduLifecycleEvent getVduEventImpl(VnfLifecycleEvent event, VduRecord vdu, IInvObject70 eventData)
	{
		VduLifecycleEvent vduEvent = new VduLifecycleEvent();
        vduEvent.setEventType(event.getEventType());
		vduEvent.setDescriptorOid(vdu.getDescriptorId());
		vduEvent.setVnfRecord(event.getVnfRecord());
		vduEvent.setVim(event.getVim());
		vduEvent.setVduRecord(vdu);
		vduEvent.setJobId(event.getJobId());
		// Supplied data wins; otherwise the VDU engine builds a data object for this VDU event.
		if (eventData != null)
		{
			vduEvent.setEventData(eventData);
		}
		else
		{
			try
			{
				// Create event data
				ILifecycleEventEngine<VduLifecycleEvent> vduLifecycleEventEngine = Factory.getInstance(
						ILifecycleEventEngine.class,
						new Object[] { VduLifecycleEvent.class });
				IInvObject70 vduEventData = vduLifecycleEventEngine.getDataObject(vduEvent);
				vduEvent.setEventData(vduEventData);
			}
			catch (Exception e)
			{
				// If building VDU data fails, the VNF event's own data is used instead, so the VDU
				// event still carries some data.
				vduEvent.setEventData(event.getEventData());
				Log.error(
						"Failure creating and popualting VDU Event data, attempting best effort with vnf event data",
						e);
			}
		}
		return vduEvent;
	}

	// TODO: refactor this entire class to have vnfmlifecycleeventengine
	protected boolean isVnfmProvider(List<LifecycleTask> tasks)
	{
		// Returns on the first task whose provider is VNFM; any other provider mix gives false.
		for (LifecycleTask task : tasks)
			if (task.getTaskProvider().equals(TaskProviderType.VNFM))
				return true;

		return false;
	}

	void addResyncMonitors(VnfLifecycleEvent event)
	{
		VnfRecord vnf = event.getVnfRecord();
		// Every exception thrown in this block is caught and ignored, so this method never fails
		// the caller's `execute`.
		try
		{
			VIM vim = event.getVim();
			
			// A VIM with this cloud provider name returns immediately without reading the
			// descriptor.
			if (vim != null && "test-cloud-provider".equals(vim.getCloudProvider()))
				return;
			
			VnfdManager vnfdManager = Factory.getInstance(VnfdManager.class);
			VnfDescriptor vnfd = vnfdManager.get(event.getDescriptorOid());

			ILifecycleProcessManager pm = Factory.getInstance(ILifecycleProcessManager.class);

			Set<String> vduTypesToResync = Sets.newHashSet();
			List<? extends VDU> vduDescriptors = vnfd.getVdus();
			for (VDU v : vduDescriptors)
			{
				// Collects the oids of VDU descriptors that have a non-empty sys object id.
				if (!StringUtils.isEmpty(v.getSysObjectId()))
					vduTypesToResync.add(v.getOid());
			}

			vnf.getVduRecords();

		}
		catch (Exception e)
		{
		}
	}

}
