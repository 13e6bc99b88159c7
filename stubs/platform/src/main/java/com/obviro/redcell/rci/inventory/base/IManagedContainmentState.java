/* Stand-in for the platform's inventory: gives the state (type, label, capabilities) of each containment. */
package com.obviro.redcell.rci.inventory.base;

import java.util.Map;

public interface IManagedContainmentState {
	ContainmentState getContainmentState(String containmentName);

	Map<String, ContainmentState> getContainmentStates();
}
