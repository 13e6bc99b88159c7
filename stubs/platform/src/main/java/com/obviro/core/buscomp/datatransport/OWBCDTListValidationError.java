/* Stand-in for the platform's business components: the validation outcome of a list (a containment or association) of an object. */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;

public class OWBCDTListValidationError extends OWBCDTValidationError {
	private static final long serialVersionUID = 1L;

	public OWBCDTListValidationError(String listName, String label) {
		super(label != null ? label : listName);
	}

	public void addObjectValidationError(IOWBCDTObjectValidationError error) {
		addNested(error);
	}
}
