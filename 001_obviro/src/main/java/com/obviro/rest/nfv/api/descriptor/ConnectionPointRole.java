/*
 * Maps each role to a stored integer code. resolve scans values() and compares the codes with
 * equals, so resolve(2) gives ROOT, while resolve(4) or resolve(null) gives null because no stored
 * code equals them.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * The role of a VNFC connection point on its link: a peer, or the root or a leaf of a rooted (tree) link.
 */
public enum ConnectionPointRole implements IValueEnum<Integer>
{
	PEER(1),
	ROOT(2),
	LEAF(3);

	private final Integer value;

	private ConnectionPointRole(Integer value)
	{
		this.value = value;
	}

	@Override
	public Integer value()
	{
		return value;
	}

	/**
	 * The constant whose value is the given one, or null when there is none.
	 */
	public static ConnectionPointRole resolve(Integer value)
	{
		for (ConnectionPointRole candidate : values())
		{
			if (candidate.value.equals(value))
			{
				return candidate;
			}
		}
		return null;
	}
}
