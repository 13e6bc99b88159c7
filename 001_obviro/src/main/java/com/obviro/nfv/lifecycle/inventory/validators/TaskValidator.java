/*
 * Validates a lifecycle task bean before it is created or updated, and fills in some of its fields
 * along the way. For RC and CLI task providers it loads the task definition, on an application
 * server through the inventory object manager and otherwise through a fat-client BOM query, and
 * records the definition's name and schema OID. It then requires the bean's descriptor to be in
 * the descriptor cache. On an application server it also checks each mapping: the NFV attribute
 * must be a field of the record class picked by its scope, and the task attribute must match an
 * attribute of the task schema. Any failed check throws an OWUserException; otherwise the result
 * is true.
 */
package com.obviro.nfv.lifecycle.inventory.validators;

import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Inject;
import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.common.utility.OWOID;
import com.obviro.core.bom.IOWBOMInternalUseMarker;
import com.obviro.core.bom.OWBOMFatClient;
import com.obviro.core.bom.OWBOMQueryByOWOID;
import com.obviro.nfv.domain.model.IBeanValidator;
import com.obviro.nfv.domain.model.IDescriptorCache;
import com.obviro.nfv.lifecycle.engine.LifecycleDataManager;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleTaskManager;
import com.obviro.nfv.lifecycle.inventory.LifecycleTaskBean;
import com.obviro.nfv.lifecycle.inventory.TaskMappingBean;
import com.obviro.nfv.lifecycle.inventory.TaskMappingInvObject;
import com.obviro.redcell.inventory.task.TaskDefinition;
import com.obviro.redcell.rci.inventory.base.IDSObjectMgr57;
import com.obviro.redcell.rci.inventory.base.IInvEntityType57;
import com.obviro.redcell.rci.task.ITaskDefinition57;
import com.obviro.rest.nfv.api.descriptor.BasicDescriptor;
import com.obviro.rest.nfv.api.descriptor.DataScope;
import com.obviro.rest.nfv.api.lifecycle.TaskProviderType;
import com.obviro.rest.nfv.domain.record.NetworkServiceRecordImpl;
import com.obviro.rest.nfv.domain.record.VduRecordImpl;
import com.obviro.rest.nfv.domain.record.VimImpl;
import com.obviro.rest.nfv.domain.record.VirtualLinkRecordImpl;
import com.obviro.rest.nfv.domain.record.VnfRecordImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class TaskValidator implements IBeanValidator<LifecycleTaskBean> {
	
	private static Logger log4j = Logger.getLogger(TaskValidator.class);
	private String jobId;

	public TaskValidator() {
	}
	
	@Inject
	public TaskValidator(String jobId) {
		this.jobId = jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	
	/**
	 * Create and update use the same checks.
	 */
	public boolean validateNew(LifecycleTaskBean bean) throws Exception
	{
		return validate(bean);
	}
	
	public boolean validateUpdate(LifecycleTaskBean bean) throws Exception
	{
		return validate(bean);
	}

	/**
	 * Changes the bean as a side effect: it may set the task provider and schema id, and it sets
	 * each mapping's back-reference to the bean.
	 */
	private boolean validate(LifecycleTaskBean bean) throws Exception {
		String taskDefinitionId = bean.getTaskDefinitionId();
		IInvEntityType57 schema = null;
		String taskName = null;
		TaskProviderType type = bean.getTaskProvider();

		// A missing provider is stored on the bean as RC_TASK, so later readers see the default.
		if(type==null) {
			type = TaskProviderType.RC_TASK;
			bean.setTaskProvider(type);
		}
		if(type.equals(TaskProviderType.RC_TASK) ||
			type.equals(TaskProviderType.CLI_TASK)) {
			if(taskDefinitionId==null) {
				throw new OWUserException(211, "com.obviro.nfv.message", new String [] {taskDefinitionId});
			}

			try {
				// Only the application-server branch keeps the schema object; the fat-client
				// branch stores just the schema OID, so schema stays null there.
				if(OWAppServerUtility.isApplicationServer()) {
					IDSObjectMgr57 objMgr = Factory.getInstance(IDSObjectMgr57.class);
					ITaskDefinition57 taskDef = (ITaskDefinition57) objMgr.getInvObject("RC-TaskDef", taskDefinitionId);
					taskName = taskDef.getName();
					if(taskDef.getSchemaOID()!=null) {
						schema = taskDef.getSchema();
					}
					// If the definition has no schema, the bean's schema id is left as it was and
					// the attribute-name list below is empty.
					if(schema!=null) {
						bean.setSchemaId(schema.getOID());
					}
				} else {
					OWBOMFatClient fatBom = new OWBOMFatClient(new TaskValidatorFatBomMarker());
					OWBOMQueryByOWOID qbo = new OWBOMQueryByOWOID(new OWOID(taskDefinitionId));
					TaskDefinition taskDef = (TaskDefinition) fatBom.getObject(qbo).getReturnObject();
					taskName = taskDef.getName();
					String schemaOid = taskDef.getSchemaOID();
					bean.setSchemaId(schemaOid);
				}
			}catch(Exception e) {
				// Boolean.getBoolean is true only when the system property exists and equals
				// "true"; in that case the missing definition is only printed, and validation
				// returns early without the descriptor and mapping checks.
				boolean isOcpInstall = Boolean.getBoolean("dorado.database.noappserver");
				if(isOcpInstall) {
					System.out.printf("warning: task definition not found for oid %s in lifecycle-event %s.\n", taskDefinitionId, bean.getName());
					return true;
				}
				throw new OWUserException(211, "com.obviro.nfv.message", new String [] {taskDefinitionId});
			}
		}
		String descriptorOid = bean.getDescriptorOid();
		IDescriptorCache cache = Factory.getInstance(IDescriptorCache.class);
		BasicDescriptor descriptor = cache.get(descriptorOid);
		if(descriptor==null) {
			throw new OWUserException(201, "com.obviro.nfv.message", new String [] {descriptorOid});
		}

		ILifecycleTaskManager taskMgr = Factory.getInstance(ILifecycleTaskManager.class);
		Set<TaskMappingBean> mapping = bean.getMapping();
		// With no schema the list is empty, which turns off the task-attribute match below.
		List<String> attrNames = schema!=null? schema.getAttributeNames() : new ArrayList<>();
		// The whole mapping loop runs only on an application server, so a fat client never checks
		// mappings.
		if(mapping!=null && OWAppServerUtility.isApplicationServer())
		for(TaskMappingBean m: mapping) {
			m.setTask(bean);
			String name = m.getNfvAttributeName();
			if(name==null) {
				throw new OWUserException(157, "com.obviro.nfv.message", new String [] {bean.getEventType().toString()});
			}
			// Names containing the sub-scope marker skip every remaining check, but they still get
			// the task back-reference set above.
			if(name.contains(LifecycleDataManager.SUBSCOPE)) {
				continue;
			}

			DataScope scope = m.getScope();
			if(scope==null) {
				throw new OWUserException(159, "com.obviro.nfv.message", new String [] {bean.getEventType().toString()});
			}

			boolean isValidAttr = false;
			// Each scope is checked against its record class; for example, a VNF scope with name x
			// asks whether VnfRecordImpl has a field x.
			switch(scope) {
			case NETWORK_SERVICE:
				isValidAttr = taskMgr.isValidField(NetworkServiceRecordImpl.class, name);
				break;
			case VNF:
				isValidAttr = taskMgr.isValidField(VnfRecordImpl.class, name);
				break;
			case VDU:
				isValidAttr = taskMgr.isValidField(VduRecordImpl.class, name);
				break;
			case VIM:
				isValidAttr = taskMgr.isValidField(VimImpl.class, name);
				break;
			case VIRTUAL_LINK:	
				isValidAttr = taskMgr.isValidField(VirtualLinkRecordImpl.class, name);
				break;
			// Scopes other than the five listed accept any attribute name.
			default:
				isValidAttr = true;
				break;
			}
			if(!isValidAttr) {
				throw new OWUserException(155, "com.obviro.nfv.message", new String [] {name, scope.toString()});
			}

			String taskAttr = m.getTaskAttributeName();
			if(taskAttr==null) {
				throw new OWUserException(158, "com.obviro.nfv.message", new String [] {bean.getEventType().toString()});
			}
			// Names are compared with the mapping object's equivalence test, not with plain string
			// equality.
			boolean isFound = false;
			for(String attr: attrNames) {
				if(TaskMappingInvObject.attributeNamesAreEquivalent(taskAttr, attr)) {
					isFound = true;
					break;
				}
			}
			if(taskAttr.equals("RC-Task_TargetOID")) {
				// the target oid mapping is always valid
			} else
			if(!isFound && !attrNames.isEmpty()) {
				// This error needs both a miss and a non-empty schema attribute list; with an
				// empty list every task attribute passes.
				throw new OWUserException(156, "com.obviro.nfv.message", new String [] {taskAttr, taskName});
			}
			
		}
		return true;
	}
	
    /**
     * Passed to the fat-client BOM constructor as its marker; it has no members.
     */
    private class TaskValidatorFatBomMarker implements IOWBOMInternalUseMarker
    {
    }	
}
