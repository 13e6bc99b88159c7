/* Stand-in for the platform's component interface (OCI): the parameters of a component type's setup rule. */
package com.obviro.component.oci.transport;

import com.obviro.runtime.AbstractEvent;
import com.obviro.runtime.IOWEvent;

public class OCISetupParams extends AbstractEvent {
	private static final long serialVersionUID = 1L;

	private final IOWEvent definitionEvent;
	private boolean success;

	/** The definition event is what the setup rule fills in to define the component type. */
	public OCISetupParams(IOWEvent definitionEvent) {
		this.definitionEvent = definitionEvent;
	}

	@SuppressWarnings("unchecked")
	public <T extends IOWEvent> T getDefinitionEvent() {
		return (T) definitionEvent;
	}

	/** False until the setup rule reports success. */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
