/*
 * Rule that takes OCI method params, reads the polling targets out of their
 * InitializeTargetContextParams request and passes any non-null collection to populateParams,
 * where an OWBOMAPIException is logged as a warning rather than failing the rule.
 */
package com.obviro.nfv.monitor;

import com.obviro.common.utility.OWLog4JUtil;
import com.obviro.component.oci.transport.OCIMethodParams;
import com.obviro.core.bom.OWBOMAPIException;
import com.obviro.core.ejb.ruleengine.OWRuleEngineException;
import com.obviro.polling.IPollingTarget;
import com.obviro.redcell.rci.monitor.InitializeTargetContextParams;
import com.obviro.runtime.AbstractRule;

import java.util.Collection;

import org.apache.log4j.Logger;

public class NFVContextRule extends AbstractRule<OCIMethodParams> {
   private static final Logger log4j = OWLog4JUtil.getLogger(NFVContextRule.class);

   public NFVContextRule() {
      super();
      this.lockingType = 8;
   }

   @Override
   public void runRule(OCIMethodParams paramSet) throws Exception {
      // The cast throws ClassCastException, and so fails the rule, when the request's in-params
      // are of any other type.
      InitializeTargetContextParams params = (InitializeTargetContextParams)paramSet.getRequest().getInParams();
      Collection<IPollingTarget> targets = params.getPollingTargets();
      if (targets != null) {
         try {
            this.populateParams(targets);
         } catch (OWBOMAPIException e) {
            // Only OWBOMAPIException is swallowed here; an OWRuleEngineException from
            // populateParams still leaves runRule.
            log4j.warn("Exception",e);
         }
      }

   }

   public static String getParamSetNameStatic() {
      return OCIMethodParams.class.getName();
   }

   public boolean isSecure() {
      return false;
   }

   public boolean isWebServiceDeployable() {
      return false;
   }

   protected void populateParams(Collection<IPollingTarget> entityTargets) throws OWBOMAPIException, OWRuleEngineException {
      if (entityTargets != null && !entityTargets.isEmpty()) {
         return;
      }

   }
}
