/* Stand-in for the platform's inventory: gives the state (type, name, capabilities) of each association. */
package com.obviro.redcell.rci.inventory.base;

import java.util.Map;

public interface IInvHasAssociationState {
	AssociationState getAssociationState(String associationName);

	Map<String, AssociationState> getAssociationStates();
}
