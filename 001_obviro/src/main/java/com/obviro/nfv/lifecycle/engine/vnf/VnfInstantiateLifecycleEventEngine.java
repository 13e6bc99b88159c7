/*
 * Instantiates a VNF in three steps: allocate its licenses under the event's job, run the shared
 * base lifecycle, and then register the VNF for performance monitoring if it defines monitoring
 * parameters.
 */
package com.obviro.nfv.lifecycle.engine.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.license.interfaces.ILicenseBroker;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.rest.nfv.api.record.VnfRecord;
import com.obviro.rest.nfv.api.record.VnfStatus;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class VnfInstantiateLifecycleEventEngine extends VnfBaseLifecycleEventEngine implements ILifecycleEventEngine<VnfLifecycleEvent> {
	private static Logger log4j = Logger.getLogger(VnfInstantiateLifecycleEventEngine.class);

	public VnfInstantiateLifecycleEventEngine() {};

	@Override
	public boolean execute(VnfLifecycleEvent event) throws Exception {
		//Always do the VNF-specific ones, and the VDU ones if
		//it makes sense...
		log4j.info("-----------------------------------------------------");
		log4j.info("Instantiating VNF: " + event.getVnfRecord().getName());
		log4j.info("-----------------------------------------------------");
		
		VnfRecord vnf = event.getVnfRecord();
		vnf.toBuilder().status(VnfStatus.INSTANTIATING);
		
		// Any license allocation failure returns false before any lifecycle task runs.
		try {
			ILicenseBroker licenseBroker = (ILicenseBroker) Factory
					.getInstance(ILicenseBroker.class);
			licenseBroker.setJobId(event.getJobId());
			licenseBroker.allocate(vnf);
		} catch (Exception e) {
			return false;
		}
		
		// The base execute result becomes this method's return value unchanged.
		boolean retVal = super.execute(event);
		if (retVal) {
			// Now let's enable the performance monitoring if it's available.
			try {
				if (CollectionUtils.isNotEmpty(vnf.getMonitoringParameters())) {
					INFVPerformanceAPI perfApi = (INFVPerformanceAPI) Factory
							.getInstance(INFVPerformanceAPI.class);
					perfApi.addVNF(vnf.getVendor(), vnf.getOid(), null);
				}
			} catch (Exception e) {;}
		}
		
		return retVal;
	}
}
