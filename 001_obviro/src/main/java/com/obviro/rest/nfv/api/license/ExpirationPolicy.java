/*
 * Expiry policies, stored by ordinal through IValueEnum.
 */
package com.obviro.rest.nfv.api.license;

import com.obviro.common.pattern.IValueEnum;

/**
 * What an expired licence does to the VDU that holds it: marks it degraded or failed.
 */
public enum ExpirationPolicy implements IValueEnum<Integer>
{
	DEGRADE,
	/**
	 * Value 1, while DEGRADE is 0.
	 */
	FAIL;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}
}
