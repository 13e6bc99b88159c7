/* Stand-in for the platform's business components: a text attribute, which may be shown over several lines or masked as a password. */
package com.obviro.core.buscomp.datatransport;

public class OWBCDTStringAttr extends OWBCDTAttribute {
	private static final long serialVersionUID = 1L;

	private boolean multiLine;
	private boolean password;

	public OWBCDTStringAttr(String name, String label) {
		super(name, label);
	}

	@Override
	protected OWBCDTAttribute newInstance() {
		OWBCDTStringAttr c = new OWBCDTStringAttr(getName(), getLabel());
		c.multiLine = multiLine;
		c.password = password;
		return c;
	}

	public OWBCDTStringAttr setMultiLine() {
		multiLine = true;
		return this;
	}

	public OWBCDTStringAttr setPassword() {
		password = true;
		return this;
	}

	/** A password is never shown as text. */
	@Override
	public String toString() {
		return password ? getName() + "=****" : super.toString();
	}
}
