/* Stand-in for the platform's business components: an attribute holding a set of values, each shaped by a template attribute. */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;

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
