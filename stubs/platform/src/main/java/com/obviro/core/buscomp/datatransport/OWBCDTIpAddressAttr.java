/*
 * Stand-in for the platform's business components: an IPv4 address attribute. Once set to take a
 * subnet, it takes "address/mask-bits" (e.g. 172.18.0.0/16) instead of a plain address.
 */
package com.obviro.core.buscomp.datatransport;

import java.util.regex.Pattern;

import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;

public class OWBCDTIpAddressAttr extends OWBCDTAttribute {
	private static final long serialVersionUID = 1L;

	private static final Pattern ADDRESS = Pattern
			.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	private static final Pattern SUBNET = Pattern.compile(ADDRESS.pattern() + "/(3[0-2]|[12]?\\d)");

	private boolean subnet;

	public OWBCDTIpAddressAttr(String name, String label) {
		super(name, label);
	}

	@Override
	protected OWBCDTAttribute newInstance() {
		OWBCDTIpAddressAttr c = new OWBCDTIpAddressAttr(getName(), getLabel());
		c.subnet = subnet;
		return c;
	}

	public OWBCDTIpAddressAttr setSubnetIdWithSubnetMask() {
		subnet = true;
		return this;
	}

	@Override
	public IOWBCDTValidationError validate() {
		IOWBCDTValidationError e = super.validate();
		String text = getValueAsString();
		if (text == null || text.isEmpty() || (subnet ? SUBNET : ADDRESS).matcher(text).matches())
			return e;
		OWBCDTValidationError wrong = new OWBCDTValidationError(getLabel());
		wrong.addValidationError("RC_INVENTORY", 61, OWBCDTValidationError.ERROR, new String[] { text, getLabel() });
		wrong.addNested(e);
		return wrong;
	}
}
