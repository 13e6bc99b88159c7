/*
 * Declares network calls on a VIM: creating from a name and CIDR string, returning an id string,
 * removing by id, and looking one up.
 */
package com.obviro.nfv.vim.interfaces;

import com.obviro.rest.nfv.api.record.VIM;

/**
 * Interface for VIM networking.
 */
public interface IVimNetworkManager {

    public void setJobId(String jobId);

    public String createNetwork(VIM vim, String name, String cidr, boolean fail);

    public void removeNetwork(VIM vim, String id);

    public String findNetwork(VIM vim, String network, String ipAddress);

}
