/*
 * Turns a REST polling result for a VNF into a monitor polling result and hands it to the rule
 * engine. postRestResult looks up the subscription and target OIDs for the result's target, parses
 * the polled time and integer values, and wraps them with a minimal session built from the
 * subscription's delegate worker config. postExternalResult then runs the monitor-state update
 * rule before the commit rule, in the external partition. The BOM client and the date format are
 * static and shared by all instances, the format being guarded by its own lock.
 */
package com.obviro.nfv.monitor;

import com.obviro.broadscope.monitor.MonitorPollingConfigNP;
import com.obviro.broadscope.monitor.MonitorPollingResult;
import com.obviro.broadscope.monitor.MonitorPollingResultCommitParams;
import com.obviro.broadscope.monitor.MonitorPollingResultCommitRule;
import com.obviro.broadscope.monitor.MonitorPollingResultUpdateMonitorStateRule;
import com.obviro.broadscope.pmi.polling.IPollingSessionResult;
import com.obviro.broadscope.polling.PollingAttributeDAO;
import com.obviro.common.binder.Factory;
import com.obviro.common.utility.OWAppServerUtility;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.bom.OWBOMFatClient;
import com.obviro.core.ejb.ruleengine.OWRuleEngineClient;
import com.obviro.legacy.redcell.core.security.RCBOMInternalUseMarker;
import com.obviro.nfv.monitor.vnf.VNFPollingWorker;
import com.obviro.nfv.performance.NFVPerformanceAPIImpl;
import com.obviro.polling.IPollingAttributeDef;
import com.obviro.polling.IPollingEngine;
import com.obviro.polling.IPollingResult;
import com.obviro.polling.IPollingSession;
import com.obviro.polling.IPollingSubscriptionDAO;
import com.obviro.polling.IPollingTarget;
import com.obviro.polling.IPollingWorker;
import com.obviro.polling.PollingResultFactory;
import com.obviro.polling.PollingSubscriptionDAO;
import com.obviro.polling.PollingTargetImpl;
import com.obviro.rest.performance.api.RestPollingResult;
import com.obviro.rest.performance.api.RestPollingValue;
import com.obviro.runtime.IOWBaseBean;
import com.obviro.runtime.IOWEvent;
import com.obviro.runtime.OWBaseBean;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.apache.log4j.Logger;

import oware.polling.PollingSubscription;

public class NFVPostProcessor {

	private static Logger LOG = Logger.getLogger(NFVPostProcessor.class);

	private static final String PROCESSING_RULE_NAME = MonitorPollingResultCommitRule.class.getName();
	private static final String PROCESSING_PARAMS_BATCH_PROP_NAME = "ResultBatch";
	private static final String UPDATE_MONITOR_STATE_RULE = MonitorPollingResultUpdateMonitorStateRule.class.getName();

