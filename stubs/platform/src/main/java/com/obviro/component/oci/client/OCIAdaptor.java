/* Stand-in for the platform's component interface (OCI): reads the values of a component type's definition. */
package com.obviro.component.oci.client;

import com.obviro.runtime.IOWBaseBean;

public class OCIAdaptor {
	private final IOWBaseBean definition;

	public OCIAdaptor(IOWBaseBean definition) {
		this.definition = definition;
	}

	/** The definition's value of that name as text, or null. */
	public String getString(String name) {
		Object v = definition.readProperty(name);
		return v == null ? null : v.toString();
	}
}
