/*
 * Codes the kinds of NFV object as the integers 1 to 7. resolve scans values() by code, so
 * resolve(4) gives VDU and resolve(0) gives null.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * The kinds of NFV object that descriptors, connection points and dependencies refer to.
 */
public enum ObjectType implements IValueEnum<Integer>
{
	NETWORK_SERVICE(1),
	VNF(2),
	PNF(3),
	VDU(4),
	VIRTUAL_LINK(5),
	NSD_FLAVOR(6),
	VNFD_FLAVOR(7);

	private final Integer value;

	private ObjectType(Integer value)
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
	public static ObjectType resolve(Integer value)
	{
		for (ObjectType candidate : values())
		{
			if (candidate.value.equals(value))
			{
				return candidate;
			}
		}
		return null;
	}

	/**
	 * The number of the type's name in the "nfv.object-types" message catalogue; it is the value.
	 */
	public int getMsgNum()
	{
		// Returns the same code as value(), so renumbering a constant also moves its catalogue
		// entry; VDU, for example, reads message 4.
		return value;
	}
}
