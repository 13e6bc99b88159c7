/* Stand-in for the platform's inventory: an inventory object associated with other objects, in named associations. */
package com.obviro.redcell.rci.inventory.base;

import java.util.List;

public interface IInvHasAssociates56 {
	void addAssociate(String associationName, String associateOid);

	void removeAssociate(String associationName, String associateOid);

	/** The OIDs of the associated objects. */
	List<String> getAssociates(String associationName);
}
