/*
 * Stand-in for the platform's business object model (BOM): the client the application server
 * hands out. It finds objects in the inventory: task definitions, stored NFV entities, entity
 * type definitions, the authentications of equipment and the other objects the inventory keeps.
 */
package com.obviro.core.bom;

import com.obviro.common.utility.OWOID;
import com.obviro.redcell.inventory.auth.AuthenticationUtil57;
import com.obviro.redcell.inventory.base.DSInvDataMgr;
import com.obviro.redcell.inventory.task.TaskDefinition;
import com.obviro.redcell.rci.inventory.base.InvEntityType;
import com.obviro.redcell.rci.inventory.base.InvException;

public class OWBOMClient implements IOWBOMClient {
	@Override
	public OWBOMResult getObject(OWBOMQueryByOWOID query) throws OWBOMAPIException {
		String oid = query.getOID().toString();
		Object found = TaskDefinition.lookup(oid);
		if (found == null)
			found = AuthenticationUtil57.getAuthentication(oid);
		try {
			if (found == null)
				found = DSInvDataMgr.instance().getInvObject(InvEntityType.DEFINITION_TYPE, oid);
			String type = OWOID.getEntityType(oid);
			if (found == null && type != null)
				found = DSInvDataMgr.instance().getInvObject(type, oid);
		} catch (InvException e) {
			throw new OWBOMAPIException(e.getMessage(), e);
		}
		if (found == null)
			throw new OWBOMNotFoundException("No object " + oid);
		return new OWBOMResult(found);
	}
}
