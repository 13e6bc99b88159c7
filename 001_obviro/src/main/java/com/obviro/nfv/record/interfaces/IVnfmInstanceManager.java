/*
 * Create, read, update and delete operations for VnfmInstance objects, plus a vendor lookup. get
 * takes a login string, and every method except findByVendor declares Exception.
 */
package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.record.VnfmInstance;

import java.util.List;

public interface IVnfmInstanceManager
{
	public List<VnfmInstance> getAll() throws Exception;
	
	public VnfmInstance get(String login) throws Exception;
	
	public VnfmInstance create(VnfmInstance vim) throws Exception;
	
	public VnfmInstance update(String id, VnfmInstance vim) throws Exception;
	
	public boolean delete(String vimId) throws Exception;
	
	public List<VnfmInstance> findByVendor(String vendor);
	
}
