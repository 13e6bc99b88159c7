package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.common.Constraint;
import com.obviro.rest.nfv.api.record.VIM;

import java.util.List;
import java.util.Set;

public interface IVimInstanceManager extends INfvRecordManager
{
	/**
	 * Job id held by the manager for the work that follows.
	 */
	public void setJobId(String jobId);
	
	public List<VIM> getAll() throws Exception;
	
	/**
	 * get looks up by login; getById, getByIpAddress and the list overload use other keys.
	 */
	public VIM get(String login) throws Exception;
	
	public VIM getById(String id) throws Exception;
	
	public VIM getByIpAddress(String ipAddress) throws Exception;
	
	public VIM create(VIM vim) throws Exception;
	
	public VIM update(String id, VIM vim) throws Exception;
	
	public List<VIM> get(List<String> vimIds) throws Exception;
	
	public List<VIM> getByCloudProvider(String id) throws Exception;
	
	/**
	 * Filters all VIMs by constraints. The two-argument overload filters only the given list.
	 */
	public List<VIM> findVim(Set<Constraint> constraints);

	public List<VIM> findVim(List<VIM> vimRecords, Set<Constraint> constraintSet);
	
	public boolean delete(String vimId) throws Exception;
	
	/**
	 * Deletes every VIM and returns a boolean result.
	 */
	public boolean deleteAll() throws Exception;

	/**
	 * Get the id of this namespace on the VIM.  Will create the namespace if it doesn't exist.
	 * 
	 * @param vim
	 * @param namespace
	 * @return
	 */
	public String getNamespaceId(VIM vim, String namespace);
	
}
