/*
 * Supplies the target context rule that VDUMonitorSetupRule names by class string; its
 * populateParams override returns at once when the target collection is null or empty.
 */
package com.obviro.nfv.monitor.vdu;

import com.obviro.core.bom.OWBOMAPIException;
import com.obviro.core.ejb.ruleengine.OWRuleEngineException;
import com.obviro.nfv.monitor.NFVContextRule;
import com.obviro.polling.IPollingTarget;

import java.util.Collection;

public class VDUContextRule extends NFVContextRule {
    @Override
    protected void populateParams(Collection<IPollingTarget> entityTargets) throws OWBOMAPIException, OWRuleEngineException {
        if ((entityTargets == null) || entityTargets.isEmpty()) {
            return;
        }
    }
}
