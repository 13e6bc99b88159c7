/*
 * Handles a DSI delete request for a network service descriptor. It refuses when the descriptor
 * still has network service records, then publishes a notification carrying the descriptor and
 * deletes it through INsdManager. Any failure reaches the caller as a DSIException.
 */
package com.obviro.nfv.descriptor.manager;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.descriptor.interfaces.INsdManager;
import com.obviro.nfv.domain.model.record.INetworkServiceRepository;
import com.obviro.nfv.notification.interfaces.INotificationProvider;
import com.obviro.redcell.interfaces.dsi.DSIException;
import com.obviro.redcell.interfaces.dsi.IDSIDeleteObject;
import com.obviro.rest.nfv.api.descriptor.NetworkServiceDescriptor;

import org.apache.log4j.Logger;

/**
 * The Class NsdDeleteInvObject.
 *
 */
public class NsdDeleteInvObject implements IDSIDeleteObject {
	
	/** The Constant log4j. */
	private static final Logger log4j = Logger.getLogger(NsdDeleteInvObject.class);

	@Override
	public void delete(String entityId) throws DSIException {
		try {
			INetworkServiceRepository repo = Factory.getInstance(INetworkServiceRepository.class);
			// Message 257 is thrown as a DSIException, which the first catch rethrows unchanged
			// instead of wrapping it.
			if (repo.descriptorHasRecords(entityId))
				throw new DSIException("com.obviro.nfv.message", 257, null);

			INsdManager nsdMgr = Factory.getInstance(INsdManager.class);
			NetworkServiceDescriptor nsdRecord = nsdMgr.get(entityId);
			INotificationProvider np = Factory.getInstance(INotificationProvider.class);
			// The notification goes out before the delete and carries the descriptor as it was
			// read, so it is already published if the delete then fails.
			np.createAndPublishNotification("1.3.6.1.4.1.3477.36.2.5", null, nsdRecord);
			nsdMgr.delete(entityId);

		} catch (DSIException e) {
			throw e;
		} catch (Exception e) {
			// Any other exception is wrapped, with the original kept as the cause.
			throw new DSIException("Could not delete Network Service Descriptor", e);
		}

	}

}
