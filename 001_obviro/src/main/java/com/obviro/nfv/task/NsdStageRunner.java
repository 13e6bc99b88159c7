/*
 * Stages a network service from the descriptor that is the task's target. initialize loads that
 * descriptor once and offers its deployment flavor names as the flavor choices. It also limits the
 * VNF and PNF record pickers to records built from the descriptor's own VNF and PNF descriptors.
 * runThroughEdits refreshes the namespace choices when exactly one VIM is selected, and uses vimId
 * to skip the lookup while the selection is unchanged. execute turns the form values into
 * instantiation parameters, asks the service lifecycle manager to stage them, and stores a result
 * keyed by the target OID, which provideResults hands back; provideResults returns null before
 * execute has run.
 */
package com.obviro.nfv.task;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTReferenceOIDAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTSetAttr;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.nfv.descriptor.interfaces.INsdManager;
import com.obviro.nfv.domain.model.record.IPnfRepository;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.nfv.lifecycle.interfaces.IServiceLifecycleManager;
import com.obviro.nfv.lifecycle.service.ServiceLifecycleManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.record.inventory.PnfRecordBean;
import com.obviro.nfv.record.inventory.VnfRecordBean;
import com.obviro.nfv.record.inventory.persistence.BeanFunctions;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.redcell.interfaces.common.action.dto.ActionExecResult;
import com.obviro.redcell.inventory.base.InvUserDataObject;
import com.obviro.redcell.rci.inventory.base.ComparativeOperator;
import com.obviro.redcell.rci.inventory.base.ConcatOperator;
import com.obviro.redcell.rci.inventory.base.FilterCriteriaProperty;
import com.obviro.redcell.rci.inventory.base.IDSDefinitionMgr57;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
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
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;
import com.obviro.rest.nfv.api.descriptor.PnfDescriptor;
import com.obviro.rest.nfv.api.descriptor.ServiceDeploymentFlavor;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;
import com.obviro.rest.nfv.api.lifecycle.Builders;
import com.obviro.rest.nfv.api.lifecycle.NetworkServiceInstantiationParams;
import com.obviro.rest.nfv.api.lifecycle.PnfInstance;
import com.obviro.rest.nfv.api.lifecycle.VnfInstance;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * 
 * A class that implements a runnable task. The purpose of this code is to stage an NSD.
 * 
 **/
public class NsdStageRunner implements IRunnableTask58, ITaskResultProvider
{

    /**
     * Keys of attributes in the task's user data form, read and written by name through
     * getAttribute and readProperty in the methods below.
     */
    private static final String TASK_NSD_NAME               = "TASKDEF-NsdStage_Name";
    private static final String TASK_NSD_DESCRIPTION        = "TASKDEF-NsdStage_Description";
    private static final String TASK_NSD_NAMESPACE          = "TASKDEF-NsdStage_Namespace";
    private static final String TASK_NSD_FLAVOR             = "TASKDEF-NsdStage_Flavor";
    private static final String TASK_NSD_CUSTOMER           = "TASKDEF-NsdStage_Customer";
    private static final String TASK_NSD_BYPASS_RESV        = "TASKDEF-NsdStage_BypassReservation";

    private static final String TASK_NSD_VIM_LIST           = "TASKDEF-NsdStage_VIM";

    private static final String TASK_NSD_VNF_LIST           = "TASKDEF-NsdStage_Vnf-List";
    private static final String TASK_NSD_PNF_LIST           = "TASKDEF-NsdStage_Pnf-List";

    /**
     * OID of the VIM whose namespaces were last loaded into the namespace choices, or null when
     * none are loaded. runThroughEdits compares the current selection against it, so repeated edit
     * passes with the same VIM skip the namespace lookup.
     */
    private String              vimId;

    /**
     * Fetched in initialize and left null when the task has no target, in which case neither
     * filter builder is called.
     */
    private NetworkServiceDescriptor       descriptor;
    /**
     * Filled by execute with a single entry keyed by the target descriptor OID; null until execute
     * runs.
     */
    Map<String, ActionExecResult>  results;

    /**
     * Constructor
     */
    public NsdStageRunner()
    {

    }

    /**
     * This two-argument form does nothing and returns 0; staging happens only in the overload that
     * also takes a BOM client.
     */
    public int execute(ITask57 pTask, String pJobID) throws Exception
    {
        return 0;
    }

