/*
 * Test resource manager that relies on VimCapacityManager's simulated capacity. Deleting VIM
 * resources clears that VIM's cached hypervisors, and getHosts lists the names of the simulated
 * nodes. Create, update and resync do nothing, namespaces are fixed to "test", and validation
 * always passes.
 */
package com.obviro.nfv.test.vim;

import com.obviro.common.exception.OWUserException;
import com.obviro.nfv.vim.interfaces.IVimResourceManager;
import com.obviro.rest.nfv.api.nfvi.HypervisorStats;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;
import com.obviro.rest.nfv.api.record.VIM;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Test VIM resource manager backed by the simulated capacity.
 *
 */
public class VimResourceManager implements IVimResourceManager {

	private static Logger log4j = Logger.getLogger(VimVnfManager.class);
	
	private String jobId = null;
	
	/**
	 * Instantiates a new VimResourceManager.
	 */
	public VimResourceManager() {
		
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.INFVIManager#setJobId(java.lang.String)
	 */
	@Override
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimResourceManager#createVimResources(com.obviro.rest.nfv.api.record.VIM)
	 */
	@Override
	public void createVimResources(VIM vim) throws Exception {
		
	}

	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimResourceManager#updateVimResources(com.obviro.rest.nfv.api.record.VIM)
	 */
	@Override
	public void updateVimResources(VIM vim) throws Exception {
		
	}
	
		
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimResourceManager#deleteVimResources(com.obviro.rest.nfv.api.record.VIM)
	 */
	@Override
	public void deleteVimResources(VIM vim) throws Exception {
		// After this call, the next capacity request for the VIM rebuilds its nodes from its
		// constraints, with zero usage.
		VimCapacityManager.deleteVim(vim);
	}
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimResourceManager#resync(com.obviro.rest.nfv.api.record.VIM)
	 */
	@Override
	public void resync(VIM vim) throws Exception {
		
	}

	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimResourceManager#getNamespaces(com.obviro.rest.nfv.api.record.VIM)
	 */
	@Override
	public List<String> getNamespaces(VIM vim) throws Exception {
	
		// A single fixed namespace, the same for every VIM.
		return Lists.newArrayList("test");
	}
	
	
	/* (non-Javadoc)
	 * @see com.obviro.nfv.vim.interfaces.IVimResourceManager#getHosts(com.obviro.rest.nfv.api.record.VIM)
	 */
	@Override
	public List<String> getHosts(VIM vim) throws Exception  {
		
		// A new instance is enough because the capacity state is static. getCapacity also adds or
		// trims nodes to match the VIM's constraints, so listing hosts has that side effect.
		VimCapacityManager mgr = new VimCapacityManager();
		VimCapacity capacity = mgr.getCapacity(vim);
		
		List<String> hosts = Lists.newArrayList();
		
		List<? extends HypervisorStats> hypervisors = capacity.getHypervisorDetail();
		for(HypervisorStats hs : hypervisors) {
			// Node names such as node-1 are returned; these are the names that allocate and
			// release in VimCapacityManager match against.
			hosts.add(hs.getName());
		}
		
		return hosts;		
	}
	
	

	/**
	 * Validate.
	 *
	 * @param vim the vim
	 * @return true, if successful
	 * @throws OWUserException the user exception
	 */
	@Override
	public boolean validate(VIM vim) throws OWUserException {
		
		// Any VIM passes validation.
		return true;
	}
	
}
