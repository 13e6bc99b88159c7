/*
 * Supplies the target context rule that NSMonitorSetupRule names by class string; its
 * populateParams override returns at once when the target collection is null or empty.
 */
package com.obviro.nfv.monitor.ns;

import com.obviro.core.bom.OWBOMAPIException;
import com.obviro.core.ejb.ruleengine.OWRuleEngineException;
import com.obviro.nfv.monitor.NFVContextRule;
import com.obviro.polling.IPollingTarget;

import java.util.Collection;

public class NSContextRule extends NFVContextRule {
    @Override
    protected void populateParams(Collection<IPollingTarget> entityTargets) throws OWBOMAPIException, OWRuleEngineException {
        if ((entityTargets == null) || entityTargets.isEmpty()) {
            return;
        }
    }
}
