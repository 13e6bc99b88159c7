/*
 * Registers the VNF monitor type by filling in the MonitorTypeAPI definition event carried in the
 * OCI setup parameters. It sets the type id, the localized name and description, the supported
 * entity type, the worker and router class names, and the rule that initializes target context.
 * setSuccess(true) is reached only if none of these steps threw; exceptions are logged, not
 * rethrown.
 */
package com.obviro.nfv.monitor.vnf;

import com.obviro.common.utility.OWLog4JUtil;
import com.obviro.component.oci.transport.OCISetupParams;
import com.obviro.core.message.OWMSGQuery;
import com.obviro.redcell.rci.monitor.InitializeTargetContextParams;
import com.obviro.redcell.rci.monitor.MonitorTypeAPI;
import com.obviro.runtime.AbstractRule;

import org.apache.log4j.Logger;

public class VNFMonitorSetupRule extends AbstractRule<OCISetupParams> {

	static final Logger log4j = OWLog4JUtil.getLogger(VNFMonitorSetupRule.class);

	// Methods -----------------------------------------------------------------------------------------------------------------------------------------

    public VNFMonitorSetupRule(){
        super.lockingType = 8;
    }

    /**
     * Main rule entry point
    */
	@Override
	public void runRule(OCISetupParams paramSet) throws Exception {

		try  {
			// The cast assumes the definition event is a MonitorTypeAPI; any other type throws
			// here and ends up in the catch below.
			MonitorTypeAPI apiDefEvent = (MonitorTypeAPI) paramSet.getDefinitionEvent();

			apiDefEvent.setMonitorTypeID("VNFMonitor" );
			// Message ids 1 and 2 of this category give the display name and description.
			apiDefEvent.setDisplayName( OWMSGQuery.fetchMessage("com.obviro.nfv.monitor.vnf",1L));
			apiDefEvent.setDescription( OWMSGQuery.fetchMessage("com.obviro.nfv.monitor.vnf",2L));
			
			// No drop-in form is used.
			apiDefEvent.setDropInFormClassName("");
			
			//
			// Compliance-EntityType-an entry for each of the entity types created for this monitors use.
			//
			apiDefEvent.getSupportedEntityTypes().add("NFV-VnfRecord");
			
			// The worker is responsible for the actual polling
			apiDefEvent.setWorkerClassName( "com.obviro.nfv.monitor.vnf.VNFPollingWorker" );
			
			// The router is responsible for routing targets to workers
			apiDefEvent.setRouterClassName( "com.obviro.nfv.monitor.NFVPollingRouter" );
			
			InitializeTargetContextParams ctxParams = new InitializeTargetContextParams();
			// The context rule is named only by string, so renaming VNFContextRule means changing
			// this value too.
			ctxParams.set_OW_RuleName("com.obviro.nfv.monitor.vnf.VNFContextRule");
			apiDefEvent.setInitializeTargetContext(ctxParams);
			
			paramSet.setSuccess(true);

		} catch (Exception e) {
			// The caller learns of a failure only through the success flag, since this rule never
			// sets it on that path.
			log4j.error("Setup failed", e);
		}
	}

	public static String getParamSetNameStatic() {
		// Returns the fully qualified name of the rule's generic parameter type.
		return "com.obviro.component.oci.transport.OCISetupParams";
	}

    public boolean isSecure() {
        return false;
    }

    public boolean isWebServiceDeployable() {
        return false;
    }

}
