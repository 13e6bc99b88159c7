/* Stand-in for the platform's component interface (OCI): a request to a component's method rule, with its input. */
package com.obviro.component.oci.transport;

import com.obviro.runtime.IOWEvent;

import java.io.Serializable;

public class OCIMethodRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private final IOWEvent inParams;

	public OCIMethodRequest(IOWEvent inParams) {
		this.inParams = inParams;
	}

	public IOWEvent getInParams() {
		return inParams;
	}
}
