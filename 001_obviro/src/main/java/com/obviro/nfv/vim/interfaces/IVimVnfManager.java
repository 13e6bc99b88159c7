/*
 * Declares VIM operations for VDU records (termination, flavor id resolution, VM resource
 * resolution) and for VNF records (start, stop, resume, suspend, heal, migration to a named host),
 * plus discovery of VirtualMachine entries by name.
 */
package com.obviro.nfv.vim.interfaces;

import com.obviro.rest.nfv.api.nfvi.VirtualMachine;
import com.obviro.rest.nfv.api.record.VIM;
import com.obviro.rest.nfv.api.record.VduRecord;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.List;

/**
 * Interface for VIM Management.
 */
public interface IVimVnfManager {

    /**
     * The job id comes through this setter; every other method takes the VIM as its first
     * argument.
     */
    public void setJobId(String jobId);

    public void terminate(VIM vim, VduRecord vdu) throws Exception;
    
    public String resolveFlavorId(VIM vim, VduRecord vdu) throws Exception;

    public void resolveVMResources(VIM vim, VduRecord vdu) throws Exception;

    /**
     * Overload that adds a terminateOnFail flag to the two-argument form.
     */
    public void resolveVMResources(VIM vim, VduRecord vdu, boolean terminateOnFail) throws Exception;

    public List<VirtualMachine> discover(VIM vim, String name) throws Exception;

    public void start(VIM vim, VnfRecord vnf) throws Exception;

    public void stop(VIM vim, VnfRecord vnf) throws Exception;

    public void resume(VIM vim, VnfRecord vnf) throws Exception;

    public void suspend(VIM vim, VnfRecord vnf) throws Exception;

    public void heal(VIM vim, VnfRecord vnf) throws Exception;

    public void migrate(VIM vim, VnfRecord vnf, String targetHost) throws Exception;
}
