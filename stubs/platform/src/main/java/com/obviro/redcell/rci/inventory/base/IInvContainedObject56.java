/* Stand-in for the platform's inventory: something held in a containment of another object. */
package com.obviro.redcell.rci.inventory.base;

public interface IInvContainedObject56 {
	int getIInvContainedObjectVersion();
}
