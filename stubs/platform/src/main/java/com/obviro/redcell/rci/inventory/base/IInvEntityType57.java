/*
 * Stand-in for the platform's inventory: the definition of an entity type (its OID, label and
 * ordered attributes). A schema of user data is one such definition.
 */
package com.obviro.redcell.rci.inventory.base;

import java.util.List;

public interface IInvEntityType57 {
	String getOID();

	String getLabel();

	void setLabel(String label);

	/** Whether no other stored definition has this definition's label. */
	boolean isUniqueLabel();

	List<String> getAttributeNames();

	List<IInvAttributeType57> getOrderedAttribList();
}
