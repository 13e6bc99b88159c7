/*
 * Registers the NS monitor type. When run with setup params, it fills the definition event with
 * the type id, catalogue text, supported entity type, and the worker, router and context rule
 * class names, then marks the params successful. The worker and rule classes are given as strings,
 * so renaming NSPollingWorker or NSContextRule means changing these strings too.
 */
package com.obviro.nfv.monitor.ns;

import com.obviro.common.utility.OWLog4JUtil;
import com.obviro.component.oci.transport.OCISetupParams;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.redcell.rci.monitor.InitializeTargetContextParams;
import com.obviro.redcell.rci.monitor.MonitorTypeAPI;
import com.obviro.runtime.AbstractRule;

import org.apache.log4j.Logger;

public class NSMonitorSetupRule extends AbstractRule<OCISetupParams>
        {

    static final Logger log4j = OWLog4JUtil.getLogger(NSMonitorSetupRule.class);

    public NSMonitorSetupRule() {
        lockingType = 8;
    }

    @Override
    public void runRule(OCISetupParams pParamSet)
            throws Exception {
        try {
            MonitorTypeAPI apiDefEvent = (MonitorTypeAPI)pParamSet.getDefinitionEvent();
            apiDefEvent.setMonitorTypeID("NSMonitor");
            // Display name and description are catalogue entries 1 and 2 of the same category that
            // NSPollingWorker holds as MSG_CAT_STR.
            apiDefEvent.setDisplayName(OWMSGQuery.fetchMessage("com.obviro.nfv.monitor.ns", 1L));
            apiDefEvent.setDescription(OWMSGQuery.fetchMessage("com.obviro.nfv.monitor.ns", 2L));
            apiDefEvent.setDropInFormClassName("");
            apiDefEvent.getSupportedEntityTypes().add("NFV-NetworkServiceRecord");
            apiDefEvent.setWorkerClassName("com.obviro.nfv.monitor.ns.NSPollingWorker");
            apiDefEvent.setRouterClassName("com.obviro.nfv.monitor.NFVPollingRouter");
            InitializeTargetContextParams ctxParams = new InitializeTargetContextParams();
            ctxParams.set_OW_RuleName("com.obviro.nfv.monitor.ns.NSContextRule");
            apiDefEvent.setInitializeTargetContext(ctxParams);
            // Reached only when every step above succeeds. Any exception is logged and swallowed,
            // so setSuccess(true) is skipped and runRule still returns normally.
            pParamSet.setSuccess(true);
        } catch (Exception e)  {
            log4j.error("Setup failed", e);
        }
    }

    public static String getParamSetNameStatic() {
        return "com.obviro.component.oci.transport.OCISetupParams";
    }

    public boolean isSecure() {
        return false;
    }

    public boolean isWebServiceDeployable() {
        return false;
    }
}
