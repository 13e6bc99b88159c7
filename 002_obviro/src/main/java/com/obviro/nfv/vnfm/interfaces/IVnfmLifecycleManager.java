/*
 * Contract for a manager that runs whole-VNF lifecycle operations from a VnfLifecycleEvent, each
 * returning a boolean success and allowed to throw. setJobId supplies a job id, and getVnfmId
 * identifies the manager.
 */
package com.obviro.nfv.vnfm.interfaces;

import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;

public interface IVnfmLifecycleManager {
	void setJobId(String jobId);
	
	boolean instantiate(VnfLifecycleEvent event) throws Exception;
	
	boolean terminate(VnfLifecycleEvent event) throws Exception;
	
	boolean scaleIn(VnfLifecycleEvent event) throws Exception;
	
	boolean scaleOut(VnfLifecycleEvent event) throws Exception;
	
	boolean configure(VnfLifecycleEvent event) throws Exception;
	
	boolean stop(VnfLifecycleEvent event) throws Exception;
	
	boolean suspend(VnfLifecycleEvent event) throws Exception;
	
	String getVnfmId();
}
