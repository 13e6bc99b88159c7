/* Stand-in for the platform: IP address helpers. */
package com.obviro.common.utility;

public final class OWIPUtility {
	private OWIPUtility() {
	}

	/**
	 * The prefix length of an address in CIDR form, e.g. 24 for "10.0.0.0/24". An address without a
	 * prefix is a single host: 32 for IPv4, 128 for IPv6.
	 */
	public static int getCidrMaskAsNumber(String cidrAddress) {
		int slash = cidrAddress.indexOf('/');
		if (slash < 0)
			return cidrAddress.indexOf(':') >= 0 ? 128 : 32;
		return Integer.parseInt(cidrAddress.substring(slash + 1).trim());
	}
}
