/* Stand-in for the platform's inventory: makes entity type definitions. */
package com.obviro.redcell.rci.inventory.base;

import com.obviro.rest.inventory.domain.EntityDefinitionImpl;

public interface IEntityTypeDefMgr57 {
	/** A new (not yet stored) entity type definition made from its JSON form. */
	IInvEntityType57 fromPojo(EntityDefinitionImpl definition) throws InvException;
}
