/* Stand-in for the platform's business components: the validation outcome of one object, holding its attribute and list errors. */
package com.obviro.core.buscomp.datatransport;

import java.util.Collection;

import com.obviro.core.buscomp.interfaces.IOWBCDTObjectValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;

public class OWBCDTObjectValidationError extends OWBCDTValidationError implements IOWBCDTObjectValidationError {
	private static final long serialVersionUID = 1L;

	/** oid is the object's, name labels it in the messages; errors are those of its attributes (null for none). */
	public OWBCDTObjectValidationError(String oid, String name, Collection<? extends IOWBCDTValidationError> errors) {
		super(name);
		if (errors != null)
			for (IOWBCDTValidationError e : errors)
				addNested(e);
	}

	/** A null list error (nothing found) is ignored. */
	public void addListValidationError(OWBCDTListValidationError error) {
		addNested(error);
	}
}
