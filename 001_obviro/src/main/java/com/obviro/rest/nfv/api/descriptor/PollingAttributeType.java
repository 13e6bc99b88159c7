/*
 * Codes attribute data types as the integers 1 to 7. resolve scans values() by code with equals,
 * so resolve(2) gives TYPE_DOUBLE, which the sample cpu attribute uses, while resolve(8) or
 * resolve(null) gives null.
 */
package com.obviro.rest.nfv.api.descriptor;

import com.obviro.common.pattern.IValueEnum;

/**
 * The data type of a monitor attribute.
 */
public enum PollingAttributeType implements IValueEnum<Integer>
{
	TYPE_BOOL(1),
	TYPE_DOUBLE(2),
	TYPE_FLOAT(3),
	TYPE_INT(4),
	TYPE_IP(5),
	TYPE_LONG(6),
	TYPE_STRING(7);

	private final Integer value;

	private PollingAttributeType(Integer value)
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
	public static PollingAttributeType resolve(Integer value)
	{
		for (PollingAttributeType candidate : values())
		{
			if (candidate.value.equals(value))
			{
				return candidate;
			}
		}
		return null;
	}
}
