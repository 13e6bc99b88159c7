/*
 * Create, read, update and delete operations for OssInstance objects, plus lookups by vendor and
 * by login name. Every method except those two lookups declares Exception.
 */
package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.record.OssInstance;

import java.util.List;

public interface IOssInstanceManager
{
	public List<OssInstance> getAll() throws Exception;
	
	public OssInstance get(String login) throws Exception;
	
	public OssInstance create(OssInstance vim) throws Exception;
	
	public OssInstance update(String id, OssInstance vim) throws Exception;
	
	public boolean delete(String vimId) throws Exception;
	
	public List<OssInstance> findByVendor(String vendor);
	
	public OssInstance findByLogin(String loginName);
}
