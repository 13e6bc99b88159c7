/* Stand-in for the platform's inventory: the definition of one attribute of an entity type. */
package com.obviro.redcell.rci.inventory.base;

public interface IInvAttributeType57 {
	String getAttrName();

	String getLabel();

	Object getDefaultValue();
}
