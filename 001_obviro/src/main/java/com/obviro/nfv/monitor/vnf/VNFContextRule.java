package com.obviro.nfv.monitor.vnf;

import com.obviro.core.bom.OWBOMAPIException;
import com.obviro.core.ejb.ruleengine.OWRuleEngineException;
import com.obviro.nfv.monitor.NFVContextRule;
import com.obviro.polling.IPollingTarget;

import java.util.Collection;

/**
 * Context rule for VNF monitor targets. No target context is populated.
 */
public class VNFContextRule extends NFVContextRule {

	/**
	 * Does nothing for any input, so no target context is set here; the null or empty check
	 * changes no outcome.
	 */
	@Override
	protected void populateParams(final Collection<IPollingTarget> entityTargets) throws OWBOMAPIException, OWRuleEngineException {

		if( entityTargets == null || entityTargets.isEmpty() ){
			// No targets passed in.
		}
	}
}
