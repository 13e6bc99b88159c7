/*
 * Routes every polling target of a subscription to the partition this server runs in, so targets
 * are never split across partitions.
 */
package com.obviro.nfv.monitor;

import com.obviro.broadscope.monitor.MonitorPollingRouter;
import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.polling.IPollingRouter;
import com.obviro.polling.IPollingTarget;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import oware.polling.PollingSubscription;

public class NFVPollingRouter extends MonitorPollingRouter implements IPollingRouter {

	private Logger log4j = Logger.getLogger(NFVPollingRouter.class);
	
	public Map<String, Collection<IPollingTarget>> assignTargets(PollingSubscription subscription,
            Collection<IPollingTarget> targets) throws OWUserException{
	    if (log4j.isDebugEnabled()) {
            log4j.debug("assignTargets: entering");
        }
	    
	    String partition = OWAppServerUtility.getPartitionName();
	    Map<String, Collection<IPollingTarget>> routeMap = new HashMap <>();
	    // The map holds one entry whose value is the same collection passed in, so a null targets
	    // argument yields the partition mapped to null.
	    routeMap.put(partition, targets);

	    return routeMap;
	}

}
