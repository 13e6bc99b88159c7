package com.obviro.nfv.performance.interfaces;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Polling interface for VNF data. The list overload returns one result per VNF, keyed by VNF id.
 */
public interface INFVVNFPollingAPI
{
	/**
	 * 	Get NFV data for a single VNF.
	 * 
	 * @param vnfId
	 * @param attrNames 
	 */
	public NFVPollingResult getNFVData( String vnfId, List<String> attrNames );
	
	/**
	 *  Get NFV data for multiple VNFs. The key will be the VNF id
	 * 
	 * @param vnfId
	 * @param attrNames 
	 */
	public Map<String, NFVPollingResult> getNFVData( List<String> vnfId, List<String> attrNames );
	
	
	
	/**
	 * This class is used as basically a struct to pass multiple pieces of data back to the calling class.
	 * 
	 *
	 */
	public static class NFVPollingResult implements Serializable {
		/**
		 * Fixed so that serialized results stay readable across builds while the fields are
		 * unchanged.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Public mutable fields with no constructor; the implementation fills them in.
		 */
		public boolean isSuccess;
		public String errorMsg;
		public Map<String, Object> data;
	}
	
}