    @Override
    public void initialize(ITask57 task) throws Exception
    {
        // The target may be null; then the flavor choices and record filters are left untouched,
        // but the VIM and bypass attribute properties below are still set.
        String nsdOid = task.getTargetOID();

        if (nsdOid != null)
        {
            Set<String> validValues = Sets.newHashSet();

            INsdManager nsdManager = (INsdManager) Factory.getInstance(INsdManager.class);
            descriptor = nsdManager.getById(nsdOid);

            // Names are collected into a set, so two flavors sharing a name give a single choice.
            for (ServiceDeploymentFlavor flavor : descriptor.getDeploymentFlavors())
            {
                validValues.add(flavor.getName());
            }

            IInvObject54 userData = task.getUserData();
            ((OWBCDTAttribute)((InvUserDataObject)userData).getAttribute(TASK_NSD_FLAVOR)).setValidValues(validValues);
        }

        IInvObjectMutator57 userDataObj = (IInvObjectMutator57) task.getUserData();
        // Flags the VIM list with AFFECTS_EDITS; runThroughEdits(IInvObject54) reacts to this
        // attribute by refreshing the namespace choices.
        userDataObj.getAttribute(TASK_NSD_VIM_LIST).setAttributeProperty(OWBCDTAttrProp.AFFECTS_EDITS, true);
        // The reservation bypass flag is hidden from the form, yet execute still reads its value.
        userDataObj.getAttribute(TASK_NSD_BYPASS_RESV).setAttributeProperty(OWBCDTAttrProp.HIDDEN, true);

        // Both filters read descriptor, which is only assigned above when the target OID is
        // non-null, so they run after that lookup and only when it took place.
        if (nsdOid != null)
        {
            setVnfFilter(userDataObj);
            setPnfFilter(userDataObj);
        }

    }

    @Override
    public String preview(ITask57 pTask) throws Exception
    {
        return null;
    }

    @Override
    public IOWBCDTValidationError validate(ITask57 pTask) throws Exception
    {
        return null;

    }

    @Override
    public void runThroughEdits(ITask57 pTask)
    {
    }

    /**
     * Recomputes the namespace choices from the VIM selection. For example, [vimA] loads vimA's
     * namespaces, while an empty list or [vimA, vimB] falls to the final else branch and clears
     * both vimId and the choices.
     */
    @Override
    public void runThroughEdits(IInvObject54 pInvObject)
    {
        List<String> vimList = (List<String>) pInvObject.readProperty(TASK_NSD_VIM_LIST);
        IInvObjectMutator57 userDataObj = (IInvObjectMutator57) pInvObject;

        if (!CollectionUtils.isEmpty(vimList) && vimList.size() == 1)
        {
            String vimOid = vimList.get(0);

            // vimId is set before the lookup, so if the lookup throws, the same VIM is not tried
            // again until the selection changes to another VIM and back.
            if (vimOid != null && !vimOid.equals(vimId))
            {
                try
                {
                    vimId = vimOid;
                    IVimInstanceManager vimMgr = (IVimInstanceManager) Factory.getInstance(IVimInstanceManager.class);
                    VIM vim = vimMgr.get(vimOid);
                    // The resource manager is obtained for this particular VIM by passing the VIM
                    // to the factory.
                    IVimResourceManager vimResourceMgr = (IVimResourceManager) Factory.getInstance(
                            IVimResourceManager.class, new Object[] { vim });

                    List<String> namespaces = vimResourceMgr.getNamespaces(vim);
                    // The namespaces become a set, so duplicates collapse into one choice.
                    Set<String> tenantList = com.google.common.collect.Sets.newHashSet(namespaces);
                    userDataObj.getAttribute(TASK_NSD_NAMESPACE).setValidValues(tenantList);
                }
                catch (Exception e)
                {
                }
            }
            else if (vimOid == null)
            {
                // A single null entry clears the cache and the choices, just as an empty or
                // multi-VIM selection does.
                vimId = null;
                userDataObj.getAttribute(TASK_NSD_NAMESPACE).setValidValues(null);
            }

        }
        else
        {
            vimId = null;
            userDataObj.getAttribute(TASK_NSD_NAMESPACE).setValidValues(null);
        }
    }

