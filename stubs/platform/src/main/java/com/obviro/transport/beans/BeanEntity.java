/* Stand-in for the platform's transport beans: one row of an inventory query, its values by attribute id. */
package com.obviro.transport.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BeanEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public BeanEntity(Map<String, ?> values) {
		this.values.putAll(values);
	}

	/** The value of the attribute, null when the row has none. */
	public Object getValue(String attributeId) {
		return values.get(attributeId);
	}
}
