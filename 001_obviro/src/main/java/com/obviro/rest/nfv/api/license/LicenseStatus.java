/*
 * Record states, stored by ordinal through IValueEnum and listed in the order a record passes
 * through them.
 */
package com.obviro.rest.nfv.api.license;

import com.obviro.common.pattern.IValueEnum;

/**
 * The state of one licence record, from free in the pool to expired.
 */
public enum LicenseStatus implements IValueEnum<Integer>
{
	UNASSIGNED,
	RESERVED,
	ACTIVE,
	CONSUMED,
	EXPIRED;

	/**
	 * The value is the constant's position, the same number the beans store for it.
	 */
	@Override
	public Integer value()
	{
		return ordinal();
	}
}
