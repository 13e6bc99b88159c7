package com.obviro.nfv.nfvi;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.nfvi.interfaces.INfviReservationManager;
import com.obviro.redcell.interfaces.dsi.DSIException;
import com.obviro.redcell.interfaces.dsi.IDSIDeleteObject;

import org.apache.log4j.Logger;

public class VduReservationDeleteInvObject implements IDSIDeleteObject
{
	private static Logger log4j = Logger.getLogger(VduReservationDeleteInvObject.class);

	@Override
	public void delete(String entityId) throws DSIException
	{
		try 
		{
			INfviReservationManager nfviRsrvMgr = Factory.getInstance(INfviReservationManager.class);
			nfviRsrvMgr.deleteReservation(entityId);
		}
		catch (Exception e)
		{
			// Any failure, from the factory lookup or from the deletion, is logged and rethrown,
			// so callers can tell that it failed.
			log4j.error("Could not delete VDU reservation ", e);
			throw new DSIException("Could not delete VDU reservation " + entityId, e);
		}
	}
}
