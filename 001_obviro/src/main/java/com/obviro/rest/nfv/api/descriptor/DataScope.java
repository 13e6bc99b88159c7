/*
 * Codes each data scope as an integer and pairs most object scopes with a user-data twin. resolve
 * scans values() by code, so resolve(4) gives VNF_USER_DATA and resolve(12) gives null.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * The scope a lifecycle task mapping reads its data from or writes it to.
 */
public enum DataScope implements IValueEnum<Integer>
{
	NETWORK_SERVICE(1),
	NETWORK_SERVICE_USER_DATA(2),
	VNF(3),
	VNF_USER_DATA(4),
	VDU(5),
	VDU_USER_DATA(6),
	PNF(7),
	PNF_USER_DATA(8),
	VIRTUAL_LINK(9),
	VIRTUAL_LINK_USER_DATA(10),
	VIM(11);

	private final Integer value;

	private DataScope(Integer value)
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
	public static DataScope resolve(Integer value)
	{
		for (DataScope candidate : values())
		{
			if (candidate.value.equals(value))
			{
				return candidate;
			}
		}
		return null;
	}

	/**
	 * True for the scopes that hold the user's own data rather than the object's attributes.
	 */
	public boolean isUserData()
	{
		// The answer comes from the name suffix: VNF_USER_DATA gives true and VIM gives false, so
		// renaming a constant changes its answer.
		return name().endsWith("_USER_DATA");
	}
}
