/* Stand-in for the platform's inventory: a criterion of an inventory filter, evaluated against an object's attribute values. */
package com.obviro.redcell.rci.inventory.base;

import java.io.Serializable;
import java.util.function.Function;

public abstract class InvFilterCriteriaBaseNPC implements Serializable {
	private static final long serialVersionUID = 1L;

	private int properties;

	/** Display properties, a mask of FilterCriteriaProperty values. */
	public void setProperties(int properties) {
		this.properties = properties;
	}

	/** Whether an object whose attribute values are given by the function (attribute id to value) meets the criterion. */
	public abstract boolean matches(Function<String, Object> values);
}
