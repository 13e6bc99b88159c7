/* Stand-in for the platform's inventory: an inventory object, whose attributes are read and written by name. */
package com.obviro.redcell.rci.inventory.base;

import java.util.List;

import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;

public interface IInvObject54 {
	String getOID();

	List<String> getAttributeNames();

	Object readProperty(String attributeName);

	void storeProperty(String attributeName, Object value);

	/** Writes the object's attribute values into the object it presents (null: all of them). */
	void storeAttributes(List attributeNames);

	IOWBCDTValidationError validate();
}
