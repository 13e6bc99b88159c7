package com.obviro.nfv.nfvi.interfaces;

import com.obviro.nfv.nfvi.inventory.VimCapacityBean;
import com.obviro.nfv.record.inventory.VimBean;
import com.obviro.rest.nfv.api.nfvi.VimCapacity;

/**
 * Service is responsible for calculating available NFVI resources for a VIM.  
 */
public interface INfviResourceManager 
{
	public void setJobId(String jobId);

	/**
	 * Both getCapacity overloads, by VIM id or by VimBean, return the stored bean; resyncCapacity
	 * returns the API VimCapacity type instead.
	 */
	VimCapacityBean getCapacity(String vimId) throws Exception;
	
	/**
	 * Synchronizes the actual VNFM Cloud capacity with RSA DB. 
	 * 
	 * @param vimId
	 * @return the resynchronized capacity
	 * @throws Exception
	 */
	VimCapacity resyncCapacity(String vimId) throws Exception;

	/**
	 * Caches the capacity record for the future use. 
	 * @param record
	 */
	void saveCapacity(VimCapacityBean record);

	VimCapacityBean getCapacity(VimBean vim) throws Exception;

}