    /**
     * Returns 0 when staging succeeded and 6 otherwise, which includes the case where stage
     * returns null.
     */
    @Override
    public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception
    {
        String nsdOid = task.getTargetOID();
        InvUserDataObject userData = (InvUserDataObject) task.getUserData();

        // Every form value is read as a string except three: the VIM list is passed as its raw
        // list value, and the VNF and PNF selections are resolved into instance objects.
        NetworkServiceInstantiationParams nsParams = (NetworkServiceInstantiationParams) Builders
                .nsInstantiation()
                .descriptorId(nsdOid)
                .name(userData.getAttribute(TASK_NSD_NAME).getValueAsString())
                .description(userData.getAttribute(TASK_NSD_DESCRIPTION).getValueAsString())
                .namespace(userData.getAttribute(TASK_NSD_NAMESPACE).getValueAsString())
                .flavor(userData.getAttribute(TASK_NSD_FLAVOR).getValueAsString())
                .customerOid(userData.getAttribute(TASK_NSD_CUSTOMER).getValueAsString())
                .vimList((List) userData.getAttribute(TASK_NSD_VIM_LIST).getValue())
                .vnfs(getVnfList(userData))
                .pnfs(getPnfList(userData))
                .build();

        IServiceLifecycleManager slm = (IServiceLifecycleManager) Factory.getInstance(IServiceLifecycleManager.class);
        // parseBoolean gives false for null or for any text other than "true" (ignoring case), so
        // an unset flag means no bypass. The cast on the next line requires the factory to return
        // a ServiceLifecycleManager here.
        Boolean bypass = Boolean.parseBoolean(userData.getAttribute(TASK_NSD_BYPASS_RESV).getValueAsString());
        ((ServiceLifecycleManager) slm).setBypassReservation(bypass);
        EntityResponse response = slm.stage(nsParams, jobId);

        // A fresh map on every run, so results from an earlier execute are dropped.
        results = Maps.newHashMap();
        if (response != null && response.isSuccess())
        {
            INetworkServiceRecordManager nsrManager = (INetworkServiceRecordManager) Factory
                    .getInstance(INetworkServiceRecordManager.class);
            // On success, the new record is fetched by the OID in the response so its summary can
            // be added to the result text.
            NetworkServiceRecord service = nsrManager.getRecord(response.getOid());
            
            String resultString = "Stage Successful" + "\n\n" + service.getSummaryString("");
            results.put(nsdOid, ActionExecResult.success(resultString, response.getOid()));
        }
        else
        {
            // The failure text adds the response's results when there is a response and nothing
            // otherwise; the failed result carries no OID.
            String resultString = "Stage Failure" + "\n\n" + (response != null ? response.getResults() : "");
            results.put(nsdOid, ActionExecResult.failed(resultString, null));
        }

        return response != null && response.isSuccess() ? 0 : 6;
    }

    @Override
    public Map<String, ActionExecResult> provideResults()
    {

        return results;
    }

    /**
     * Limits the PNF list's picker to PNF records whose descriptor OID is one of this descriptor's
     * PNF descriptor OIDs, and hides the list exactly when the descriptor has no PNF descriptors.
     */
    private void setPnfFilter(IInvObjectMutator57 userData)
    {
        Set<? extends PnfDescriptor> pnfds = descriptor.getPnfds();

        Set<String> oids = Sets.newHashSet();
        for (PnfDescriptor pnfd : pnfds)
        {
            oids.add(pnfd.getOid());
        }

        userData.getAttribute(TASK_NSD_PNF_LIST).setAttributeProperty(OWBCDTAttrProp.HIDDEN, oids.isEmpty());

        // The list is a set attribute whose template attribute holds reference OIDs; the filter is
        // attached to that template, which is where the picker's choices come from.
        OWBCDTSetAttr vnfAttr = (OWBCDTSetAttr) (Object) userData.getAttribute(TASK_NSD_PNF_LIST);
        OWBCDTReferenceOIDAttr refAttr = (OWBCDTReferenceOIDAttr) vnfAttr.getTemplateAttr();

        IDSDefinitionMgr57 invDataMgr = (IDSDefinitionMgr57) Factory.getInstance(IDSDefinitionMgr57.class);
        IInventoryUtil invUtil = (IInventoryUtil) Factory.getInstance(IInventoryUtil.class);

        InvFilterNPC filter = new InvFilterNPC();
        filter.setEntityType(invDataMgr.getInvEntityType("NFV-PnfRecord"));

        // The two criteria are ANDed. The descriptor IN-set is marked HIDDEN, while the name
        // CONTAINS criterion, which starts with an empty string, gets no such property.
        InvFilterCriteriaGroupNPC group = invUtil.createGroupFilterCriteria(ConcatOperator.AND);
        // The group starts with a new ArrayList so that criteria can be appended through
        // getCriteria().
        group.setCriteria(new java.util.ArrayList<InvFilterCriteriaBaseNPC>());

        InvFilterSetCriteriaNPC descriptorCriteria = invUtil.createSetFilterCriteria(
                "com.obviro.nfv.record.inventory.PnfRecordBean_descriptorId", ComparativeOperator.IN, oids);

        descriptorCriteria.setProperties(FilterCriteriaProperty.HIDDEN.getValue());
        group.getCriteria().add(descriptorCriteria);

        InvFilterCriteriaBaseNPC nameCriteria = invUtil.createFilterCriteria(
                "com.obviro.nfv.record.inventory.PnfRecordBean_name", ComparativeOperator.CONTAINS, "");
        group.getCriteria().add(nameCriteria);

        filter.setFilterCriteria(group);
        refAttr.setFilterConstraints(filter);
    }

