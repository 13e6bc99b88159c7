package com.obviro.nfv.monitor.vnf;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.monitor.NFVPollingWorker;
import com.obviro.nfv.monitor.meta.NFVAttributeDef;
import com.obviro.nfv.performance.interfaces.INFVVNFPollingAPI;
import com.obviro.polling.IPollingAttributeDef;
import com.obviro.polling.IPollingBatchWorker;
import com.obviro.polling.IPollingResult;
import com.obviro.polling.IPollingSession;
import com.obviro.polling.IPollingTarget;
import com.obviro.polling.PollingResultFactory;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Worker class for sending NFV VNF performance polling requests to an external
 * VNFM component.
 *
 */
public class VNFPollingWorker extends NFVPollingWorker implements IPollingBatchWorker {

	/** The Constant LOG... */
	private static Logger LOG = Logger.getLogger(VNFPollingWorker.class);

	/** The Constant MSG_CAT_STR... */
	public static final String MSG_CAT_STR = "com.obviro.nfv.monitor.vnf";

	/**
	 * Returns a new, empty map on each call, so this worker declares no attribute definitions of
	 * its own.
	 */
	@Override
	protected Map<String, IPollingAttributeDef> createAttributeDefMap() {
		Map<String, IPollingAttributeDef> attribs = Maps.newHashMap();

		return attribs;
	}

	/**
	 * Main worker function call for polling VNF data from the external VNFM component.
	 * This method consists of the following steps:
	 *     1. Verifying the VNFM id from the config has a value
	 *     2. Lookup the handler class for the VNFM polling implementation as a named instance
	 *     3. Collect the VNF Record ids of the targets and the configured attribute names
	 *     4. In Batch Mode, make one call for all records (results are not posted);
	 *        otherwise poll each record and post the results to the session
	 *        as IPollingResult objects
	 *
	 **/
	@Override
	public void getData(IPollingSession session, List<IPollingTarget> targets) {

		// Every failure is logged here and never propagates, so a failed poll posts nothing to the
		// session.
		try {
			String sessionOID = session.getSubscriptionOID();

			boolean isPushMode = config.getPushMode();
			boolean isBatchMode = config.getBatchMode();
			String vnfmId = config.getNFVObjectDefD();
			List<String> vnfrIDList = new ArrayList<String>();
			List<String> attrNameList = new ArrayList<String>();
			// A null list of attribute definitions is not checked for and ends in the catch below.
			ArrayList<NFVAttributeDef> nfvAttrDefs = config.getAttributeDefs();

			if( LOG.isDebugEnabled() ) {
				LOG.debug("getData method - invoked for Session OID: " + sessionOID);
				LOG.debug("getData method -  modes are PushMode: " + isPushMode + " Batch Mode: " + isBatchMode);
				LOG.debug("get Data method - Config Object's VNFM Id: " + vnfmId);
				LOG.debug("et Data method - Config Object's Attribute Defs: " + nfvAttrDefs.toString());
			}

			// Step 1. Verify required fields for Monitoring have been checked.

			if( StringUtils.isEmpty(vnfmId)) {

				LOG.error("There is no vnfmId provided for this monitor, cannot perform VNF Polling request.");
				// Returns before any polling, so no result, not even an unavailable one, reaches
				// the session.
				return;

			}

			// Step 2. Lookup Handler for VNFM by IOC Named Instance API

			INFVVNFPollingAPI pollingWorkerAPI = (INFVVNFPollingAPI) Factory.getNamedInstance(INFVVNFPollingAPI.class, vnfmId);

			if(pollingWorkerAPI == null ) {

				LOG.warn("There is no registered class to perform performance polling for VNFM with ID: " + vnfmId);
				return;

			}

			// Step 3. Perform request based on if Batch Mode is true or a simple Synchronous Get Data call to VNFM.

			// Step 3.1 Populate Input CDTs:

			for (IPollingTarget target : targets){

				// Targets without a "MonitorCTX" context holding "SOID" are dropped and never
				// polled.
				String vnfrId = lookupTargetVNFRecordId(target);
				if( vnfrId !=null ){
					vnfrIDList.add(vnfrId);
				}
			}

			// Get the names of the ATTRIBUTEs.
			for (NFVAttributeDef attrDef : nfvAttrDefs){
			    String attrDefName = attrDef.getName();
			    if( StringUtils.isNotEmpty(attrDefName) ) {
			    	attrNameList.add(attrDefName);
			    }
			}

			// Make sure we have a list of ATTRIBUTE names and also a list of VNFR ids to poll
			if( CollectionUtils.isNotEmpty(attrNameList) && CollectionUtils.isNotEmpty(vnfrIDList) ) {

				// Reached only with at least one attribute name and one record id; otherwise the
				// VNFM is never called.
				if( isBatchMode ) {

					// Step 3.2 Perform Batch Mode Request -- make one call for entire list of targets.
					pollingWorkerAPI.getNFVData(vnfrIDList, attrNameList);
					LOG.warn("NOOP - Batch method for posting NFV VNF Polling Results is not currently implemented.");

				}
				else {

					// Duplicates are kept: two targets sharing id "x" put "x" in the list twice,
					// and each poll posts to both, so each target gets two results.
					for (String vnfrId : vnfrIDList){

						INFVVNFPollingAPI.NFVPollingResult vnfDataResult = pollingWorkerAPI.getNFVData(vnfrId, attrNameList);

						// A null result posts nothing for that id, so its matching targets get no
						// result this cycle.
						if( vnfDataResult != null ) {

							if( LOG.isDebugEnabled() ) {
								LOG.debug("Values returned from VNFM are: " + vnfDataResult.data.toString());
							}

							for (IPollingTarget pollTarget : targets){

								// Find a match between the vnfrID and the Polling Target for this VNFR
								// by exact value.

								String targetVnfrId = lookupTargetVNFRecordId(pollTarget);
								// A polled id "vnf-12" is posted only to targets whose id is exactly
								// "vnf-12".
								if(targetVnfrId != null && vnfrId.equals(targetVnfrId) ) {
									processVnfPollResults(session, pollTarget, vnfDataResult);
								}
							}
						}
					}
				}

			}

		} catch(Exception e) {
			LOG.error("getDataMethod - Unexpected exception Occurred: " + e);
			e.printStackTrace();
		}

	}

