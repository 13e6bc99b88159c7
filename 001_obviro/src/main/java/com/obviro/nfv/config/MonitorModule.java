/*
 * Registers three monitor worker configurations with the binder, one each for network services,
 * VNFs and VDUs. Each is bound under a name that starts with the application code.
 */
package com.obviro.nfv.config;

import com.obviro.INFVVersion;
import com.obviro.broadscope.pmi.monitor.IMonitorWorkerConfig;
import com.obviro.common.binder.AbstractModule;
import com.obviro.nfv.monitor.ns.NSWorkerConfig;
import com.obviro.nfv.monitor.vdu.VDUWorkerConfig;
import com.obviro.nfv.monitor.vnf.VNFWorkerConfig;

public class MonitorModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        // With APP_CODE "NFV", this prefix gives the binding names "NFV:NSMonitor",
        // "NFV:VNFMonitor" and "NFV:VDUMonitor".
        String monitorOwnerCode = INFVVersion.APP_CODE + ":";
        bind(IMonitorWorkerConfig.class).as(monitorOwnerCode + "NSMonitor").to(NSWorkerConfig.class);
        bind(IMonitorWorkerConfig.class).as(monitorOwnerCode + "VNFMonitor").to(VNFWorkerConfig.class);
        bind(IMonitorWorkerConfig.class).as(monitorOwnerCode + "VDUMonitor").to(VDUWorkerConfig.class);
    }
}
