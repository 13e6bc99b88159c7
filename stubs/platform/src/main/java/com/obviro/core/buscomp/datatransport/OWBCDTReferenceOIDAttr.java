/*
 * Stand-in for the platform's business components: an attribute holding the OID of another
 * inventory object. A filter may limit the objects it may refer to; validation then checks the
 * referred object against the filter.
 */
package com.obviro.core.buscomp.datatransport;

import java.util.Collection;
import java.util.Collections;

import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.redcell.inventory.base.DSInvDataMgr;
import com.obviro.redcell.rci.inventory.base.InvFilterNPC;

public class OWBCDTReferenceOIDAttr extends OWBCDTAttribute {
	private static final long serialVersionUID = 1L;

	private final String referenceType;
	private InvFilterNPC filterConstraints;

	public OWBCDTReferenceOIDAttr(String name, String label, String referenceType) {
		super(name, label);
		this.referenceType = referenceType;
	}

	@Override
	protected OWBCDTAttribute newInstance() {
		OWBCDTReferenceOIDAttr c = new OWBCDTReferenceOIDAttr(getName(), getLabel(), referenceType);
		c.filterConstraints = filterConstraints;
		return c;
	}

	/** Limits the objects the attribute may refer to: those the filter selects. */
	public void setFilterConstraints(InvFilterNPC filter) {
		this.filterConstraints = filter;
	}

	@Override
	public IOWBCDTValidationError validate() {
		return validateReferences(getValue(), super.validate());
	}

	/** Adds an error for each OID (one or a collection of them) that the filter does not select. */
	IOWBCDTValidationError validateReferences(Object value, IOWBCDTValidationError others) {
		if (filterConstraints == null || value == null)
			return others;
		Collection<?> oids = value instanceof Collection ? (Collection<?>) value : Collections.singleton(value);
		OWBCDTValidationError wrong = null;
		for (Object oid : oids)
			if (oid != null && !DSInvDataMgr.isSelected(filterConstraints, oid.toString())) {
				if (wrong == null)
					wrong = new OWBCDTValidationError(getLabel());
				wrong.addValidationError("RC_INVENTORY", 61, OWBCDTValidationError.ERROR,
						new String[] { oid.toString(), getLabel() });
			}
		if (wrong == null)
			return others;
		wrong.addNested(others);
		return wrong;
	}
}
