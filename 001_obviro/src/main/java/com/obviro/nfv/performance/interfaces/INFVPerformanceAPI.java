package com.obviro.nfv.performance.interfaces;

import com.obviro.nfv.monitor.meta.NFVAttributeDef;

import java.util.List;

/**
 * Performance monitoring API. The implementation is loaded by class name at runtime.
 * 
 */
public interface INFVPerformanceAPI
{
	/**
	 * PULL places the VNF in the poll bucket. PUSH records its id for configuration on the VNF
	 * itself. removeVNF undoes whichever addVNF did.
	 */
	public enum NFVPollingType { PULL, PUSH }

	/**
	 * Add a VNF to the poll bucket (PULL) or add its id to a set for configuration on the VNF (PUSH)
	 * 
	 */
	public void addVNF(String tenancy, String id, List<String> attrIDs);

	/**
	 * Add an attribute to the list of monitored items. This results in a PM attr def and a poller attr check
	 * 
	 * @param tenancy
	 * @param attr
	 */
	public void addAttr(String tenancy, NFVAttributeDef attr);

	/**
	 * Add a list of attributes to both the poller and PM.
	 * 
	 * @param tenancy
	 * @param attrs
	 */
	public void addAttrs(String tenancy, List<NFVAttributeDef> attrs);

	/**
	 * Remove a VNF from the poll bucket (PULL) 
	 * or from the set for configuration on the VNF (PUSH)
	 * 
	 * @param tenancy
	 * @param id
	 */
	public void removeVNF(String tenancy, String id);
}