	/**
	 * SimpleDateFormat is not thread-safe, which is why each parse below synchronizes on this
	 * shared instance; the Z pattern expects a numeric offset such as +0000 after the
	 * milliseconds.
	 */
	private static final SimpleDateFormat ISO8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",
			Locale.US);
	static {
		ISO8601_FORMAT.setTimeZone(new SimpleTimeZone(0, "GMT"));
	}

	/**
	 * Created on the first getBOM call and reused by every later lookup.
	 */
	private static IOWBOMClient bom = null;

	/**
	 * Run a post-processing rule for the gather polling results, this method
	 * makes sure that the result object is saved into the data repository and
	 * the monitor states are successfully updated.
	 *
	 * @param restResult the resulting object
	 */
	public void postRestResult(RestPollingResult restResult) {
		IPollingSessionResult pollingResult;
		IPollingResult result = null;
		try {
			// get the targets based on id
			if (LOG.isDebugEnabled())
				LOG.debug("postPollingResult target = " + restResult.getTarget());

			Map<String, String> targetSubMap = NFVPerformanceAPIImpl.getTargetMapForVNF(getBOM(), restResult.getTarget());
			// An empty map means no subscription polls this target, and the result is dropped with
			// only a debug message.
			if (targetSubMap.size() > 0) {
				// retrieve the subscription OID
				String subscriptionOID = targetSubMap.keySet().iterator().next();
				// Only the first entry the map's iterator yields is used, so one result is posted
				// to one subscription even if the target maps to several.
				String targetOID = targetSubMap.get(subscriptionOID);
				if (LOG.isDebugEnabled())
					LOG.debug("subscriptionoid = " + subscriptionOID + " targetOID = " + targetOID);
				IPollingTarget target = getPollingTarget(targetOID);

				// now populate the data from the result record
				Date polled;
				// Holding the format's lock keeps concurrent posts from corrupting its parse
				// state.
				synchronized (ISO8601_FORMAT) {
					polled = ISO8601_FORMAT.parse(restResult.getPolledTime());
				}
				if (LOG.isDebugEnabled())
					LOG.debug("polled date = " + polled);
				// create the result for the target at the polled time
				result = PollingResultFactory.createResult(target, polled.getTime());

				// set to avail status
				result.setAvailable();

				// each entry in the message represents a value for an attribute
				for (RestPollingValue vb : restResult.getPollingValues()) {
					// Values must be whole numbers: data such as 1.5 makes parseLong throw
					// NumberFormatException, which the outer catch takes, so nothing from this
					// result is posted.
					Long val = Long.parseLong(vb.getData());
					result.addAttributeValue(vb.getAttribute(), val);
				}

				IPollingSession session = getPollingSession(subscriptionOID);
				// The attribute ID map is null when the BOM or its DAO could not be created.
				pollingResult = MonitorPollingResult.createResult(session, result,
						getAttributeIDMap(subscriptionOID));

				postExternalResult(pollingResult);
			} else {
				if (LOG.isDebugEnabled())
					LOG.debug("no targets found for target value: " + restResult.getTarget());
			}

		} catch (Exception e) {
			// Any exception ends here with only a stack trace on standard error; the caller is not
			// told the result was lost.
			e.printStackTrace();
		}

	}

	/**
	 * A new session is built for each result, so its attribute definitions are not shared between
	 * calls.
	 */
	private IPollingSession getPollingSession(String subscriptionOID) {

        IOWBaseBean workerConfig = getWorkerConfig(subscriptionOID);
		IPollingSession session = new DummyPollingSession(subscriptionOID, workerConfig);
		return session;
	}

	/**
	 * Lazily creates the shared BOM client.
	 *
	 * @return the BOM client
	 * @throws Exception if the client cannot be created
	 */
	private static IOWBOMClient getBOM() throws Exception {
		// Inside an application server the client comes from the Factory binding; elsewhere a fat
		// client is created once.
		if (bom == null) {
			if (OWAppServerUtility.isApplicationServer()) {
				bom = (IOWBOMClient) Factory.getInstance(IOWBOMClient.class);
			} else {
				// create a single API instance
				bom = new OWBOMFatClient(RCBOMInternalUseMarker.getInstance());
			}
		}

		return bom;
	}

	private static Map<String, Integer> getAttributeIDMap(String subscriptionOID) {

        PollingAttributeDAO dao = null;
        try {
            dao = new PollingAttributeDAO(getBOM());
        } catch (Exception e) {
            LOG.error("Error occurred while loading attribute IDs",e);
        }

        if (dao != null) {
        	Map<String, Integer> attributeIDMap = dao.getAttributeIDMap(subscriptionOID);
	        if (LOG.isDebugEnabled())
	        	LOG.debug("attributeIDMap = " + attributeIDMap);
	        return attributeIDMap;
        }
        return null;
    }

	private void postExternalResult(IPollingSessionResult result) {
		OWRuleEngineClient engine = null;
			try {
				MonitorPollingResult pr = (MonitorPollingResult) result;
				if (LOG.isDebugEnabled())
					LOG.debug("Entering postExternalresult result availability = " + pr.getAvailability());
				IOWEvent params = new MonitorPollingResultCommitParams();
				params.set_OW_RuleName(PROCESSING_RULE_NAME);
				List<IPollingSessionResult> batch = Lists.newArrayList(result);
				/**
				 * Synchronously execute partition-specific result processing
				 * rule. Use the partition name the result was returned by the
				 * target partition to make sure that result saving rule is
				 * executed in the same partition.
				 */

				String appserverPartition = OWAppServerUtility.getExternalPartitionName();
				// Both rules run synchronously through a client bound to the external partition
				// name.
				engine = new OWRuleEngineClient(appserverPartition);

				// first invoke update monitor state rule
				params.set_OW_RuleName(UPDATE_MONITOR_STATE_RULE);
				params.storeProperty(PROCESSING_PARAMS_BATCH_PROP_NAME, batch);
				// The state update runs first; if it throws, control jumps to the catch, the error
				// is only logged, and the commit rule is never called.
				engine.callRule(params);
				
				if (LOG.isDebugEnabled())
					LOG.debug("Calling processing rule");
				// now commit the result
				params.set_OW_RuleName(PROCESSING_RULE_NAME);
				// The same one-element batch is stored again under the same property before the
				// commit call.
				params.storeProperty(PROCESSING_PARAMS_BATCH_PROP_NAME, batch);

				engine.callRule(params);
			} catch (Exception e) {
				LOG.error("Exception", e);
			}

		return;
	}

	/**
	 * Create a polling target for the given targetOid
	 *
	 * @param targetOID the targetOID
	 * @return the polling target
	 */
	private IPollingTarget getPollingTarget(String targetOID) {

	    // The target carries only its OID.
	    return new PollingTargetImpl(targetOID);
	}

	/**
	 * Returns the delegate worker config of the subscription's MonitorPollingConfigNP, or null
	 * when the subscription is missing or when loading, casting or reading it throws.
	 */
	private IOWBaseBean getWorkerConfig(String subscriptionOID) {
        OWBaseBean bean = null;
        MonitorPollingConfigNP config = null;
        try {
            IPollingSubscriptionDAO dao = new PollingSubscriptionDAO(getBOM());
            PollingSubscription subscription = dao.getSubscription(subscriptionOID);
            if (subscription != null) {
                config = (MonitorPollingConfigNP)subscription.getWorkerConfig();
                bean = config.getDelegateWorkerConfig();
            } else {
                LOG.warn("Failed to load subscription for OID: " + subscriptionOID);
            }
        } catch (Exception e) {
            LOG.error("Exception",e);
        }
        return (IOWBaseBean) bean;
    }

	/**
	 * Minimal session that gives MonitorPollingResult the subscription OID and attribute
	 * definitions; posted results are discarded and it has no engine.
	 */
	private class DummyPollingSession implements IPollingSession {

		private String subscriptionOID;
		private IPollingWorker worker = null;
		private Map<String, IPollingAttributeDef> attrDefs = null;

		public DummyPollingSession (String subscriptionOID, IOWBaseBean workerConfig) {

			this.subscriptionOID = subscriptionOID;
			this.worker = new VNFPollingWorker();
			// The worker is configured with whatever getWorkerConfig returned, including null.
			worker.configure((OWBaseBean)workerConfig);
		}

		@Override
		public void postResult(IPollingResult result) {
		}

		public IPollingEngine getEngine() {
		    return null;
		}

		@Override
		public String getSubscriptionOID() {
		    return this.subscriptionOID;
		}
		public IPollingAttributeDef getAttributeDefinition(String name) {
			
			// Definitions are built from the worker on first lookup and cached for the life of
			// this session.
			if (this.attrDefs == null) {
				this.attrDefs = worker.createAttributeDefs();
			}
			
			if (this.attrDefs != null) {
				return this.attrDefs.get(name);
			}
			
			return null;
		}
	}



}