	/**
	 * Utility method to look up a VNF Record's string ID associated with an IPollingTarget object by looking up
	 * the contextMap of key values. This generic method can be used to detect the VNFR's ID for the VNFM to
	 * perform the polling request.
	 * @param target - the monitors Polling Target object
	 * @return the "SOID" value of the target's "MonitorCTX" context, or null if not found
	 */
	private String lookupTargetVNFRecordId(IPollingTarget target) {

		String subjectOID = null;

		try {
			// A null target, or any missing map level, yields null rather than an exception.
			if( target != null ) {
				target.getTargetKey();
				Map map = target.getContextMap();
				if( map != null ) {
					Map pollingContext = (Map) map.get("MonitorCTX");
					if( pollingContext != null ) {
						// A non-String "SOID" throws a ClassCastException, which is caught, and
						// null is returned.
						subjectOID = (String) pollingContext.get("SOID");
					}
				}
			}
		} catch( Exception e ) {
			LOG.error("lookupTargetVNFRecordId method - Unexpected exception occurred: " + e);
			e.printStackTrace();
		}

		return subjectOID;
	}

	/**
	 * Process responses back from the NFV VNF External Component. This method:
	 * 1) Creates a Polling Result POJO for the IPollingTarget
	 * 2) Extracts data from the VNF Data Result and posts the results
	 *    via the IPollingSession#postResult method call.
	 * @param session - the polling session to post the result to
	 * @param target - the IPollingTarget for whom the polling results are addressed
	 * @param vnfDataResult - the response from the external NFV VNFM component
	 */
	private void processVnfPollResults(IPollingSession session, IPollingTarget target, INFVVNFPollingAPI.NFVPollingResult vnfDataResult) {

		try {

			IPollingResult result = PollingResultFactory.createResult(target);
			// Marked available before any values are added, so an empty data map still posts an
			// available result with no attributes.
			result.setAvailable();
			// The data must be a HashMap; any other Map type fails here and nothing is posted for
			// this target.
			HashMap<String, Object> vnfAttrMap = (HashMap<String, Object>) vnfDataResult.data;

			for (Map.Entry<String,Object> entry : vnfAttrMap.entrySet()) {
				String key = entry.getKey();
				Object pollValue = entry.getValue();
				if( LOG.isDebugEnabled() ) {
					LOG.debug("Posting VNF Data Result AVP set with Key: " + key + " and Value: " + pollValue);
				}
				result.addAttributeValue(key, pollValue);
			}

	        session.postResult(result);

		} catch(Exception e) {
			LOG.error("processVnfPollResults - Unexpected error occurred " + e);
			e.printStackTrace();
		}
	}

}
