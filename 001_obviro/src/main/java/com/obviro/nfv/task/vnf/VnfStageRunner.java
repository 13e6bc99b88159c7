/*
 * Stages a new VNF from a descriptor through a task form. initialize fills the flavor choices from
 * the descriptor. It shows the network-service picker, filtered to records of the descriptor's
 * network service descriptors, only when such records exist. runThroughEdits reloads the namespace
 * choices whenever the chosen VIM changes and uses vimId to remember the last VIM it loaded. The
 * three-argument execute builds instantiation parameters from the form, stages the VNF, and stores
 * a per-descriptor result that provideResults returns afterwards; the two-argument execute does
 * nothing and returns 0.
 */
package com.obviro.nfv.task.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTReferenceOIDAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTSetAttr;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.domain.model.descriptor.IVnfdRepository;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.lifecycle.interfaces.IVnfLifecycleManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.redcell.interfaces.common.action.dto.ActionExecResult;
import com.obviro.redcell.inventory.base.InvUserDataObject;
import com.obviro.redcell.rci.inventory.base.ComparativeOperator;
import com.obviro.redcell.rci.inventory.base.ConcatOperator;
import com.obviro.redcell.rci.inventory.base.FilterCriteriaProperty;
import com.obviro.redcell.rci.inventory.base.IDSDefinitionMgr57;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.inventory.base.IInventoryUtil;
import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaBaseNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterCriteriaGroupNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterNPC;
import com.obviro.redcell.rci.inventory.base.InvFilterSetCriteriaNPC;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskResultProvider;
import com.obviro.rest.domain.EntityResponse;
import com.obviro.rest.nfv.api.descriptor.VnfDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.Builders;
import com.obviro.rest.nfv.api.lifecycle.VnfInstantiationParams;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VnfStageRunner implements IRunnableTask58, ITaskResultProvider {

	/**
	 * Shared prefix of every user-data attribute key below.
	 */
	private static final String TASK_PREFIX = "TASKDEF-1438633806317_";

	private static final String TASK_ATTR_NAME = TASK_PREFIX + "Name";

	private static final String TASK_ATTR_DESCRIPTION = TASK_PREFIX
			+ "Description";

	private static final String TASK_ATTR_NAMESPACE = TASK_PREFIX + "Namespace";

	private static final String TASK_ATTR_CUSTOMER = TASK_PREFIX + "Customer";

	private static final String TASK_ATTR_FLAVOR = TASK_PREFIX + "Flavor";

	private static final String TASK_ATTR_SCALING_METHOD = TASK_PREFIX
			+ "Scaling-Methodology";

	private static final String TASK_ATTR_NETWORK_SERVICES = TASK_PREFIX
			+ "Network-Services";

	private static final String TASK_ATTR_VIM = TASK_PREFIX + "VIM";

	/**
	 * Filled by the three-argument execute and keyed by descriptor oid; it stays null until that
	 * method runs and is replaced on each run.
	 */
	Map<String, ActionExecResult> results;

	/**
	 * VIM oid whose namespaces were last loaded, so repeated edit passes with the same VIM skip
	 * the VIM calls.
	 */
	private String vimId = null;

	@Override
	public int execute(ITask57 task, String pJobID) throws Exception {
		return 0;
	}

	@Override
	public void initialize(ITask57 task) throws Exception {

		// Grab the VNFD oid
		String vnfdOid = task.getTargetOID();

		// Both variables refer to the same user-data object, cast to two different interfaces.
		IInvObject70 userData = (IInvObject70) task.getUserData();
		IInvObjectMutator57 userDataObj = (IInvObjectMutator57) task
				.getUserData();
		userDataObj.getAttribute(TASK_ATTR_SCALING_METHOD).setAttributeProperty(OWBCDTAttrProp.HIDDEN, true);
		// Namespace choices depend on this attribute, and runThroughEdits(IInvObject54) reloads
		// them from it.
		userDataObj.getAttribute(TASK_ATTR_VIM).setAttributeProperty(OWBCDTAttrProp.AFFECTS_EDITS, true);
		
		// Set the valid flavors and the network services based on the VNFD
		if (vnfdOid != null) {

			Set<String> validValues = Sets.newHashSet();
			IVnfdManager vnfdManager = Factory.getInstance(IVnfdManager.class);
			VnfDescriptor vnfd = vnfdManager.get(vnfdOid);

			// Flavor choices are the descriptor's deployment flavor names, and duplicate names
			// collapse in the set.
			for (VnfDeploymentFlavor flavor : vnfd.getDeploymentFlavors()) {
				validValues.add(flavor.getName());
			}
			((OWBCDTAttribute) ((InvUserDataObject) userData)
					.getAttribute(TASK_ATTR_FLAVOR)).setValidValues(validValues);
			
			IVnfdRepository vnfdRepo = Factory.getInstance(IVnfdRepository.class);
			List<String> nsdList = vnfdRepo.findNetworkServiceDescriptors(vnfdOid);
			// The picker starts hidden and is shown again only when the descriptor belongs to at
			// least one network service descriptor and records built from those descriptors exist.
			userDataObj.getAttribute(TASK_ATTR_NETWORK_SERVICES).setAttributeProperty(OWBCDTAttrProp.HIDDEN, true);
			if (nsdList != null && !nsdList.isEmpty()) {
				INetworkServiceRepository nsRepo = Factory.getInstance(INetworkServiceRepository.class);
				List<String> serviceList = nsRepo.findByDescriptorOids(nsdList);
				if (serviceList != null && !serviceList.isEmpty()) {
					userDataObj.getAttribute(TASK_ATTR_NETWORK_SERVICES).setAttributeProperty(OWBCDTAttrProp.HIDDEN, false);
					this.setFilter(userDataObj, nsdList);
				}
			}
		}

	}

	@Override
	public String preview(ITask57 task) throws Exception {
		return null;
	}

	@Override
	public IOWBCDTValidationError validate(ITask57 task) throws Exception {
		return null;
	}

	@Override
	public void runThroughEdits(ITask57 task) {
	}

	@Override
	public void runThroughEdits(IInvObject54 invObject) {

		String vimOid = (String) invObject.readProperty(TASK_ATTR_VIM);
		IInvObjectMutator57 userDataObj = (IInvObjectMutator57) invObject;
		
		// E.g. choosing VIM A loads A's namespaces, later passes that still have A skip the
		// lookup, switching to B reloads, and clearing the VIM resets both the cache and the
		// choices.
		if (vimOid != null && !vimOid.equals(vimId)) {
			try {
				// vimId is updated before the VIM calls, so if those calls fail, the same VIM is
				// not retried until the selection changes.
				vimId = vimOid;
				// Set the valid values on the namespaces.
				IVimInstanceManager vimMgr = Factory
						.getInstance(IVimInstanceManager.class);
				VIM vim = vimMgr.get(vimOid);

				IVimResourceManager vimResourceMgr = Factory.getInstance(
						IVimResourceManager.class, vim);
				List<String> namespaces = vimResourceMgr.getNamespaces(vim);
				Set<String> tenantList = Sets.newHashSet(namespaces);

				userDataObj.getAttribute(TASK_ATTR_NAMESPACE).setValidValues(
						tenantList);

			} catch (Exception e) {
				// We are going to swallow any exceptions that result
				// from calling out to the VIM.
			}
		} else if (vimOid == null) {
			// Clearing the cache here means that choosing the same VIM again reloads its
			// namespaces.
			vimId = null;
			userDataObj.getAttribute(TASK_ATTR_NAMESPACE).setValidValues(null);
		}
	}

	@Override
	public int execute(ITask57 task, String jobId, IOWBOMClient bom)
			throws Exception {

		String vnfdOid = task.getTargetOID();

		InvUserDataObject userData = (InvUserDataObject) task.getUserData();

		@SuppressWarnings("unchecked")
		Set<String> networkServices = Sets.newHashSet((List<String>)userData.getAttribute(TASK_ATTR_NETWORK_SERVICES).getValue());

		VnfInstantiationParams vnfParams = (VnfInstantiationParams) Builders
				.vnfInstantiation()
				.descriptorId(vnfdOid)
				.name(userData.getAttribute(TASK_ATTR_NAME).getValueAsString())
				.description(
						userData.getAttribute(TASK_ATTR_DESCRIPTION)
								.getValueAsString())
				.vimId(userData.getAttribute(TASK_ATTR_VIM).getValueAsString())
				.namespace(
						userData.getAttribute(TASK_ATTR_NAMESPACE)
								.getValueAsString())
				.flavor(userData.getAttribute(TASK_ATTR_FLAVOR)
						.getValueAsString())
				.customerOid(
						userData.getAttribute(TASK_ATTR_CUSTOMER).getValueAsString())
				.networkServices(networkServices).build();

		IVnfLifecycleManager vnfManager = Factory
				.getInstance(IVnfLifecycleManager.class);
		vnfManager.setJobId(jobId);
		EntityResponse response = vnfManager.stageVnf(vnfParams);

		results = Maps.newHashMap();

		// On success the new record is looked up by the oid in the response, and its summary
		// becomes the result text; the result also carries that oid.
		if (response != null && response.isSuccess()) {

			IVnfRecordManager vnfRecordMgr = Factory
					.getInstance(IVnfRecordManager.class);
			VnfRecord vnfRecord = vnfRecordMgr.getVnfRecord(response.getOid());

			String resultString = "Stage Successful\n\n"
					+ vnfRecord.getSummaryString("");

			results.put(vnfdOid,
					ActionExecResult.success(resultString, response.getOid()));

		} else {
			// A null response yields "Stage Failure", a blank line, then "null".
			String resultString = "Stage Failure" + "\n\n"
					+ (response != null ? response.getResults() : null);

			results.put(vnfdOid,
					ActionExecResult.failed(resultString, null));
		}

		// Same success test as above: 0 for a successful response, 6 for a failed or null one.
		return (response != null && response.isSuccess()) ? 0 : 6;

	}

	@Override
	public Map<String, ActionExecResult> provideResults() {
		return results;
	}

	private void setFilter(IInvObjectMutator57 userData, List<String> descriptorOids) {
		
		// The attribute is a set whose template attribute is an oid reference, so the filter is
		// attached to the template rather than to the set.
		OWBCDTSetAttr serviceAttr = (OWBCDTSetAttr) (Object) userData.getAttribute(TASK_ATTR_NETWORK_SERVICES);
		OWBCDTReferenceOIDAttr refAttr = (OWBCDTReferenceOIDAttr)serviceAttr.getTemplateAttr();
		IDSDefinitionMgr57 invDataMgr = (IDSDefinitionMgr57) Factory.getInstance(IDSDefinitionMgr57.class);
        IInventoryUtil invUtil = (IInventoryUtil) Factory.getInstance(IInventoryUtil.class);

        // Restrict the selectable records to network services built from the given descriptors
        InvFilterNPC filter = new InvFilterNPC();
        // Only network service record entities are selectable.
        filter.setEntityType(invDataMgr.getInvEntityType("NFV-NetworkServiceRecord"));
        
        InvFilterCriteriaGroupNPC g1 = invUtil.createGroupFilterCriteria(ConcatOperator.AND);
        g1.setCriteria(new ArrayList<InvFilterCriteriaBaseNPC>());
        
        // Duplicate descriptor oids collapse here.
        Set<String> oids = Sets.newHashSet(descriptorOids);
        
        // Entries must have a descriptor id in the given set; this criterion is marked hidden,
        // while the name criterion added next is not.
        InvFilterSetCriteriaNPC c1 = invUtil.createSetFilterCriteria("com.obviro.nfv.record.inventory.NsRecordBean_descriptorId", ComparativeOperator.IN, oids);
        c1.setProperties(FilterCriteriaProperty.HIDDEN.getValue());
        g1.getCriteria().add(c1);
        
        InvFilterCriteriaBaseNPC c2 = invUtil.createFilterCriteria("com.obviro.nfv.record.inventory.NsRecordBean_name", ComparativeOperator.CONTAINS, "");
        g1.getCriteria().add(c2);
        
        filter.setFilterCriteria(g1);
        
        // The filter is attached last, after both criteria are in the AND group.
        refAttr.setFilterConstraints(filter);
		
	}

}
