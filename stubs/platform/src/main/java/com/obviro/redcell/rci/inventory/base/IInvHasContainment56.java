/* Stand-in for the platform's inventory: an inventory object that contains other objects, in named containments. */
package com.obviro.redcell.rci.inventory.base;

public interface IInvHasContainment56 {
	IInvObject54 createContained(String containmentName);

	IInvObject54 getContained(String containmentName, String containedOid);

	void updateContained(String containmentName, IInvObject54 contained);

	void removeContained(String containmentName, String containedOid);
}
