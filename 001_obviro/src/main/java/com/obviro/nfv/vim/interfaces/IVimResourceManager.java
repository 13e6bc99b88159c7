/*
 * Declares calls on a VIM record's resources: validation, create, update, delete and resync, plus
 * listings of namespace and host strings.
 */
package com.obviro.nfv.vim.interfaces;

import com.obviro.common.exception.OWUserException;
import com.obviro.rest.nfv.api.record.VIM;

import java.util.List;

/**
 * Interface for Resource Managers.
 */
public interface IVimResourceManager {

    public void setJobId(String jobId);

    /**
     * Declares OWUserException, while the other VIM calls here declare plain Exception.
     */
    public boolean validate(VIM vim) throws OWUserException;

    public void createVimResources(VIM vim) throws Exception;

    public void updateVimResources(VIM vim) throws Exception;

    public void deleteVimResources(VIM vim) throws Exception;

    public void resync(VIM vim) throws Exception;


    public List<String> getNamespaces(VIM vim) throws Exception;

    public List<String> getHosts(VIM vim) throws Exception;

}
