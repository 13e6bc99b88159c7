/*
 * Discovery task aimed at a VIM. While the task is edited, it loads the VIM's tenant names as the
 * valid namespace choices and, when select-all is set, fills the namespace attribute with every
 * valid value. execute runs DiscoveryBroker over the chosen namespaces and builds one success
 * result per discovered record, which provideResults hands back. vim and vimId cache the last
 * resolved target so repeated edits do not fetch it again.
 */
package com.obviro.nfv.vnfm.task;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.datatransport.OWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.buscomp.properties.OWBCDTAttrProp;
import com.obviro.core.job.Jobs;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.nfv.record.interfaces.IVimInstanceManager;
import com.obviro.nfv.vnfm.discover.DiscoveryBroker;
import com.obviro.nfv.vnfm.discover.DiscoveryUtil;
import com.obviro.openstack.api.IOpenStackDefs;
import com.obviro.redcell.interfaces.common.action.dto.ActionExecResult;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.ITaskResultProvider;
import com.obviro.redcell.rci.task.RunnableTaskAdapter;
import com.obviro.rest.nfv.api.record.BasicRecord;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.runtime.OWSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class VnfDiscoveryRunner extends RunnableTaskAdapter implements ITaskResultProvider, IOpenStackDefs {

    private static final long serialVersionUID = 3810976069570461756L;
    private static Logger log4j = Logger.getLogger(VnfDiscoveryRunner.class);

    /**
     * The three attribute names share this prefix and are used to read and write the task's user
     * data.
     */
    private static final String PREFIX = "TASKDEF-1458945038514_";
    private static final String TASK_ATTR_VNFDS = PREFIX + "Vnf-Descriptors";
    private static final String TASK_ATTR_NAMESPACES = PREFIX + "Namespaces";
    private static final String TASK_ATTR_SELECT_ALL = PREFIX + "Select-All-Namespaces";

    private VIM vim;
    /**
     * OID of the VIM last loaded successfully; it is set only after the tenant list has been
     * applied, so a failed lookup is retried on the next edit.
     */
    private String vimId = null;
    /**
     * Filled by execute and returned by provideResults; it stays null until execute gets past the
     * discovery run.
     */
    Map<String, ActionExecResult> results;

    @Override
    public void initialize(ITask57 task) throws Exception {
        IInvObjectMutator57 userData = (IInvObjectMutator57) task.getUserData();
        userData.getAttribute(TASK_ATTR_NAMESPACES).setAttributeProperty(OWBCDTAttrProp.AFFECTS_EDITS, true);
        userData.getAttribute(TASK_ATTR_SELECT_ALL).setAttributeProperty(OWBCDTAttrProp.AFFECTS_EDITS, true);
        // hide the VNF descriptor group
        userData.getAttribute(TASK_ATTR_VNFDS).setAttributeProperty(OWBCDTAttrProp.HIDDEN, true);

        // The task-level pass runs first so that the valid namespace values exist before the
        // object-level pass may copy them into the selection.
        runThroughEdits(task);
        runThroughEdits(task.getUserData());
    }

    @Override
    public void runThroughEdits(IInvObject54 invObject) {
        IInvObjectMutator57 userData = (IInvObjectMutator57) invObject;
        // Unboxing means a missing select-all value would throw here.
        boolean selectAll = ((Boolean) invObject.readProperty(TASK_ATTR_SELECT_ALL)).booleanValue();

        if (selectAll) {
            Set<String> validValues = userData.getAttribute(TASK_ATTR_NAMESPACES).getValidValues();
            OWSet<String> tenantList = new OWSet<String>(Lists.newArrayList(validValues));

            // Select-all replaces the current namespace selection with every valid value.
            userData.getAttribute(TASK_ATTR_NAMESPACES).setValue(tenantList);
        }
    }

    @Override
    public void runThroughEdits(ITask57 task) {
        IInvObjectMutator57 userData = (IInvObjectMutator57) task.getUserData();

        String oid = task.getTargetOID();
        // The VIM is only looked up again when the target OID changes; lookup failures are logged
        // and the previous valid values stay in place.
        if (!oid.equals(this.vimId)) {
            try {
                IVimInstanceManager broker = Factory.getInstance(IVimInstanceManager.class);
                this.vim = broker.get(oid);
                Set<String> tenantNames = DiscoveryUtil.getTenantList(vim);
                userData.getAttribute(TASK_ATTR_NAMESPACES).setValidValues(tenantNames);

                this.vimId = oid;
            }
            catch (Exception e) {
                log4j.warn("Could not resolve VIM artifact: " + oid);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
        try {
            IInvObject70 userData = (IInvObject70) task.getUserData();

            // The user's chosen namespaces limit which tenants the broker searches.
            List<String> namespaces = (List<String>) userData.readProperty(TASK_ATTR_NAMESPACES);

            String oid = task.getTargetOID();
            DiscoveryBroker broker = new DiscoveryBroker(oid, namespaces, jobId);
            List<? extends BasicRecord> recordList = broker.run();

            results = Maps.newHashMap();
            // VNF and VDU records get a summary text; any other record type gets a null result
            // text but still gets an entry.
            for (BasicRecord record : recordList) {
                String resultString = null;
                if (record instanceof VnfRecord) {
                    resultString = "Discovery Successful\n\n" + ((VnfRecord) record).getSummaryString("");
                }
                else if (record instanceof VduRecord) {
                    resultString = "VDU Updated\n\n" + ((VduRecord) record).getSummaryString("");
                }
                // Keyed by record OID, so a record returned twice keeps only its last result.
                results.put(record.getOid(), ActionExecResult.success(resultString, record.getOid()));
            }

            // When nothing was discovered, one entry keyed by the target OID carries a fixed
            // catalog message, so callers still see a result.
            if (results.isEmpty()) {
                // nothing discovered: report a summary message for the target
                String summary = OWMSGQuery.fetchMessage("com.obviro.nfv.vnfm", 30L);
                results.put(oid, ActionExecResult.success(summary, oid));
            }
            // The job is closed as successful before returning 0.
            Jobs.close(jobId, true);
            return 0;
        }
        catch (Throwable t) {
            // Any throwable, errors included, is written to the job log and the job is closed as
            // failed with return code 6.
            Jobs.log(jobId, 5, "com.obviro.nfv.message", 1, t.getMessage(), null);
            t.printStackTrace();
            Jobs.close(jobId, false);
            return 6;
        }
    }

    @Override
    public IOWBCDTValidationError validate(ITask57 task) throws Exception {
        IInvObject70 invObject = (IInvObject70) task.getUserData();

        IInvObjectMutator57 userData = (IInvObjectMutator57) invObject;
        // Delegates to the user data's own validation and returns its result unchanged.
        OWBCDTObjectValidationError error = (OWBCDTObjectValidationError) invObject.validate();

        return error;
    }

    @Override
    public Map<String, ActionExecResult> provideResults() {
        return results;
    }
}
