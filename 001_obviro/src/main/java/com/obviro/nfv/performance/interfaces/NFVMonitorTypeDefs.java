/*
 * String constants for the NFV monitor owner code and for the monitor types of network services,
 * VNFs and VDUs.
 */
package com.obviro.nfv.performance.interfaces;

public interface NFVMonitorTypeDefs
{
	/**
	 * Info for monitor type
	 */
	public static final String NFV_MONITOR_OWNER_CODE = "NFV";
	public static final String NFV_MONITOR_NS = "NSMonitor";
	public static final String NFV_MONITOR_VNF = "VNFMonitor";
	public static final String NFV_MONITOR_VDU = "VDUMonitor";
	
	
}
