/*
 * Declares queries on a VIM record: its whole VimCapacity, a VimCapacity scoped by a tenant
 * string, and a boolean check of a named capability against a VDU.
 */
package com.obviro.nfv.vim.interfaces;

import com.obviro.rest.nfv.api.descriptor.VDU;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.api.record.VIM;

/**
 * Interface for getting Vim Capacity.
 */
public interface IVimCapacityManager {

    public void setJobId(String jobId);

    public VimCapacity getCapacity(VIM vim) throws Exception;

    public boolean hasCapability(VIM vim, String capabilityName, VDU vdu) throws Exception;

    public VimCapacity getTenantCapacity(VIM vim, String tenant) throws Exception;

}
