/* Stand-in for the platform's business components: an attribute holding a set of values, each shaped by a template attribute. */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.runtime.OWSet;

import java.util.Collection;

public class OWBCDTSetAttr extends OWBCDTAttribute {
	private static final long serialVersionUID = 1L;

	private final OWBCDTAttribute template;

	public OWBCDTSetAttr(String name, String label, OWBCDTAttribute template) {
		super(name, label);
		this.template = template;
	}

	@Override
	protected OWBCDTAttribute newInstance() {
		return new OWBCDTSetAttr(getName(), getLabel(), template.copy());
	}

	/** A collection given is held as the platform's OWSet of its values. */
	@Override
	public void setValue(Object newValue) {
		super.setValue(newValue instanceof Collection && !(newValue instanceof OWSet)
				? new OWSet<Object>((Collection<?>) newValue) : newValue);
	}

	public OWBCDTAttribute getTemplateAttr() {
		return template;
	}

	/** The values are also checked by the template: for references, against its filter. */
	@Override
	public IOWBCDTValidationError validate() {
		IOWBCDTValidationError e = super.validate();
		if (template instanceof OWBCDTReferenceOIDAttr)
			return ((OWBCDTReferenceOIDAttr) template).validateReferences(getValue(), e);
		return e;
	}
}
