/*
 * Runs as a rule on an AddTargetParamSet to stop performance monitoring of one VNF. runRule calls
 * removeTarget, which loads the INFVPerformanceAPI implementation by class name and asks it to
 * remove the VNF. Any exception that escapes that path is logged and rethrown as an
 * OWUserException.
 */
package com.obviro.nfv.performance;

import RedCell.RCJobUtil;

import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWLog4JUtil;
import com.obviro.common.utility.OWUtility;
import com.obviro.nfv.monitor.meta.AddTargetParamSet;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.runtime.AbstractRule;

import org.apache.log4j.Logger;

public class NFVRemoveTarget extends AbstractRule<AddTargetParamSet>
{

	static final Logger log4j = OWLog4JUtil.getLogger(NFVAddAttribute.class);

	public NFVRemoveTarget()
	{
		lockingType = 8;
	}

	@Override
	public void runRule(AddTargetParamSet paramSet) throws Exception
	{
		try
		{
			removeTarget(paramSet);
		}
		catch (Exception e)
		{
			log4j.warn("Failed to add target", e);
			throw new OWUserException(e, "Failed to add target");
		}
	}

	public static void jobDebug(String jobID, String msgCat, String msg)
	{
		RCJobUtil.LogJobStatus(jobID, msgCat, 2, 5, msg);
	}


	public static String getParamSetNameStatic()
	{
		return "com.obviro.nfv.monitor.meta.AddTargetParamSet";
	}

	public boolean isSecure()
	{
		return false;
	}

	public boolean isWebServiceDeployable()
	{
		return false;
	}

	private void removeTarget(AddTargetParamSet paramSet)
	{

		INFVPerformanceAPI perfAPI = null;
		try
		{
			Class lAPI = OWUtility.forName(
					"com.obviro.nfv.performance.NFVPerformanceAPIImpl");
			// Instantiation needs a public no-argument constructor on the loaded class. Any
			// failure while loading or creating it is only printed, which leaves perfAPI null.
			perfAPI = (INFVPerformanceAPI) lAPI.newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// A null API ends the rule quietly with only a warning, so the caller sees no error.
		if (perfAPI == null)
		{
			log4j.warn("perfapi is NULL");
			return;
		}

		// The VNFM id fills the tenancy parameter and the instance id fills the VNF id.
		perfAPI.removeVNF(paramSet.getVnfmId(), paramSet.getInstanceID());

	}
}
