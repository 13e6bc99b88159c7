/*
 * Deletes a VNF record by entity id when called through the IDSIDeleteObject interface, by handing
 * the id to the IVnfRecordManager that Factory supplies.
 */
package com.obviro.nfv.record.manager;

import com.obviro.common.binder.Factory;
import com.obviro.nfv.record.interfaces.IVnfRecordManager;
import com.obviro.redcell.interfaces.dsi.DSIException;
import com.obviro.redcell.interfaces.dsi.IDSIDeleteObject;

import org.apache.log4j.Logger;

public class VnfRecordDeleteInvObject implements IDSIDeleteObject {

    private static Logger log4j = Logger.getLogger( VnfRecordDeleteInvObject.class );

    public void delete(String entityId) throws DSIException {
        try {
	        IVnfRecordManager vnfrMgr = Factory.getInstance(IVnfRecordManager.class);
	        vnfrMgr.remove( entityId );
        }
        catch ( Exception e ) {
            // Failures are logged and swallowed, so callers never receive a DSIException from
            // here.
            log4j.error( "Could not delete VNF Record ", e );
        }
    }
}
