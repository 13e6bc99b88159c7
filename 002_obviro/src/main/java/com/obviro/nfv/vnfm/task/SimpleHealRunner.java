/*
 * Heals one VNF: it loads the record for the task's target OID, resolves its VIM, and has a VIM
 * manager built for that VIM and job id heal it. It then saves the record. It returns 0 on
 * success; any exception is logged and becomes 6.
 */
package com.obviro.nfv.vnfm.task;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.nfv.vim.interfaces.IVimVnfManager;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.redcell.rci.task.RunnableTaskAdapter;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VnfRecord;

import org.apache.log4j.Logger;

public class SimpleHealRunner extends RunnableTaskAdapter {

    private static Logger log4j = Logger.getLogger(SimpleHealRunner.class);

    @Override
    public int execute(ITask57 task, String jobId, IOWBOMClient bom) throws Exception {
        String vnfOid = task.getTargetOID();
        try {
            IVnfRecordManager vnfMgr = Factory.getInstance(IVnfRecordManager.class);
            VnfRecord vnf = vnfMgr.getVnfRecord(vnfOid);

            VIM vim = vnfMgr.getVim(vnf);

            IVimVnfManager vimVnfMgr = Factory.getInstance(IVimVnfManager.class, new Object[] { vim, jobId });
            vimVnfMgr.heal(vim, vnf);
            // Saved after heal, so any changes the heal call makes to the record are written back.
            vnfMgr.saveVnf(vnf);

            return 0;
        }
        catch (Exception e) {
            log4j.warn("Failed to run heal tasks for vnf: ", e);
            return 6;
        }
    }

}
