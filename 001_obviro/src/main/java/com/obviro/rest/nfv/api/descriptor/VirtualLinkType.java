/*
 * A fixed set of virtual link connectivity types, each carrying its own name as its value, with a
 * lookup from that value.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * The connectivity type of a virtual link; the value is the constant name.
 */
public enum VirtualLinkType implements IValueEnum<String>
{
	ELINE("ELINE"),
	ELAN("ELAN"),
	ETREE("ETREE"),
	OTHER("OTHER");

	private final String value;

	private VirtualLinkType(String value)
	{
		this.value = value;
	}

	@Override
	public String value()
	{
		return value;
	}

	/**
	 * The constant whose value is the given one, or null when there is none.
	 */
	public static VirtualLinkType resolve(String value)
	{
		// This is a linear scan over the constants. Matching is exact and case-sensitive, so
		// "ETREE" gives ETREE, while "etree" or null falls through to null.
		for (VirtualLinkType candidate : values())
		{
			if (candidate.value.equals(value))
			{
				return candidate;
			}
		}
		// Unlike valueOf, an unknown value gives null instead of an exception, so callers must
		// check the result.
		return null;
	}
}
