/*
 * Queries that return VnfRecord lists filtered by descriptor id alone, or by descriptor id
 * combined with a VIM id and, optionally, a host name.
 */
package com.obviro.nfv.record.interfaces;

import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.List;

public interface IVnfQueryUtil
{
	public List<VnfRecord> findByVimAndDescriptorId(String vimId,
			String descriptorId);

	public List<VnfRecord> findByVimHostNameAndDescriptorId(String vimId,
			String hostName, String descriptorId);

	public List<VnfRecord> findByDescriptorId(String descriptorId);
}
