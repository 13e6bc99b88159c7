/*
 * Queues a configuration task for a VNF whose descriptor is marked for auto-configuration. It
 * builds a CONFIGURE lifecycle event so the lifecycle engine can produce a default data model. Any
 * non-null values from the data set stored at instantiation are laid over that model. It then
 * creates a root job and a configure task targeted at the VNF's OID and hands both to the task
 * thread pool. Failures inside the main block are logged as warnings and not rethrown.
 */
package com.obviro.nfv.lifecycle.notification;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.descriptor.manager.VnfdManager;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.record.interfaces.IDataSetManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskMgr57;
import com.obviro.redcell.rci.task.ITaskThreadPoolManager;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.runtime.OWSet;

import java.util.List;

import org.apache.log4j.Logger;

public class AutoConfigUtil {
	
	private static Logger log4j = Logger.getLogger(AutoConfigUtil.class);
	
	
	/**
	 * Delegates with a null VDU list, so no VDU list property is stored on the task data.
	 */
	public static void config(VnfRecord vnf)
	{
		config(vnf, null);
	}
	
	public static void config(VnfRecord vnf, List<String> vduOids)
	{
		String descriptorId = vnf.getDescriptorId();
		
		try
		{
			String oid = vnf.getOid();
			VnfdManager vnfdManager = (VnfdManager) Factory.getInstance(VnfdManager.class);
			VnfDescriptor vnfd = vnfdManager.get(descriptorId);
			
			// Descriptors without auto-configure leave the method with nothing queued.
			if(vnfd.isAutoConfigure()) {
				
				// Check if we have a user template provided model used for instantiation
				IDataSetManager dataMgr = (IDataSetManager) Factory.getInstance(IDataSetManager.class);
				IInvObject70 instantiateData = dataMgr.get(oid, LifecycleEventType.INSTANTIATE);
				
				// Get VIM
				VIM vim = ((IVnfRecordManager) Factory.getInstance(IVnfRecordManager.class)).getVim(vnf);
				
				// Generate configuration schema/data model
				VnfLifecycleEvent event = new VnfLifecycleEvent();
				event.setEventType(LifecycleEventType.CONFIGURE);
				event.setDescriptorOid(vnf.getDescriptorId());
				event.setVnfRecord(vnf);
				event.setVim(vim);
				
				try {
				
					// The engine is chosen by a factory key derived from the event type; if this
					// throws, it is only logged and the task is still queued below.
					event.setEventData(((ILifecycleEventEngine)Factory.getInstance(ILifecycleEventEngine.class, new Object[]{VnfLifecycleEvent.getFactoryKey(event.getEventType())})).getDataObject(event));
				}
				catch(Exception e)
				{
					log4j.warn("Could not obtain schema/generate lifecycle event for vnf:", e);
				}
				
				// Can we override default data model? i.e. copy over user provided model props into user data model
				IInvObject70 userData = event.getEventData();
				
				// Only attributes defined by the default model are copied, and null instantiate
				// values keep the default; e.g. model attributes a and b with instantiate data a=5
				// and b unset end as a=5 and b at its default.
				if((instantiateData != null) && (userData != null)) {
					
					List<String> attrNames = userData.getAttributeNames();
					
					
					for(String attr : attrNames) {
						
						Object val = instantiateData.readProperty(attr);
						
						// Copy over val into userData entity props
						if(val != null)
							userData.storeProperty(attr, val);
					}
				}
				
				// Create job and task to configure vnf
				String description = OWMSGQuery.fetchMessage("com.obviro.nfv.message", 810L);
				
		        // This root job id is the one the thread pool runs the task under.
		        String jobId = Jobs.createRoot("NFV-VnfRecord", description);
		        
				String taskId = "com.obviro.redcell.inventory.task.TaskDefinition::" + "NFV-MANO-VNF-CONFIGURE";
				
				ITaskMgr57 taskMgr = (ITaskMgr57) Factory.getInstance(ITaskMgr57.class);
				
				ITask57 task = taskMgr.createTask(null, taskId, oid);
				// When the engine gave no model, the task's own user data is used instead.
				userData = (userData == null) ? (IInvObject70)task.getUserData() : userData;
				
				// Optional list of VDU oids for the task definition's VDU list property
				if(vduOids != null)
					userData.storeProperty("TASKDEF-1461711417135_VDU-List", new OWSet(String.class, vduOids));
				
				task.setUserData(userData);
				ITaskThreadPoolManager tpm = (ITaskThreadPoolManager) Factory.getInstance(ITaskThreadPoolManager.class);
				tpm.execute(task, jobId);
			}
		}
		catch(Exception e){
			log4j.warn(String.format("Failed to queue vnf %s for auto-configuration...", vnf.getName()), e);
		}
		
	}
	
}
