/*
 * Terminates a network service. `execute` first runs the base class's best-effort handling of the
 * event, then undeploys the service's connectivity through the virtual link manager, and finally
 * reloads the record so the event carries the latest state. `validate` handles a `TERMINATE` on an
 * `OFFLINE` service specially: it asks each VNF's own engine to validate a derived VNF event. Any
 * other event or status goes to the base class's validation.
 */
package com.obviro.nfv.lifecycle.engine.networkservice;

import com.obviro.common.binder.Factory;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.lifecycle.api.NetworkServiceLifecycleEvent;
import com.obviro.nfv.lifecycle.api.VnfLifecycleEvent;
import com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine;
import com.obviro.nfv.lifecycle.interfaces.IVirtualLinkLifecycleManager;
import com.obviro.nfv.record.interfaces.INetworkServiceRecordManager;
import com.obviro.rest.nfv.api.lifecycle.LifecycleEventType;
import com.obviro.rest.nfv.api.record.NetworkServiceRecord;
import com.obviro.rest.nfv.api.record.NetworkServiceStatus;
import com.obviro.rest.nfv.api.record.VnfRecord;

import java.util.Set;

import org.apache.log4j.Logger;

public class NetworkServiceTerminateLifecycleEventEngine extends NetworkServiceBaseLifecycleEventEngine implements
		ILifecycleEventEngine<NetworkServiceLifecycleEvent>
{
	private static Logger log4j = Logger.getLogger(NetworkServiceTerminateLifecycleEventEngine.class);


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine#execute(com
	 * .dorado.nfv.lifecycle.api.GenericLifecycleEvent)
	 */
	@Override
	public boolean execute(NetworkServiceLifecycleEvent event) throws Exception
	{
		String jobId = event.getJobId();
		NetworkServiceRecord service = event.getNetworkServiceRecord();

		// This result only seeds the overall outcome; connectivity undeploy below still runs when
		// the best-effort step returns false.
		boolean success = super.executeBestEffort(event);

		IVirtualLinkLifecycleManager vlManager = Factory.getInstance(IVirtualLinkLifecycleManager.class);
		if (!vlManager.undeployConnectivity(service, jobId))
			success = false;

		// regardless of success, refresh the record on the event
		INetworkServiceRecordManager nsrManager = Factory.getInstance(INetworkServiceRecordManager.class);
		// The record held in `service` was read before both steps ran, so it is replaced by a
		// fresh copy fetched by oid and stored back on the event.
		service = nsrManager.getRecord(service.getOid());
		event.setNetworkServiceRecord(service);

		return success;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obviro.nfv.lifecycle.interfaces.ILifecycleEventEngine#validate(com
	 * .dorado.nfv.lifecycle.api.GenericLifecycleEvent)
	 */
	@Override
	public OperationStatus validate(NetworkServiceLifecycleEvent event) throws Exception
	{
		NetworkServiceRecord service = event.getNetworkServiceRecord();
		// Only `TERMINATE` on an `OFFLINE` service takes the per-VNF path; every other combination
		// falls through to the base validation at the end.
		if (event.getEventType().equals(LifecycleEventType.TERMINATE)
				&& service.getStatus().equals(NetworkServiceStatus.OFFLINE))
		{
			/**
			 * For each VNF -> get the corresponding event -> get the engine for
			 * the event type -> validate the event and get the status
			 * 
			 * If no VNF needs to be terminated, return INVALID
			 */
			Set<? extends VnfRecord> vnfRecords = service.getVnfRecords();
			// Becomes true once any VNF engine returns a status other than `INVALID` or
			// `NOT_APPLICABLE`. For example, VNF results `INVALID` and `NO_OP` give `VALID`,
			// because `NO_OP` lands in the default branch.
			boolean needToTerminate = false;
			for (VnfRecord vnf : vnfRecords)
			{
				// VNFs for which no event can be derived are skipped and do not affect the result.
				VnfLifecycleEvent vnfEvent = getVnfEvent(event, vnf);
				if (vnfEvent == null)
					continue;

				// The engine is chosen by a factory key built from the VNF event's type, so each
				// VNF is validated by whichever engine serves that type.
				ILifecycleEventEngine<VnfLifecycleEvent> engine = Factory.getInstance(ILifecycleEventEngine.class,
						VnfLifecycleEvent.getFactoryKey(vnfEvent.getEventType()));
				OperationStatus vnfOperStatus = engine.validate(vnfEvent);
				switch (vnfOperStatus)
				{
					case INVALID:
						continue;
					case NOT_APPLICABLE:
						// `NOT_APPLICABLE` is logged to the job with the event type, VNF name and
						// VNF status, but it neither stops the loop nor sets the flag.
						Jobs.error(event.getJobId(), "com.obviro.nfv.message", 343,
								event.getEventType().toString(), vnf.getName(), vnf.getStatus().toString());
						continue;
					default:
						needToTerminate = true;
						continue;
				}
			}
			if (needToTerminate)
				return OperationStatus.VALID;
			// Also returned when the service has no VNF records at all.
			return OperationStatus.INVALID;

		}
		return super.validate(event);
	}

}