    /**
     * Builds the same filter shape as setPnfFilter but for VNF records, except that the VNF list
     * is always hidden, whatever the descriptor holds.
     */
    private void setVnfFilter(IInvObjectMutator57 userData)
    {
        Set<? extends VnfDescriptor> vnfds = descriptor.getVnfds();

        Set<String> oids = Sets.newHashSet();
        for (VnfDescriptor vnfd : vnfds)
        {
            oids.add(vnfd.getOid());
        }

        userData.getAttribute(TASK_NSD_VNF_LIST).setAttributeProperty(OWBCDTAttrProp.HIDDEN, true);

        OWBCDTSetAttr vnfAttr = (OWBCDTSetAttr) (Object) userData.getAttribute(TASK_NSD_VNF_LIST);
        OWBCDTReferenceOIDAttr refAttr = (OWBCDTReferenceOIDAttr) vnfAttr.getTemplateAttr();

        IDSDefinitionMgr57 invDataMgr = (IDSDefinitionMgr57) Factory.getInstance(IDSDefinitionMgr57.class);
        IInventoryUtil invUtil = (IInventoryUtil) Factory.getInstance(IInventoryUtil.class);

        InvFilterNPC filter = new InvFilterNPC();
        filter.setEntityType(invDataMgr.getInvEntityType("NFV-VnfRecord"));

        InvFilterCriteriaGroupNPC group = invUtil.createGroupFilterCriteria(ConcatOperator.AND);
        group.setCriteria(new java.util.ArrayList<InvFilterCriteriaBaseNPC>());

        InvFilterSetCriteriaNPC descriptorCriteria = invUtil.createSetFilterCriteria(
                "com.obviro.nfv.record.inventory.VnfRecordBean_descriptorId", ComparativeOperator.IN, oids);

        descriptorCriteria.setProperties(FilterCriteriaProperty.HIDDEN.getValue());
        group.getCriteria().add(descriptorCriteria);

        InvFilterCriteriaBaseNPC nameCriteria = invUtil.createFilterCriteria(
                "com.obviro.nfv.record.inventory.VnfRecordBean_name", ComparativeOperator.CONTAINS, "");
        group.getCriteria().add(nameCriteria);

        filter.setFilterCriteria(group);
        refAttr.setFilterConstraints(filter);
    }

    /**
     * Turns the selected VNF record OIDs into VnfInstance proxies using the repository. A null or
     * empty selection yields an empty set without calling the repository, and only the records the
     * repository returns are converted.
     */
    private Set<VnfInstance> getVnfList(IInvObjectMutator57 userData)
    {
        Set<VnfInstance> instances = Sets.newHashSet();

        List<String> oids = (List<String>) userData.getAttribute(TASK_NSD_VNF_LIST).getValue();

        if (!CollectionUtils.isEmpty(oids))
        {
            IVnfRepository repo = (IVnfRepository) Factory.getInstance(IVnfRepository.class);
            List<VnfRecordBean> records = repo.findByOids(oids);

            for (VnfRecordBean bean : records)
            {
                instances.add(BeanFunctions.vnfToProxy.apply(bean));
            }
        }

        return instances;

    }

    /**
     * Does for the PNF selection what getVnfList does for VNFs, converting the returned records
     * with pnfToProxy.
     */
    private Set<PnfInstance> getPnfList(IInvObjectMutator57 userData)
    {
        Set<PnfInstance> instances = Sets.newHashSet();

        List<String> oids = (List<String>) userData.getAttribute(TASK_NSD_PNF_LIST).getValue();

        if (!CollectionUtils.isEmpty(oids))
        {
            IPnfRepository repo = (IPnfRepository) Factory.getInstance(IPnfRepository.class);
            List<PnfRecordBean> records = repo.findByOids(oids);

            for (PnfRecordBean bean : records)
            {
                instances.add(BeanFunctions.pnfToProxy.apply(bean));
            }
        }

        return instances;
    }
}
