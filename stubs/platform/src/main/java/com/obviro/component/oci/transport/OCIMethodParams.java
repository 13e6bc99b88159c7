/* Stand-in for the platform's component interface (OCI): the parameters of a component's method rule. */
package com.obviro.component.oci.transport;

import com.obviro.runtime.AbstractEvent;

public class OCIMethodParams extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	private final OCIMethodRequest request;

	public OCIMethodParams(OCIMethodRequest request) {
		this.request = request;
	}

	public OCIMethodRequest getRequest() {
		return request;
	}
}
