/*
 * Deletes a VNF descriptor through the DSI delete interface, but refuses when VNF records still
 * reference it.
 */
package com.obviro.nfv.descriptor.manager;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.nfv.domain.model.record.IVnfRepository;
import com.obviro.redcell.interfaces.dsi.DSIException;
import com.obviro.redcell.interfaces.dsi.IDSIDeleteObject;

import org.apache.log4j.Logger;

public class VnfdDeleteInvObject implements IDSIDeleteObject 
{
	private static Logger log4j = Logger.getLogger(VnfdDeleteInvObject.class);

	@Override
	public void delete(String entityId) throws DSIException 
	{
		try
		{
			IVnfRepository repo = Factory.getInstance(IVnfRepository.class);
			// A descriptor that still has records raises a DSIException with message 145.
			if (repo.descriptorHasRecords(entityId))
				throw new DSIException("com.obviro.nfv.message", 145, null);
			IVnfdManager vnfdMgr = Factory.getInstance(IVnfdManager.class);
			vnfdMgr.delete(entityId);
		}
		catch (DSIException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DSIException("Error deleting VNF Descriptor", e);
		}
	}
}
